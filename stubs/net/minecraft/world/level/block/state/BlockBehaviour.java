// Stand-in for Minecraft's BlockBehaviour: block properties and the overridable block behaviour.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected abstract MapCodec<? extends Block> codec();

    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return json -> factory.apply(Properties.of());
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.air || properties.water ? Shapes.empty() : Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
    }

    protected VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return getShape(state, level, pos, CollisionContext.empty());
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) {
            level.removeBlockEntity(pos);
        }
    }

    public static class Properties {
        float destroyTime;
        SoundType soundType = SoundType.STONE;
        boolean hasCollision = true;
        boolean air;
        boolean water;

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(BlockBehaviour block) {
            // Copies destroy time, sound and collision but leaves air and water false, where
            // Minecraft's ofFullCopy copies every property.
            Properties copy = new Properties();
            Properties source = block.properties;
            copy.destroyTime = source.destroyTime;
            copy.soundType = source.soundType;
            copy.hasCollision = source.hasCollision;
            return copy;
        }

        /**
         * Only the destroy time is kept, and the explosion resistance is ignored, where Minecraft
         * stores it.
         */
        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        /**
         * Changes nothing here, where Minecraft marks the block as not occluding.
         */
        public Properties noOcclusion() {
            return this;
        }

        public Properties noCollission() {
            this.hasCollision = false;
            return this;
        }

        public Properties air() {
            this.air = true;
            return noCollission();
        }

        public Properties liquid() {
            this.water = true;
            return noCollission();
        }
    }
}
