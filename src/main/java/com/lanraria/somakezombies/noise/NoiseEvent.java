/*
 * Immutable snapshot of one noise: dimension and position, reach and loudness, kind, the emitting
 * entity's UUID (null when there is none), and the game tick of creation.
 */
package com.lanraria.somakezombies.noise;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record NoiseEvent(ResourceKey<Level> dimension,
                         Vec3 position,
                         double radius,
                         double intensity,
                         NoiseCategory category,
                         UUID sourceId,
                         long createdTick) {
}
