package zallenix.betterwhispers.core.model;

/**
 * Identifies the active Minecraft session scope used to isolate persisted mod data.
 */
public record ServerScope(
        String id,
        String displayName,
        ServerScopeType type
) {
    /**
     * Returns the fallback scope used when no active server conversation is associated yet.
     */
    public static ServerScope offline() {
        // A fixed id, so all offline data shares one persisted scope.
        return new ServerScope("offline", "Offline", ServerScopeType.OFFLINE);
    }
}
