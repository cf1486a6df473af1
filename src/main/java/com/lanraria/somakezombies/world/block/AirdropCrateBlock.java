/*
 * Defines the airdrop crate block. It renders as a normal model, and its outline, collision and
 * occlusion all use one box slightly smaller than a full block. Each crate owns an
 * AirdropCrateBlockEntity. Using the crate on the server opens that entity's menu and emits crate
 * noise at the block's center through NoiseManager. When the crate is replaced by a different
 * block, the entity's contents are dropped into the world.
 */
package com.lanraria.somakezombies.world.block;

import com.mojang.serialization.MapCodec;
import com.lanraria.somakezombies.noise.NoiseCategory;
import com.lanraria.somakezombies.noise.NoiseManager;
import com.lanraria.somakezombies.world.block.entity.AirdropCrateBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class AirdropCrateBlock extends BaseEntityBlock {
    /**
     * Rebuilds the block from its properties alone, since it has no other configuration.
     */
    public static final MapCodec<AirdropCrateBlock> CODEC = simpleCodec(AirdropCrateBlock::new);
    /**
     * Measured in pixels: inset 1.5 on each horizontal side and 10 high, so 13 by 10 by 13.
     */
    private static final VoxelShape SHAPE = box(1.5D, 0.0D, 1.5D, 14.5D, 10.0D, 14.5D);

    public AirdropCrateBlock(final BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
        return new AirdropCrateBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(final BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected VoxelShape getCollisionShape(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context) {
        return SHAPE;
    }

    /**
     * Because this shape is smaller than a full cube, faces of neighbouring blocks next to the
     * crate are still drawn.
     */
    @Override
    protected VoxelShape getOcclusionShape(final BlockState state, final BlockGetter level, final BlockPos pos) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useWithoutItem(final BlockState state, final Level level, final BlockPos pos, final Player player, final BlockHitResult hitResult) {
        // Only the server opens menus. sidedSuccess reports success on the client, which swings
        // the arm, and consume on the server.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            // If the block entity is missing or not a menu provider, nothing opens and no noise is
            // emitted.
            final MenuProvider provider = level.getBlockEntity(pos) instanceof MenuProvider menuProvider ? menuProvider : null;
            if (provider != null) {
                serverPlayer.openMenu(provider);
                // Opening a crate makes noise that can draw nearby zombies.
                NoiseManager.emit(serverPlayer.serverLevel(), Vec3.atCenterOf(pos), 12.0D, 0.6D, NoiseCategory.AIRDROP, serverPlayer);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(final BlockState state, final Level level, final BlockPos pos, final BlockState newState, final boolean movedByPiston) {
        // Same-block state changes keep the contents. Items are dropped before super.onRemove,
        // which removes the block entity, so they can still be read here.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof AirdropCrateBlockEntity crate) {
            Containers.dropContents(level, pos, crate);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
