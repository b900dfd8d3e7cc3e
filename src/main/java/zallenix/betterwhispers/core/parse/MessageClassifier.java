package zallenix.betterwhispers.core.parse;

import zallenix.betterwhispers.core.model.ClassifiedMessage;
import zallenix.betterwhispers.core.model.MessageDirection;
import zallenix.betterwhispers.core.model.MessageKind;

import java.time.Instant;
import java.util.Optional;

/**
 * Classifies rendered chat, system text, and outgoing chat commands into {@link ClassifiedMessage}
 * instances the UI state can store and display.
 */
public final class MessageClassifier {
    private final WhisperParser whisperParser;

    /**
     * Creates a classifier that uses the supplied whisper parser for structured message detection.
     */
    public MessageClassifier(WhisperParser whisperParser) {
        this.whisperParser = whisperParser;
    }

    /**
     * Classifies an incoming chat packet. Whisper-shaped messages become whisper kinds, all others
     * are stored as public chat.
     */
    public ClassifiedMessage classifyIncomingChat(String renderedText, String senderName, Instant timestamp) {
        // Parsing here also updates the parser's reply target when the text is whisper-shaped.
        Optional<ParsedWhisper> whisper = whisperParser.parseRenderedMessage(renderedText);
        if (whisper.isPresent()) {
            return fromWhisper(whisper.get(), timestamp);
        }
        // Non-whisper chat keeps the rendered text as both body and raw text, with no target name.
        return new ClassifiedMessage(
                MessageKind.PUBLIC_CHAT,
                MessageDirection.INCOMING,
                senderName,
                null,
                renderedText,
                renderedText,
                timestamp
        );
    }

    /**
     * Classifies a system message. Whisper-shaped text is promoted to outgoing/incoming whisper
     * messages, everything else is stored as system output.
     */
    public ClassifiedMessage classifyIncomingSystem(String renderedText, Instant timestamp) {
        // Whisper lines often arrive as system text, so they are checked before falling back to
        // SYSTEM.
        Optional<ParsedWhisper> whisper = whisperParser.parseRenderedMessage(renderedText);
        if (whisper.isPresent()) {
            return fromWhisper(whisper.get(), timestamp);
        }
        return new ClassifiedMessage(
                MessageKind.SYSTEM,
                MessageDirection.SYSTEM,
                null,
                null,
                renderedText,
                renderedText,
                timestamp
        );
    }

    /**
     * Classifies an outbound chat command when it represents one of the whisper commands supported
     * by the parser.
     */
    public Optional<ClassifiedMessage> classifyOutgoingCommand(String command, Instant timestamp) {
        // Returns empty for commands that are not whispers, or for a reply with no remembered
        // target.
        return whisperParser.parseOutgoingCommand(command).map(whisper -> fromWhisper(whisper, timestamp));
    }

    /**
     * Converts a parsed whisper intermediate result into the final classified message record.
     */
    private ClassifiedMessage fromWhisper(ParsedWhisper whisper, Instant timestamp) {
        // Incoming whispers fill only senderName and outgoing ones only targetName, which is what
        // conversationPartner relies on.
        if (whisper.direction() == MessageDirection.INCOMING) {
            return new ClassifiedMessage(
                    MessageKind.WHISPER_INCOMING,
                    MessageDirection.INCOMING,
                    whisper.playerName(),
                    null,
                    whisper.body(),
                    whisper.rawText(),
                    timestamp
            );
        }
        return new ClassifiedMessage(
                MessageKind.WHISPER_OUTGOING,
                MessageDirection.OUTGOING,
                null,
                whisper.playerName(),
                whisper.body(),
                whisper.rawText(),
                timestamp
        );
    }
}
