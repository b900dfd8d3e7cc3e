// Stands in for Minecraft's LocalPlayer: the player at this client; its system messages go to the chat HUD.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.network.chat.Component;

public class LocalPlayer {
    private final GameProfile gameProfile;

    public LocalPlayer(GameProfile gameProfile) {
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.getChat().addMessage(message, GuiMessageSource.SYSTEM_CLIENT);
    }
}
