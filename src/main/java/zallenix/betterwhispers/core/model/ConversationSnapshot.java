package zallenix.betterwhispers.core.model;

import java.util.List;

/**
 * Serializable snapshot of all whisper conversations for one resolved server scope.
 */
public record ConversationSnapshot(
        ServerScope scope,
        List<ConversationData> conversations,
        String lastWhisperTarget
) {
}
