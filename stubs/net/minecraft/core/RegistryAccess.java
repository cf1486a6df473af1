// Stand-in for Minecraft's RegistryAccess: looks registries up by key; it has none unless an
// implementation (the server's, holding the biomes) overrides the look-up.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {
    };

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        throw new IllegalStateException("Missing registry " + key);
    }
}
