// Stand-in for Minecraft's BlockEntityType: a kind of block entity, built from a factory it does not keep.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    private BlockEntityType() {
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private Builder() {
        }

        /**
         * Drops factory and blocks; Minecraft's builder keeps both.
         */
        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>();
        }

        public BlockEntityType<T> build(Object dataType) {
            return new BlockEntityType<>();
        }
    }
}
