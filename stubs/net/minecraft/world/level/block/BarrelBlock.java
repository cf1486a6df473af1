// Stand-in for Minecraft's BarrelBlock: a 27-slot container block.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlock extends BaseEntityBlock {
    public BarrelBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(BarrelBlock::new);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Gives a ChestBlockEntity, where Minecraft's barrel makes its own BarrelBlockEntity.
        return new ChestBlockEntity(pos, state);
    }
}
