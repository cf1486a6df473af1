/*
 * Registers the block entity type backing the airdrop crate block. It ties the crate block to the
 * constructor of its block entity. The register must be attached to the mod event bus before the
 * type exists.
 */
package com.lanraria.somakezombies.registry;

import com.lanraria.somakezombies.world.block.entity.AirdropCrateBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntityTypes {
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(
            Registries.BLOCK_ENTITY_TYPE,
            "somakezombies");

    /**
     * The block is looked up inside the supplier, so it is resolved when registration runs, not
     * when this class loads. The type is valid only on that block; passing null to build means no
     * data fixer type is given.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AirdropCrateBlockEntity>> AIRDROP_CRATE =
            BLOCK_ENTITY_TYPES.register("airdrop_crate", () -> BlockEntityType.Builder.of(
                    AirdropCrateBlockEntity::new,
                    ModBlocks.AIRDROP_CRATE.get()).build(null));

    private ModBlockEntityTypes() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITY_TYPES.register(modEventBus);
    }
}
