// Stands in for Minecraft's signed PlayerChatMessage, a parameter of the chat event; the stand-in has no signed messages.
package net.minecraft.network.chat;

public final class PlayerChatMessage {
    private PlayerChatMessage() {
    }
}
