// Stands in for Minecraft's ChatScreen: a focused input line; Enter sends it as a command or as chat and closes the screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class ChatScreen extends Screen {
    private final String initial;
    private EditBox input;

    /**
     * The stand-in keeps no drafts, so the draft flag changes nothing.
     */
    public ChatScreen(String initial, boolean draft) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = addRenderableWidget(new EditBox(font, 4, height - 12, width - 4, 12, Component.translatable("chat.editBox")));
        input.setMaxLength(256);
        input.setValue(initial);
        setInitialFocus(input);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != GLFW.GLFW_KEY_ENTER && event.key() != GLFW.GLFW_KEY_KP_ENTER) {
            return super.keyPressed(event);
        }
        // Only trimmed; Minecraft also collapses inner whitespace and adds the line to recent
        // chat.
        String message = input.getValue().trim();
        ClientPacketListener connection = minecraft.getConnection();
        if (connection != null && message.startsWith("/")) {
            connection.sendCommand(message.substring(1));
        } else if (connection != null && !message.isEmpty()) {
            connection.sendChat(message);
        }
        minecraft.setScreen(null);
        return true;
    }
}
