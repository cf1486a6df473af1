/*
 * Buffers voice packets per player and turns them into throttled VOICE noise pulses on the server
 * tick. recordPacket and tick touch the same entries, so the map is concurrent and each
 * VoiceActivity locks its own fields. tick polls every entry, emits noise for living non-spectator
 * players, and removes entries that went quiet or whose player is gone.
 */
package com.lanraria.somakezombies.compat.plasmovoice;

import com.lanraria.somakezombies.noise.NoiseCategory;
import com.lanraria.somakezombies.noise.NoiseManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class VoiceActivityTracker {
    private static final int EMISSION_INTERVAL_TICKS = 20;
    private static final int MINIMUM_PACKETS_PER_EMISSION = 2;
    /**
     * Both windows use System.nanoTime, so they measure real time, not server ticks: a pulse needs
     * a packet within the last 1.5 s, and an entry silent for 3 s is removed.
     */
    private static final long ACTIVE_WINDOW_NANOS = 1_500_000_000L;
    private static final long STALE_WINDOW_NANOS = 3_000_000_000L;
    private static final Map<UUID, VoiceActivity> ACTIVITIES = new ConcurrentHashMap<>();

    private VoiceActivityTracker() {
    }

    public static void recordPacket(UUID playerId, int distance) {
        ACTIVITIES.computeIfAbsent(playerId, ignored -> new VoiceActivity()).record(distance, System.nanoTime());
    }

    public static void tick(MinecraftServer server) {
        if (ACTIVITIES.isEmpty()) {
            return;
        }

        long now = System.nanoTime();
        int serverTick = server.getTickCount();
        ACTIVITIES.entrySet().removeIf(entry -> {
            VoiceActivity activity = entry.getValue();
            if (activity.isStale(now)) {
                return true;
            }

            VoicePulse pulse = activity.poll(now, serverTick);
            if (pulse == null) {
                return false;
            }

            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player == null || !player.isAlive() || player.isSpectator()) {
                // A dead or spectating player keeps its entry but emits nothing, and the pulse
                // poll already consumed is lost; only a player absent from the player list drops
                // the entry.
                return player == null;
            }

            // Radius clamps the distance to 4..64 blocks and intensity is radius/16 clamped to
            // 0.35..4; e.g. distance 24 gives radius 24 and intensity 1.5, while distance 2 gives
            // radius 4 and intensity 0.35 (4/16 = 0.25 raised).
            double radius = Math.max(4.0, Math.min(64.0, pulse.distance()));
            double intensity = Math.max(0.35, Math.min(4.0, radius / 16.0));
            NoiseManager.emit(
                    player.serverLevel(),
                    player.position(),
                    radius,
                    intensity,
                    NoiseCategory.VOICE,
                    player
            );
            return false;
        });
    }

    public static void forget(UUID playerId) {
        ACTIVITIES.remove(playerId);
    }

    public static void clear() {
        ACTIVITIES.clear();
    }

    private record VoicePulse(int distance) {
    }

    private static final class VoiceActivity {
        private int packetCount;
        private int maximumDistance;
        // Far in the past so the first pulse is never throttled
        private int lastEmissionTick = Integer.MIN_VALUE / 2;
        private long lastPacketNanos;

        private synchronized void record(int distance, long now) {
            // Capped at 100 so the count cannot overflow during long continuous speech.
            packetCount = Math.min(100, packetCount + 1);
            maximumDistance = Math.max(maximumDistance, distance);
            lastPacketNanos = now;
        }

        private synchronized VoicePulse poll(long now, int serverTick) {
            // A pulse needs a recent packet, at least two packets since the last pulse and 20
            // ticks since the last emission; returning one resets the counters so the next pulse
            // reflects only new packets.
            if (now - lastPacketNanos > ACTIVE_WINDOW_NANOS
                    || packetCount < MINIMUM_PACKETS_PER_EMISSION
                    || serverTick - lastEmissionTick < EMISSION_INTERVAL_TICKS) {
                return null;
            }

            VoicePulse pulse = new VoicePulse(maximumDistance);
            packetCount = 0;
            maximumDistance = 0;
            lastEmissionTick = serverTick;
            return pulse;
        }

        private synchronized boolean isStale(long now) {
            return now - lastPacketNanos > STALE_WINDOW_NANOS;
        }
    }
}
