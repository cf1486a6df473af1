/*
 * Runs the special-zombie choosers 400 times, alternating between chooseSwarm and
 * chooseNormalHorde, with one SpecialTracker per run. Each run draws 1,000 types, records each
 * pick in the tracker and tallies it, counting any crawlers recorded beforehand. The five caps add
 * up to 16, so within each run only the total limit of 10 specials can stop the sum.
 */
package com.lanraria.somakezombies.horde;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanraria.somakezombies.registry.ModEntityTypes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;

class HordeCompositionTest {
    @Test
    void hordesAndSwarmsTakeTenSpecialsAtMostAndEachTypeUpToItsCap() {
        ModLoader.load(true);
        Map<EntityType<?>, Integer> caps = Map.of(ModEntityTypes.CRAWLER_ZOMBIE.get(), 5, ModEntityTypes.ARMORED_ZOMBIE.get(), 4,
                ModEntityTypes.SPITTER_ZOMBIE.get(), 3, ModEntityTypes.BLOATED_ZOMBIE.get(), 2, ModEntityTypes.SCREAMER_ZOMBIE.get(), 2);
        RandomSource random = RandomSource.create();
        for (int horde = 0; horde < 400; horde++) {
            boolean swarm = horde % 2 == 0;
            // Runs 0 and 1 of every four start empty, and runs 2 and 3 start with crawlers already
            // at their cap of 5, so both choosers are tried with and without a full crawler cap.
            int crawlersBefore = horde % 4 < 2 ? 0 : 5;
            HordeComposition.SpecialTracker tracker = new HordeComposition.SpecialTracker();
            Map<EntityType<?>, Integer> counts = new HashMap<>();
            for (int crawler = 0; crawler < crawlersBefore; crawler++) {
                tracker.record(ModEntityTypes.CRAWLER_ZOMBIE.get());
                counts.merge(ModEntityTypes.CRAWLER_ZOMBIE.get(), 1, Integer::sum);
            }
            for (int pick = 0; pick < 1_000; pick++) {
                EntityType<?> type = swarm ? HordeComposition.chooseSwarm(random, tracker) : HordeComposition.chooseNormalHorde(random, tracker);
                tracker.record(type);
                counts.merge(type, 1, Integer::sum);
            }
            // The five capped types together must reach exactly 10, pre-recorded crawlers
            // included.
            assertEquals(10, caps.keySet().stream().mapToInt(type -> counts.getOrDefault(type, 0)).sum());
            caps.forEach((type, cap) -> assertTrue(counts.getOrDefault(type, 0) <= cap, type + " " + counts));
        }
    }
}
