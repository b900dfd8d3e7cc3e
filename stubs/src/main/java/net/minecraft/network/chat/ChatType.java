// Stands in for Minecraft's ChatType and its Bound form, a parameter of the chat event; the stand-in has no chat types.
package net.minecraft.network.chat;

public final class ChatType {
    private ChatType() {
    }

    public static final class Bound {
        private Bound() {
        }
    }
}
