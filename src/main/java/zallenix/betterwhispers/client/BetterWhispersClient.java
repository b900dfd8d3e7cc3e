/*
 * Fabric client entry point that builds and initializes one app object at client start and exposes
 * it statically; the accessor returns null before then.
 */
package zallenix.betterwhispers.client;

import net.fabricmc.api.ClientModInitializer;

public final class BetterWhispersClient implements ClientModInitializer {
    private static BetterWhispersClientApp app;

    @Override
    public void onInitializeClient() {
        app = new BetterWhispersClientApp();
        app.initialize();
    }

    public static BetterWhispersClientApp app() {
        return app;
    }
}
