// Stands in for Minecraft's GuiMessage: one line of the chat HUD and its source.
package net.minecraft.client.multiplayer.chat;

import net.minecraft.network.chat.Component;

public record GuiMessage(Component content, GuiMessageSource source) {
}
