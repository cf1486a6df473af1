// Stand-in for Minecraft's SpawnPlacementTypes: on solid ground, with two free blocks above it.
package net.minecraft.world.entity;

public final class SpawnPlacementTypes {
    /**
     * Fluid is checked only at pos, unlike Minecraft.
     */
    public static final SpawnPlacementType ON_GROUND = (level, pos, type) ->
            level.getBlockState(pos.below()).isValidSpawn(level, pos.below(), type)
                    && level.getBlockState(pos).getCollisionShape(level, pos).isEmpty() && level.getFluidState(pos).isEmpty()
                    && level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty();

    private SpawnPlacementTypes() {
    }
}
