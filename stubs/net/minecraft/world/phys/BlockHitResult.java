// Stand-in for Minecraft's BlockHitResult: a ray's hit on a block, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Unlike Minecraft's, it carries no hit face or inside flag.
 */
public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final boolean miss;

    private BlockHitResult(boolean miss, Vec3 location, BlockPos blockPos) {
        super(location);
        this.miss = miss;
        this.blockPos = blockPos;
    }

    public BlockHitResult(Vec3 location, BlockPos blockPos) {
        this(false, location, blockPos);
    }

    public static BlockHitResult miss(Vec3 location, BlockPos blockPos) {
        return new BlockHitResult(true, location, blockPos);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    @Override
    public Type getType() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
