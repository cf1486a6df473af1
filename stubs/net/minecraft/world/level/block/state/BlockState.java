// Stand-in for Minecraft's BlockState: each block has one state, which answers for its block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(block);
    }

    public boolean isAir() {
        return block.properties.air;
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.properties.destroyTime;
    }

    public SoundType getSoundType(BlockGetter level, BlockPos pos, Entity entity) {
        return block.properties.soundType;
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return block.getShape(this, level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.getCollisionShape(this, level, pos, CollisionContext.empty());
    }

    public FluidState getFluidState() {
        return block.properties.water ? FluidState.WATER : FluidState.EMPTY;
    }

    /**
     * A mob may stand on a block whose collision box fills the block's top face.
     */
    public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) {
        // Only the collision box's bounds are checked and the entity type is ignored, while
        // Minecraft asks the block's own spawn rule, which by default needs a sturdy top face and
        // light emission below 14.
        VoxelShape shape = getCollisionShape(level, pos);
        return !shape.isEmpty() && shape.box().maxY >= 1.0D && shape.box().minX <= 0.0D && shape.box().maxX >= 1.0D
                && shape.box().minZ <= 0.0D && shape.box().maxZ >= 1.0D;
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        block.onRemove(this, level, pos, newState, movedByPiston);
    }

    @Override
    public String toString() {
        return "Block{" + block + "}";
    }
}
