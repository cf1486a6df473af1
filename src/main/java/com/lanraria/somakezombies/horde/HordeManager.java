/*
 * Runs staggered zombie hordes, at most one per target player, stored in a static map keyed by the
 * player's UUID. start and startAtInterest register a horde unless the player already has one here
 * or in SwarmHordeManager. tick must run each server tick: it counts down a delay, then spawns
 * groups of up to five until the amount is used up, the target leaves, dies or spectates, or 12
 * groups in a row fail. Each group anchors on the surface 36 to 58 blocks out around a fixed
 * per-horde approach angle, and its followers stand within 5 blocks of that anchor. Positions the
 * player can see are rejected, and spawned zombies are tagged with the horde ID and sent toward
 * the point of interest.
 */
package com.lanraria.somakezombies.horde;

import com.lanraria.somakezombies.noise.NoiseCategory;
import com.lanraria.somakezombies.noise.NoiseManager;
import com.lanraria.somakezombies.registry.ModEntityTypes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class HordeManager {
    private static final int INITIAL_DELAY_TICKS = 60;
    private static final int GROUP_DELAY_TICKS = 35;
    private static final int MAX_SPAWN_ATTEMPTS = 32;
    private static final double MIN_SPAWN_DISTANCE = 36.0;
    private static final double MAX_SPAWN_DISTANCE = 58.0;
    private static final double MAX_VERTICAL_DISTANCE = 20.0;
    /**
     * Keyed by target player UUID; putIfAbsent in startAtInterest keeps it to one horde per
     * player.
     */
    private static final Map<UUID, ActiveHorde> ACTIVE_HORDES = new HashMap<>();

    private HordeManager() {
    }

    public static boolean start(ServerPlayer target, int amount) {
        return startAtInterest(target, amount, target.position());
    }

    /**
     * Returns true only when a new horde was stored. A running swarm or existing horde for this
     * player gives false, and the approach angle is a random value from 0 up to 2π radians.
     */
    public static boolean startAtInterest(ServerPlayer target, int amount, Vec3 pointOfInterest) {
        if (SwarmHordeManager.isActive(target.getUUID())) {
            return false;
        }
        // putIfAbsent returns null only when no entry existed, so an existing horde is left
        // untouched.
        return ACTIVE_HORDES.putIfAbsent(
                target.getUUID(),
                new ActiveHorde(
                        UUID.randomUUID(),
                        target.getUUID(),
                        amount,
                        INITIAL_DELAY_TICKS,
                        target.getRandom().nextDouble() * (float) (Math.PI * 2.0),
                        pointOfInterest)
        ) == null;
    }

    static boolean isActive(UUID targetId) {
        return ACTIVE_HORDES.containsKey(targetId);
    }

    public static void clear() {
        ACTIVE_HORDES.clear();
    }

    public static void verifyComposition() {
        HordeComposition.verifySelectionLimits();
    }

    /**
     * Walks every horde once per call, removing finished or orphaned ones through the iterator so
     * the map can change during iteration.
     */
    public static void tick(MinecraftServer server) {
        Iterator<ActiveHorde> iterator = ACTIVE_HORDES.values().iterator();
        while (iterator.hasNext()) {
            ActiveHorde horde = iterator.next();
            ServerPlayer target = server.getPlayerList().getPlayer(horde.targetId());
            // A target that is offline, dead or spectating ends its horde at once, with no
            // spawning.
            if (target == null || !target.isAlive() || target.isSpectator()) {
                iterator.remove();
                continue;
            }

            // The delay starts at 60 ticks, then resets to 35–60 after a group spawns or 20 after
            // a failed group.
            if (horde.delayTicks() > 0) {
                horde.tickDelay();
                continue;
            }

            // Group size is 3 plus nextInt(3), so 3 to 5, clamped to what remains; with 2
            // remaining the group is 2.
            int spawned = spawnGroup(
                    target,
                    Math.min(horde.remaining(), 3 + target.getRandom().nextInt(3)),
                    horde.approachAngle(),
                    horde.pointOfInterest(),
                    horde);
            // consume also clears the failure streak; nextInt(26) makes the next delay 35 to 60
            // ticks.
            if (spawned > 0) {
                horde.consume(spawned);
                horde.resetDelay(GROUP_DELAY_TICKS + target.getRandom().nextInt(26));
            } else {
                horde.resetDelay(20);
                horde.failAttempt();
            }
            // spawned never exceeds remaining, because the group size is clamped, so this reaches
            // exactly zero. failedAttempts counts only consecutive failures, so 12 empty groups in
            // a row end the horde.
            if (horde.remaining() <= 0) {
                iterator.remove();
            } else if (horde.failedAttempts() >= 12) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns how many zombies were actually added. A missing anchor yields 0, while a failed
     * follower slot or spawn is skipped, so a group can come out smaller than groupSize.
     */
    private static int spawnGroup(ServerPlayer target, int groupSize, double approachAngle, Vec3 pointOfInterest, ActiveHorde horde) {
        ServerLevel level = target.serverLevel();
        RandomSource random = level.getRandom();
        BlockPos anchor = findSpawnPosition(level, target, random, approachAngle);
        if (anchor == null) {
            return 0;
        }

        int spawned = 0;
        for (int i = 0; i < groupSize; i++) {
            // The first zombie stands on the anchor and the rest search around it; a null position
            // just drops that slot.
            BlockPos position = i == 0 ? anchor : findNearbyPosition(level, target, anchor, random);
            if (position == null) {
                continue;
            }

            // The type is drawn against this horde's tracker but recorded only after
            // addFreshEntity succeeds, so discarded attempts use no special cap.
            EntityType<? extends Zombie> entityType = HordeComposition.chooseNormalHorde(random, horde.specials);
            Zombie zombie = entityType.create(level);
            if (zombie == null) {
                continue;
            }

            zombie.moveTo(position, random.nextFloat() * 360.0F, 0.0F);
            // A zombie that would collide or is obstructed is discarded instead of added.
            if (level.noCollision(zombie) && zombie.checkSpawnObstruction(level)) {
                // finalizeSpawn runs with non-baby group data, then baby is forced off and the
                // reinforcement chance is set to zero so horde members do not call extra zombies.
                zombie.finalizeSpawn(level, level.getCurrentDifficultyAt(position), MobSpawnType.EVENT, new Zombie.ZombieGroupData(false, false));
                zombie.setBaby(false);
                if (zombie.getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE) != null) {
                    zombie.getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(0.0);
                }
                if (zombie.getType() == ModEntityTypes.BRUTE_ZOMBIE.get()) {
                    zombie.setCanBreakDoors(true);
                }
                // Persistent tags mark the zombie as a horde member and link it to this horde's
                // random ID.
                zombie.getPersistentData().putBoolean("LanrariaHordeMember", true);
                zombie.getPersistentData().putUUID("LanrariaHordeId", horde.hordeId());
                if (level.addFreshEntity(zombie)) {
                    horde.specials.record(entityType);
                    // Each added zombie is pointed at the point of interest with a 3.0 value in
                    // the CUSTOM noise category.
                    NoiseManager.directInvestigation(zombie, pointOfInterest, 3.0D, NoiseCategory.CUSTOM);
                    spawned++;
                }
            } else {
                zombie.discard();
            }
        }
        return spawned;
    }

    /**
     * Anchor defaults: distance 36 to 58, a 0.45-radian Gaussian spread around the approach angle,
     * at most 20 blocks vertical, and the hidden check on.
     */
    private static BlockPos findSpawnPosition(ServerLevel level, ServerPlayer target, RandomSource random, double approachAngle) {
        return findSpawnPosition(
                level,
                target,
                random,
                approachAngle,
                MIN_SPAWN_DISTANCE,
                MAX_SPAWN_DISTANCE,
                0.45,
                MAX_VERTICAL_DISTANCE);
    }

    static BlockPos findSpawnPosition(
            ServerLevel level,
            ServerPlayer target,
            RandomSource random,
            double approachAngle,
            double minimumDistance,
            double maximumDistance,
            double angleSpread,
            double maximumVerticalDistance) {
        return findSpawnPosition(
                level,
                target,
                random,
                approachAngle,
                minimumDistance,
                maximumDistance,
                angleSpread,
                maximumVerticalDistance,
                true,
                MAX_SPAWN_ATTEMPTS);
    }

    /**
     * Each attempt samples a Gaussian angle around approachAngle and a uniform distance, then
     * snaps to the surface column. Example: angle 0, distance 40 and target x of 100.3 give column
     * x = floor(140.3) = 140. Returns null after maximumAttempts misses.
     */
    static BlockPos findSpawnPosition(
            ServerLevel level,
            ServerPlayer target,
            RandomSource random,
            double approachAngle,
            double minimumDistance,
            double maximumDistance,
            double angleSpread,
            double maximumVerticalDistance,
            boolean requireHidden,
            int maximumAttempts) {
        for (int attempt = 0; attempt < maximumAttempts; attempt++) {
            double angle = approachAngle + random.nextGaussian() * angleSpread;
            double distance = Mth.nextDouble(random, minimumDistance, maximumDistance);
            int x = Mth.floor(target.getX() + Math.cos(angle) * distance);
            int z = Mth.floor(target.getZ() + Math.sin(angle) * distance);
            BlockPos position = surfacePosition(level, x, z);
            if (position == null) {
                continue;
            }

            // The acceptance check uses maximumDistance + 14, so flooring and the block-center
            // offset cannot reject a sample taken near the outer edge.
            if (isNaturalLookingSpawn(
                    level,
                    target,
                    position,
                    minimumDistance,
                    maximumDistance + 14.0,
                    maximumVerticalDistance,
                    requireHidden)) {
                return position;
            }
        }
        return null;
    }

    /**
     * Follower defaults: within 5 blocks of the anchor and 36 to 72 blocks from the target, so
     * followers may sit slightly closer to the target than anchors are allowed to.
     */
    private static BlockPos findNearbyPosition(ServerLevel level, ServerPlayer target, BlockPos anchor, RandomSource random) {
        return findNearbyPosition(
                level,
                target,
                anchor,
                random,
                5,
                MIN_SPAWN_DISTANCE,
                MIN_SPAWN_DISTANCE * 2.0,
                MAX_VERTICAL_DISTANCE);
    }

    static BlockPos findNearbyPosition(
            ServerLevel level,
            ServerPlayer target,
            BlockPos anchor,
            RandomSource random,
            int radius,
            double minimumDistance,
            double maximumDistance,
            double maximumVerticalDistance) {
        return findNearbyPosition(
                level,
                target,
                anchor,
                random,
                radius,
                minimumDistance,
                maximumDistance,
                maximumVerticalDistance,
                true,
                10);
    }

    static BlockPos findNearbyPosition(
            ServerLevel level,
            ServerPlayer target,
            BlockPos anchor,
            RandomSource random,
            int radius,
            double minimumDistance,
            double maximumDistance,
            double maximumVerticalDistance,
            boolean requireHidden,
            int maximumAttempts) {
        for (int attempt = 0; attempt < maximumAttempts; attempt++) {
            // nextInt(2r + 1) - r gives offsets from -r to r; radius 5 covers an 11 by 11 square
            // around the anchor.
            int x = anchor.getX() + random.nextInt(radius * 2 + 1) - radius;
            int z = anchor.getZ() + random.nextInt(radius * 2 + 1) - radius;
            BlockPos position = surfacePosition(level, x, z);
            if (position == null) {
                continue;
            }

            if (isNaturalLookingSpawn(
                    level,
                    target,
                    position,
                    minimumDistance,
                    maximumDistance,
                    maximumVerticalDistance,
                    requireHidden)) {
                return position;
            }
        }
        return null;
    }

    /**
     * x >> 4 is the chunk coordinate, so columns in unloaded chunks give null rather than loading
     * them. MOTION_BLOCKING_NO_LEAVES gives the first free block above ground, ignoring leaf
     * canopies.
     */
    private static BlockPos surfacePosition(ServerLevel level, int x, int z) {
        if (!level.hasChunk(x >> 4, z >> 4)) {
            return null;
        }
        return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
    }

    private static boolean isNaturalLookingSpawn(ServerLevel level, ServerPlayer target, BlockPos position) {
        return isNaturalLookingSpawn(
                level,
                target,
                position,
                MIN_SPAWN_DISTANCE,
                MIN_SPAWN_DISTANCE * 2.0,
                MAX_VERTICAL_DISTANCE,
                true);
    }

    private static boolean isNaturalLookingSpawn(
            ServerLevel level,
            ServerPlayer target,
            BlockPos position,
            double minimumDistance,
            double maximumDistance,
            double maximumVerticalDistance,
            boolean requireHidden) {
        // Rejects unloaded or out-of-border blocks, solid blocks at feet or head height, fluid at
        // the feet, and ground that vanilla zombie spawning would not accept.
        if (!level.isLoaded(position)
                || !level.getWorldBorder().isWithinBounds(position)
                || !level.getBlockState(position).getCollisionShape(level, position).isEmpty()
                || !level.getBlockState(position.above()).getCollisionShape(level, position.above()).isEmpty()
                || !level.getFluidState(position).isEmpty()
                || !level.getBlockState(position.below()).isValidSpawn(level, position.below(), EntityType.ZOMBIE)
                || !SpawnPlacements.isSpawnPositionOk(EntityType.ZOMBIE, level, position)) {
            return false;
        }

        // Horizontal distance is measured from the block center and kept squared; a 36-block
        // minimum compares against 1296.
        double horizontalX = position.getX() + 0.5 - target.getX();
        double horizontalZ = position.getZ() + 0.5 - target.getZ();
        double horizontalDistanceSqr = horizontalX * horizontalX + horizontalZ * horizontalZ;
        if (horizontalDistanceSqr < minimumDistance * minimumDistance || horizontalDistanceSqr > maximumDistance * maximumDistance) {
            return false;
        }

        // Reject positions too far above or below the target.
        if (Math.abs(position.getY() - target.getY()) > maximumVerticalDistance) {
            return false;
        }
        // Callers that pass false skip the visibility checks, so any position within range is
        // accepted.
        if (!requireHidden) {
            return true;
        }

        Vec3 targetEye = target.getEyePosition();
        Vec3 spawnCenter = Vec3.upFromBottomCenterOf(position, 1.0);
        // A visual ray from the target's eyes to one block above the spawn's bottom center; any
        // block hit means terrain hides the spot.
        boolean blockedByTerrain = level.clip(new ClipContext(
                targetEye,
                spawnCenter,
                ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE,
                target)).getType() != HitResult.Type.MISS;
        if (blockedByTerrain) {
            return true;
        }

        Vec3 directionToSpawn = spawnCenter.subtract(targetEye).normalize();
        // An unobstructed spot is still accepted when it lies outside the view cone. A dot product
        // below 0.45 means more than about 63 degrees from the look direction.
        return target.getViewVector(1.0F).normalize().dot(directionToSpawn) < 0.45;
    }

    /**
     * Mutable state for one horde; tick reads and updates it.
     */
    private static final class ActiveHorde {
        private final UUID hordeId;
        private final UUID targetId;
        private final double approachAngle;
        private final Vec3 pointOfInterest;
        /**
         * Each horde has its own tracker, so the special caps apply per horde and not across all
         * hordes.
         */
        private final HordeComposition.SpecialTracker specials = new HordeComposition.SpecialTracker();
        private int remaining;
        private int delayTicks;
        /**
         * Length of the current run of failed groups; consume resets it to zero.
         */
        private int failedAttempts;

        private ActiveHorde(UUID hordeId, UUID targetId, int amount, int delayTicks, double approachAngle, Vec3 pointOfInterest) {
            this.hordeId = hordeId;
            this.targetId = targetId;
            this.remaining = amount;
            this.delayTicks = delayTicks;
            this.approachAngle = approachAngle;
            this.pointOfInterest = pointOfInterest;
        }

        private UUID hordeId() {
            return hordeId;
        }

        private UUID targetId() {
            return targetId;
        }

        private int remaining() {
            return remaining;
        }

        private int delayTicks() {
            return delayTicks;
        }

        private int failedAttempts() {
            return failedAttempts;
        }

        private double approachAngle() {
            return approachAngle;
        }

        private Vec3 pointOfInterest() {
            return pointOfInterest;
        }

        private void tickDelay() {
            delayTicks--;
        }

        private void resetDelay(int ticks) {
            delayTicks = ticks;
        }

        /**
         * Called only after a successful group, which is why it also clears the failure streak.
         */
        private void consume(int amount) {
            remaining -= amount;
            failedAttempts = 0;
        }

        private void failAttempt() {
            failedAttempts++;
        }
    }
}
