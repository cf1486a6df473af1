// Stand-in for Minecraft's HolderLookup: only its Provider, passed through saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
