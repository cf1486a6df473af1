// Stand-in for Minecraft's DataComponentMap: an item's default data.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;

public final class DataComponentMap {
    final Map<DataComponentType<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) values.get(type);
    }

    /**
     * Mutable here; Minecraft's DataComponentMap has no setter.
     */
    public <T> void set(DataComponentType<T> type, T value) {
        values.put(type, value);
    }
}
