// Stand-in for Minecraft's Heightmap: only its types.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        /**
         * Minecraft has more types than this one.
         */
        MOTION_BLOCKING_NO_LEAVES
    }
}
