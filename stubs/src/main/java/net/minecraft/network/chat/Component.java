// Stands in for Minecraft's Component: literal text, or a translation key read from the loaded language.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public final class Component {
    private final String text;
    private final boolean translated;

    private Component(String text, boolean translated) {
        this.text = text;
        this.translated = translated;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public String getString() {
        return translated ? Language.getInstance().getOrDefault(text) : text;
    }
}
