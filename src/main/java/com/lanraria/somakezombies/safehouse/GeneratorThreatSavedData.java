/*
 * Persists each level's generator threat as SavedData: a map from position to threat value, last
 * update time and attack cooldown end. save writes these entries as a list of compound tags under
 * "generators", and load, reached through FACTORY, reads them back. Callers change entries through
 * getOrCreate and must call setDirty themselves; only remove marks the data dirty on its own. The
 * threat constructor, add and set all clamp value to 0..1000.
 */
package com.lanraria.somakezombies.safehouse;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public final class GeneratorThreatSavedData extends SavedData {
    /**
     * The name under which the level's data storage keeps this data.
     */
    public static final String FILE_ID = "somakezombies_generator_threat";
    public static final Factory<GeneratorThreatSavedData> FACTORY =
            new Factory<>(GeneratorThreatSavedData::new, GeneratorThreatSavedData::load);

    private final Map<BlockPos, GeneratorThreat> generators = new HashMap<>();

    public GeneratorThreat getOrCreate(BlockPos position) {
        // The key is stored as an immutable copy so that later changes to a mutable position
        // cannot corrupt the map.
        return generators.computeIfAbsent(position.immutable(), ignored -> new GeneratorThreat());
    }

    /**
     * Returns null when the position has no entry and, unlike getOrCreate, creates nothing.
     */
    public GeneratorThreat get(BlockPos position) {
        return generators.get(position);
    }

    public void remove(BlockPos position) {
        if (generators.remove(position) != null) setDirty();
    }

    public Map<BlockPos, GeneratorThreat> entries() {
        // Returns the live map, so changes through it bypass dirty tracking.
        return generators;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag generatorList = new ListTag();
        generators.forEach((position, threat) -> {
            CompoundTag generatorTag = new CompoundTag();
            generatorTag.putLong("position", position.asLong());
            generatorTag.putDouble("threat", threat.value());
            generatorTag.putLong("last_update", threat.lastUpdateGameTime());
            generatorTag.putLong("attack_cooldown", threat.attackCooldownUntil());
            generatorList.add(generatorTag);
        });
        tag.put("generators", generatorList);
        return tag;
    }

    private static GeneratorThreatSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        GeneratorThreatSavedData data = new GeneratorThreatSavedData();
        // Only compound elements are read; an absent list gives no entries.
        ListTag generatorList = tag.getList("generators", Tag.TAG_COMPOUND);
        for (int index = 0; index < generatorList.size(); index++) {
            CompoundTag generatorTag = generatorList.getCompound(index);
            BlockPos position = BlockPos.of(generatorTag.getLong("position"));
            // Threat read from disk is clamped again by the constructor.
            data.generators.put(position, new GeneratorThreat(
                    generatorTag.getDouble("threat"),
                    generatorTag.getLong("last_update"),
                    generatorTag.getLong("attack_cooldown")));
        }
        return data;
    }

    public static final class GeneratorThreat {
        private double value;
        private long lastUpdateGameTime;
        private long attackCooldownUntil;

        private GeneratorThreat() {
        }

        private GeneratorThreat(double value, long lastUpdateGameTime, long attackCooldownUntil) {
            this.value = Math.max(0.0D, Math.min(1000.0D, value));
            this.lastUpdateGameTime = lastUpdateGameTime;
            this.attackCooldownUntil = attackCooldownUntil;
        }

        public double value() {
            return value;
        }

        public long lastUpdateGameTime() {
            return lastUpdateGameTime;
        }

        public long attackCooldownUntil() {
            return attackCooldownUntil;
        }

        /**
         * Clamps the sum to 0..1000 and reports a change only if the value moved by at least
         * 0.001. For example, adding 3 to 1000 returns false, though the update time still
         * advances.
         */
        public boolean add(double amount, long gameTime) {
            double previous = value;
            value = Math.max(0.0D, Math.min(1000.0D, value + amount));
            lastUpdateGameTime = gameTime;
            return Math.abs(previous - value) >= 0.001D;
        }

        public void set(double value, long gameTime) {
            this.value = Math.max(0.0D, Math.min(1000.0D, value));
            this.lastUpdateGameTime = gameTime;
        }

        /**
         * Stores an absolute game time that is compared against the current game time, not a
         * countdown.
         */
        public void startCooldown(long gameTime, long durationTicks) {
            attackCooldownUntil = gameTime + durationTicks;
        }
    }
}
