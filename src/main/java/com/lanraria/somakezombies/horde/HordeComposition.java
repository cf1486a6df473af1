/*
 * Picks the zombie entity type for each spawn in a horde, with one weighting for normal hordes and
 * one for swarms. Each selector first tries a capped special type and otherwise falls back to a
 * runner, stalker or brute split. A caller-owned SpecialTracker holds per-type and total special
 * counts. canAddSpecial gates the special roll on the total, and chooseSpecial drops any type
 * whose own cap is reached from the weighted pool. Choosing changes no counts, so callers must
 * call record with each type actually spawned. verifySelectionLimits drives both selectors with
 * fixed seeds and throws if either tracker passes the cap.
 */
package com.lanraria.somakezombies.horde;

import com.lanraria.somakezombies.registry.ModEntityTypes;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;

final class HordeComposition {
    /**
     * Total special cap per tracker, read by canAddSpecial and by the verification check.
     */
    private static final int MAX_SPECIALS = 10;

    private HordeComposition() {
    }

    static EntityType<? extends Zombie> chooseNormalHorde(RandomSource random, SpecialTracker tracker) {
        // A 16% chance to try a special, only while under the total cap; a null from chooseSpecial
        // falls through to the regular roll below.
        if (tracker.canAddSpecial() && random.nextFloat() < 0.16F) {
            EntityType<? extends Zombie> special = chooseSpecial(random, tracker);
            if (special != null) {
                return special;
            }
        }

        // Regular split: runner below 0.50 (50%), stalker from 0.50 to 0.78 (28%), brute for the
        // rest (22%).
        float roll = random.nextFloat();
        if (roll < 0.50F) {
            return ModEntityTypes.RUNNER_ZOMBIE.get();
        }
        if (roll < 0.78F) {
            return ModEntityTypes.STALKER_ZOMBIE.get();
        }
        return ModEntityTypes.BRUTE_ZOMBIE.get();
    }

    static EntityType<? extends Zombie> chooseSwarm(RandomSource random, SpecialTracker tracker) {
        // Swarms use a 12% special chance and a runner-heavy split: runner 68%, stalker 22%, brute
        // 10%.
        if (tracker.canAddSpecial() && random.nextFloat() < 0.12F) {
            EntityType<? extends Zombie> special = chooseSpecial(random, tracker);
            if (special != null) {
                return special;
            }
        }

        float roll = random.nextFloat();
        if (roll < 0.68F) {
            return ModEntityTypes.RUNNER_ZOMBIE.get();
        }
        if (roll < 0.90F) {
            return ModEntityTypes.STALKER_ZOMBIE.get();
        }
        return ModEntityTypes.BRUTE_ZOMBIE.get();
    }

    /**
     * Weighted pick over the specials still under their per-type caps; each open type adds its
     * weight, and the roll walks the bands in the same order. Example: crawlers at 5 leaves weight
     * 70, a roll of 30 skips crawlers, fails armored (30 >= 25, becomes 5), then lands in
     * spitters. The final screamer return is reached only through the last band, which exists only
     * while screamers are below 2.
     */
    private static EntityType<? extends Zombie> chooseSpecial(RandomSource random, SpecialTracker tracker) {
        int availableWeight = 0;
        if (tracker.crawlers < 5) availableWeight += 30;
        if (tracker.armored < 4) availableWeight += 25;
        if (tracker.spitters < 3) availableWeight += 20;
        if (tracker.bloated < 2) availableWeight += 15;
        if (tracker.screamers < 2) availableWeight += 10;
        // Every per-type cap is full, so the callers fall back to their regular split.
        if (availableWeight == 0) {
            return null;
        }

        int roll = random.nextInt(availableWeight);
        if (tracker.crawlers < 5) {
            if (roll < 30) return ModEntityTypes.CRAWLER_ZOMBIE.get();
            roll -= 30;
        }
        if (tracker.armored < 4) {
            if (roll < 25) return ModEntityTypes.ARMORED_ZOMBIE.get();
            roll -= 25;
        }
        if (tracker.spitters < 3) {
            if (roll < 20) return ModEntityTypes.SPITTER_ZOMBIE.get();
            roll -= 20;
        }
        if (tracker.bloated < 2) {
            if (roll < 15) return ModEntityTypes.BLOATED_ZOMBIE.get();
            roll -= 15;
        }
        return ModEntityTypes.SCREAMER_ZOMBIE.get();
    }

    /**
     * Simulates 2000 selections for each mode with fixed seeds, recording every result, and throws
     * if either total exceeds MAX_SPECIALS.
     */
    static void verifySelectionLimits() {
        SpecialTracker normal = new SpecialTracker();
        SpecialTracker swarm = new SpecialTracker();
        RandomSource normalRandom = RandomSource.create(7041L);
        RandomSource swarmRandom = RandomSource.create(9117L);
        for (int index = 0; index < 2_000; index++) {
            EntityType<? extends Zombie> normalType = chooseNormalHorde(normalRandom, normal);
            normal.record(normalType);
            EntityType<? extends Zombie> swarmType = chooseSwarm(swarmRandom, swarm);
            swarm.record(swarmType);
        }
        if (normal.total() > MAX_SPECIALS || swarm.total() > MAX_SPECIALS) {
            throw new IllegalStateException("Special infected cap exceeded during horde composition verification");
        }
    }

    /**
     * Per-type caps are 5, 4, 3, 2 and 2, which add up to 16, so the total cap of 10 is the one
     * that binds first.
     */
    static final class SpecialTracker {
        private int total;
        private int screamers;
        private int spitters;
        private int crawlers;
        private int bloated;
        private int armored;

        boolean canAddSpecial() {
            return total < MAX_SPECIALS;
        }

        /**
         * Runners, stalkers, brutes and any other type return early, so only the five special
         * types raise total.
         */
        void record(EntityType<?> type) {
            if (type == ModEntityTypes.SCREAMER_ZOMBIE.get()) {
                screamers++;
            } else if (type == ModEntityTypes.SPITTER_ZOMBIE.get()) {
                spitters++;
            } else if (type == ModEntityTypes.CRAWLER_ZOMBIE.get()) {
                crawlers++;
            } else if (type == ModEntityTypes.BLOATED_ZOMBIE.get()) {
                bloated++;
            } else if (type == ModEntityTypes.ARMORED_ZOMBIE.get()) {
                armored++;
            } else {
                return;
            }
            total++;
        }

        int total() {
            return total;
        }
    }
}
