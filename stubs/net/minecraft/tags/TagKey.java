// Stand-in for Minecraft's TagKey; the host keeps each tag's members here.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation registry, ResourceLocation location) {
    /**
     * Membership lives in this static map; Minecraft's TagKey holds none, its tags being bound in
     * registries.
     */
    private static final Map<TagKey<?>, Set<Object>> MEMBERS = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry.location(), location);
    }

    public void add(T value) {
        MEMBERS.computeIfAbsent(this, ignored -> new HashSet<>()).add(value);
    }

    public boolean contains(T value) {
        return MEMBERS.getOrDefault(this, Set.of()).contains(value);
    }

    @SuppressWarnings("unchecked")
    public Set<T> members() {
        return (Set<T>) (Set<?>) MEMBERS.getOrDefault(this, Set.of());
    }
}
