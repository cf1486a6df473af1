/*
 * Tracks generator positions in each dimension, builds up a saved threat score for each one while
 * it runs, and turns running generators into machine noise and zombie attacks. onChunkLoaded and
 * register add positions to an in-memory registry, while onChunkUnloaded and remove take them out.
 * tick drives the rest: each tick it samples one of SAMPLE_BUCKETS slices to raise or decay
 * threat, every 100 ticks each chained group of powered generators emits one combined noise, and
 * every 2400 ticks groups with enough combined threat may start a horde near the closest survival
 * player. The registries sit in a static map keyed by dimension and are emptied by clear, while
 * threat values and cooldowns persist in the level's GeneratorThreatSavedData. Nearly all entry
 * points do nothing while the generator compat reports it is unavailable.
 */
package com.lanraria.somakezombies.safehouse;

import com.lanraria.somakezombies.compat.refurbished.RefurbishedGeneratorCompat;
import com.lanraria.somakezombies.horde.HordeManager;
import com.lanraria.somakezombies.horde.SwarmHordeManager;
import com.lanraria.somakezombies.noise.NoiseCategory;
import com.lanraria.somakezombies.noise.NoiseManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

public final class GeneratorSafehouseManager {
    /**
     * Each registered position falls into exactly one of these slices, so any one generator is
     * sampled once every 20 ticks.
     */
    private static final int SAMPLE_BUCKETS = 20;
    private static final int NOISE_INTERVAL_TICKS = 100;
    private static final int THREAT_INTERVAL_TICKS = 400;
    private static final int DECAY_INTERVAL_TICKS = 1200;
    private static final int ATTACK_EVALUATION_INTERVAL_TICKS = 2400;
    /**
     * Evaluates to 12000 ticks, the cooldown given to every member of a group once it has started
     * an attack.
     */
    private static final int ATTACK_COOLDOWN_TICKS = 24000 / 2;
    /**
     * Generators within 64 blocks of one another link into one group, and linking is transitive
     * (see createGroups).
     */
    private static final double GROUP_RADIUS = 64.0;
    private static final double GROUP_RADIUS_SQR = GROUP_RADIUS * GROUP_RADIUS;
    /**
     * Only survival players within 112 blocks of the group's highest-threat generator can become
     * an attack target.
     */
    private static final double PLAYER_ACTIVATION_RADIUS = 112.0;
    private static final double PLAYER_ACTIVATION_RADIUS_SQR = PLAYER_ACTIVATION_RADIUS * PLAYER_ACTIVATION_RADIUS;
    /**
     * Holds in-memory state only, rebuilt from chunk loads; nothing here is saved.
     */
    private static final Map<ResourceKey<Level>, GeneratorRegistry> REGISTRIES = new HashMap<>();

    private GeneratorSafehouseManager() {
    }

    /**
     * Registers every block entity in the loaded chunk that the compat recognises as a generator.
     */
    public static void onChunkLoaded(ServerLevel level, LevelChunk chunk) {
        if (!RefurbishedGeneratorCompat.isAvailable()) return;
        for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
            if (RefurbishedGeneratorCompat.isGenerator(blockEntity)) register(level, blockEntity.getBlockPos());
        }
    }

    /**
     * Removes all registered positions inside the chunk together with their timing state, but
     * keeps saved threat, so a generator resumes its score when its chunk loads again.
     */
    public static void onChunkUnloaded(ServerLevel level, ChunkPos chunkPosition) {
        GeneratorRegistry registry = REGISTRIES.get(level.dimension());
        if (registry != null) registry.unregisterChunk(chunkPosition);
    }

    /**
     * Accepts the position if either the block entity or the block state is recognised, so a
     * generator whose block entity is not yet present still registers. sampleBucket later drops
     * positions that stop inspecting as generators.
     */
    public static void register(ServerLevel level, BlockPos position) {
        if (!RefurbishedGeneratorCompat.isAvailable()) return;

        BlockEntity blockEntity = level.getBlockEntity(position);
        if (!RefurbishedGeneratorCompat.isGenerator(blockEntity)
                && !RefurbishedGeneratorCompat.isGeneratorState(level.getBlockState(position))) return;

        registry(level).register(position);
    }

    public static boolean isGeneratorState(BlockState state) {
        return RefurbishedGeneratorCompat.isAvailable() && RefurbishedGeneratorCompat.isGeneratorState(state);
    }

    /**
     * Unlike a chunk unload, this also deletes the persisted threat entry, so a generator placed
     * again at this spot starts from zero.
     */
    public static void remove(ServerLevel level, BlockPos position) {
        GeneratorRegistry registry = REGISTRIES.get(level.dimension());
        if (registry != null) registry.unregister(position);
        savedData(level).remove(position);
    }

    public static void tick(MinecraftServer server) {
        if (!RefurbishedGeneratorCompat.isAvailable()) return;
        // Each tick only one bucket of generators is sampled, spreading the work over SAMPLE_BUCKETS ticks
        int bucket = Math.floorMod(server.getTickCount(), SAMPLE_BUCKETS);
        for (ServerLevel level : server.getAllLevels()) {
            GeneratorRegistry registry = REGISTRIES.get(level.dimension());
            if (registry == null) continue;
            sampleBucket(level, registry, bucket);

            // Noise runs for each level right after sampling, on ticks that are multiples of 100.
            if (server.getTickCount() % NOISE_INTERVAL_TICKS == 0) emitGroupedMachineNoise(level, registry);
        }

        // Attack evaluation is a second pass over all levels, made only on ticks that are
        // multiples of 2400.
        if (server.getTickCount() % ATTACK_EVALUATION_INTERVAL_TICKS != 0) return;
        for (ServerLevel level : server.getAllLevels()) {
            GeneratorRegistry registry = REGISTRIES.get(level.dimension());
            if (registry != null) evaluateAttacks(level, registry);
        }
    }

    /**
     * Scans every registered position in the player's dimension for the closest block centre
     * within maximumDistance. It returns null when the dimension has no registry, when nothing is
     * in range, or when the closest generator's chunk is not loaded or it no longer inspects as a
     * generator.
     */
    public static GeneratorStatus nearestStatus(ServerPlayer player, double maximumDistance) {
        GeneratorRegistry registry = REGISTRIES.get(player.serverLevel().dimension());
        if (registry == null) return null;

        double maximumDistanceSqr = maximumDistance * maximumDistance;
        BlockPos nearest = registry.positions().stream()
                .filter(position -> position.distToCenterSqr(player.getX(), player.getY(), player.getZ()) <= maximumDistanceSqr)
                .min(Comparator.comparingDouble(position -> position.distToCenterSqr(player.getX(), player.getY(), player.getZ())))
                .orElse(null);
        return nearest != null ? inspectStatus(player.serverLevel(), nearest) : null;
    }

    /**
     * Overwrites the nearest generator's saved threat (set clamps it to 0..1000), marks the data
     * dirty and inspects again so the returned status shows the new value.
     */
    public static GeneratorStatus setNearestThreat(ServerPlayer player, double maximumDistance, double value) {
        GeneratorStatus status = nearestStatus(player, maximumDistance);
        if (status == null) return null;
        GeneratorThreatSavedData data = savedData(player.serverLevel());
        data.getOrCreate(status.position()).set(value, player.serverLevel().getGameTime());
        data.setDirty();
        return inspectStatus(player.serverLevel(), status.position());
    }

    /**
     * Empties the registries of every dimension; saved threat data is left as it is.
     */
    public static void clear() {
        REGISTRIES.clear();
    }

    private static void sampleBucket(ServerLevel level, GeneratorRegistry registry, int bucket) {
        if (registry.bucket(bucket).isEmpty()) return;
        // Stale positions are gathered and unregistered after the loop, because unregistering
        // inside it would change the bucket set being iterated.
        List<BlockPos> stale = new ArrayList<>();
        for (BlockPos position : registry.bucket(bucket)) {
            // Positions whose chunk is not loaded are skipped without loading it and stay
            // registered.
            if (!level.hasChunk(position.getX() >> 4, position.getZ() >> 4)) continue;
            BlockEntity blockEntity = level.getBlockEntity(position);
            RefurbishedGeneratorCompat.GeneratorSnapshot snapshot = RefurbishedGeneratorCompat.inspect(blockEntity);
            // A position that no longer inspects as a generator loses both its registry entry and
            // its saved threat.
            if (snapshot == null) {
                stale.add(position);
                savedData(level).remove(position);
                continue;
            }
            updateGenerator(level, registry, position, snapshot, savedData(level));
        }
        stale.forEach(registry::unregister);
    }

    /**
     * Raises threat while the generator is powered and decays it while unpowered, spacing the
     * changes by the runtime timestamps. Because every position is sampled every 20 ticks, powered
     * generators gain 1 + nodeCount/8 about every 400 ticks (16 nodes give +3.0), and unpowered
     * ones lose 1 per 1200 ticks.
     */
    private static void updateGenerator(ServerLevel level, GeneratorRegistry registry, BlockPos position,
                                        RefurbishedGeneratorCompat.GeneratorSnapshot snapshot, GeneratorThreatSavedData data) {
        long gameTime = level.getGameTime();
        GeneratorThreatSavedData.GeneratorThreat threat = data.getOrCreate(position);
        GeneratorRuntime runtime = registry.runtime(position, gameTime);
        boolean changed = false;
        if (snapshot.powered()) {
            if (gameTime - runtime.lastThreatGameTime >= THREAT_INTERVAL_TICKS) {
                changed = threat.add(1.0D + (snapshot.nodeCount() / 8.0D), gameTime);
                runtime.lastThreatGameTime = gameTime;
            }
            // Refreshing the decay timestamp on each powered sample means decay begins only 1200
            // ticks after power is lost.
            runtime.lastDecayGameTime = gameTime;
        } else if (gameTime - runtime.lastDecayGameTime >= DECAY_INTERVAL_TICKS) {
            changed = threat.add(-1.0D, gameTime);
            runtime.lastDecayGameTime = gameTime;
            // Once a decay has happened, the threat timer is also reset, so a generator that is
            // powered again waits a full 400 ticks before its first increase.
            runtime.lastThreatGameTime = gameTime;
        }
        // add reports no change when clamping absorbs it, for example when decaying a threat
        // already at 0, so no save is requested then.
        if (changed) data.setDirty();
    }

    /**
     * Inspects every registered position rather than one bucket, groups the powered ones, and
     * emits one MACHINE noise per group at its loudest generator.
     */
    private static void emitGroupedMachineNoise(ServerLevel level, GeneratorRegistry registry) {
        List<GeneratorStatus> powered = registry.positions().stream()
                .map(position -> inspectStatus(level, position))
                .filter(status -> status != null && status.powered())
                .toList();
        for (List<GeneratorStatus> group : createGroups(powered)) {
            GeneratorStatus primary = group.stream()
                    .max(Comparator.comparingDouble(status -> noiseIntensity(status.nodeCount())))
                    .orElseThrow();
            // Example with 10, 50 and 0 nodes: intensities are 2.8, 6.0 and 2.0, so the primary
            // gives 6.0, the others add (2.8 + 2.0) * 0.35 = 1.68, and the emitted intensity is
            // 7.68 (capped at 8).
            double strongestIntensity = noiseIntensity(primary.nodeCount());
            double additionalIntensity = group.stream()
                    .filter(status -> status != primary)
                    .mapToDouble(status -> noiseIntensity(status.nodeCount()))
                    .sum() * 0.35D;
            double largestRadius = group.stream()
                    .mapToDouble(status -> noiseRadius(status.nodeCount()))
                    .max()
                    .orElse(36.0D);
            // The largest single radius grows by 8 for each extra member, capped at 120. In the
            // same example noiseRadius(50) = 96, and two extra members make it 112.
            double combinedRadius = Math.min(120.0D, largestRadius + Math.max(0, group.size() - 1) * 8.0D);
            NoiseManager.emit(level, Vec3.atCenterOf(primary.position()), combinedRadius,
                    Math.min(8.0D, strongestIntensity + additionalIntensity), NoiseCategory.MACHINE, null);
        }
    }

    /**
     * Inspects all registered generators and, for each powered group that clears the threshold,
     * cooldown and random roll, starts a horde aimed at the highest-threat generator.
     */
    private static void evaluateAttacks(ServerLevel level, GeneratorRegistry registry) {
        List<GeneratorStatus> powered = registry.positions().stream()
                .map(position -> inspectStatus(level, position))
                .filter(status -> status != null && status.powered())
                .toList();
        if (powered.isEmpty()) return;

        GeneratorThreatSavedData data = savedData(level);
        for (List<GeneratorStatus> group : createGroups(powered)) {
            // The primary is the member with the highest threat; it anchors both the target player
            // search and the horde's point of interest.
            GeneratorStatus primary = group.stream().max(Comparator.comparingDouble(GeneratorStatus::threat)).orElseThrow();
            double combinedThreat = combinedThreat(group);
            long gameTime = level.getGameTime();
            // A single member still cooling down blocks the whole group.
            boolean coolingDown = group.stream().anyMatch(status -> {
                GeneratorThreatSavedData.GeneratorThreat threat = data.get(status.position());
                return threat != null && threat.attackCooldownUntil() > gameTime;
            });
            if (combinedThreat < 250.0D || coolingDown) continue;

            ServerPlayer player = nearestSurvivalPlayer(level, primary.position());
            // Groups with no eligible player nearby, or a failed roll, are retried at the next
            // evaluation with no state changed.
            if (player == null || level.getRandom().nextDouble() >= attackChance(combinedThreat)) continue;

            boolean started;
            // Threat of 800 or more starts a swarm of 96 plus 0.35 per point above 800 (1000 gives
            // 96 + 70 = 166). Below that a regular horde of 12 + threat/18 is started (500 gives
            // 12 + 27 = 39).
            if (combinedThreat >= 800.0D) {
                int size = Math.min(200, 96 + (int) ((combinedThreat - 800.0D) * 0.35D));
                started = SwarmHordeManager.startAtInterest(player, size, Vec3.atCenterOf(primary.position()));
            } else {
                int size = Math.min(80, 12 + (int) (combinedThreat / 18.0D));
                started = HordeManager.startAtInterest(player, size, Vec3.atCenterOf(primary.position()));
            }
            // When the manager does not start the attack, threat and cooldowns are left alone so
            // the group can try again later.
            if (!started) continue;

            for (GeneratorStatus status : group) {
                GeneratorThreatSavedData.GeneratorThreat threat = data.getOrCreate(status.position());
                // Every member keeps 60% of its threat, for example 400 becomes 240, and all
                // members get the same cooldown end.
                threat.set(threat.value() * 0.60D, gameTime);
                threat.startCooldown(gameTime, ATTACK_COOLDOWN_TICKS);
            }
            data.setDirty();
        }
    }

    // Groups generators that are chained together within GROUP_RADIUS of each other
    private static List<List<GeneratorStatus>> createGroups(List<GeneratorStatus> generators) {
        // Breadth-first search in which positions are marked visited when enqueued, so each
        // generator lands in exactly one group. Each dequeue scans the whole input list, which
        // makes the cost quadratic in the number of powered generators.
        List<List<GeneratorStatus>> groups = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        for (GeneratorStatus start : generators) {
            if (!visited.add(start.position())) continue;
            List<GeneratorStatus> group = new ArrayList<>();
            ArrayDeque<GeneratorStatus> queue = new ArrayDeque<>();
            queue.add(start);
            while (!queue.isEmpty()) {
                GeneratorStatus current = queue.removeFirst();
                group.add(current);
                for (GeneratorStatus candidate : generators) {
                    // Distance is measured from the current member, not from the start, so a chain
                    // of generators spaced 60 blocks apart forms one group even when its ends are
                    // far apart.
                    if (!visited.contains(candidate.position())
                            && current.position().distSqr(candidate.position()) <= GROUP_RADIUS_SQR) {
                        visited.add(candidate.position());
                        queue.addLast(candidate);
                    }
                }
            }
            groups.add(group);
        }
        return groups;
    }

    /**
     * The highest threat counts in full and the rest at 35%, capped at 1000. For example, 300, 200
     * and 100 give 300 + 300 * 0.35 = 405.
     */
    private static double combinedThreat(List<GeneratorStatus> group) {
        double highest = group.stream().mapToDouble(GeneratorStatus::threat).max().orElse(0.0D);
        double remaining = group.stream().mapToDouble(GeneratorStatus::threat).sum() - highest;
        return Math.min(1000.0D, highest + remaining * 0.35D);
    }

    /**
     * Picks the closest living player within 112 blocks who is neither spectator nor creative, or
     * null if there is none.
     */
    private static ServerPlayer nearestSurvivalPlayer(ServerLevel level, BlockPos position) {
        return level.players().stream()
                .filter(player -> player.isAlive() && !player.isSpectator() && !player.isCreative())
                .filter(player -> position.distToCenterSqr(player.getX(), player.getY(), player.getZ()) <= PLAYER_ACTIVATION_RADIUS_SQR)
                .min(Comparator.comparingDouble(player -> position.distToCenterSqr(player.getX(), player.getY(), player.getZ())))
                .orElse(null);
    }

    /**
     * Returns null for unloaded chunks and for non-generators. getOrCreate adds a saved entry for
     * every inspected generator without marking the data dirty, and cooldownTicks is the remaining
     * cooldown, floored at 0 once it has expired.
     */
    private static GeneratorStatus inspectStatus(ServerLevel level, BlockPos position) {
        if (!level.hasChunk(position.getX() >> 4, position.getZ() >> 4)) return null;
        RefurbishedGeneratorCompat.GeneratorSnapshot snapshot = RefurbishedGeneratorCompat.inspect(level.getBlockEntity(position));
        if (snapshot == null) return null;
        GeneratorThreatSavedData.GeneratorThreat threat = savedData(level).getOrCreate(position);
        return new GeneratorStatus(position, snapshot.powered(), snapshot.enabled(), snapshot.overloaded(),
                snapshot.nodeCount(), snapshot.energy(), threat.value(),
                Math.max(0L, threat.attackCooldownUntil() - level.getGameTime()));
    }

    /**
     * 2 plus 0.08 per node, reaching the 6.0 ceiling at 50 nodes.
     */
    private static double noiseIntensity(int nodes) {
        return 2.0D + Math.min(4.0D, nodes * 0.08D);
    }

    /**
     * 36 plus 1.25 per node, reaching the 96 ceiling at 48 nodes.
     */
    private static double noiseRadius(int nodes) {
        return 36.0D + Math.min(60.0D, nodes * 1.25D);
    }

    /**
     * Piecewise linear in threat: 250 gives 0.08, 650 gives 0.28, 800 gives 0.30, and 1000 gives
     * about 0.586, all below the 0.65 cap.
     */
    private static double attackChance(double threat) {
        if (threat >= 800.0D)
            return Math.min(0.65D, 0.30D + ((threat - 800.0D) / 700.0D));
        if (threat >= 500.0D) return 0.18D + ((threat - 500.0D) / 1500.0D);
        return 0.08D + ((threat - 250.0D) / 2500.0D);
    }

    private static GeneratorRegistry registry(ServerLevel level) {
        return REGISTRIES.computeIfAbsent(level.dimension(), ignored -> new GeneratorRegistry());
    }

    /**
     * Fetches the level's threat data, creating it through FACTORY under FILE_ID on first use;
     * each dimension has its own data storage.
     */
    private static GeneratorThreatSavedData savedData(ServerLevel level) {
        return level.getDataStorage()
                .computeIfAbsent(GeneratorThreatSavedData.FACTORY, GeneratorThreatSavedData.FILE_ID);
    }

    /**
     * A point-in-time view that joins the compat snapshot with saved threat; cooldownTicks counts
     * remaining ticks, not an absolute time.
     */
    public record GeneratorStatus(BlockPos position, boolean powered, boolean enabled, boolean overloaded,
                                  int nodeCount, int energy, double threat, long cooldownTicks) {
    }

    /**
     * positions is the insertion-ordered master set, and each position also sits in exactly one
     * bucket chosen by its hash mod SAMPLE_BUCKETS.
     */
    private static final class GeneratorRegistry {
        private final List<Set<BlockPos>> buckets = new ArrayList<>(SAMPLE_BUCKETS);
        private final Set<BlockPos> positions = new LinkedHashSet<>();
        private final Map<BlockPos, GeneratorRuntime> runtime = new HashMap<>();

        private GeneratorRegistry() {
            for (int index = 0; index < SAMPLE_BUCKETS; index++) buckets.add(new LinkedHashSet<>());
        }

        private void register(BlockPos position) {
            // An immutable copy keeps the set keys stable if the caller's BlockPos is mutable.
            BlockPos immutable = position.immutable();
            // The bucket is filled only for new positions, so registering a position twice adds
            // nothing.
            if (positions.add(immutable)) buckets.get(Math.floorMod(immutable.hashCode(), SAMPLE_BUCKETS)).add(immutable);
        }

        private void unregister(BlockPos position) {
            positions.remove(position);
            // The bucket is recomputed from the hash; this matches register because equal
            // positions hash equally.
            buckets.get(Math.floorMod(position.hashCode(), SAMPLE_BUCKETS)).remove(position);
            runtime.remove(position);
        }

        private void unregisterChunk(ChunkPos chunkPosition) {
            List<BlockPos> removed = positions.stream()
                    .filter(position -> (position.getX() >> 4) == chunkPosition.x
                            && (position.getZ() >> 4) == chunkPosition.z)
                    .toList();
            // Matches are collected into a list first, because unregister modifies the set being
            // streamed.
            removed.forEach(this::unregister);
        }

        private Set<BlockPos> bucket(int index) {
            return buckets.get(index);
        }

        private Set<BlockPos> positions() {
            return positions;
        }

        private GeneratorRuntime runtime(BlockPos position, long gameTime) {
            // Timing state is created lazily with the current time, so a newly seen generator
            // waits a full interval before its first threat change.
            return runtime.computeIfAbsent(position, ignored -> new GeneratorRuntime(gameTime));
        }
    }

    /**
     * Holds only in-memory sample timestamps, which are lost on unregister or clear; the threat
     * itself lives in saved data.
     */
    private static final class GeneratorRuntime {
        private long lastThreatGameTime;
        private long lastDecayGameTime;

        private GeneratorRuntime(long gameTime) {
            this.lastThreatGameTime = gameTime;
            this.lastDecayGameTime = gameTime;
        }
    }
}
