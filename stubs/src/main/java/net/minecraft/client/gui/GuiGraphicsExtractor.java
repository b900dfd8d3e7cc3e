// Stands in for Minecraft's GuiGraphicsExtractor: records each draw call of a frame, in order, as a line of text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.PlayerSkin;

public class GuiGraphicsExtractor {
    private final List<String> calls = new ArrayList<>();

    public List<String> calls() {
        return calls;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill %d,%d %d,%d %s", x1, y1, x2, y2, color(color));
    }

    public void horizontalLine(int x1, int x2, int y, int color) {
        record("horizontalLine %d-%d at %d %s", x1, x2, y, color(color));
    }

    public void verticalLine(int x, int y1, int y2, int color) {
        record("verticalLine %d-%d at %d %s", y1, y2, x, color(color));
    }

    public void text(Font font, String text, int x, int y, int color) {
        record("text \"%s\" at %d,%d %s", text, x, y, color(color));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text.text(), x, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        record("centeredText \"%s\" at %d,%d %s", text.getString(), x, y, color(color));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        record("enableScissor %d,%d %d,%d", x1, y1, x2, y2);
    }

    public void disableScissor() {
        record("disableScissor");
    }

    public void face(PlayerSkin skin, int x, int y, int size) {
        record("face %s at %d,%d size %d", skin.texture(), x, y, size);
    }

    private void record(String format, Object... values) {
        calls.add(String.format(format, values));
    }

    private static String color(int color) {
        return String.format("#%08X", color);
    }
}
