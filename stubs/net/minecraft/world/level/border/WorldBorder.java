// Stand-in for Minecraft's WorldBorder at its vanilla size.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final double HALF_SIZE = 29999984.0D;

    public boolean isWithinBounds(BlockPos pos) {
        return Math.abs(pos.getX() + 0.5D) < HALF_SIZE && Math.abs(pos.getZ() + 0.5D) < HALF_SIZE;
    }
}
