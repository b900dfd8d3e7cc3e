// Stands in for Minecraft's EditBox: a one-line text field with a hint, a maximum length and an editable flag.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private Component hint;
    private int maxLength = 32;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean charTyped(char character) {
        if (!editable) {
            return false;
        }
        if (value.length() < maxLength) {
            // Characters always go on the end; Minecraft inserts at the cursor and drops
            // characters chat disallows.
            value += character;
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!editable || event.key() != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
        }
        return true;
    }

    /**
     * Draws the value, or the hint in grey while the value is empty.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickProgress) {
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        if (value.isEmpty() && hint != null) {
            graphics.text(font, hint, x + 4, y + (height - 8) / 2, 0xFF707070);
        } else {
            graphics.text(font, value, x + 4, y + (height - 8) / 2, editable ? 0xFFE0E0E0 : 0xFF707070);
        }
    }
}
