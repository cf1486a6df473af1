// Stand-in for Minecraft's WeightedRandomList: only its list of entries.
package net.minecraft.util.random;

import java.util.List;

public final class WeightedRandomList<E> {
    private final List<E> items;

    private WeightedRandomList(List<E> items) {
        this.items = items;
    }

    public static <E> WeightedRandomList<E> create(List<E> items) {
        return new WeightedRandomList<>(List.copyOf(items));
    }

    public List<E> unwrap() {
        return items;
    }
}
