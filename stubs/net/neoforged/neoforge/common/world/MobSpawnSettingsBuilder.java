// Stand-in for NeoForge's MobSpawnSettingsBuilder: editable spawn lists per category.
package net.neoforged.neoforge.common.world;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;

/**
 * Keeps only the spawn lists; NeoForge's builder also keeps spawn probability and spawn costs.
 */
public class MobSpawnSettingsBuilder {
    private final Map<MobCategory, List<MobSpawnSettings.SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

    public MobSpawnSettingsBuilder(MobSpawnSettings original) {
        for (MobCategory category : MobCategory.values()) {
            spawners.put(category, new ArrayList<>(original.getMobs(category).unwrap()));
        }
    }

    public List<MobSpawnSettings.SpawnerData> getSpawner(MobCategory category) {
        return spawners.get(category);
    }

    public MobSpawnSettings build() {
        return new MobSpawnSettings(spawners);
    }
}
