/*
 * Holds the mod's id and display name, and builds resource identifiers that pair the mod id
 * namespace with a given path.
 */
package zallenix.betterwhispers;

import net.minecraft.resources.Identifier;

public final class BetterWhispers {
    public static final String MOD_ID = "better-whispers";
    public static final String MOD_NAME = "Better Whispers";

    private BetterWhispers() {
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
