/*
 * Registers the airdrop crate block, built from a copy of the barrel's properties with its own
 * strength. It must be attached to the mod event bus during startup.
 */
package com.lanraria.somakezombies.registry;

import com.lanraria.somakezombies.world.block.AirdropCrateBlock;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("somakezombies");

    public static final DeferredBlock<AirdropCrateBlock> AIRDROP_CRATE = BLOCKS.registerBlock(
            "airdrop_crate",
            AirdropCrateBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.BARREL)
                    .strength(3.5F, 6.0F)
                    .noOcclusion());

    private ModBlocks() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
