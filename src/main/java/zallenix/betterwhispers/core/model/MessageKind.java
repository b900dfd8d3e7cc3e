package zallenix.betterwhispers.core.model;

/**
 * High-level category assigned to every classified chat event before it is routed into history.
 */
public enum MessageKind {
    /**
     * Each kind maps to one chat tab besides ALL.
     */
    PUBLIC_CHAT,
    WHISPER_INCOMING,
    WHISPER_OUTGOING,
    SYSTEM
}
