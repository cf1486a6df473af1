/*
 * Turns player actions into noise events for NoiseManager: footsteps sampled over time, block
 * breaking and placing, and explosions. Loudness and reach depend on how the player moves, on
 * block hardness and on the sound type's volume. Footsteps need state per player, kept in
 * MOVEMENT; forgetPlayer and clear drop it.
 */
package com.lanraria.somakezombies.noise;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class NoiseSources {
    /**
     * Last position and tick per player; a step is measured against this baseline.
     */
    private static final Map<UUID, MovementSample> MOVEMENT = new HashMap<>();

    private NoiseSources() {
    }

    public static void tickPlayer(ServerPlayer player) {
        // A spectator or airborne player makes no steps; the baseline keeps moving so landing does
        // not count the whole jump as one step.
        if (player.isSpectator() || !player.onGround()) {
            MOVEMENT.put(player.getUUID(), new MovementSample(player.position(), player.tickCount));
            return;
        }

        MovementSample previous = MOVEMENT.get(player.getUUID());
        // Sprinting checks every 5 ticks, sneaking every 14, walking every 9; a first sample only
        // sets the baseline.
        int interval = player.isSprinting() ? 5 : player.isShiftKeyDown() ? 14 : 9;
        if (previous == null || player.tickCount - previous.tick() < interval) {
            if (previous == null) {
                MOVEMENT.put(player.getUUID(), new MovementSample(player.position(), player.tickCount));
            }
            return;
        }

        double horizontalDistanceSqr = horizontalDistanceSqr(previous.position(), player.position());
        // Less than 0.12 blocks of horizontal movement (0.12 squared is 0.0144) counts as standing
        // still and only resets the baseline.
        if (horizontalDistanceSqr < 0.0144D) {
            MOVEMENT.put(player.getUUID(), new MovementSample(player.position(), player.tickCount));
            return;
        }

        // Sprint steps carry 22 blocks at 1.2, sneaking 4 at 0.2, walking 11 at 0.6.
        double radius = player.isSprinting() ? 22.0D : player.isShiftKeyDown() ? 4.0D : 11.0D;
        double intensity = player.isSprinting() ? 1.2D : player.isShiftKeyDown() ? 0.2D : 0.6D;
        NoiseManager.emit(player.serverLevel(), player.position(), radius, intensity, NoiseCategory.STEP, player);
        MOVEMENT.put(player.getUUID(), new MovementSample(player.position(), player.tickCount));
    }

    /**
     * Glass always gives 52 blocks at 3.4. Otherwise hardness 2 gives radius 22 and intensity 1.3;
     * a negative destroy speed is treated as 0, and the caps of 38 and 2.8 are reached near
     * hardness 7.3 and 8.
     */
    public static void blockBroken(ServerLevel level, BlockPos position, BlockState state, ServerPlayer player) {
        boolean glass = state.getSoundType(level, position, player) == SoundType.GLASS;
        double hardness = Math.max(0.0D, state.getDestroySpeed(level, position));
        double radius = glass ? 52.0D : Math.min(38.0D, 16.0D + hardness * 3.0D);
        double intensity = glass ? 3.4D : Math.min(2.8D, 0.8D + hardness * 0.25D);
        NoiseManager.emit(level, Vec3.atCenterOf(position), radius, intensity, glass ? NoiseCategory.GLASS : NoiseCategory.BLOCK, player);
    }

    /**
     * A volume of 1.0 gives radius 17 and intensity 0.85; only the radius is capped, at 24.
     */
    public static void blockPlaced(ServerLevel level, BlockPos position, BlockState state, ServerPlayer player) {
        double volume = state.getSoundType(level, position, player).getVolume();
        NoiseManager.emit(level, Vec3.atCenterOf(position), Math.min(24.0D, 10.0D + volume * 7.0D), 0.6D + volume * 0.25D, NoiseCategory.BLOCK, player);
    }

    /**
     * An explosion of radius 4 gives reach 124 and intensity 8; reach hits the 150 cap above
     * radius about 5.44.
     */
    public static void explosion(ServerLevel level, Explosion explosion) {
        double radius = Math.min(150.0D, 52.0D + explosion.radius() * 18.0D);
        NoiseManager.emit(level, explosion.center(), radius, Math.min(10.0D, 4.0D + explosion.radius()), NoiseCategory.EXPLOSION, explosion.getDirectSourceEntity());
    }

    public static void forgetPlayer(UUID playerId) {
        MOVEMENT.remove(playerId);
    }

    public static void clear() {
        MOVEMENT.clear();
    }

    /**
     * Height is ignored, so climbing or falling on the spot makes no step noise.
     */
    private static double horizontalDistanceSqr(Vec3 first, Vec3 second) {
        double x = first.x - second.x;
        double z = first.z - second.z;
        return x * x + z * z;
    }

    private record MovementSample(Vec3 position, int tick) {
    }
}
