// Stands in for Minecraft's Language: the English texts of the loaded translation keys.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> texts = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public void put(String key, String text) {
        texts.put(key, text);
    }

    /**
     * A missing key reads as itself.
     */
    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }
}
