package zallenix.betterwhispers.core.model;

/**
 * Distinguishes whether data belongs to a singleplayer world or a multiplayer server.
 */
public enum ServerScopeType {
    /**
     * OFFLINE marks the fallback scope used before a session is active.
     */
    OFFLINE,
    SINGLEPLAYER,
    MULTIPLAYER
}
