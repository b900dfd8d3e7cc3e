/*
 * Tests a MessageClassifier built on the default WhisperParser. Chat, system text and typed
 * commands each become a ClassifiedMessage, compared field by field; one shared timestamp is
 * passed in so the records can be equal.
 */
package zallenix.betterwhispers.core.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import zallenix.betterwhispers.core.model.ClassifiedMessage;
import zallenix.betterwhispers.core.model.MessageDirection;
import zallenix.betterwhispers.core.model.MessageKind;

import java.time.Instant;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class MessageClassifierTest {
    private final MessageClassifier classifier = new MessageClassifier(WhisperParser.createDefault());
    private final Instant now = Instant.now();

    @Test
    void chatIsPublicUnlessItIsAWhisper() {
        // Plain chat keeps the given sender, and its body is the whole text.
        assertEquals(new ClassifiedMessage(MessageKind.PUBLIC_CHAT, MessageDirection.INCOMING, "Steve", null, "<Steve> hi", "<Steve> hi", now),
                classifier.classifyIncomingChat("<Steve> hi", "Steve", now));
        // For a whisper carried as chat, the sender comes from the text (Alex) rather than the
        // passed "Server", and the body is cut from the text.
        assertEquals(new ClassifiedMessage(MessageKind.WHISPER_INCOMING, MessageDirection.INCOMING, "Alex", null, "hi", "Alex whispers to you: hi", now),
                classifier.classifyIncomingChat("Alex whispers to you: hi", "Server", now));
    }

    @Test
    void systemTextIsSystemUnlessItIsAWhisper() {
        assertEquals(new ClassifiedMessage(MessageKind.SYSTEM, MessageDirection.SYSTEM, null, null, "Server restarting", "Server restarting", now),
                classifier.classifyIncomingSystem("Server restarting", now));
        // An outgoing whisper puts the partner in the recipient field and leaves the sender null.
        assertEquals(new ClassifiedMessage(MessageKind.WHISPER_OUTGOING, MessageDirection.OUTGOING, null, "Alex", "hi", "You whisper to Alex: hi", now),
                classifier.classifyIncomingSystem("You whisper to Alex: hi", now));
    }

    @Test
    void onlyWhisperCommandsAreClassified() {
        // The command arrives without its slash; the raw text gets "/" put back in front.
        assertEquals(Optional.of(new ClassifiedMessage(MessageKind.WHISPER_OUTGOING, MessageDirection.OUTGOING, null, "Alex", "hi", "/tell Alex hi", now)),
                classifier.classifyOutgoingCommand("tell Alex hi", now));
        // A command that is not a whisper gives empty rather than a SYSTEM message.
        assertEquals(Optional.empty(), classifier.classifyOutgoingCommand("gamemode creative", now));
    }
}
