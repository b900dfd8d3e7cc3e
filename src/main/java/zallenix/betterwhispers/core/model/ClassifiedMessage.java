package zallenix.betterwhispers.core.model;

import java.time.Instant;
import java.util.EnumSet;

/**
 * Parsed chat message after classification, ready for storage and UI presentation.
 */
public record ClassifiedMessage(
        MessageKind kind,
        MessageDirection direction,
        String senderName,
        String targetName,
        String body,
        String rawText,
        Instant timestamp
) {
    /**
     * Returns the chat tabs that should include this message.
     */
    public EnumSet<ChatTab> tabs() {
        // Every message belongs to ALL plus at most one kind-specific tab.
        EnumSet<ChatTab> tabs = EnumSet.of(ChatTab.ALL);
        switch (kind) {
            case PUBLIC_CHAT -> tabs.add(ChatTab.CHAT);
            // Both whisper directions share the WHISPERS tab.
            case WHISPER_INCOMING, WHISPER_OUTGOING -> tabs.add(ChatTab.WHISPERS);
            case SYSTEM -> tabs.add(ChatTab.SYSTEM);
        }
        return tabs;
    }

    /**
     * Returns the conversation partner for whisper messages, or {@code null} for non-whisper kinds.
     */
    public String conversationPartner() {
        return switch (kind) {
            // For incoming whispers the partner is the sender; for outgoing ones it is the target,
            // since each whisper kind fills only one of the two name fields.
            case WHISPER_INCOMING -> senderName;
            case WHISPER_OUTGOING -> targetName;
            default -> null;
        };
    }
}
