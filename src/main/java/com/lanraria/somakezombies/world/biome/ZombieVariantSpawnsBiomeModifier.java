/*
 * Adds spawn entries for eight custom zombie variants during the ADD phase. Each entry goes into a
 * biome's monster spawn list, but only if that list already holds a vanilla zombie entry. The
 * class is a stateless singleton, and its codec comes from the ModBiomeModifiers registry. A
 * variant whose type is already listed is left untouched, so existing weights and group sizes win
 * and repeated runs never add duplicates.
 */
package com.lanraria.somakezombies.world.biome;

import com.mojang.serialization.MapCodec;
import com.lanraria.somakezombies.registry.ModBiomeModifiers;
import com.lanraria.somakezombies.registry.ModEntityTypes;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

public final class ZombieVariantSpawnsBiomeModifier implements BiomeModifier {
    public static final ZombieVariantSpawnsBiomeModifier INSTANCE = new ZombieVariantSpawnsBiomeModifier();

    private ZombieVariantSpawnsBiomeModifier() {
    }

    @Override
    public void modify(final Holder<Biome> biome, final Phase phase, final ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Other phases leave the biome untouched.
        if (phase != Phase.ADD) {
            return;
        }

        // Variants are only added to biomes that already spawn vanilla zombies.
        final List<MobSpawnSettings.SpawnerData> monsterSpawns = builder.getMobSpawnSettings().getSpawner(MobCategory.MONSTER);
        // Compares entity types by identity, so only the exact vanilla zombie type counts.
        final boolean hasVanillaZombie = monsterSpawns.stream().anyMatch(spawn -> spawn.type == EntityType.ZOMBIE);
        if (!hasVanillaZombie) {
            return;
        }

        // Each entry takes a weight relative to the biome's other monster entries, then a minimum
        // and maximum group size. A runner has weight 18 and groups of 1 to 3. A brute has weight
        // 6 and always spawns alone.
        addIfMissing(monsterSpawns, new MobSpawnSettings.SpawnerData(ModEntityTypes.RUNNER_ZOMBIE.get(), 18, 1, 3));
        addIfMissing(monsterSpawns, new MobSpawnSettings.SpawnerData(ModEntityTypes.STALKER_ZOMBIE.get(), 10, 1, 2));
        addIfMissing(monsterSpawns, new MobSpawnSettings.SpawnerData(ModEntityTypes.BRUTE_ZOMBIE.get(), 6, 1, 1));
        addIfMissing(monsterSpawns, new MobSpawnSettings.SpawnerData(ModEntityTypes.CRAWLER_ZOMBIE.get(), 8, 1, 2));
        addIfMissing(monsterSpawns, new MobSpawnSettings.SpawnerData(ModEntityTypes.ARMORED_ZOMBIE.get(), 4, 1, 1));
        addIfMissing(monsterSpawns, new MobSpawnSettings.SpawnerData(ModEntityTypes.SPITTER_ZOMBIE.get(), 3, 1, 1));
        addIfMissing(monsterSpawns, new MobSpawnSettings.SpawnerData(ModEntityTypes.SCREAMER_ZOMBIE.get(), 2, 1, 1));
        addIfMissing(monsterSpawns, new MobSpawnSettings.SpawnerData(ModEntityTypes.BLOATED_ZOMBIE.get(), 2, 1, 1));
    }

    @Override
    public MapCodec<? extends BiomeModifier> codec() {
        return ModBiomeModifiers.ZOMBIE_VARIANT_SPAWNS.get();
    }

    /**
     * Matches on entity type only. An existing entry with different weight or group sizes still
     * blocks the addition.
     */
    private static void addIfMissing(final List<MobSpawnSettings.SpawnerData> spawns, final MobSpawnSettings.SpawnerData addition) {
        if (spawns.stream().noneMatch(existing -> existing.type == addition.type)) {
            spawns.add(addition);
        }
    }
}
