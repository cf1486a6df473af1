// Stand-in for Minecraft's SpawnPlacements: each type's placement rule; zombies spawn on ground.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public final class SpawnPlacements {
    private static final Map<EntityType<?>, SpawnPlacementType> PLACEMENTS = new HashMap<>(Map.of(EntityType.ZOMBIE, SpawnPlacementTypes.ON_GROUND));

    private SpawnPlacements() {
    }

    /**
     * The predicate is dropped, so only the placement type is kept and no spawn rule check exists.
     */
    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType, SpawnPredicate<T> predicate) {
        PLACEMENTS.put(type, placementType);
    }

    public static SpawnPlacementType getPlacementType(EntityType<?> type) {
        return PLACEMENTS.get(type);
    }

    public static boolean isSpawnPositionOk(EntityType<?> type, Level level, BlockPos pos) {
        SpawnPlacementType placement = PLACEMENTS.get(type);
        return placement == null || placement.isSpawnPositionOk(level, pos, type);
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevel level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }
}
