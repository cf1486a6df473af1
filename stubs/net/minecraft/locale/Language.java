// Stand-in for Minecraft's Language: the loaded en_us translations.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    private Language() {
    }

    public static void inject(Map<String, String> translations) {
        // Merges, where Minecraft's inject replaces the language.
        TRANSLATIONS.putAll(translations);
    }

    public static String getOrDefault(String key) {
        return TRANSLATIONS.getOrDefault(key, key);
    }
}
