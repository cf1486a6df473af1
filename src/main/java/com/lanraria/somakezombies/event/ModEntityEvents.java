/*
 * Registers attributes and spawn placement rules for eight custom zombie types on the mod event
 * bus, and offers a check of biome spawn lists on a running server. createAttributes and
 * registerSpawnPlacements handle the same eight types during mod loading. verifyNaturalSpawns
 * scans every registered biome and throws if none lists both the vanilla zombie and all eight
 * types. A type added to ModEntityTypes has to be added to all three lists to be registered and
 * checked.
 */
package com.lanraria.somakezombies.event;

import com.lanraria.somakezombies.LanrariaZombies;
import com.lanraria.somakezombies.registry.ModEntityTypes;
import com.lanraria.somakezombies.world.entity.BruteZombie;
import com.lanraria.somakezombies.world.entity.RunnerZombie;
import com.lanraria.somakezombies.world.entity.StalkerZombie;
import com.lanraria.somakezombies.world.entity.special.ArmoredZombie;
import com.lanraria.somakezombies.world.entity.special.BloatedZombie;
import com.lanraria.somakezombies.world.entity.special.CrawlerZombie;
import com.lanraria.somakezombies.world.entity.special.ScreamerZombie;
import com.lanraria.somakezombies.world.entity.special.SpitterZombie;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

@EventBusSubscriber(modid = "somakezombies", bus = EventBusSubscriber.Bus.MOD)
public final class ModEntityEvents {
    private ModEntityEvents() {
    }

    @SubscribeEvent
    public static void createAttributes(EntityAttributeCreationEvent event) {
        // Each builder is built once here and becomes that type's default attribute set; a type
        // left out has no default attributes registered by this listener.
        event.put(ModEntityTypes.RUNNER_ZOMBIE.get(), RunnerZombie.createAttributes().build());
        event.put(ModEntityTypes.BRUTE_ZOMBIE.get(), BruteZombie.createAttributes().build());
        event.put(ModEntityTypes.STALKER_ZOMBIE.get(), StalkerZombie.createAttributes().build());
        event.put(ModEntityTypes.SCREAMER_ZOMBIE.get(), ScreamerZombie.createAttributes().build());
        event.put(ModEntityTypes.SPITTER_ZOMBIE.get(), SpitterZombie.createAttributes().build());
        event.put(ModEntityTypes.CRAWLER_ZOMBIE.get(), CrawlerZombie.createAttributes().build());
        event.put(ModEntityTypes.BLOATED_ZOMBIE.get(), BloatedZombie.createAttributes().build());
        event.put(ModEntityTypes.ARMORED_ZOMBIE.get(), ArmoredZombie.createAttributes().build());
    }

    @SubscribeEvent
    public static void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        registerMonsterSpawn(event, ModEntityTypes.RUNNER_ZOMBIE.get());
        registerMonsterSpawn(event, ModEntityTypes.BRUTE_ZOMBIE.get());
        registerMonsterSpawn(event, ModEntityTypes.STALKER_ZOMBIE.get());
        registerMonsterSpawn(event, ModEntityTypes.SCREAMER_ZOMBIE.get());
        registerMonsterSpawn(event, ModEntityTypes.SPITTER_ZOMBIE.get());
        registerMonsterSpawn(event, ModEntityTypes.CRAWLER_ZOMBIE.get());
        registerMonsterSpawn(event, ModEntityTypes.BLOATED_ZOMBIE.get());
        registerMonsterSpawn(event, ModEntityTypes.ARMORED_ZOMBIE.get());
    }

    /**
     * Units spawn on solid ground at the surface found by the motion-blocking heightmap, ignoring
     * leaves, and must pass the vanilla monster spawn rules. REPLACE overrides any placement
     * already registered for the type instead of combining with it.
     */
    private static <T extends Monster> void registerMonsterSpawn(RegisterSpawnPlacementsEvent event, EntityType<T> entityType) {
        event.register(
                entityType,
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    public static void verifyNaturalSpawns(MinecraftServer server) {
        // Set.of rejects duplicate elements, so this throws if two of these suppliers yield the
        // same type.
        Set<EntityType<?>> naturalInfected = Set.of(
                ModEntityTypes.RUNNER_ZOMBIE.get(),
                ModEntityTypes.BRUTE_ZOMBIE.get(),
                ModEntityTypes.STALKER_ZOMBIE.get(),
                ModEntityTypes.SCREAMER_ZOMBIE.get(),
                ModEntityTypes.SPITTER_ZOMBIE.get(),
                ModEntityTypes.CRAWLER_ZOMBIE.get(),
                ModEntityTypes.BLOATED_ZOMBIE.get(),
                ModEntityTypes.ARMORED_ZOMBIE.get());

        // The first filter keeps biomes whose monster list includes the vanilla zombie; the second
        // keeps those listing all eight custom types. distinct stops a type with several spawn
        // entries from being counted twice. For example, a biome listing the runner twice but no
        // brute gives 7 distinct types, not 8, and is rejected.
        long compatibleBiomes = server.registryAccess().registryOrThrow(Registries.BIOME).stream()
                .filter(biome -> biome.getMobSettings().getMobs(MobCategory.MONSTER).unwrap().stream()
                        .anyMatch(spawn -> spawn.type == EntityType.ZOMBIE))
                .filter(biome -> biome.getMobSettings().getMobs(MobCategory.MONSTER).unwrap().stream()
                        .map(spawn -> spawn.type)
                        .filter(naturalInfected::contains)
                        .distinct()
                        .count() == naturalInfected.size())
                .count();

        // A single biome that passes both filters is enough; the exception propagates to whoever
        // called this method.
        if (compatibleBiomes == 0) {
            throw new IllegalStateException("No zombie biome received all Lanraria Zombies natural spawn entries");
        }

        LanrariaZombies.LOGGER.info("Natural infected spawns enabled in {} zombie-compatible biomes", compatibleBiomes);
    }
}
