/*
 * Runs server-side zombie swarms that spawn in batches well away from a player, march as a loose
 * formation toward a point of interest, and then split into attackers and supporters once
 * survivors are close. All state lives in four static maps. Swarms are keyed by the initiating
 * player's UUID, and member directives, member-to-swarm links and stuck tracking are keyed by each
 * zombie's UUID. startAtInterest registers a swarm and hearNoise can move its point of interest.
 * Each tick call spawns pending batches, pushes members apart and, on a per-swarm slot, rewrites
 * the directives that other code reads through getDirective. reportPathResult feeds pathfinding
 * failures back into stuck detection, and clear discards every swarm and empties all four maps.
 */
package com.lanraria.somakezombies.horde;

import com.lanraria.somakezombies.noise.NoiseCategory;
import com.lanraria.somakezombies.noise.NoiseEvent;
import com.lanraria.somakezombies.registry.ModEntityTypes;
import com.lanraria.somakezombies.world.entity.HordeZombie;
import com.lanraria.somakezombies.world.entity.special.ScreamerZombie;
import com.lanraria.somakezombies.world.entity.special.SpitterZombie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Only static members are used; the private constructor keeps the class from being instantiated.
 */
public final class SwarmHordeManager {
    /**
     * Starting value of spawnDelay, so the first batch waits 80 ticks after the swarm is
     * registered.
     */
    private static final int INITIAL_DELAY_TICKS = 80;
    /**
     * Delay between successful batches on a fast server; adaptiveSpawnDelay returns larger values
     * when the average tick time rises.
     */
    private static final int BATCH_DELAY_TICKS = 6;
    /**
     * Consecutive failed batches allowed before failBatch sets remaining to 0 and spawning stops
     * for good.
     */
    private static final int MAX_FAILED_BATCHES = 16;
    /**
     * 20 × 60 × 12 = 14,400 ticks; once ageTicks passes this, tick discards the swarm together
     * with its living members.
     */
    private static final int MAX_LIFETIME_TICKS = 20 * 60 * 12;
    /**
     * Distance band, in blocks, for the first spawn anchor search; the fallback search widens it
     * to 42–78.
     */
    private static final double MINIMUM_SPAWN_DISTANCE = 52.0D;
    private static final double MAXIMUM_SPAWN_DISTANCE = 70.0D;
    /**
     * The preferred anchor search passes the 96-block limit; the fallback search and per-zombie
     * placement pass the 384-block limit.
     */
    private static final double PREFERRED_MAXIMUM_VERTICAL_DISTANCE = 96.0D;
    private static final double FALLBACK_MAXIMUM_VERTICAL_DISTANCE = 384.0D;
    /**
     * Together with RESUME_MARCH_DISTANCE this gives hysteresis. Assault begins at 14 blocks or
     * less, and marching resumes only at 24 blocks or more with no member near a survivor, so a
     * centre hovering near one threshold does not flip the mode on every pass.
     */
    private static final double ENTER_ASSAULT_DISTANCE = 14.0D;
    private static final double RESUME_MARCH_DISTANCE = 24.0D;
    /**
     * A member within 20 blocks horizontally of any survivor counts toward nearbyMembers; three
     * such members also switch the swarm to assault.
     */
    private static final double MEMBER_ATTACK_DISTANCE = 20.0D;
    private static final double MEMBER_ATTACK_DISTANCE_SQR =
            MEMBER_ATTACK_DISTANCE * MEMBER_ATTACK_DISTANCE;
    /**
     * Used by both spawn-reference and survivor searches; only horizontal distance is compared
     * against the squared value.
     */
    private static final double PLAYER_DETECTION_RADIUS = 96.0D;
    private static final double PLAYER_DETECTION_RADIUS_SQR =
            PLAYER_DETECTION_RADIUS * PLAYER_DETECTION_RADIUS;
    /**
     * Length of an attacker's lock on its player, and also the period between player rotations.
     */
    private static final int TARGET_ASSIGNMENT_TICKS = 80;
    /**
     * After an accepted noise, weaker far-away noises are ignored for this many ticks.
     */
    private static final int INTEREST_LOCK_TICKS = 35;
    /**
     * Immobile ticks (summed across samples) that trigger recovery, and how long a triggered
     * recovery lasts.
     */
    private static final int STUCK_THRESHOLD_TICKS = 50;
    private static final int RECOVERY_DURATION_TICKS = 100;
    /**
     * Members farther than 28 blocks horizontally from the pressure point receive no crowd push at
     * all.
     */
    private static final double CROWD_PRESSURE_RADIUS = 28.0D;
    /**
     * With 3-block cells, scanning the 3×3 block of cells around a member reaches every neighbour
     * closer than 3 blocks on both axes.
     */
    private static final double CROWD_CELL_SIZE = 3.0D;
    private static final double MINIMUM_SEPARATION = 0.82D;
    /**
     * Fixed modifier ids let addOrUpdateTransientModifier replace an existing swarm modifier
     * rather than stack a second one.
     */
    private static final ResourceLocation SWARM_MOMENTUM_ID =
            ResourceLocation.fromNamespaceAndPath("somakezombies", "swarm_momentum");
    private static final ResourceLocation SWARM_STEP_HEIGHT_ID =
            ResourceLocation.fromNamespaceAndPath("somakezombies", "swarm_step_height");
    /**
     * At most one swarm per initiating player, because the map key is the player's UUID, not the
     * swarm id.
     */
    private static final Map<UUID, ActiveSwarm> ACTIVE_SWARMS = new HashMap<>();
    /**
     * Latest directive per member; each coordination pass replaces it and the member is removed
     * once it dies or the swarm ends.
     */
    private static final Map<UUID, MemberDirective> DIRECTIVES = new HashMap<>();
    /**
     * Values are swarm ids, not player ids, so areMembersOfSameSwarm compares swarms.
     */
    private static final Map<UUID, UUID> MEMBER_SWARMS = new HashMap<>();
    private static final Map<UUID, MemberProgress> MEMBER_PROGRESS = new HashMap<>();

    /**
     * Holds every static member of the class; instances are never created.
     */
    private SwarmHordeManager() {
    }

    /**
     * Uses the player's current position as the first point of interest.
     */
    public static boolean start(ServerPlayer target, int amount) {
        return startAtInterest(target, amount, target.position());
    }

    /**
     * Returns false, with no change, when this player already owns a HordeManager horde or a
     * swarm. Otherwise it only registers the swarm, and the first zombie appears on a later tick
     * call.
     */
    public static boolean startAtInterest(
            ServerPlayer target,
            int amount,
            Vec3 pointOfInterest
    ) {
        UUID targetId = target.getUUID();
        boolean alreadyActive = HordeManager.isActive(targetId)
                || ACTIVE_SWARMS.containsKey(targetId);

        if (alreadyActive) {
            return false;
        }

        Vec3 view = target.getViewVector(1.0F);
        // atan2 of the negated view vector gives the horizontal angle pointing behind where the
        // player looks.
        double behindPlayer = Math.atan2(-view.z, -view.x);
        // The jitter is (0..1 − 0.5) × 1.1, so the approach angle stays within about ±0.55 radians
        // of directly behind the player.
        double approachAngle = behindPlayer + (target.getRandom().nextDouble() - 0.5D) * 1.1D;
        ActiveSwarm swarm = new ActiveSwarm(
                UUID.randomUUID(),
                targetId,
                target.serverLevel().dimension(),
                amount,
                approachAngle,
                pointOfInterest
        );
        ACTIVE_SWARMS.put(targetId, swarm);
        return true;
    }

    static boolean isActive(UUID targetId) {
        return ACTIVE_SWARMS.containsKey(targetId);
    }

    /**
     * Returns null for zombies that were never swarm members, whose swarm has ended, or that died
     * and were pruned.
     */
    public static MemberDirective getDirective(UUID memberId) {
        return DIRECTIVES.get(memberId);
    }

    public static boolean isManagedMember(UUID memberId) {
        return MEMBER_SWARMS.containsKey(memberId);
    }

    /**
     * An unknown first id gives false even when the second id is also unknown, because null never
     * matches.
     */
    public static boolean areMembersOfSameSwarm(UUID firstMemberId, UUID secondMemberId) {
        UUID firstSwarmId = MEMBER_SWARMS.get(firstMemberId);
        return firstSwarmId != null && firstSwarmId.equals(MEMBER_SWARMS.get(secondMemberId));
    }

    /**
     * Reports for zombies without a progress entry are silently ignored.
     */
    public static void reportPathResult(UUID memberId, boolean pathAccepted) {
        MemberProgress progress = MEMBER_PROGRESS.get(memberId);

        if (progress != null) {
            progress.reportPathResult(pathAccepted);
        }
    }

    /**
     * The same noise is offered to every swarm in the noise's dimension. Each swarm may then
     * update a per-player loudness score and move its point of interest.
     */
    public static void hearNoise(NoiseEvent noise) {
        double categoryWeight = noiseWeight(noise.category());
        // For example, a gunshot of intensity 2 gives an attraction of 2 × 1.70 = 3.4.
        double attraction = noise.intensity() * categoryWeight;

        for (ActiveSwarm swarm : ACTIVE_SWARMS.values()) {
            if (!swarm.dimension.equals(noise.dimension())) {
                continue;
            }

            // lastCenter is only set by a coordination pass, so a freshly started swarm hears
            // relative to its point of interest.
            Vec3 reference = swarm.lastCenter != null
                    ? swarm.lastCenter
                    : swarm.pointOfInterest;
            // The noise's own radius plus 36 blocks, compared horizontally only.
            double hearingRadius = noise.radius() + 36.0D;

            if (horizontalDistanceSqr(reference, noise.position())
                    > hearingRadius * hearingRadius) {
                continue;
            }

            // An entry that has not expired grows by 55% of the new attraction, capped at 12; an
            // expired or missing entry restarts at the raw attraction. For example, 5.0 plus a 3.4
            // attraction gives 6.87, and each write pushes the expiry to 160 ticks after the
            // noise.
            if (noise.sourceId() != null) {
                swarm.playerNoise.compute(noise.sourceId(), (playerId, existing) -> {
                    double accumulated = existing != null
                            && existing.expiresAtGameTime > noise.createdTick()
                                    ? Math.min(12.0D, existing.score + attraction * 0.55D)
                                    : attraction;

                    return new PlayerNoise(
                            accumulated,
                            noise.createdTick() + 160L,
                            noise.position()
                    );
                });
            }

            // All three conditions must hold to skip: the lock has not expired, the noise is below
            // 1.2× the current strength, and it lies more than 12 blocks (12² = 144) from the
            // current interest. With strength 3.4, a 3.0 noise 20 blocks away is skipped, while a
            // 4.1 noise wins.
            if (noise.createdTick() < swarm.interestLockedUntil
                    && attraction < swarm.interestStrength * 1.2D
                    && horizontalDistanceSqr(swarm.pointOfInterest, noise.position()) > 144.0D) {
                continue;
            }

            // An accepted noise replaces the interest outright and restarts the 35-tick lock from
            // the noise's own tick.
            swarm.pointOfInterest = noise.position();
            swarm.interestStrength = attraction;
            swarm.interestLockedUntil = noise.createdTick() + INTEREST_LOCK_TICKS;
        }
    }

    /**
     * Advances every swarm by one step per call; ageTicks counts these calls and drives the
     * lifetime, scheduling slots and movement phases.
     */
    public static void tick(MinecraftServer server) {
        Iterator<ActiveSwarm> iterator = ACTIVE_SWARMS.values().iterator();

        while (iterator.hasNext()) {
            ActiveSwarm swarm = iterator.next();
            swarm.ageTicks++;

            ServerLevel level = server.getLevel(swarm.dimension);

            // Removal goes through the iterator because the swarm map is being iterated; a missing
            // level still clears the member maps inside discardSwarm.
            if (level == null || swarm.ageTicks > MAX_LIFETIME_TICKS) {
                discardSwarm(level, swarm);
                iterator.remove();
                continue;
            }

            // Spawning needs a valid player in the swarm's level, but coordination below runs even
            // when none is found.
            ServerPlayer spawnReference = findSpawnReference(server, level, swarm);

            if (swarm.remaining > 0) {
                if (spawnReference != null) {
                    tickSpawning(level, spawnReference, swarm);
                } else {
                    // spawnDelay is not decremented while no reference exists. The batch therefore
                    // resumes at least 20 ticks after a valid player reappears.
                    swarm.spawnDelay = Math.max(swarm.spawnDelay, 20);
                }
            }

            // Recomputed for every swarm on every tick, so a load change takes effect at once.
            SwarmLoadPolicy policy = loadPolicy(server);
            List<ServerPlayer> survivors = findSurvivors(level, swarm);
            Vec3 pressurePoint = choosePressurePoint(swarm, survivors);
            // A non-null result is the member list just rebuilt for the crowd field, reused below
            // to avoid scanning members twice in one tick.
            List<Zombie> refreshedMembers = updateCrowdPressure(level, pressurePoint, swarm, policy);

            // Runs once every coordinationInterval ticks at an offset taken from the swarm id's
            // hash, which spreads swarms over different ticks. With interval 10 and slot 3, passes
            // happen at ages 3, 13, 23 and so on.
            if (swarm.ageTicks % policy.coordinationInterval()
                    == swarm.coordinationSlot(policy.coordinationInterval())) {
                List<Zombie> members = refreshedMembers != null
                        ? refreshedMembers
                        : collectMembers(level, swarm);
                updateCoordination(level, swarm, members, survivors, policy);

                // A swarm ends naturally only on a coordination tick where spawning is finished
                // and no living member is left.
                if (swarm.remaining <= 0 && members.isEmpty()) {
                    clearDirectives(swarm);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Prefers the initiator; otherwise picks the closest qualifying player within 96 blocks
     * horizontally of the point of interest. Unlike survivors, creative-mode players qualify here.
     */
    private static ServerPlayer findSpawnReference(
            MinecraftServer server,
            ServerLevel level,
            ActiveSwarm swarm
    ) {
        ServerPlayer initiator = server.getPlayerList().getPlayer(swarm.initiatorId);

        if (isValidSpawnReference(initiator, level)) {
            return initiator;
        }

        return level.players().stream()
                .filter(player -> isValidSpawnReference(player, level))
                .filter(player -> horizontalDistanceSqr(
                        player.position(),
                        swarm.pointOfInterest
                ) <= PLAYER_DETECTION_RADIUS_SQR)
                .min(Comparator.<ServerPlayer>comparingDouble(player ->
                                horizontalDistanceSqr(
                                        player.position(),
                                        swarm.pointOfInterest
                                ))
                )
                .orElse(null);
    }

    /**
     * A player counts if within 96 blocks horizontally of either the swarm centre or the point of
     * interest, so survivors near the destination are seen before the swarm arrives.
     */
    private static List<ServerPlayer> findSurvivors(ServerLevel level, ActiveSwarm swarm) {
        Vec3 center = swarm.lastCenter != null ? swarm.lastCenter : swarm.pointOfInterest;

        return level.players().stream()
                .filter(player -> isValidSurvivor(player, level, swarm))
                .filter(player -> horizontalDistanceSqr(player.position(), center)
                        <= PLAYER_DETECTION_RADIUS_SQR
                        || horizontalDistanceSqr(player.position(), swarm.pointOfInterest)
                                <= PLAYER_DETECTION_RADIUS_SQR)
                .toList();
    }

    /**
     * Creative-mode players are excluded except the initiator, so the player who started the swarm
     * can still be targeted.
     */
    private static boolean isValidSurvivor(
            ServerPlayer player,
            ServerLevel level,
            ActiveSwarm swarm
    ) {
        return player != null
                && player.isAlive()
                && !player.isSpectator()
                && (!player.isCreative() || player.getUUID().equals(swarm.initiatorId))
                && player.serverLevel() == level;
    }

    private static boolean isValidSpawnReference(ServerPlayer player, ServerLevel level) {
        return player != null
                && player.isAlive()
                && !player.isSpectator()
                && player.serverLevel() == level;
    }

    /**
     * Averages all three axes of the survivors; with none, the swarm's point of interest is used
     * unchanged.
     */
    private static Vec3 choosePressurePoint(ActiveSwarm swarm, List<ServerPlayer> survivors) {
        if (survivors.isEmpty()) {
            return swarm.pointOfInterest;
        }

        double x = 0.0D;
        double y = 0.0D;
        double z = 0.0D;

        for (ServerPlayer survivor : survivors) {
            x += survivor.getX();
            y += survivor.getY();
            z += survivor.getZ();
        }

        return new Vec3(
                x / survivors.size(),
                y / survivors.size(),
                z / survivors.size()
        );
    }

    /**
     * Members are discarded only in levels the server can still return; directive, membership and
     * progress maps are emptied regardless.
     */
    public static void clear(MinecraftServer server) {
        for (ActiveSwarm swarm : ACTIVE_SWARMS.values()) {
            discardSwarm(server.getLevel(swarm.dimension), swarm);
        }

        ACTIVE_SWARMS.clear();
        DIRECTIVES.clear();
        MEMBER_SWARMS.clear();
        MEMBER_PROGRESS.clear();
    }

    /**
     * Counts down the delay first. The spawn anchor is searched once and reused for later batches
     * until a batch places nothing.
     */
    private static void tickSpawning(ServerLevel level, ServerPlayer target, ActiveSwarm swarm) {
        if (swarm.spawnDelay > 0) {
            swarm.spawnDelay--;
            return;
        }

        RandomSource random = level.getRandom();

        if (swarm.spawnAnchor == null) {
            // The first search keeps to the 52–70 block band around the approach angle with the
            // 96-block vertical limit.
            swarm.spawnAnchor = HordeManager.findSpawnPosition(
                    level,
                    target,
                    random,
                    swarm.approachAngle,
                    MINIMUM_SPAWN_DISTANCE,
                    MAXIMUM_SPAWN_DISTANCE,
                    0.35D,
                    PREFERRED_MAXIMUM_VERTICAL_DISTANCE,
                    true,
                    64
            );

            if (swarm.spawnAnchor == null) {
                // The fallback search passes wider bounds: 42–78 blocks, Math.PI in place of 0.35,
                // and the 384-block vertical limit.
                swarm.spawnAnchor = HordeManager.findSpawnPosition(
                        level,
                        target,
                        random,
                        swarm.approachAngle,
                        42.0D,
                        78.0D,
                        Math.PI,
                        FALLBACK_MAXIMUM_VERTICAL_DISTANCE,
                        false,
                        128
                );
            }

            // Both searches failing counts as a failed batch and retries in 20 ticks.
            if (swarm.spawnAnchor == null) {
                failBatch(target, swarm);
                return;
            }
        }

        // nextInt(5) gives 0–4, so a batch is 8–12 zombies, capped by what is left; with 5
        // remaining the batch is 5.
        int batchSize = Math.min(swarm.remaining, 8 + random.nextInt(5));
        int spawned = spawnBatch(level, target, swarm, batchSize);

        // Clearing the anchor makes the next attempt search for a fresh one instead of retrying a
        // spot where nothing fit.
        if (spawned == 0) {
            swarm.spawnAnchor = null;
            failBatch(target, swarm);
            return;
        }

        // remaining falls only by zombies actually added, and a success resets the
        // consecutive-failure count.
        swarm.remaining -= spawned;
        swarm.failedBatches = 0;
        swarm.spawnDelay = adaptiveSpawnDelay(level.getServer());
    }

    /**
     * After the 16th consecutive failure, remaining becomes 0, which stops spawning. The swarm
     * then lives on only through any existing members.
     */
    private static void failBatch(ServerPlayer target, ActiveSwarm swarm) {
        swarm.failedBatches++;
        swarm.spawnDelay = 20;

        if (swarm.failedBatches >= MAX_FAILED_BATCHES) {
            swarm.remaining = 0;
        }
    }

    /**
     * Each of the batchSize slots is tried independently; slots with no position, no entity or a
     * blocked spot are skipped, so the result can be anything from 0 to batchSize.
     */
    private static int spawnBatch(
            ServerLevel level,
            ServerPlayer target,
            ActiveSwarm swarm,
            int batchSize
    ) {
        RandomSource random = level.getRandom();
        int spawned = 0;

        for (int index = 0; index < batchSize; index++) {
            // Each zombie gets its own position near the shared anchor, which keeps a batch
            // clustered.
            BlockPos position = HordeManager.findNearbyPosition(
                    level,
                    target,
                    swarm.spawnAnchor,
                    random,
                    10,
                    44.0D,
                    86.0D,
                    FALLBACK_MAXIMUM_VERTICAL_DISTANCE,
                    false,
                    32
            );

            if (position == null) {
                continue;
            }

            // The special tracker is consulted here but updated only after the entity is really
            // added, so rejected spawns do not count toward its record.
            EntityType<? extends Zombie> entityType =
                    HordeComposition.chooseSwarm(random, swarm.specials);
            Zombie zombie = entityType.create(level);

            if (zombie == null) {
                continue;
            }

            zombie.moveTo(
                    position,
                    random.nextFloat() * 360.0F,
                    0.0F
            );

            // The entity was never added to the level, so discarding it here leaves nothing
            // behind.
            if (!level.noCollision(zombie) || !zombie.checkSpawnObstruction(level)) {
                zombie.discard();
                continue;
            }

            // The group data passed here is Zombie.ZombieGroupData(false, false), and
            // setBaby(false) afterwards makes the adult form explicit.
            zombie.finalizeSpawn(
                    level,
                    level.getCurrentDifficultyAt(position),
                    MobSpawnType.EVENT,
                    new Zombie.ZombieGroupData(false, false)
            );
            zombie.setBaby(false);
            // Any target picked during spawn setup is dropped, so the directive decides what the
            // zombie pursues.
            zombie.setTarget(null);

            if (zombie instanceof HordeZombie hordeZombie) {
                hordeZombie.configureForSwarm();
            }

            // Marks the zombie persistent so it stays through natural despawning while the swarm
            // manages it.
            zombie.setPersistenceRequired();
            // A zero reinforcement chance stops hits on a member from calling extra zombies
            // outside the swarm's count.
            setBaseValue(zombie, Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0D);
            // +10% total movement speed and +0.45 step height, applied as transient modifiers
            // under the fixed ids above.
            addTransientModifier(
                    zombie,
                    Attributes.MOVEMENT_SPEED,
                    new AttributeModifier(
                            SWARM_MOMENTUM_ID,
                            0.10D,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                    )
            );
            addTransientModifier(
                    zombie,
                    Attributes.STEP_HEIGHT,
                    new AttributeModifier(
                            SWARM_STEP_HEIGHT_ID,
                            0.45D,
                            AttributeModifier.Operation.ADD_VALUE
                    )
            );

            if (zombie.getType() == ModEntityTypes.BRUTE_ZOMBIE.get()) {
                zombie.setCanBreakDoors(true);
            }

            // These tags and the swarm id are stored in the entity's persistent data, alongside
            // the in-memory maps.
            zombie.getPersistentData().putBoolean("LanrariaHordeMember", true);
            zombie.getPersistentData().putBoolean("LanrariaSwarmMember", true);
            zombie.getPersistentData().putUUID(
                    "LanrariaSwarmId",
                    swarm.id
            );

            // Only a successful add registers the zombie in the swarm and in all three member
            // maps.
            if (level.addFreshEntity(zombie)) {
                swarm.specials.record(entityType);
                swarm.memberIds.add(zombie.getUUID());
                MEMBER_SWARMS.put(zombie.getUUID(), swarm.id);
                MEMBER_PROGRESS.put(
                        zombie.getUUID(),
                        new MemberProgress(zombie.position(), zombie.tickCount)
                );
                // The first destination is 12 blocks from the anchor, horizontally toward the
                // interest. If the anchor sits within 0.1 block of the interest horizontally
                // (length² < 0.01), the interest itself is used.
                Vec3 initialDirection = swarm.pointOfInterest
                        .subtract(Vec3.atBottomCenterOf(swarm.spawnAnchor));
                Vec3 horizontalDirection = new Vec3(
                        initialDirection.x,
                        0.0D,
                        initialDirection.z
                );
                Vec3 initialDestination = horizontalDirection.lengthSqr() < 0.01D
                        ? swarm.pointOfInterest
                        : Vec3.atBottomCenterOf(swarm.spawnAnchor)
                                .add(horizontalDirection.normalize().scale(12.0D));
                // Speed 1.25 with path interval 24 in MARCH mode, targeting the spawn reference
                // player, until the first coordination pass overwrites it.
                DIRECTIVES.put(
                        zombie.getUUID(),
                        new MemberDirective(
                                initialDestination,
                                1.25D,
                                24,
                                MemberMode.MARCH,
                                target.getUUID()
                        )
                );
                spawned++;
            }
        }

        return spawned;
    }

    /**
     * Returns living zombies in memberIds order. Any id that does not resolve to a living zombie
     * in this level is removed from the swarm and from all three member maps.
     */
    private static List<Zombie> collectMembers(ServerLevel level, ActiveSwarm swarm) {
        List<Zombie> members = new ArrayList<>(swarm.memberIds.size());
        Iterator<UUID> iterator = swarm.memberIds.iterator();

        while (iterator.hasNext()) {
            UUID memberId = iterator.next();
            Entity entity = level.getEntity(memberId);

            if (entity instanceof Zombie zombie && zombie.isAlive()) {
                members.add(zombie);
                continue;
            }

            DIRECTIVES.remove(memberId);
            MEMBER_SWARMS.remove(memberId);
            MEMBER_PROGRESS.remove(memberId);
            iterator.remove();
        }

        return members;
    }

    /**
     * Recomputes the swarm centre and march/assault mode, assigns attackers, and writes a
     * directive for every living member. Members of an empty list are left untouched.
     */
    private static void updateCoordination(
            ServerLevel level,
            ActiveSwarm swarm,
            List<Zombie> members,
            List<ServerPlayer> survivors,
            SwarmLoadPolicy policy
    ) {
        if (members.isEmpty()) {
            return;
        }

        // Stored for hearNoise, findSurvivors and candidate ordering, which all fall back to the
        // interest before the first pass.
        Vec3 center = centerOf(members);
        swarm.lastCenter = center;
        // Noise expiry and interest-strength decay happen only on coordination passes, so their
        // pace depends on the coordination interval.
        expirePlayerNoise(swarm, level.getGameTime());

        Vec3 engagementPoint = choosePressurePoint(swarm, survivors);
        Vec3 towardInterest = engagementPoint.subtract(center);
        Vec3 horizontalDirection = new Vec3(towardInterest.x, 0.0D, towardInterest.z);
        double distance = horizontalDirection.length();
        // Progress samples are taken once per coordination pass, so their spacing equals the
        // coordination interval.
        updateMemberProgress(members);
        int nearbyMembers = countMembersNearSurvivors(
                members,
                survivors,
                MEMBER_ATTACK_DISTANCE_SQR
        );

        // Switching to assault needs at least one survivor. Switching back needs either no
        // survivors or the centre 24+ blocks away with no member within 20 blocks of any survivor.
        if (swarm.marching
                && !survivors.isEmpty()
                && (distance <= ENTER_ASSAULT_DISTANCE || nearbyMembers >= 3)) {
            swarm.marching = false;
        } else if (!swarm.marching
                && (survivors.isEmpty()
                        || (distance >= RESUME_MARCH_DISTANCE && nearbyMembers == 0))) {
            swarm.marching = true;
        }

        // Attackers are assigned while marching too, with fewer slots, so the nearest members can
        // peel off early.
        Map<UUID, ServerPlayer> attackers = assignAttackers(
                swarm,
                members,
                survivors,
                policy.maximumAttackers(),
                level.getGameTime(),
                !swarm.marching
        );

        if (!swarm.marching) {
            updateAssaultDirectives(
                    level,
                    swarm,
                    members,
                    survivors,
                    attackers,
                    center,
                    policy
            );
            return;
        }

        // When the centre already sits on the engagement point, +Z is used so the formation still
        // has a direction.
        Vec3 forward = horizontalDirection.lengthSqr() < 0.01D
                ? new Vec3(0.0D, 0.0D, 1.0D)
                : horizontalDirection.normalize();
        Vec3 side = new Vec3(-forward.z, 0.0D, forward.x);
        // The formation front moves ahead of the centre by the remaining distance minus 14,
        // clamped to 5–13. At 30 blocks away this gives 16, clamped to 13; at 17 blocks it gives
        // 3, raised to 5.
        double advance = Math.min(13.0D, Math.max(5.0D, distance - ENTER_ASSAULT_DISTANCE));
        Vec3 front = center.add(forward.scale(advance));

        for (Zombie member : members) {
            UUID memberId = member.getUUID();
            ServerPlayer assignedTarget = attackers.get(memberId);

            // A marching member holds its attacker slot but acts on it only within 32 blocks (32²
            // = 1024); farther members keep their formation place.
            if (assignedTarget != null
                    && horizontalDistanceSqr(member.position(), assignedTarget.position())
                            <= 1024.0D) {
                DIRECTIVES.put(memberId, attackDirective(assignedTarget, policy));
                continue;
            }

            Vec3 offsetFromCenter = member.position().subtract(center);
            double progress = offsetFromCenter.dot(forward);
            double separation = offsetFromCenter.horizontalDistance();

            // The hash is stable per UUID, so each member keeps the same lane and depth slot from
            // pass to pass.
            long hash = mix(member.getUUID());
            double movementPhase = movementPhase(swarm, hash);
            double weave = Math.sin(movementPhase);
            // Nine lanes 1.15 blocks apart (−4.6 to +4.6) plus a sine weave, with brutes weaving
            // less. For example, hash mod 9 = 7 puts the base lane at +3.45.
            double lane = (Math.floorMod(hash, 9L) - 4L) * 1.15D
                    + weave * (isBrute(member) ? 0.35D : 0.9D);
            // Rows step back 0.9 blocks over seven slots (0–5.4) plus a small cosine sway.
            double depth = Math.floorMod(hash >>> 8, 7L) * 0.9D
                    + Math.cos(movementPhase * 0.73D) * 0.55D;
            Vec3 destination = recoveryDestination(
                    level,
                    engagementPoint,
                    member,
                    front.add(side.scale(lane)).subtract(forward.scale(depth)),
                    policy
            );
            // Base speed is 1.12 with ±6% oscillation. Members more than 8 blocks behind or 17
            // blocks from the centre run at 1.58, those more than 7 ahead slow to 0.72, and those
            // spread past 10 blocks speed up to 1.34.
            double speed = 1.12D * (1.0D + Math.sin(movementPhase * 1.7D) * 0.06D);

            if (progress < -8.0D || separation > 17.0D) {
                speed = 1.58D;
            } else if (progress > 7.0D) {
                speed = 0.72D;
            } else if (separation > 10.0D) {
                speed = 1.34D;
            }

            // The vanilla target is cleared so the march directive, not a stray aggro, drives the
            // member.
            member.setTarget(null);
            DIRECTIVES.put(
                    memberId,
                    new MemberDirective(
                            destination,
                            speed,
                            policy.marchPathInterval(),
                            MemberMode.MARCH,
                            null
                    )
            );
        }
    }

    /**
     * Assigned attackers get attack directives. Every other member is placed in a fan behind a
     * support target, which it picks deterministically, so the assault surrounds survivors without
     * every member pressing in.
     */
    private static void updateAssaultDirectives(
            ServerLevel level,
            ActiveSwarm swarm,
            List<Zombie> members,
            List<ServerPlayer> survivors,
            Map<UUID, ServerPlayer> attackers,
            Vec3 center,
            SwarmLoadPolicy policy
    ) {
        for (Zombie member : members) {
            UUID memberId = member.getUUID();
            ServerPlayer assignedTarget = attackers.get(memberId);

            if (assignedTarget != null) {
                DIRECTIVES.put(memberId, attackDirective(assignedTarget, policy));
                continue;
            }

            member.setTarget(null);
            // When the survivor list is empty the member falls back to the swarm's point of
            // interest, and the directive carries a null target.
            ServerPlayer supportTarget = selectSupportTarget(member, survivors, swarm);
            Vec3 supportPoint = supportTarget != null
                    ? supportTarget.position()
                    : swarm.pointOfInterest;
            Vec3 towardSupport = supportPoint.subtract(member.position());
            Vec3 forward = new Vec3(towardSupport.x, 0.0D, towardSupport.z);

            if (forward.lengthSqr() < 0.01D) {
                forward = new Vec3(0.0D, 0.0D, 1.0D);
            } else {
                forward = forward.normalize();
            }

            Vec3 side = new Vec3(-forward.z, 0.0D, forward.x);
            long hash = mix(memberId);
            double movementPhase = movementPhase(swarm, hash);
            // Thirteen lanes 1.10 blocks apart (−6.6 to +6.6) give a wider fan than the march
            // formation; brutes again weave less.
            double lane = (Math.floorMod(hash, 13L) - 6L) * 1.10D
                    + Math.sin(movementPhase) * (isBrute(member) ? 0.30D : 0.80D);
            // Depth starts at 2 blocks and adds up to 4.5 more, measured behind a front already
            // 2.5 blocks short of the support point.
            double depth = 2.0D
                    + Math.floorMod(hash >>> 8, 6L) * 0.90D
                    + Math.cos(movementPhase * 0.71D) * 0.35D;
            Vec3 supportFront = supportPoint.subtract(
                    forward.scale(2.5D)
            );
            Vec3 destination = recoveryDestination(
                    level,
                    supportPoint,
                    member,
                    supportFront.add(side.scale(lane)).subtract(forward.scale(depth)),
                    policy
            );
            double distanceFromCenter = member.position()
                    .subtract(center)
                    .horizontalDistance();
            double distanceToTarget = horizontalDistance(
                    member.position(),
                    supportPoint
            );
            // Members straying over 18 blocks from the centre or over 16 from their support point
            // hurry at 1.46; the rest move at 1.08.
            double speed = distanceFromCenter > 18.0D || distanceToTarget > 16.0D
                    ? 1.46D
                    : 1.08D;

            DIRECTIVES.put(
                    memberId,
                    new MemberDirective(
                            destination,
                            speed,
                            policy.supportPathInterval(),
                            MemberMode.SUPPORT,
                            supportTarget != null ? supportTarget.getUUID() : null
                    )
            );
        }
    }

    /**
     * Returns member UUID → player for this pass. It first honours unexpired locks within each
     * player's capacity, then fills the remaining slots greedily, and finally leaves
     * targetAssignments holding exactly the members chosen.
     */
    private static Map<UUID, ServerPlayer> assignAttackers(
            ActiveSwarm swarm,
            List<Zombie> members,
            List<ServerPlayer> survivors,
            int maximumAttackers,
            long gameTime,
            boolean assaulting
    ) {
        // No survivors means no attackers, and all stored locks are dropped.
        if (survivors.isEmpty()) {
            swarm.targetAssignments.clear();
            return Map.of();
        }

        // Assault uses up to maximumAttackers. Marching uses a third of it but at least 4, both
        // capped by the member count; with a cap of 32 while marching, that gives max(4, 10) = 10.
        int availableSlots = assaulting
                ? Math.min(maximumAttackers, members.size())
                : Math.min(Math.max(4, maximumAttackers / 3), members.size());
        updatePlayerRotation(swarm, survivors.size(), availableSlots, gameTime);
        List<PlayerCandidate> candidates = buildPlayerCandidates(
                swarm,
                survivors,
                availableSlots
        );
        Map<UUID, PlayerCandidate> candidatesById = new HashMap<>();
        for (PlayerCandidate candidate : candidates) {
            candidatesById.put(candidate.player().getUUID(), candidate);
        }
        Set<UUID> livingMemberIds = new HashSet<>();
        for (Zombie member : members) {
            livingMemberIds.add(member.getUUID());
        }
        // Locks are dropped for members no longer alive and for players who are no longer
        // candidates.
        swarm.targetAssignments.entrySet().removeIf(entry ->
                !livingMemberIds.contains(entry.getKey())
                        || !candidatesById.containsKey(entry.getValue().targetId())
        );
        Map<UUID, ServerPlayer> result = new HashMap<>();
        Map<UUID, Integer> assignedCounts = new HashMap<>();

        // Recovering members never attack, so a stuck zombie is not kept on a target it cannot
        // reach.
        for (Zombie member : members) {
            if (result.size() >= availableSlots || isRecovering(member)) {
                continue;
            }

            TargetAssignment existing = swarm.targetAssignments.get(member.getUUID());
            // An expired lock is skipped here, and the member competes again in the greedy pass
            // below.
            if (existing == null || existing.lockedUntilGameTime() <= gameTime) {
                continue;
            }
            PlayerCandidate candidate = candidatesById.get(existing.targetId());
            int assigned = assignedCounts.getOrDefault(existing.targetId(), 0);

            if (candidate != null && assigned < candidate.capacity()) {
                result.put(member.getUUID(), candidate.player());
                assignedCounts.put(existing.targetId(), assigned + 1);
            }
        }

        // Screamers and spitters are considered first, then members nearest any survivor.
        List<Zombie> assignableMembers = members.stream()
                .filter(member -> !isRecovering(member))
                .filter(member -> !result.containsKey(member.getUUID()))
                .sorted(Comparator
                        .comparingInt(SwarmHordeManager::attackerPriority)
                        .thenComparingDouble(member ->
                                distanceToClosestSurvivorSqr(member, survivors)))
                .toList();

        for (Zombie member : assignableMembers) {
            if (result.size() >= availableSlots) {
                break;
            }
            PlayerCandidate selected = selectCandidate(
                    member,
                    candidates,
                    assignedCounts
            );
            if (selected == null) {
                // A null result means every player is at capacity, so no later member can be
                // placed either.
                break;
            }

            UUID targetId = selected.player().getUUID();
            result.put(member.getUUID(), selected.player());
            assignedCounts.merge(targetId, 1, Integer::sum);
            swarm.targetAssignments.put(
                    member.getUUID(),
                    new TargetAssignment(
                            targetId,
                            gameTime + TARGET_ASSIGNMENT_TICKS
                    )
            );
        }

        // Members not picked this round lose their stored lock, which keeps the lock map no larger
        // than the result.
        swarm.targetAssignments.keySet().retainAll(result.keySet());
        return result;
    }

    private static int attackerPriority(Zombie member) {
        return member instanceof ScreamerZombie || member instanceof SpitterZombie
                ? 0
                : 1;
    }

    /**
     * Orders players by distance to the swarm centre, rotates the list by the current offset, and
     * guarantees a minimum of one attacker to the first availableSlots entries.
     */
    private static List<PlayerCandidate> buildPlayerCandidates(
            ActiveSwarm swarm,
            List<ServerPlayer> survivors,
            int availableSlots
    ) {
        List<ServerPlayer> ordered = new ArrayList<>(survivors);
        ordered.sort(Comparator.comparingDouble(player ->
                horizontalDistanceSqr(
                        player.position(),
                        swarm.lastCenter != null
                                ? swarm.lastCenter
                                : swarm.pointOfInterest
                ))
        );

        if (!ordered.isEmpty()) {
            Collections.rotate(
                    ordered,
                    -Math.floorMod(swarm.playerRotationOffset, ordered.size())
            );
        }

        int guaranteedSlots = Math.min(availableSlots, ordered.size());
        List<PlayerCandidate> candidates = new ArrayList<>(ordered.size());

        for (int index = 0; index < ordered.size(); index++) {
            ServerPlayer player = ordered.get(index);
            double noiseScore = playerNoiseScore(swarm, player.getUUID());
            boolean isolated = isIsolated(player, survivors);
            // Capacity is 6, plus 2 for a noise score of 3 or more (or 1 for a score of 1 or
            // more), plus 2 if isolated, capped at 10. Weight is 1 + 0.7 × noise, plus 0.8 if
            // isolated. A noisy isolated player with score 3.5 gets capacity 10 and weight 4.25.
            int capacity = 6
                    + (noiseScore >= 3.0D ? 2 : noiseScore >= 1.0D ? 1 : 0)
                    + (isolated ? 2 : 0);
            double weight = 1.0D + noiseScore * 0.70D + (isolated ? 0.80D : 0.0D);
            int minimum = index < guaranteedSlots ? 1 : 0;

            candidates.add(
                    new PlayerCandidate(
                            player,
                            Math.min(10, capacity),
                            minimum,
                            weight
                    )
            );
        }

        return candidates;
    }

    /**
     * When players outnumber slots, the offset advances by the slot count every 80 ticks, so
     * players outside the guaranteed set take turns. With 5 players and 2 slots the offset runs 0,
     * 2, 4, 1. The first call in that state only schedules the next rotation.
     */
    private static void updatePlayerRotation(
            ActiveSwarm swarm,
            int playerCount,
            int availableSlots,
            long gameTime
    ) {
        if (playerCount <= availableSlots) {
            swarm.playerRotationOffset = 0;
            swarm.nextPlayerRotationGameTime = gameTime + TARGET_ASSIGNMENT_TICKS;
            return;
        }

        if (swarm.nextPlayerRotationGameTime == 0L) {
            swarm.nextPlayerRotationGameTime = gameTime + TARGET_ASSIGNMENT_TICKS;
            return;
        }

        if (gameTime >= swarm.nextPlayerRotationGameTime) {
            swarm.playerRotationOffset = Math.floorMod(
                    swarm.playerRotationOffset + Math.max(1, availableSlots),
                    playerCount
            );
            swarm.nextPlayerRotationGameTime = gameTime + TARGET_ASSIGNMENT_TICKS;
        }
    }

    /**
     * While any player is below its guaranteed minimum, only such players are eligible. Otherwise
     * the lowest score among players under capacity wins, and null means none is eligible.
     */
    private static PlayerCandidate selectCandidate(
            Zombie member,
            List<PlayerCandidate> candidates,
            Map<UUID, Integer> assignedCounts
    ) {
        PlayerCandidate selected = null;
        double selectedScore = Double.POSITIVE_INFINITY;
        boolean minimumUnfilled = candidates.stream().anyMatch(candidate ->
                assignedCounts.getOrDefault(candidate.player().getUUID(), 0)
                        < candidate.minimum()
        );

        for (PlayerCandidate candidate : candidates) {
            UUID targetId = candidate.player().getUUID();
            int assigned = assignedCounts.getOrDefault(targetId, 0);

            if (assigned >= candidate.capacity()
                    || (minimumUnfilled && assigned >= candidate.minimum())) {
                continue;
            }

            double distance = horizontalDistanceSqr(
                    member.position(),
                    candidate.player().position()
            );
            // Score is squared distance × 0.0125 plus (assigned + 1) / weight × 18. A player 20
            // blocks away with none assigned and weight 1 scores 5 + 18 = 23, beating one 10
            // blocks away with two assigned: 1.25 + 54 = 55.25.
            double saturation = (assigned + 1.0D) / candidate.weight();
            double score = distance * 0.0125D + saturation * 18.0D;

            if (score < selectedScore) {
                selected = candidate;
                selectedScore = score;
            }
        }

        return selected;
    }

    /**
     * Weighted choice driven by the member's hash rather than randomness, so a member keeps the
     * same support target while noise scores hold steady. Sorting by UUID keeps the order fixed.
     */
    private static ServerPlayer selectSupportTarget(
            Zombie member,
            List<ServerPlayer> survivors,
            ActiveSwarm swarm
    ) {
        if (survivors.isEmpty()) {
            return null;
        }

        List<ServerPlayer> ordered = new ArrayList<>(survivors);
        ordered.sort(Comparator.comparing(Entity::getUUID));
        long hash = mix(member.getUUID());
        double totalWeight = 0.0D;

        for (ServerPlayer survivor : ordered) {
            totalWeight += 1.0D + Math.min(
                    5.0D,
                    playerNoiseScore(swarm, survivor.getUUID()) * 0.50D
            );
        }

        // With weights 1 and 3 and a hash fraction of 0.3, selection is 1.2. Subtracting 1 leaves
        // 0.2, and subtracting 3 goes below 0, so the second player is chosen.
        double selection = (Math.floorMod(hash, 10_000L) / 10_000.0D) *
                totalWeight;

        for (ServerPlayer survivor : ordered) {
            selection -= 1.0D + Math.min(
                    5.0D,
                    playerNoiseScore(swarm, survivor.getUUID()) * 0.50D
            );

            if (selection <= 0.0D) {
                return survivor;
            }
        }

        // Reached only if rounding leaves selection slightly positive after the last subtraction.
        return ordered.get(ordered.size() - 1);
    }

    private static double playerNoiseScore(ActiveSwarm swarm, UUID playerId) {
        PlayerNoise noise = swarm.playerNoise.get(playerId);
        return noise != null ? noise.score() : 0.0D;
    }

    /**
     * False when only one survivor exists; otherwise true when no other survivor is within 18
     * blocks horizontally.
     */
    private static boolean isIsolated(
            ServerPlayer player,
            List<ServerPlayer> survivors
    ) {
        for (ServerPlayer other : survivors) {
            if (other != player
                    && horizontalDistanceSqr(player.position(), other.position())
                            <= 18.0D * 18.0D) {
                return false;
            }
        }

        return survivors.size() > 1;
    }

    /**
     * Gives positive infinity for an empty list; assignAttackers returns early in that case, so
     * its sort never sees it.
     */
    private static double distanceToClosestSurvivorSqr(
            Zombie member,
            List<ServerPlayer> survivors
    ) {
        double distance = Double.POSITIVE_INFINITY;

        for (ServerPlayer survivor : survivors) {
            distance = Math.min(
                    distance,
                    horizontalDistanceSqr(member.position(), survivor.position())
            );
        }

        return distance;
    }

    /**
     * The destination is the player's position at coordination time, refreshed only on the next
     * pass.
     */
    private static MemberDirective attackDirective(
            ServerPlayer target,
            SwarmLoadPolicy policy
    ) {
        return new MemberDirective(
                target.position(),
                1.08D,
                policy.attackPathInterval(),
                MemberMode.ATTACK,
                target.getUUID()
        );
    }

    /**
     * Each member is counted once, even when it is near several survivors.
     */
    private static int countMembersNearSurvivors(
            List<Zombie> members,
            List<ServerPlayer> survivors,
            double maximumDistanceSqr
    ) {
        int count = 0;

        for (Zombie member : members) {
            for (ServerPlayer survivor : survivors) {
                if (horizontalDistanceSqr(member.position(), survivor.position())
                        <= maximumDistanceSqr) {
                    count++;
                    break;
                }
            }
        }

        return count;
    }

    private static void updateMemberProgress(List<Zombie> members) {
        for (Zombie member : members) {
            // Creates an entry for members that lack one; the first sample then compares against
            // the same position and adds one immobile tick.
            MemberProgress progress = MEMBER_PROGRESS.computeIfAbsent(
                    member.getUUID(),
                    ignored -> new MemberProgress(member.position(), member.tickCount)
            );
            progress.sample(member.position(), member.tickCount);
        }
    }

    private static boolean isRecovering(Zombie member) {
        MemberProgress progress = MEMBER_PROGRESS.get(member.getUUID());
        return progress != null && progress.isRecovering(member.tickCount);
    }

    /**
     * Returns the formation destination unless the member is recovering. A recovering member
     * instead heads 6 blocks toward the pursuit point and 7 or 9 blocks to one side, the larger
     * offset at crowd strength 0.8 or above, snapped to ground height.
     */
    private static Vec3 recoveryDestination(
            ServerLevel level,
            Vec3 pursuitPoint,
            Zombie member,
            Vec3 normalDestination,
            SwarmLoadPolicy policy
    ) {
        MemberProgress progress = MEMBER_PROGRESS.get(member.getUUID());

        if (progress == null || !progress.isRecovering(member.tickCount)) {
            return normalDestination;
        }

        Vec3 towardTarget = pursuitPoint.subtract(member.position());
        Vec3 horizontal = new Vec3(towardTarget.x, 0.0D, towardTarget.z);

        if (horizontal.lengthSqr() < 0.01D) {
            return pursuitPoint;
        }

        Vec3 forward = horizontal.normalize();
        Vec3 side = new Vec3(-forward.z, 0.0D, forward.x);
        // The side flips each time a recovery starts, so a second attempt detours the other way.
        double sideSign = progress.recoverySide() ? 1.0D : -1.0D;
        double lateralDistance = policy.crowdPressureStrength() < 0.8D ? 7.0D : 9.0D;
        Vec3 recoveryPoint = member.position()
                .add(forward.scale(6.0D))
                .add(side.scale(lateralDistance * sideSign));

        return groundPosition(level, recoveryPoint, member.getY());
    }

    /**
     * The heightmap is read only for loaded chunks (x >> 4 and z >> 4 give chunk coordinates);
     * otherwise the member's own Y is kept.
     */
    private static Vec3 groundPosition(
            ServerLevel level,
            Vec3 position,
            double fallbackY
    ) {
        int x = Mth.floor(position.x);
        int z = Mth.floor(position.z);

        if (!level.hasChunk(x >> 4, z >> 4)) {
            return new Vec3(position.x, fallbackY, position.z);
        }

        int y = level.getHeight(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                x,
                z
        );
        return new Vec3(position.x, y, position.z);
    }

    private static double horizontalDistance(Vec3 first, Vec3 second) {
        return Math.sqrt(horizontalDistanceSqr(first, second));
    }

    /**
     * Y is ignored, so members on different floors right above each other count as adjacent.
     */
    private static double horizontalDistanceSqr(Vec3 first, Vec3 second) {
        double x = first.x - second.x;
        double z = first.z - second.z;
        return x * x + z * z;
    }

    /**
     * Rebuilds the cell grid on phase 0, on a change of interval, or while the grid is empty. Each
     * tick it pushes only members whose UUID hash mod interval equals the current phase, so each
     * member is pushed once per interval. Returns the rebuilt member list, or null when the grid
     * was reused.
     */
    private static List<Zombie> updateCrowdPressure(
            ServerLevel level,
            Vec3 pressurePoint,
            ActiveSwarm swarm,
            SwarmLoadPolicy policy
    ) {
        int interval = policy.crowdPressureInterval();
        int phase = swarm.crowdPressurePhase(interval);
        List<Zombie> refreshedMembers = null;

        if (phase == 0
                || swarm.crowdPressureInterval != interval
                || swarm.crowdField.isEmpty()) {
            refreshedMembers = collectMembers(level, swarm);
            swarm.crowdField = CrowdField.create(refreshedMembers);
            swarm.crowdPressureInterval = interval;
        }

        if (swarm.crowdField.isEmpty()) {
            return refreshedMembers;
        }

        // The grid can hold members that died since the rebuild, hence the isAlive check; only
        // grounded members are pushed.
        for (Zombie member : swarm.crowdField.members()) {
            if (member.isAlive()
                    && member.onGround()
                    && Math.floorMod(member.getUUID().hashCode(), interval) == phase) {
                applyCrowdPressure(pressurePoint, swarm, member, swarm.crowdField, policy);
            }
        }

        return refreshedMembers;
    }

    /**
     * Sums separation from close neighbours, forward pressure from neighbours behind, and a small
     * sideways sway. It caps the total and applies it as one horizontal push.
     */
    private static void applyCrowdPressure(
            Vec3 pressurePoint,
            ActiveSwarm swarm,
            Zombie member,
            CrowdField crowdField,
            SwarmLoadPolicy policy
    ) {
        double targetX = pressurePoint.x - member.getX();
        double targetZ = pressurePoint.z - member.getZ();
        double targetDistanceSqr = targetX * targetX + targetZ * targetZ;

        if (targetDistanceSqr > CROWD_PRESSURE_RADIUS * CROWD_PRESSURE_RADIUS) {
            return;
        }

        double targetDistance = Math.sqrt(targetDistanceSqr);
        double zoneStrength;

        // Strength steps down with distance: 0.065 under 10 blocks, 0.040 under 24, and 0.022 up
        // to the 28-block cutoff, all scaled by the load policy.
        if (targetDistance < 10.0D) {
            zoneStrength = 0.065D;
        } else if (targetDistance < 24.0D) {
            zoneStrength = 0.040D;
        } else {
            zoneStrength = 0.022D;
        }

        zoneStrength *= policy.crowdPressureStrength();
        Vec3 forward = targetDistance > 0.001D
                ? new Vec3(
                        targetX / targetDistance,
                        0.0D,
                        targetZ / targetDistance
                )
                : new Vec3(0.0D, 0.0D, 1.0D);
        Vec3 side = new Vec3(-forward.z, 0.0D, forward.x);
        double pressureX = 0.0D;
        double pressureZ = 0.0D;
        double rearPressure = 0.0D;
        int neighborsProcessed = 0;
        int cellX = CrowdField.cell(member.getX());
        int cellZ = CrowdField.cell(member.getZ());

        neighbor:
        for (int offsetX = -1; offsetX <= 1; offsetX++) {
            for (int offsetZ = -1; offsetZ <= 1; offsetZ++) {
                List<Zombie> neighbors = crowdField.cells().get(
                        CrowdField.key(cellX + offsetX, cellZ + offsetZ)
                );

                if (neighbors == null) {
                    continue;
                }

                for (Zombie neighbor : neighbors) {
                    if (neighbor == member || !neighbor.isAlive()) {
                        continue;
                    }

                    double differenceX = member.getX() - neighbor.getX();
                    double differenceZ = member.getZ() - neighbor.getZ();
                    double distanceSqr = differenceX * differenceX
                            + differenceZ * differenceZ;
                    // Desired spacing is 0.68 × the sum of both widths, never below 0.82, plus
                    // 0.38 when the neighbour is a brute.
                    double desiredDistance = Math.max(
                            MINIMUM_SEPARATION,
                            (member.getBbWidth() + neighbor.getBbWidth()) * 0.68D
                    );

                    if (isBrute(neighbor)) {
                        desiredDistance += 0.38D;
                    }

                    if (distanceSqr >= desiredDistance * desiredDistance) {
                        continue;
                    }

                    double distance;
                    if (distanceSqr < 0.0001D) {
                        // Overlapping members get a stable per-pair direction to separate along
                        long pairHash = mix(member.getUUID())
                                ^ Long.rotateLeft(
                                        mix(neighbor.getUUID()),
                                        19
                                );
                        // floorMod(…, 628) × 0.01 gives 0–6.27 radians, covering nearly a full
                        // circle.
                        double angle = Math.floorMod(pairHash, 628L) * 0.01D;
                        differenceX = Math.cos(angle);
                        differenceZ = Math.sin(angle);
                        // A tiny distance makes the overlap close to 1, so coincident members get
                        // almost the full separation force.
                        distance = 0.01D;
                    } else {
                        distance = Math.sqrt(distanceSqr);
                        differenceX /= distance;
                        differenceZ /= distance;
                    }

                    // Overlap is the fraction of the desired gap that is missing; at desired 0.82
                    // and distance 0.41 it is 0.5.
                    double overlap = 1.0D - Math.min(
                            1.0D,
                            distance / desiredDistance
                    );
                    // Brutes shove non-brutes 1.75× harder and are themselves moved only 0.42× as
                    // much.
                    double neighborWeight = isBrute(neighbor)
                            && !isBrute(member)
                                    ? 1.75D
                                    : 1.0D;
                    double memberWeight = isBrute(member) ? 0.42D : 1.0D;
                    double separationForce = overlap
                            * zoneStrength
                            * neighborWeight
                            * memberWeight;
                    pressureX += differenceX * separationForce;
                    pressureZ += differenceZ * separationForce;

                    // A negative projection on forward means the neighbour is behind the member,
                    // relative to the pressure point, and adds rear pressure that pushes the
                    // member onward.
                    double neighborDirection = (neighbor.getX() - member.getX()) * forward.x
                            + (neighbor.getZ() - member.getZ()) * forward.z;

                    if (neighborDirection < -0.15D) {
                        rearPressure += isBrute(neighbor) ? 1.8D : 1.0D;
                    }

                    neighborsProcessed++;
                    // The labeled break leaves all three loops once the policy's neighbour cap is
                    // reached.
                    if (neighborsProcessed >= policy.crowdMaximumNeighbors()) {
                        break neighbor;
                    }
                }
            }
        }

        double movementPhase = movementPhase(swarm, mix(member.getUUID()));
        double sideMotion = Math.sin(movementPhase * 2.2D) * zoneStrength * 0.16D;
        // Rear pressure is capped at 3 before scaling, so a dense crowd behind a member cannot
        // push it arbitrarily hard.
        double forwardPressure = Math.min(3.0D, rearPressure) * zoneStrength * 0.22D;

        if (isBrute(member)) {
            forwardPressure += zoneStrength * 0.18D;
            sideMotion *= 0.4D;
        }

        pressureX += forward.x * forwardPressure + side.x * sideMotion;
        pressureZ += forward.z * forwardPressure + side.z * sideMotion;
        // The cap is 0.105 under 10 blocks and 0.075 beyond, scaled by strength and cut by 30% for
        // brutes; at full strength a close brute is limited to 0.0735.
        double maximumImpulse = (targetDistance < 10.0D ? 0.105D : 0.075D)
                * policy.crowdPressureStrength();

        if (isBrute(member)) {
            maximumImpulse *= 0.7D;
        }

        double impulseLengthSqr = pressureX * pressureX + pressureZ * pressureZ;
        if (impulseLengthSqr > maximumImpulse * maximumImpulse) {
            double scale = maximumImpulse / Math.sqrt(impulseLengthSqr);
            pressureX *= scale;
            pressureZ *= scale;
        }

        // Pushes of 0.0001 or less on both axes are skipped.
        if (Math.abs(pressureX) > 0.0001D || Math.abs(pressureZ) > 0.0001D) {
            member.push(pressureX, 0.0D, pressureZ);
        }
    }

    /**
     * Picks one of four tiers from average milliseconds per tick. Heavier load means longer
     * coordination, path and crowd intervals, fewer attackers and neighbours, and weaker pushes;
     * at 40 ms, for example, coordination runs every 16 ticks with at most 18 attackers.
     */
    private static SwarmLoadPolicy loadPolicy(MinecraftServer server) {
        double averageMspt = server.getAverageTickTimeNanos() / 1_000_000.0D;

        if (averageMspt >= 45.0D) {
            return new SwarmLoadPolicy(20, 12, 40, 48, 28, 10, 2, 0.65D);
        }

        if (averageMspt >= 35.0D) {
            return new SwarmLoadPolicy(16, 18, 32, 40, 22, 8, 3, 0.78D);
        }

        if (averageMspt >= 25.0D) {
            return new SwarmLoadPolicy(12, 24, 26, 32, 18, 6, 3, 0.90D);
        }

        return new SwarmLoadPolicy(10, 32, 22, 28, 16, 4, 4, 1.0D);
    }

    /**
     * Batch delay rises from 6 to 8, 12 or 16 ticks at 25, 35 and 45 average milliseconds per
     * tick.
     */
    private static int adaptiveSpawnDelay(MinecraftServer server) {
        double averageMspt = server.getAverageTickTimeNanos() / 1_000_000.0D;

        if (averageMspt >= 45.0D) {
            return 16;
        }

        if (averageMspt >= 35.0D) {
            return 12;
        }

        if (averageMspt >= 25.0D) {
            return 8;
        }

        return BATCH_DELAY_TICKS;
    }

    /**
     * Divides by the list size, so callers must pass a non-empty list; updateCoordination returns
     * early on empty.
     */
    private static Vec3 centerOf(List<Zombie> members) {
        double x = 0.0D;
        double y = 0.0D;
        double z = 0.0D;

        for (Zombie member : members) {
            x += member.getX();
            y += member.getY();
            z += member.getZ();
        }

        return new Vec3(
                x / members.size(),
                y / members.size(),
                z / members.size()
        );
    }

    // Scrambles the UUID bits into a well-distributed 64-bit hash
    private static long mix(UUID id) {
        long value = id.getMostSignificantBits() ^ id.getLeastSignificantBits();
        // A fixed xor-shift-multiply of the folded UUID halves; the same UUID yields the same
        // value every call, which keeps lanes, phases and support choices steady.
        value ^= value >>> 33;
        value *= 0xff51afd7ed558ccdL;
        value ^= value >>> 33;
        return value;
    }

    /**
     * The phase advances 0.045 radians per swarm tick from a per-member offset of 0–6.27.
     */
    private static double movementPhase(ActiveSwarm swarm, long memberHash) {
        return swarm.ageTicks * 0.045D + Math.floorMod(memberHash, 628L) * 0.01D;
    }

    private static boolean isBrute(Zombie zombie) {
        return zombie.getType() == ModEntityTypes.BRUTE_ZOMBIE.get();
    }

    /**
     * Once the interest lock has lapsed, strength decays by 8% per coordination pass, for example
     * 3.4 to 3.128, so weaker noises can eventually win.
     */
    private static void expirePlayerNoise(ActiveSwarm swarm, long gameTime) {
        swarm.playerNoise.entrySet()
                .removeIf(entry -> entry.getValue().expiresAtGameTime() <= gameTime);

        if (gameTime >= swarm.interestLockedUntil) {
            swarm.interestStrength *= 0.92D;
        }
    }

    /**
     * A switch expression over the enum, so the compiler demands a case for every category.
     */
    private static double noiseWeight(NoiseCategory category) {
        return switch (category) {
            case GUNSHOT -> 1.70D;
            case EXPLOSION -> 2.00D;
            case ALARM -> 1.80D;
            case GLASS -> 1.35D;
            case AIRDROP -> 1.40D;
            case MACHINE -> 1.25D;
            case BLOCK -> 0.75D;
            case VOICE -> 0.85D;
            case STEP -> 0.45D;
            case CUSTOM -> 1.00D;
        };
    }

    /**
     * Skips zombies that lack the attribute rather than failing.
     */
    private static void setBaseValue(
            Zombie zombie,
            Holder<Attribute> attribute,
            double value
    ) {
        AttributeInstance instance = zombie.getAttribute(attribute);

        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    private static void addTransientModifier(
            Zombie zombie,
            Holder<Attribute> attribute,
            AttributeModifier modifier
    ) {
        AttributeInstance instance = zombie.getAttribute(attribute);

        if (instance != null) {
            instance.addOrUpdateTransientModifier(modifier);
        }
    }

    /**
     * Without a loaded level no entities are discarded, but the member maps are still cleared; the
     * caller removes the swarm itself.
     */
    private static void discardSwarm(ServerLevel level, ActiveSwarm swarm) {
        if (level != null) {
            for (UUID memberId : swarm.memberIds) {
                Entity entity = level.getEntity(memberId);

                if (entity != null) {
                    entity.discard();
                }
            }
        }

        clearDirectives(swarm);
    }

    /**
     * Leaves ACTIVE_SWARMS untouched; both callers remove the swarm separately.
     */
    private static void clearDirectives(ActiveSwarm swarm) {
        for (UUID memberId : swarm.memberIds) {
            DIRECTIVES.remove(memberId);
            MEMBER_SWARMS.remove(memberId);
            MEMBER_PROGRESS.remove(memberId);
        }
    }

    public enum MemberMode {
        MARCH,
        SUPPORT,
        ATTACK
    }

    /**
     * What a member should do next: where to walk, how fast, how often to repath, in which mode,
     * and which player it is after. targetId is null for march directives written by coordination.
     */
    public record MemberDirective(
            Vec3 destination,
            double speed,
            int pathInterval,
            MemberMode mode,
            UUID targetId
    ) {
    }

    /**
     * Tuning chosen by loadPolicy. Intervals are in ticks, the neighbour cap limits separation
     * work per push, and crowdPressureStrength scales push strength and the recovery side offset.
     */
    private record SwarmLoadPolicy(
            int coordinationInterval,
            int maximumAttackers,
            int marchPathInterval,
            int supportPathInterval,
            int attackPathInterval,
            int crowdPressureInterval,
            int crowdMaximumNeighbors,
            double crowdPressureStrength
    ) {
    }

    /**
     * capacity caps the attackers on a player, minimum is the number guaranteed before others get
     * extras, and weight spreads attackers toward louder or isolated players.
     */
    private record PlayerCandidate(
            ServerPlayer player,
            int capacity,
            int minimum,
            double weight
    ) {
    }

    /**
     * The lock expires when game time reaches lockedUntilGameTime, after which the member is
     * reassigned.
     */
    private record TargetAssignment(UUID targetId, long lockedUntilGameTime) {
    }

    /**
     * Per-player loudness accumulated by hearNoise and removed once game time reaches its expiry.
     */
    private record PlayerNoise(
            double score,
            long expiresAtGameTime,
            Vec3 position
    ) {
    }

    /**
     * Tracks whether a member is making headway. Stillness and failed paths accumulate, and once a
     * threshold is reached the member enters a timed recovery detour.
     */
    private static final class MemberProgress {
        private Vec3 lastPosition;
        private int lastSampleTick;
        private int immobileTicks;
        private int failedPaths;
        private int recoveryUntilTick;
        private boolean recoverySide;

        private MemberProgress(Vec3 position, int tick) {
            lastPosition = position;
            lastSampleTick = tick;
        }

        private void sample(Vec3 position, int tick) {
            // At least one elapsed tick is counted even if tickCount has not advanced since the
            // last sample.
            int elapsedTicks = Math.max(1, tick - lastSampleTick);
            double movedSqr = horizontalDistanceSqr(position, lastPosition);

            // Moving less than 0.2 blocks horizontally counts as immobile. Real movement takes off
            // twice the elapsed ticks and forgives one failed path. With 10-tick samples, five
            // still samples reach 50 and trigger 100 ticks of recovery.
            if (movedSqr < 0.2D * 0.2D) {
                immobileTicks += elapsedTicks;
            } else {
                immobileTicks = Math.max(0, immobileTicks - elapsedTicks * 2);
                failedPaths = Math.max(0, failedPaths - 1);
            }

            // Two failed paths also trigger recovery; both counters reset so recovery does not
            // retrigger at once.
            if (immobileTicks >= STUCK_THRESHOLD_TICKS || failedPaths >= 2) {
                recoveryUntilTick = tick + RECOVERY_DURATION_TICKS;
                recoverySide = !recoverySide;
                immobileTicks = 0;
                failedPaths = 0;
            }

            lastPosition = position;
            lastSampleTick = tick;
        }

        /**
         * Successes and failures offset each other one-for-one, never dropping below zero.
         */
        private void reportPathResult(boolean pathAccepted) {
            if (pathAccepted) {
                failedPaths = Math.max(0, failedPaths - 1);
            } else {
                failedPaths++;
            }
        }

        private boolean isRecovering(int tick) {
            return tick < recoveryUntilTick;
        }

        private boolean recoverySide() {
            return recoverySide;
        }
    }

    /**
     * Mutable state of one swarm, owned by the static maps and changed only from the server calls
     * above.
     */
    private static final class ActiveSwarm {
        private final UUID id;
        private final UUID initiatorId;
        private final ResourceKey<Level> dimension;
        private final double approachAngle;
        /**
         * Insertion order keeps members in spawn order, which fixes the order of the first
         * assignment pass and the tie order in sorts.
         */
        private final Set<UUID> memberIds = new LinkedHashSet<>();
        private final HordeComposition.SpecialTracker specials =
                new HordeComposition.SpecialTracker();
        private final Map<UUID, TargetAssignment> targetAssignments = new HashMap<>();
        private final Map<UUID, PlayerNoise> playerNoise = new HashMap<>();
        private Vec3 pointOfInterest;
        private Vec3 lastCenter;
        private double interestStrength = 1.0D;
        /**
         * Game tick until which weaker distant noises are ignored; starts at 0, so the first noise
         * is always accepted.
         */
        private long interestLockedUntil;
        private int playerRotationOffset;
        private long nextPlayerRotationGameTime;
        private int remaining;
        private int spawnDelay = INITIAL_DELAY_TICKS;
        private int failedBatches;
        private int ageTicks;
        private BlockPos spawnAnchor;
        private boolean marching = true;
        /**
         * Starts empty so the first tick rebuilds the grid.
         */
        private CrowdField crowdField = new CrowdField(List.of(), Map.of());
        /**
         * Interval the current grid was built for; a policy change forces a rebuild.
         */
        private int crowdPressureInterval;

        /**
         * Swarm-specific offset in [0, interval) for coordination ticks.
         */
        private int coordinationSlot(int interval) {
            return Math.floorMod(id.hashCode(), interval);
        }

        /**
         * The phase rises by one per tick and is offset by a hash of the id, so swarms rebuild
         * grids on different ticks. With interval 4 and offset 1, age 1 gives phase 0.
         */
        private int crowdPressurePhase(int interval) {
            return Math.floorMod(
                    ageTicks - Math.floorMod(id.hashCode() * 31, interval),
                    interval
            );
        }

        /**
         * The player passed as targetId is stored as the initiator.
         */
        private ActiveSwarm(
                UUID id,
                UUID targetId,
                ResourceKey<Level> dimension,
                int amount,
                double approachAngle,
                Vec3 pointOfInterest
        ) {
            this.id = id;
            this.initiatorId = targetId;
            this.dimension = dimension;
            this.remaining = amount;
            this.approachAngle = approachAngle;
            this.pointOfInterest = pointOfInterest;
        }
    }

    /**
     * Snapshot of members bucketed into 3-block horizontal cells, rebuilt by updateCrowdPressure
     * on its own schedule.
     */
    private record CrowdField(
            List<Zombie> members,
            Map<Long, List<Zombie>> cells
    ) {
        private static CrowdField create(List<Zombie> members) {
            if (members.isEmpty()) {
                return new CrowdField(List.of(), Map.of());
            }

            Map<Long, List<Zombie>> cells = new HashMap<>();

            for (Zombie member : members) {
                cells.computeIfAbsent(
                        key(cell(member.getX()), cell(member.getZ())),
                        ignored -> new ArrayList<>()
                ).add(member);
            }

            return new CrowdField(List.copyOf(members), cells);
        }

        /**
         * Floor division keeps negative coordinates in the lower cell: −0.5 / 3 gives cell −1, not
         * 0.
         */
        private static int cell(double coordinate) {
            return Mth.floor(coordinate / CROWD_CELL_SIZE);
        }

        /**
         * x fills the high 32 bits and z the low 32, masked so a negative z cannot sign-extend
         * into x; (1, −1) becomes 0x00000001FFFFFFFF.
         */
        private static long key(int x, int z) {
            return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
        }

        private boolean isEmpty() {
            return members.isEmpty();
        }
    }
}
