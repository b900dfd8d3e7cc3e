// Stands in for Minecraft's Font: every character is 6 px wide and a line is 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHARACTER_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * CHARACTER_WIDTH;
    }

    /**
     * Wraps at spaces to lines of at most width / 6 characters; a longer word is cut.
     */
    public List<FormattedCharSequence> split(Component text, int width) {
        int limit = Math.max(1, width / CHARACTER_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ", -1)) {
            if (!line.isEmpty() && line.length() + 1 + word.length() > limit) {
                lines.add(new FormattedCharSequence(line.toString()));
                line.setLength(0);
            }
            if (!line.isEmpty()) {
                line.append(' ');
            }
            line.append(word);
            while (line.length() > limit) {
                lines.add(new FormattedCharSequence(line.substring(0, limit)));
                line.delete(0, limit);
            }
        }
        lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }
}
