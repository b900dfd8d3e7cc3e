package zallenix.betterwhispers.core.model;

import java.time.Instant;

/**
 * Lightweight conversation metadata used by the conversation list.
 */
public record ConversationSummary(
        String playerName,
        String lastPreview,
        Instant lastTimestamp,
        int unreadCount
) {
}
