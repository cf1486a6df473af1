/*
 * Registers the serializer for the mod's biome modifier that adds zombie variant spawns. The
 * deferred register has to be attached to the mod event bus through register for the entry to
 * exist.
 */
package com.lanraria.somakezombies.registry;

import com.mojang.serialization.MapCodec;
import com.lanraria.somakezombies.world.biome.ZombieVariantSpawnsBiomeModifier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Entries are created only after register hands the deferred register to the mod event bus during
 * startup.
 */
public final class ModBiomeModifiers {
    private static final DeferredRegister<MapCodec<? extends BiomeModifier>> BIOME_MODIFIERS = DeferredRegister.create(
            NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS,
            "somakezombies");

    /**
     * MapCodec.unit always decodes to the same shared instance, so a biome modifier data file of
     * this type needs no fields beyond its type.
     */
    public static final DeferredHolder<MapCodec<? extends BiomeModifier>, MapCodec<ZombieVariantSpawnsBiomeModifier>> ZOMBIE_VARIANT_SPAWNS =
            BIOME_MODIFIERS.register("zombie_variant_spawns", () -> MapCodec.unit(ZombieVariantSpawnsBiomeModifier.INSTANCE));

    private ModBiomeModifiers() {
    }

    public static void register(IEventBus modEventBus) {
        BIOME_MODIFIERS.register(modEventBus);
    }
}
