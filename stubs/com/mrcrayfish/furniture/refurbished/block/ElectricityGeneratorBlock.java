// Stand-in for Refurbished Furniture's electricity generator block: carries a generator block
// entity, and using the block switches the generator on or off.
package com.mrcrayfish.furniture.refurbished.block;

import com.mojang.serialization.MapCodec;
import com.mrcrayfish.furniture.refurbished.blockentity.ElectricityGeneratorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ElectricityGeneratorBlock extends BaseEntityBlock {
    public ElectricityGeneratorBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<ElectricityGeneratorBlock> codec() {
        return simpleCodec(ElectricityGeneratorBlock::new);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ElectricityGeneratorBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        ((ElectricityGeneratorBlockEntity) level.getBlockEntity(pos)).toggle();
        return InteractionResult.CONSUME;
    }
}
