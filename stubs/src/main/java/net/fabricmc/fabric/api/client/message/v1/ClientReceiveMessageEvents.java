// Stands in for Fabric API's ClientReceiveMessageEvents: fired for each player chat and game message the client receives.
package net.fabricmc.fabric.api.client.message.v1;

import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

public final class ClientReceiveMessageEvents {
    public static final Event<Chat> CHAT = new Event<>(listeners -> (message, signedMessage, sender, params, receptionTimestamp) ->
            listeners.forEach(listener -> listener.onReceiveChatMessage(message, signedMessage, sender, params, receptionTimestamp)));
    public static final Event<Game> GAME = new Event<>(listeners -> (message, overlay) -> listeners.forEach(listener -> listener.onReceiveGameMessage(message, overlay)));

    private ClientReceiveMessageEvents() {
    }

    public interface Chat {
        void onReceiveChatMessage(Component message, PlayerChatMessage signedMessage, GameProfile sender, ChatType.Bound params, Instant receptionTimestamp);
    }

    public interface Game {
        void onReceiveGameMessage(Component message, boolean overlay);
    }
}
