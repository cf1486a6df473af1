// Stand-in for Minecraft's Component: literal or translated text; getString fills it in.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.Arrays;
import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public final class Component implements Message {
    private final String text;
    private final String key;
    private final Object[] args;

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        Object[] strings = Arrays.stream(args).map(arg -> arg instanceof Component component ? component.getString() : String.valueOf(arg)).toArray();
        try {
            // Uses full Java formatting, so specifiers other than %s and %1$s work here; Minecraft
            // accepts only those and %%.
            return String.format(Language.getOrDefault(key), strings);
        } catch (IllegalFormatException exception) {
            return key;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
