package zallenix.betterwhispers.core.model;

import java.time.Instant;
import java.util.UUID;

/**
 * Persisted and in-memory representation of a single whisper message inside a conversation.
 */
public record ConversationMessage(
        UUID id,
        MessageDirection direction,
        String playerName,
        String body,
        String rawText,
        Instant timestamp
) {
}
