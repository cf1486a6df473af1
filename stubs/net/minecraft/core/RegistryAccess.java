// Stand-in for Minecraft's RegistryAccess: looks registries up by key.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {
    };

    @SuppressWarnings("unchecked")
    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<E> registry = (Registry<E>) BuiltInRegistries.byKey(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry " + key);
        }
        return registry;
    }
}
