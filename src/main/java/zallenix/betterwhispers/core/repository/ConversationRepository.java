package zallenix.betterwhispers.core.repository;

import zallenix.betterwhispers.core.model.ConversationSnapshot;
import zallenix.betterwhispers.core.model.ServerScope;

/**
 * Persists and restores serialized whisper conversation state for a given server scope.
 */
public interface ConversationRepository {
    /**
     * Loads the persisted conversation snapshot for the supplied scope.
     */
    ConversationSnapshot load(ServerScope scope);

    /**
     * Saves the provided conversation snapshot.
     */
    void save(ConversationSnapshot snapshot);
}
