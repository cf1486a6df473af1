// Stand-in for Minecraft's MobSpawnSettings: a biome's spawn lists per category.
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.Map;

import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    private final Map<MobCategory, WeightedRandomList<SpawnerData>> spawners;

    public MobSpawnSettings(Map<MobCategory, List<SpawnerData>> spawners) {
        this.spawners = new java.util.EnumMap<>(MobCategory.class);
        spawners.forEach((category, list) -> this.spawners.put(category, WeightedRandomList.create(list)));
    }

    public WeightedRandomList<SpawnerData> getMobs(MobCategory category) {
        return spawners.getOrDefault(category, WeightedRandomList.create(List.of()));
    }

    public static class SpawnerData {
        public final EntityType<?> type;
        public final int weight;

        /**
         * minCount and maxCount are dropped here, while Minecraft's SpawnerData keeps both.
         */
        public SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
            this.type = type;
            this.weight = weight;
        }
    }
}
