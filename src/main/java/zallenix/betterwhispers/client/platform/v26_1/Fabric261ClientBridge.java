/*
 * Implements the platform bridge directly on a Minecraft client instance. Server scopes get stable
 * keys: one shared key for any local world, the offline scope when no server data exists, and
 * "multiplayer:" plus the lowercased address otherwise. Whispers go out as msg commands over the
 * live connection and are silently skipped when there is none. Skins come from the connection's
 * player list when the name is found there, and otherwise from the default skin for a name-derived
 * UUID.
 */
package zallenix.betterwhispers.client.platform.v26_1;

import zallenix.betterwhispers.client.platform.ClientPlatformBridge;
import zallenix.betterwhispers.core.model.ServerScope;
import zallenix.betterwhispers.core.model.ServerScopeType;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

public final class Fabric261ClientBridge implements ClientPlatformBridge {
    private final Minecraft client;

    public Fabric261ClientBridge(Minecraft client) {
        this.client = client;
    }

    @Override
    public ServerScope resolveCurrentServer() {
        // This is checked before server data, so every local world maps to the same "singleplayer"
        // key.
        if (client.isLocalServer()) {
            return new ServerScope("singleplayer", "Singleplayer", ServerScopeType.SINGLEPLAYER);
        }

        var serverData = client.getCurrentServer();
        if (serverData == null) {
            return ServerScope.offline();
        }

        // Lowercasing makes "Host:25565" and "host:25565" share one scope key, so their
        // conversations are not split.
        String normalizedIp = serverData.ip == null ? "unknown" : serverData.ip.toLowerCase(Locale.ROOT);
        // The display name falls back to the normalized address when the saved server name is null
        // or blank.
        String display = serverData.name == null || serverData.name.isBlank() ? normalizedIp : serverData.name;
        return new ServerScope("multiplayer:" + normalizedIp, display, ServerScopeType.MULTIPLAYER);
    }

    @Override
    public Optional<String> currentPlayerName() {
        if (client.player == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(client.player.getGameProfile().name());
    }

    @Override
    public void sendWhisper(String targetPlayer, String body) {
        ClientPacketListener connection = client.getConnection();
        if (connection != null) {
            // sendCommand takes the command without a leading slash, and the body is appended
            // as-is after the target name.
            connection.sendCommand("msg " + targetPlayer + " " + body);
        }
    }

    @Override
    public void openWhisperDraft(String targetPlayer) {
        // The prefilled text ends with a space, so the cursor sits ready for the message body.
        client.setScreen(new ChatScreen("/msg " + targetPlayer + " ", false));
    }

    @Override
    public PlayerSkin resolveSkin(String playerName) {
        ClientPacketListener connection = client.getConnection();
        if (connection != null) {
            // The lookup ignores case, so a stored name with different casing still finds the
            // listed player's real skin.
            var playerInfo = connection.getPlayerInfoIgnoreCase(playerName);
            if (playerInfo != null) {
                return playerInfo.getSkin();
            }
        }

        // This fallback runs when there is no connection or the player is not listed. Because the
        // UUID is derived from the name alone, the same name always gets the same default skin.
        return DefaultPlayerSkin.get(new GameProfile(offlineUuid(playerName), playerName));
    }

    // Offline-mode UUID derived from the player name.
    private static UUID offlineUuid(String playerName) {
        return UUID.nameUUIDFromBytes(
                ("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8)
        );
    }
}
