package zallenix.betterwhispers.core.parse;

import zallenix.betterwhispers.core.model.MessageDirection;

/**
 * Structured whisper extracted from either rendered chat output or an outgoing whisper command.
 */
public record ParsedWhisper(
        MessageDirection direction,
        String playerName,
        String body,
        String rawText
) {
}
