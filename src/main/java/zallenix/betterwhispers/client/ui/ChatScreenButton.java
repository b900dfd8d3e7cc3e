package zallenix.betterwhispers.client.ui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Plain button for the chat screen's filter row and its Conversations button, with the default
 * narration.
 */
public final class ChatScreenButton extends Button {
    /**
     * Button's own constructor is protected, so this subclass exposes it for direct construction.
     */
    public ChatScreenButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
    }
}
