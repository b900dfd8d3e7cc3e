/*
 * Platform-facing client operations the app depends on: identifying the current server, the local
 * player name, sending and drafting whispers, and resolving player skins.
 */
package zallenix.betterwhispers.client.platform;

import zallenix.betterwhispers.core.model.ServerScope;

import java.util.Optional;

import net.minecraft.world.entity.player.PlayerSkin;

public interface ClientPlatformBridge {
    ServerScope resolveCurrentServer();

    Optional<String> currentPlayerName();

    void sendWhisper(String targetPlayer, String body);

    void openWhisperDraft(String targetPlayer);

    PlayerSkin resolveSkin(String playerName);
}
