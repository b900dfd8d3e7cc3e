package zallenix.betterwhispers.core.model;

import java.time.Instant;
import java.util.List;

/**
 * Persisted and in-memory representation of a single whisper conversation.
 */
public record ConversationData(
        String playerName,
        List<ConversationMessage> messages,
        int unreadCount
) {
    /**
     * Returns the timestamp of the last message in the conversation, or {@link Instant#EPOCH}
     * when the conversation has no stored messages.
     */
    public Instant lastTimestamp() {
        if (messages.isEmpty()) {
            // EPOCH sorts an empty conversation after any conversation with messages when ordering
            // newest first.
            return Instant.EPOCH;
        }
        return messages.getLast().timestamp();
    }

    /**
     * Returns the preview text for the last message in the conversation, or an empty string
     * when no messages are stored.
     */
    public String lastPreview() {
        if (messages.isEmpty()) {
            return "";
        }
        return messages.getLast().body();
    }
}
