package zallenix.betterwhispers.core.model;

/**
 * Describes whether a captured message came from the player or another sender.
 */
public enum MessageDirection {
    /**
     * SYSTEM is used for non-whisper system output that has no sender.
     */
    INCOMING,
    OUTGOING,
    SYSTEM
}
