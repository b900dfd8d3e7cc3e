/*
 * Implements the client platform bridge on top of class_310. It builds a server scope key and
 * display name from the current connection, reads the local player's name, sends or prefills /msg
 * commands, and resolves a player's skin. Nothing is cached, so each call reads the held client
 * again.
 */
package zallenix.betterwhispers.client.platform.v1_21_11;

import zallenix.betterwhispers.client.platform.ClientPlatformBridge;
import zallenix.betterwhispers.core.model.ServerScope;
import zallenix.betterwhispers.core.model.ServerScopeType;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1068;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_8685;

@Environment(EnvType.CLIENT)
public final class Fabric12111ClientBridge implements ClientPlatformBridge {
    private final class_310 client;

    public Fabric12111ClientBridge(class_310 client) {
        this.client = client;
    }

    @Override
    public ServerScope resolveCurrentServer() {
        // The singleplayer check comes before the server-info lookup, so singleplayer always gets
        // its fixed scope.
        if (this.client.method_1542()) {
            return new ServerScope("singleplayer", "Singleplayer", ServerScopeType.SINGLEPLAYER);
        }

        class_642 serverInfo = this.client.method_1558();
        if (serverInfo == null) {
            return ServerScope.offline();
        }

        // Locale.ROOT lowercasing makes the key independent of case and locale. For example, "ABC"
        // and "abc" both give the key "multiplayer:abc".
        String normalizedAddress = serverInfo.field_3761 == null ? "unknown" : serverInfo.field_3761.toLowerCase(Locale.ROOT);
        // A null or blank name falls back to the lowercased address.
        String displayName = serverInfo.field_3752 == null || serverInfo.field_3752.isBlank()
                ? normalizedAddress
                : serverInfo.field_3752;

        return new ServerScope("multiplayer:" + normalizedAddress, displayName, ServerScopeType.MULTIPLAYER);
    }

    @Override
    public Optional<String> currentPlayerName() {
        if (this.client.field_1724 == null) {
            return Optional.empty();
        }

        // Empty when there is no player object or its profile name is null.
        return Optional.ofNullable(this.client.field_1724.method_7334().name());
    }

    @Override
    public void sendWhisper(String targetPlayer, String body) {
        class_634 networkHandler = this.client.method_1562();
        if (networkHandler != null) {
            // Sent without a leading slash. When there is no network handler, the whisper is
            // dropped silently.
            networkHandler.method_45730("msg " + targetPlayer + " " + body);
        }
    }

    @Override
    public void openWhisperDraft(String targetPlayer) {
        // The trailing space puts the cursor after the target name, ready for the body.
        this.client.method_1507(new class_408("/msg " + targetPlayer + " ", false));
    }

    @Override
    public class_8685 resolveSkin(String playerName) {
        class_634 networkHandler = this.client.method_1562();
        if (networkHandler != null) {
            // A name lookup in the handler's player list is tried first. When there is no handler
            // or no entry for the name, the fallback below builds a profile.
            class_640 entry = networkHandler.method_73471(playerName);
            if (entry != null) {
                return entry.method_52810();
            }
        }

        return class_1068.method_52854(new GameProfile(offlineUuid(playerName), playerName));
    }

    private static UUID offlineUuid(String playerName) {
        // Name-based UUID from "OfflinePlayer:" plus the name. The same name always gives the same
        // UUID, and a change in case gives a different one.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
    }
}
