/*
 * Turns sounds made in the world into zombie attention. Emitters call emit, which clamps the event
 * and folds it into a recent nearby pending event from the same source and kind, or queues it.
 * Once per server tick, tick drains a few queued events oldest first. It passes each to the horde
 * system and gives a per-zombie memory to the nearest unmanaged zombies in range. Both the queue
 * and the memories are shared static state. Memories expire by game time and are pruned both
 * lazily on lookup and in bulk every 40 server ticks; clear empties both.
 */
package com.lanraria.somakezombies.noise;

import com.lanraria.somakezombies.horde.SwarmHordeManager;
import com.lanraria.somakezombies.world.entity.HordeZombie;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class NoiseManager {
    /**
     * An emit merges only with a pending event at most this many ticks older.
     */
    private static final int MERGE_WINDOW_TICKS = 5;
    /**
     * Squared distance, so events up to 4 blocks apart merge.
     */
    private static final double MERGE_DISTANCE_SQR = 16.0D;
    /**
     * Events past this cap stay queued for later ticks, so a burst of noise is spread over several
     * ticks.
     */
    private static final int MAX_EVENTS_PER_TICK = 4;
    private static final int MAX_RESPONDERS_PER_EVENT = 96;
    /**
     * Base memory lifetime; each unit of intensity adds 20 more ticks.
     */
    private static final int MEMORY_DURATION_TICKS = 360;

    /**
     * Ordered by arrival, so tick handles the oldest events first.
     */
    private static final List<NoiseEvent> PENDING = new ArrayList<>();
    /**
     * Keyed by zombie UUID; at most one memory per zombie, holding the noise it should
     * investigate.
     */
    private static final Map<UUID, NoiseMemory> MEMORIES = new HashMap<>();

    private NoiseManager() {
    }

    /**
     * Zero or negative radius or intensity is dropped silently; a null source gives a null source
     * ID, which merges only with other sourceless events.
     */
    public static void emit(ServerLevel level, Vec3 position, double radius, double intensity, NoiseCategory category, Entity source) {
        if (radius <= 0.0D || intensity <= 0.0D) {
            return;
        }

        UUID sourceId = source == null ? null : source.getUUID();
        long tick = level.getGameTime();
        // Radius is capped at 160 blocks and intensity at 10 before merging, so a merge never
        // starts above those limits.
        NoiseEvent candidate = new NoiseEvent(level.dimension(), position, Math.min(radius, 160.0D), Math.min(intensity, 10.0D), category, sourceId, tick);
        // Scans newest first and merges into the first match only, so at most one pending event is
        // touched per emit.
        for (int index = PENDING.size() - 1; index >= 0; index--) {
            NoiseEvent existing = PENDING.get(index);
            if (!existing.dimension().equals(candidate.dimension())
                    || existing.category() != candidate.category()
                    || !Objects.equals(existing.sourceId(), candidate.sourceId())
                    || tick - existing.createdTick() > MERGE_WINDOW_TICKS
                    || existing.position().distanceToSqr(position) > MERGE_DISTANCE_SQR) {
                continue;
            }

            // The merged event replaces the old one in place, keeping its place in the queue.
            PENDING.set(index, merge(existing, candidate));
            return;
        }

        PENDING.add(candidate);
    }

    public static void tick(MinecraftServer server) {
        Iterator<NoiseEvent> iterator = PENDING.iterator();
        int processed = 0;
        while (iterator.hasNext() && processed < MAX_EVENTS_PER_TICK) {
            NoiseEvent noise = iterator.next();
            // The event is removed before the dimension lookup, so an event for a level that is no
            // longer loaded is dropped and still counts toward the per-tick cap.
            iterator.remove();
            ServerLevel level = server.getLevel(noise.dimension());
            if (level != null) {
                SwarmHordeManager.hearNoise(noise);
                alertNearbyZombies(level, noise);
            }
            processed++;
        }

        // Expiry is measured against overworld game time, the same clock used for memories created
        // in other dimensions.
        if (server.getTickCount() % 40 == 0) {
            long currentWorldTime = server.overworld().getGameTime();
            MEMORIES.entrySet().removeIf(entry -> entry.getValue().expiresAtGameTime() <= currentWorldTime);
        }
    }

    /**
     * Returns null for a missing or expired memory and removes the expired entry while doing so.
     */
    public static NoiseMemory memory(UUID zombieId, long currentGameTime) {
        NoiseMemory memory = MEMORIES.get(zombieId);
        if (memory == null || memory.expiresAtGameTime() <= currentGameTime) {
            MEMORIES.remove(zombieId);
            return null;
        }

        return memory;
    }

    public static void forget(UUID zombieId) {
        MEMORIES.remove(zombieId);
    }

    /**
     * Unlike remember, this always overwrites the current memory and times from now; intensity 2
     * gives 360 + 40 = 400 ticks, and a negative intensity adds nothing.
     */
    public static void directInvestigation(Zombie zombie, Vec3 position, double intensity, NoiseCategory category) {
        long expiresAt = zombie.level().getGameTime() + MEMORY_DURATION_TICKS + Math.round(Math.max(0.0D, intensity) * 20.0D);
        MEMORIES.put(zombie.getUUID(), new NoiseMemory(position, intensity, expiresAt, category));
    }

    public static void clear() {
        PENDING.clear();
        MEMORIES.clear();
    }

    private static void alertNearbyZombies(ServerLevel level, NoiseEvent noise) {
        double radius = noise.radius();
        // Vertical reach is capped at 48 blocks while horizontal reach covers the radius that horde
        // zombies hear.
        AABB area = new AABB(noise.position(), noise.position()).inflate(radius * 1.15D, Math.min(radius, 48.0D), radius * 1.15D);
        // Zombies already managed by a horde are skipped here, since the horde system hears the
        // same event through hearNoise.
        List<Zombie> zombies = level.getEntitiesOfClass(Zombie.class, area, zombie -> zombie.isAlive() && !SwarmHordeManager.isManagedMember(zombie.getUUID()));
        // Only the 96 nearest hearing zombies get a memory, so a loud noise near a large crowd
        // does not update every zombie.
        zombies.stream()
                .filter(zombie -> canHear(zombie, noise))
                .sorted(Comparator.comparingDouble(zombie -> zombie.distanceToSqr(noise.position())))
                .limit(MAX_RESPONDERS_PER_EVENT)
                .forEach(zombie -> remember(zombie, noise));
    }

    /**
     * Horde zombies hear 15% farther: a radius of 20 reaches 23 blocks for them. The search box in
     * alertNearbyZombies is widened by the same factor so they are found at all.
     */
    private static boolean canHear(Zombie zombie, NoiseEvent noise) {
        double hearingMultiplier = zombie instanceof HordeZombie ? 1.15D : 1.0D;
        double effectiveRadius = noise.radius() * hearingMultiplier;
        return zombie.distanceToSqr(noise.position()) <= effectiveRadius * effectiveRadius;
    }

    /**
     * Expiry counts from the event's creation tick, so time spent queued shortens the memory. An
     * existing live memory is replaced only by a noise at least as loud or one closer to the
     * zombie.
     */
    private static void remember(Zombie zombie, NoiseEvent noise) {
        long expiresAt = noise.createdTick() + MEMORY_DURATION_TICKS + Math.round(noise.intensity() * 20.0D);
        NoiseMemory incoming = new NoiseMemory(noise.position(), noise.intensity(), expiresAt, noise.category());
        NoiseMemory current = MEMORIES.get(zombie.getUUID());
        if (current == null
                || current.expiresAtGameTime() <= zombie.level().getGameTime()
                || incoming.intensity() >= current.intensity()
                || zombie.distanceToSqr(incoming.position()) < zombie.distanceToSqr(current.position())) {
            MEMORIES.put(zombie.getUUID(), incoming);
        }
    }

    /**
     * The older event keeps its intensity and gains 22% of the newer one's, while position and
     * tick move to the newer event, so a steady chain of footsteps keeps merging. Two sprint steps
     * of 1.2 at radius 22 become intensity 1.464 at radius 23.76.
     */
    private static NoiseEvent merge(NoiseEvent first, NoiseEvent second) {
        double combinedIntensity = Math.min(10.0D, first.intensity() + second.intensity() * 0.22D);
        double combinedRadius = Math.min(160.0D, Math.max(first.radius(), second.radius()) + second.radius() * 0.08D);
        return new NoiseEvent(first.dimension(), second.position(), combinedRadius, combinedIntensity, first.category(), first.sourceId(), second.createdTick());
    }

    public record NoiseMemory(Vec3 position, double intensity, long expiresAtGameTime, NoiseCategory category) {
    }
}
