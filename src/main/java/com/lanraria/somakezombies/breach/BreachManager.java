/*
 * Lets horde and swarm zombies that stop making progress break through a thin wall toward where
 * they are heading. `observe` samples each member about once a second, staggered by entity id, and
 * tracks how long it has stood still and how many path requests failed. When a member counts as
 * stuck, `requestBreach` picks the first solid block up to two blocks ahead, checks it against
 * cooldowns, caps and the event budget, then opens an `ActiveBreach` and gives the requester a
 * directive. Every ten server ticks `tick` revalidates each breach, hands directives to nearby
 * members, adds force from contributors, shows crack stages and destroys the block once progress
 * reaches its resistance. All state sits in static maps shared by every dimension until `clear`
 * empties them.
 */
package com.lanraria.somakezombies.breach;

import com.lanraria.somakezombies.horde.SwarmHordeManager;
import com.lanraria.somakezombies.noise.NoiseManager;
import com.lanraria.somakezombies.world.entity.BruteZombie;
import com.lanraria.somakezombies.world.entity.HordeZombie;
import com.lanraria.somakezombies.world.entity.RunnerZombie;
import com.lanraria.somakezombies.world.entity.StalkerZombie;
import com.lanraria.somakezombies.world.entity.special.ArmoredZombie;
import com.lanraria.somakezombies.world.entity.special.BloatedZombie;
import com.lanraria.somakezombies.world.entity.special.CrawlerZombie;
import com.lanraria.somakezombies.world.entity.special.ScreamerZombie;
import com.lanraria.somakezombies.world.entity.special.SpitterZombie;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;

public final class BreachManager {
    private static final int SAMPLE_INTERVAL_TICKS = 20;
    /**
     * Immobile ticks gathered before a probe; with samples twenty ticks apart this is four
     * stationary samples in a row.
     */
    private static final int STUCK_THRESHOLD_TICKS = 80;
    private static final int FAILED_PATH_THRESHOLD = 3;
    private static final int UPDATE_INTERVAL_TICKS = 10;
    private static final int EVENT_LIFETIME_TICKS = 14_400;
    /**
     * Used both as the retry cooldown for a rejected block and as the idle time after which an
     * unworked breach is dropped.
     */
    private static final int BLOCK_RETRY_COOLDOWN_TICKS = 600;
    private static final int STRUCTURAL_DECAY_DELAY_TICKS = 200;
    /**
     * Sliding window for the per-region break limit: at most REGION_BREAK_LIMIT blocks may break
     * in one 64x64 region per window.
     */
    private static final int REGION_WINDOW_TICKS = 36_000;
    private static final int REGION_BREAK_LIMIT = 10;
    /**
     * Caps both the contributors counted for force and the members handed a directive for one
     * breach.
     */
    private static final int MAX_CONTRIBUTORS = 20;
    private static final double BREACH_ASSIGNMENT_RADIUS = 12.0;
    private static final double BREACH_CONTRIBUTION_RADIUS = 4.5;
    /**
     * Squared distance, so breaches of the same event must be at least 12 blocks apart.
     */
    private static final double MINIMUM_BREACH_SPACING_SQR = 144.0;

    /**
     * Stuck-detection counters per member UUID, created lazily by observe or reportPathResult.
     */
    private static final Map<UUID, MemberProgress> MEMBER_PROGRESS = new HashMap<>();
    /**
     * Current breach directive per member UUID; while a member has one, observe skips it.
     */
    private static final Map<UUID, BreachDirective> DIRECTIVES = new HashMap<>();
    /**
     * Keyed by dimension and block position, so one block carries at most one breach at a time.
     */
    private static final Map<BreachKey, ActiveBreach> ACTIVE_BREACHES = new HashMap<>();
    /**
     * Budgets per swarm or horde id; spent amounts only grow until the entry expires after
     * EVENT_LIFETIME_TICKS without activity.
     */
    private static final Map<UUID, EventBudget> EVENT_BUDGETS = new HashMap<>();
    /**
     * Per dimension and 64x64 region key, the server ticks of recent breaks, appended in
     * non-decreasing order so expiry can trim from the front.
     */
    private static final Map<ResourceKey<Level>, Map<Long, Deque<Long>>> REGION_HISTORY = new HashMap<>();
    /**
     * Value is the server tick from which the block may be tried again.
     */
    private static final Map<BreachKey, Long> BLOCK_COOLDOWNS = new HashMap<>();

    private BreachManager() {
    }

    public static void observe(HordeZombie zombie) {
        // The modulo test staggers sampling: a zombie with id 47 is sampled when tickCount is 7,
        // 27, 47 and so on; floorMod keeps negative ids in 0..19.
        if (!(zombie.level() instanceof ServerLevel level)
            || !zombie.isAlive()
            || zombie.tickCount % SAMPLE_INTERVAL_TICKS != Math.floorMod(zombie.getId(), SAMPLE_INTERVAL_TICKS)
            || !zombie.getPersistentData().getBoolean("LanrariaHordeMember")) {
            return;
        }
        UUID eventId = eventId(zombie);
        if (eventId == null) {
            return;
        }
        if (DIRECTIVES.containsKey(zombie.getUUID())) {
            return;
        }

        Vec3 destination = intendedDestination(zombie);
        // Within 4 blocks horizontally (16 is 4 squared) the member is treated as arriving, and
        // its counters are dropped so a later approach starts fresh.
        if (destination == null || horizontalDistanceSqr(zombie.position(), destination) <= 16.0) {
            MEMBER_PROGRESS.remove(zombie.getUUID());
            return;
        }

        // A fresh entry starts at the current position, so the first sample below counts as one
        // immobile tick, since elapsed is clamped to at least 1.
        MemberProgress progress = MEMBER_PROGRESS.computeIfAbsent(
            zombie.getUUID(),
            ignored -> new MemberProgress(zombie.position(), zombie.tickCount)
        );
        progress.sample(zombie.position(), zombie.tickCount);
        if (!progress.shouldProbe()) {
            return;
        }

        // Counters reset whether or not a breach opened, so a rejected member must again reach 80
        // immobile ticks or three failed paths before the next try.
        requestBreach(level, zombie, eventId, destination);
        progress.resetProbe();
    }

    /**
     * Creates counters for any member flagged as a horde member, even without an event id or
     * destination; observe then uses them.
     */
    public static void reportPathResult(HordeZombie zombie, boolean pathAccepted) {
        if (!zombie.getPersistentData().getBoolean("LanrariaHordeMember")) {
            return;
        }
        MEMBER_PROGRESS
            .computeIfAbsent(zombie.getUUID(), ignored -> new MemberProgress(zombie.position(), zombie.tickCount))
            .reportPath(pathAccepted);
    }

    public static void forgetMember(UUID memberId) {
        MEMBER_PROGRESS.remove(memberId);
        DIRECTIVES.remove(memberId);
    }

    public static BreachDirective directive(UUID memberId) {
        return DIRECTIVES.get(memberId);
    }

    /**
     * Breaches and region limits are counted for this dimension, while trackedMembers is the
     * global progress map size; region histories are trimmed here as a side effect.
     */
    public static BreachStatus status(ServerLevel level) {
        int active = (int) ACTIVE_BREACHES.keySet().stream()
            .filter(key -> key.dimension().equals(level.dimension()))
            .count();
        int regionsAtLimit = 0;
        long serverTick = level.getServer().getTickCount();
        Map<Long, Deque<Long>> regions = REGION_HISTORY.get(level.dimension());
        if (regions != null) {
            for (Deque<Long> history : regions.values()) {
                while (!history.isEmpty() && serverTick - history.peekFirst() > REGION_WINDOW_TICKS) {
                    history.removeFirst();
                }
                if (history.size() >= REGION_BREAK_LIMIT) {
                    regionsAtLimit++;
                }
            }
        }
        return new BreachStatus(active, MEMBER_PROGRESS.size(), regionsAtLimit);
    }

    public static void tick(MinecraftServer server) {
        if (server.getTickCount() % UPDATE_INTERVAL_TICKS != 0) {
            return;
        }
        long serverTick = server.getTickCount();
        // A cooldown whose end tick has arrived is removed, making that block eligible again.
        BLOCK_COOLDOWNS.entrySet().removeIf(cooldown -> cooldown.getValue() <= serverTick);
        // Breaches refresh their budget's activity tick below, so a budget only expires after its
        // last breach has been gone for EVENT_LIFETIME_TICKS.
        EVENT_BUDGETS.entrySet().removeIf(entry -> serverTick - entry.getValue().lastActivityTick > EVENT_LIFETIME_TICKS);

        Iterator<Map.Entry<BreachKey, ActiveBreach>> iterator = ACTIVE_BREACHES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BreachKey, ActiveBreach> entry = iterator.next();
            ActiveBreach breach = entry.getValue();
            ServerLevel level = server.getLevel(entry.getKey().dimension());
            // clearBreach accepts a null level and then only drops the directives, because no
            // crack can be erased.
            if (level == null || !level.isLoaded(breach.position)) {
                clearBreach(level, breach);
                iterator.remove();
                continue;
            }

            BlockState state = level.getBlockState(breach.position);
            // The block must still fit the breach's category and must not have gained the
            // protected tag or a block entity; otherwise the breach is dropped with no cooldown.
            if (!matchesCategory(state, breach.category) || isProtected(level, breach.position, state)) {
                clearBreach(level, breach);
                iterator.remove();
                continue;
            }

            EventBudget activeBudget = EVENT_BUDGETS.get(breach.eventId);
            if (activeBudget != null) {
                activeBudget.lastActivityTick = serverTick;
            }

            // Contributors come from a box 4.5 blocks around the block, while assignMembers
            // directs a wider 12-block area so more members walk toward it.
            List<HordeZombie> contributors = findContributors(level, breach);
            assignMembers(level, breach);
            double force = contributionForce(contributors, breach.category);
            if (force <= 0.0) {
                // Idle structural breaches lose 2.5% of resistance per update after 200 idle
                // ticks; at resistance 240 that is 6 per ten ticks.
                if (breach.category == BreachCategory.STRUCTURAL
                    && serverTick - breach.lastContributionTick >= STRUCTURAL_DECAY_DELAY_TICKS) {
                    breach.progress = Math.max(0.0, breach.progress - breach.resistance * 0.025);
                    updateCrack(level, breach);
                }
                // Abandoned after 600 ticks without contribution, without a cooldown, so the block
                // can be requested again at once.
                if (serverTick - breach.lastContributionTick > BLOCK_RETRY_COOLDOWN_TICKS) {
                    clearBreach(level, breach);
                    iterator.remove();
                }
                continue;
            }

            breach.lastContributionTick = serverTick;
            breach.progress += force;
            updateCrack(level, breach);
            // Impact sound at most once per 20 ticks, using the nearest contributor, since the
            // list is sorted by distance, for the block's sound type.
            if (serverTick - breach.lastImpactTick >= 20) {
                breach.lastImpactTick = serverTick;
                HordeZombie actor = contributors.get(0);
                SoundType sound = state.getSoundType(level, breach.position, actor);
                level.playSound(
                    null,
                    breach.position,
                    sound.getHitSound(),
                    SoundSource.HOSTILE,
                    0.9F,
                    0.75F + level.getRandom().nextFloat() * 0.25F
                );
                level.levelEvent(2001, breach.position,
                    Block.getId(state));
            }

            // Example: a glass-sounding fragile block of hardness 0.3 has resistance 15.6, and
            // four plain members push 8 per update, so it breaks on the second update, 20 ticks
            // in.
            if (breach.progress >= breach.resistance) {
                HordeZombie actor = contributors.get(0);
                // Break permission and the regional limit are checked again at break time because
                // the world may have changed since the breach opened.
                if (!canBreak(level, breach.position, state, actor)
                    || !hasRegionBudget(level, breach.position, serverTick)) {
                    BLOCK_COOLDOWNS.put(entry.getKey(), serverTick + BLOCK_RETRY_COOLDOWN_TICKS);
                    clearBreach(level, breach);
                    iterator.remove();
                    continue;
                }
                // The crack overlay is erased before destroying, so the success path needs no
                // clearBreach call.
                level.destroyBlockProgress(breach.crackId, breach.position, -1);
                // Breaks without drops, with the nearest contributor as the breaker; only a
                // successful break is recorded against the region and charged to the budget.
                if (level.destroyBlock(breach.position, false, actor, 512)) {
                    recordRegionBreak(level, breach.position, serverTick);
                    EventBudget budget = EVENT_BUDGETS.get(breach.eventId);
                    if (budget != null) {
                        budget.spend(breach.cost, breach.category, serverTick);
                    }
                    // Directives aimed at the broken block are removed so members go back to their
                    // normal destination.
                    DIRECTIVES.entrySet().removeIf(
                        directive -> directive.getValue().breachPosition().equals(breach.position)
                    );
                    iterator.remove();
                } else {
                    BLOCK_COOLDOWNS.put(entry.getKey(), serverTick + BLOCK_RETRY_COOLDOWN_TICKS);
                    clearBreach(level, breach);
                    iterator.remove();
                }
            }
        }
    }

    public static void clear(MinecraftServer server) {
        // Crack overlays are erased only in levels the server still returns; the maps are emptied
        // regardless.
        for (ActiveBreach breach : ACTIVE_BREACHES.values()) {
            ServerLevel level = server.getLevel(breach.dimension);
            if (level != null) {
                level.destroyBlockProgress(breach.crackId, breach.position, -1);
            }
        }
        MEMBER_PROGRESS.clear();
        DIRECTIVES.clear();
        ACTIVE_BREACHES.clear();
        EVENT_BUDGETS.clear();
        REGION_HISTORY.clear();
        BLOCK_COOLDOWNS.clear();
    }

    private static void requestBreach(ServerLevel level, HordeZombie requester, UUID eventId, Vec3 destination) {
        if (!level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) {
            return;
        }
        BarrierCandidate candidate = findBarrier(level, requester, destination);
        if (candidate == null) {
            return;
        }
        BreachKey key = new BreachKey(level.dimension(), candidate.position());
        // A missing cooldown reads as 0, which never exceeds the current tick.
        if (BLOCK_COOLDOWNS.getOrDefault(key, 0L) > level.getServer().getTickCount()) {
            return;
        }

        long dimensionBreaches = ACTIVE_BREACHES.keySet().stream()
            .filter(activeKey -> activeKey.dimension().equals(level.dimension()))
            .count();
        // No more than six breaches may be open per dimension, across all events.
        if (dimensionBreaches >= 6) {
            return;
        }

        ActiveBreach existing = ACTIVE_BREACHES.get(key);
        // A member of the same event joins the existing breach; a member of another event gets
        // nothing and waits for its next probe.
        if (existing != null) {
            if (existing.eventId.equals(eventId)) {
                DIRECTIVES.put(requester.getUUID(), existing.directiveFor(requester));
            }
            return;
        }

        // Whether the budget uses swarm limits is fixed by the member that first creates it for
        // this event.
        boolean swarm = requester.getPersistentData().hasUUID("LanrariaSwarmId");
        EventBudget budget = EVENT_BUDGETS.computeIfAbsent(eventId, ignored -> new EventBudget(swarm));
        double cost = candidate.category() == BreachCategory.FRAGILE ? 1.0 : structuralCost(candidate.state());
        // Open breaches hold their cost in reserve, because the budget's spent totals only grow
        // when a block actually breaks.
        ReservedBudget reserved = reservedBudget(eventId);
        if (!budget.canOpen(
            candidate.category(), cost, reserved.activeCount(), reserved.totalCost(), reserved.structuralCost()
        )) {
            return;
        }
        if (ACTIVE_BREACHES.values().stream().anyMatch(other ->
            other.eventId.equals(eventId)
                && other.position.distSqr(candidate.position()) < MINIMUM_BREACH_SPACING_SQR)) {
            return;
        }

        if (candidate.category() == BreachCategory.STRUCTURAL && !(requester instanceof BruteZombie)) {
            return;
        }
        // A non-brute opens a fragile breach only when at least four live event members, itself
        // included, stand within 5 blocks horizontally and 3 vertically of its bounding box.
        if (candidate.category() == BreachCategory.FRAGILE && !(requester instanceof BruteZombie)
            && nearbyEventMembers(level, requester, eventId) < 4) {
            return;
        }
        if (!canBreak(level, candidate.position(), candidate.state(), requester)) {
            // An unbreakable or vetoed block gets a cooldown so stuck members stop probing it.
            BLOCK_COOLDOWNS.put(key, (long) level.getServer().getTickCount() + BLOCK_RETRY_COOLDOWN_TICKS);
            return;
        }

        ActiveBreach breach = new ActiveBreach(
            level.dimension(),
            eventId,
            candidate.position(),
            candidate.direction(),
            candidate.category(),
            resistance(level, candidate.position(), candidate.state(), candidate.category()),
            cost,
            level.getServer().getTickCount()
        );
        ACTIVE_BREACHES.put(key, breach);
        budget.lastActivityTick = level.getServer().getTickCount();
        DIRECTIVES.put(requester.getUUID(), breach.directiveFor(requester));
    }

    private static int nearbyEventMembers(ServerLevel level, HordeZombie requester, UUID eventId) {
        AABB area = requester.getBoundingBox().inflate(5.0, 3.0, 5.0);
        // The count includes the requester itself when it is alive and carries the event id.
        return level.getEntitiesOfClass(HordeZombie.class, area, zombie -> zombie.isAlive()
            && eventId.equals(eventId(zombie))).size();
    }

    private static BarrierCandidate findBarrier(ServerLevel level, HordeZombie requester, Vec3 destination) {
        // Vertical difference is dropped so only horizontal heading picks the direction.
        Vec3 horizontal = destination.subtract(requester.position()).multiply(1.0, 0.0, 1.0);
        if (horizontal.lengthSqr() < 0.01) {
            return null;
        }
        // The dominant axis wins, and a tie goes to the x axis; for example, a heading of (-3, 0,
        // 2) gives WEST.
        Direction direction = Math.abs(horizontal.x) >= Math.abs(horizontal.z)
            ? (horizontal.x >= 0.0 ? Direction.EAST : Direction.WEST)
            : (horizontal.z >= 0.0 ? Direction.SOUTH : Direction.NORTH);

        BlockPos feet = requester.blockPosition();
        // Checks the feet then head block of the next two columns; the first solid block found
        // decides the outcome, so an unbreakable first obstacle ends the search instead of letting
        // it look further.
        for (int distance = 1; distance <= 2; distance++) {
            BlockPos column = feet.relative(direction, distance);
            for (int vertical = 0; vertical <= 1; vertical++) {
                BlockPos position = column.above(vertical);
                BlockState state = level.getBlockState(position);
                if (isPassable(level, position, state)) {
                    continue;
                }

                BreachCategory category = category(level, position, state);
                if (category == null) {
                    return null;
                }
                if (category == BreachCategory.STRUCTURAL && !(requester instanceof BruteZombie)) {
                    return null;
                }
                // The block is only targeted when breaking through leads to open, standable ground
                // within at most two columns.
                if (!createsShortPassage(level, column, direction, category)) {
                    return null;
                }
                return new BarrierCandidate(position, direction, category, state);
            }
        }
        return null;
    }

    private static boolean createsShortPassage(
        ServerLevel level,
        BlockPos barrierColumn,
        Direction direction,
        BreachCategory initialCategory
    ) {
        BlockPos afterFirstColumn = barrierColumn.relative(direction);
        // An open column behind the barrier still needs solid ground under it, or breaking would
        // lead onto a drop.
        if (isPassableColumn(level, afterFirstColumn)) {
            return hasFloor(level, afterFirstColumn);
        }
        // A second barrier column may not hold a harder category than the first, so a fragile
        // barrier backed by brute-breakable blocks is rejected.
        if (!isCompatibleBreakableColumn(level, afterFirstColumn, initialCategory)) {
            return false;
        }

        // The wall may be at most two breakable columns thick; the column
        // after that must be open and have a floor to stand on.
        BlockPos afterSecondColumn = afterFirstColumn.relative(direction);
        return isPassableColumn(level, afterSecondColumn) && hasFloor(level, afterSecondColumn);
    }

    private static boolean isPassableColumn(ServerLevel level, BlockPos feet) {
        // Both the feet block and the block above must be clear for a two-block-tall mob to stand
        // there.
        return isPassable(level, feet, level.getBlockState(feet))
            && isPassable(level, feet.above(), level.getBlockState(feet.above()));
    }

    private static boolean hasFloor(ServerLevel level, BlockPos feet) {
        BlockPos floor = feet.below();
        // Any collision shape under the column counts as floor, including partial shapes such as
        // slabs.
        return !level.getBlockState(floor).getCollisionShape(level, floor).isEmpty();
    }

    private static boolean isCompatibleBreakableColumn(
        ServerLevel level,
        BlockPos feet,
        BreachCategory maximumCategory
    ) {
        // Stays false for a fully open column, which then does not count as a breakable one.
        boolean foundBarrier = false;
        for (int vertical = 0; vertical <= 1; vertical++) {
            BlockPos position = feet.above(vertical);
            BlockState state = level.getBlockState(position);
            if (isPassable(level, position, state)) {
                continue;
            }
            BreachCategory blockCategory = category(level, position, state);
            // Relies on FRAGILE being declared before STRUCTURAL, so ordinal order is hardness
            // order.
            if (blockCategory == null || blockCategory.ordinal() > maximumCategory.ordinal()) {
                return false;
            }
            foundBarrier = true;
        }
        return foundBarrier;
    }

    private static BreachCategory category(ServerLevel level, BlockPos position, BlockState state) {
        // Protection is checked first, so a protected block never gets a category even if it also
        // carries a breakable tag.
        if (isProtected(level, position, state)) {
            return null;
        }
        // A block tagged both fragile and brute-breakable is treated as fragile.
        if (state.is(ModBlockTags.FRAGILE)) {
            return BreachCategory.FRAGILE;
        }
        if (state.is(ModBlockTags.BRUTE_BREAKABLE)) {
            return BreachCategory.STRUCTURAL;
        }
        return null;
    }

    private static boolean matchesCategory(BlockState state, BreachCategory category) {
        return category == BreachCategory.FRAGILE
            ? state.is(ModBlockTags.FRAGILE)
            : state.is(ModBlockTags.BRUTE_BREAKABLE);
    }

    private static boolean isProtected(ServerLevel level, BlockPos position, BlockState state) {
        // Any block entity protects the block, whatever its tags.
        return state.is(ModBlockTags.PROTECTED) || level.getBlockEntity(position) != null;
    }

    private static boolean isPassable(ServerLevel level, BlockPos position, BlockState state) {
        // A block with fluid counts as solid, so liquid ahead is checked for a category and,
        // lacking one, ends the barrier search.
        return state.getCollisionShape(level, position).isEmpty() && level.getFluidState(position).isEmpty();
    }

    private static boolean canBreak(ServerLevel level, BlockPos position, BlockState state, HordeZombie actor) {
        // Negative destroy speed marks unbreakable blocks; the NeoForge hook lets other code veto
        // the break by this entity.
        return !state.isAir()
            && state.getDestroySpeed(level, position) >= 0.0F
            && !isProtected(level, position, state)
            && CommonHooks.canEntityDestroy(level, position, actor);
    }

    private static List<HordeZombie> findContributors(ServerLevel level, ActiveBreach breach) {
        // The box is the block inflated 4.5 blocks on every axis, so contributors may sit above or
        // below as well.
        AABB area = new AABB(breach.position).inflate(BREACH_CONTRIBUTION_RADIUS);
        return level.getEntitiesOfClass(HordeZombie.class, area, zombie ->
                zombie.isAlive()
                    && breach.eventId.equals(eventId(zombie))
                    && (breach.category == BreachCategory.FRAGILE || zombie instanceof BruteZombie))
            .stream()
            .sorted(Comparator.comparingDouble(zombie ->
                zombie.distanceToSqr(Vec3.atCenterOf(breach.position))))
            .limit(MAX_CONTRIBUTORS)
            .toList();
    }

    /**
     * Hands this breach's directive to the nearest 20 event members within 12 blocks horizontally
     * and 5 vertically, replacing any directive they held for another breach.
     */
    private static void assignMembers(ServerLevel level, ActiveBreach breach) {
        AABB area = new AABB(breach.position).inflate(BREACH_ASSIGNMENT_RADIUS, 5.0, BREACH_ASSIGNMENT_RADIUS);
        List<HordeZombie> members = level.getEntitiesOfClass(HordeZombie.class, area, zombie ->
                zombie.isAlive() && breach.eventId.equals(eventId(zombie))).stream()
            .sorted(Comparator.comparingDouble(zombie ->
                zombie.distanceToSqr(Vec3.atCenterOf(breach.position))))
            .limit(MAX_CONTRIBUTORS)
            .toList();
        for (HordeZombie member : members) {
            DIRECTIVES.put(member.getUUID(), breach.directiveFor(member));
        }
        Set<UUID> validMembers = new HashSet<>();
        members.forEach(member -> validMembers.add(member.getUUID()));
        // Members that left the area or fell out of the nearest 20 lose their directive for this
        // block only.
        DIRECTIVES.entrySet().removeIf(entry ->
            entry.getValue().breachPosition().equals(breach.position) && !validMembers.contains(entry.getKey()));
    }

    private static double contributionForce(List<HordeZombie> contributors, BreachCategory category) {
        if (contributors.isEmpty()) {
            return 0.0;
        }
        if (category == BreachCategory.STRUCTURAL) {
            // Structural force depends only on brute count, capped at three: one gives 4.0, two
            // 6.4, and three or more 7.8 per update.
            int brutes = Math.min(3, contributors.size());
            return brutes >= 3 ? 7.8 : brutes == 2 ? 6.4 : 4.0;
        }

        double pressure = contributors.stream().mapToDouble(BreachManager::pressure).sum();
        // Fragile force is twice the summed pressure, capped at 20; for example, a brute and two
        // runners give (4 + 0.6 + 0.6) * 2 = 10.4.
        return Math.min(20.0, pressure * 2.0);
    }

    /**
     * The checks run in order and the first match sets the pressure; other members push 1.0.
     */
    private static double pressure(HordeZombie zombie) {
        if (zombie instanceof BruteZombie) {
            return 4.0;
        }
        if (zombie instanceof BloatedZombie) {
            return 2.0;
        }
        if (zombie instanceof ArmoredZombie) {
            return 1.3;
        }
        if (zombie instanceof RunnerZombie) {
            return 0.6;
        }
        if (zombie instanceof StalkerZombie) {
            return 0.5;
        }
        if (zombie instanceof ScreamerZombie) {
            return 0.4;
        }
        if (zombie instanceof CrawlerZombie || zombie instanceof SpitterZombie) {
            return 0.25;
        }
        return 1.0;
    }

    private static double resistance(ServerLevel level, BlockPos position, BlockState state, BreachCategory category) {
        // Negative destroy speed is clamped to zero so it cannot lower resistance below the base
        // value.
        double hardness = Math.max(0.0, state.getDestroySpeed(level, position));
        SoundType sound = state.getSoundType(level, position, null);
        if (category == BreachCategory.FRAGILE) {
            // Glass-sounding fragile blocks scale faster per hardness but start lower; a hardness
            // of 0.5 gives 18 for glass and 35 for other fragile blocks.
            return sound == SoundType.GLASS ? 12.0 + hardness * 12.0 : 30.0 + hardness * 10.0;
        }

        boolean wood = state.is(BlockTags.PLANKS) || state.is(BlockTags.LOGS);
        // Planks and logs are cheaper to breach; at hardness 2.0 wood needs 120 progress and other
        // structural blocks 260.
        return wood ? 90.0 + hardness * 15.0 : 180.0 + hardness * 40.0;
    }

    private static double structuralCost(BlockState state) {
        // Wood costs one budget unit and other structural blocks two; fragile blocks always cost
        // one in requestBreach.
        return state.is(BlockTags.PLANKS) || state.is(BlockTags.LOGS) ? 1.0 : 2.0;
    }

    /**
     * Sums the event's open breaches so canOpen can reserve their cost before they break.
     */
    private static ReservedBudget reservedBudget(UUID eventId) {
        int activeCount = 0;
        double totalCost = 0.0;
        double structuralCost = 0.0;
        for (ActiveBreach breach : ACTIVE_BREACHES.values()) {
            if (!breach.eventId.equals(eventId)) {
                continue;
            }
            activeCount++;
            totalCost += breach.cost;
            if (breach.category == BreachCategory.STRUCTURAL) {
                structuralCost += breach.cost;
            }
        }
        return new ReservedBudget(activeCount, totalCost, structuralCost);
    }

    private static boolean hasRegionBudget(ServerLevel level, BlockPos position, long serverTick) {
        Deque<Long> history = regionHistory(level, position);
        expireRegionHistory(history, serverTick);
        // Full once ten breaks from the last 36,000 ticks remain after trimming.
        return history.size() < REGION_BREAK_LIMIT;
    }

    private static void recordRegionBreak(ServerLevel level, BlockPos position, long serverTick) {
        Deque<Long> history = regionHistory(level, position);
        expireRegionHistory(history, serverTick);
        history.addLast(serverTick);
    }

    private static Deque<Long> regionHistory(ServerLevel level, BlockPos position) {
        // Shifting by 6 groups blocks into 64-block regions, with x in the high 32 bits and z in
        // the low; block (130, y, -5) gives region (2, -1) and key 0x2FFFFFFFF.
        long regionKey = ((long) (position.getX() >> 6) << 32) ^ ((position.getZ() >> 6) & 0xFFFF_FFFFL);
        return REGION_HISTORY.computeIfAbsent(level.dimension(), ignored -> new HashMap<>())
            .computeIfAbsent(regionKey, ignored -> new ArrayDeque<>());
    }

    private static void expireRegionHistory(Deque<Long> history, long serverTick) {
        // Stops at the first entry still inside the window, which is correct only because ticks
        // are appended in order.
        while (!history.isEmpty() && serverTick - history.peekFirst() > REGION_WINDOW_TICKS) {
            history.removeFirst();
        }
    }

    private static void updateCrack(ServerLevel level, ActiveBreach breach) {
        // Ten crack stages: progress 120 of resistance 240 gives stage 5, and the clamp keeps the
        // value in 0..9 even when progress exceeds resistance.
        int stage = Math.min(9, Math.max(0, (int) Math.floor(breach.progress / breach.resistance * 10.0)));
        // crackStage starts at -1, so the first call always sends a stage; later calls send only
        // changes.
        if (stage != breach.crackStage) {
            breach.crackStage = stage;
            level.destroyBlockProgress(breach.crackId, breach.position, stage);
        }
    }

    private static void clearBreach(ServerLevel level, ActiveBreach breach) {
        if (level != null) {
            level.destroyBlockProgress(breach.crackId, breach.position, -1);
        }
        DIRECTIVES.entrySet().removeIf(entry -> entry.getValue().breachPosition().equals(breach.position));
    }

    private static UUID eventId(HordeZombie zombie) {
        // A swarm id takes priority over a horde id when both are present.
        if (zombie.getPersistentData().hasUUID("LanrariaSwarmId")) {
            return zombie.getPersistentData().getUUID("LanrariaSwarmId");
        }
        if (zombie.getPersistentData().hasUUID("LanrariaHordeId")) {
            return zombie.getPersistentData().getUUID("LanrariaHordeId");
        }
        return null;
    }

    /**
     * Prefers the swarm directive, then the current target, then remembered noise; null means the
     * member has nowhere it is trying to go.
     */
    private static Vec3 intendedDestination(HordeZombie zombie) {
        SwarmHordeManager.MemberDirective swarmDirective = SwarmHordeManager.getDirective(zombie.getUUID());
        if (swarmDirective != null) {
            return swarmDirective.destination();
        }
        if (zombie.getTarget() != null) {
            return zombie.getTarget().position();
        }
        NoiseManager.NoiseMemory noise =
            NoiseManager.memory(zombie.getUUID(), zombie.level().getGameTime());
        return noise != null ? noise.position() : null;
    }

    private static double horizontalDistanceSqr(Vec3 first, Vec3 second) {
        double x = first.x - second.x;
        double z = first.z - second.z;
        return x * x + z * z;
    }

    public record BreachDirective(Vec3 approachPosition, BlockPos breachPosition) {
    }

    public record BreachStatus(int activeBreaches, int trackedMembers, int regionsAtLimit) {
    }

    /**
     * Declaration order matters: isCompatibleBreakableColumn compares ordinals as a hardness
     * ranking.
     */
    private enum BreachCategory {
        FRAGILE,
        STRUCTURAL
    }

    private record BreachKey(ResourceKey<Level> dimension, BlockPos position) {
    }

    private record BarrierCandidate(
        BlockPos position,
        Direction direction,
        BreachCategory category,
        BlockState state
    ) {
    }

    private record ReservedBudget(int activeCount, double totalCost, double structuralCost) {
    }

    private static final class ActiveBreach {
        private final ResourceKey<Level> dimension;
        private final UUID eventId;
        private final BlockPos position;
        private final Direction direction;
        private final BreachCategory category;
        private final double resistance;
        private final double cost;
        private final int crackId;
        private double progress;
        private int crackStage = -1;
        private long lastContributionTick;
        private long lastImpactTick;

        private ActiveBreach(
            ResourceKey<Level> dimension,
            UUID eventId,
            BlockPos position,
            Direction direction,
            BreachCategory category,
            double resistance,
            double cost,
            long createdTick
        ) {
            this.dimension = dimension;
            this.eventId = eventId;
            this.position = position.immutable();
            this.direction = direction;
            this.category = category;
            this.resistance = resistance;
            this.cost = cost;
            // The event and position hashes combine into the breaker id passed to
            // destroyBlockProgress, and the same id is needed later to erase the overlay.
            this.crackId = eventId.hashCode() ^ position.hashCode();
            // Idle timers start at creation, so a breach nobody works is dropped 600 ticks later.
            this.lastContributionTick = createdTick;
        }

        private BreachDirective directiveFor(HordeZombie member) {
            Vec3 blockCenter = Vec3.atCenterOf(position);
            // Stands the member 1.35 blocks back from the block center on the side it came from,
            // at the block's lower face; for EAST this is 1.35 blocks west of center.
            Vec3 approach = blockCenter.subtract(
                direction.getStepX() * 1.35,
                0.5,
                direction.getStepZ() * 1.35
            );
            return new BreachDirective(approach, position);
        }
    }

    private static final class EventBudget {
        private final boolean swarm;
        private double spent;
        private double structuralSpent;
        private long lastActivityTick;

        private EventBudget(boolean swarm) {
            this.swarm = swarm;
        }

        private boolean canOpen(
            BreachCategory category,
            double cost,
            int activeCount,
            double reservedTotal,
            double reservedStructural
        ) {
            // Swarms may hold three open breaches and ten total cost; hordes may hold one and
            // five.
            int maximumActive = swarm ? 3 : 1;
            double maximumTotal = swarm ? 10.0 : 5.0;
            // Swarms and hordes have the same structural cap.
            double maximumStructural = 4.0;
            // Example: a horde with 4 spent and nothing open cannot open stone (4 + 2 > 5) but can
            // open a fragile block (4 + 1 = 5).
            return activeCount < maximumActive
                && spent + reservedTotal + cost <= maximumTotal
                && (category == BreachCategory.FRAGILE
                || structuralSpent + reservedStructural + cost <= maximumStructural);
        }

        /**
         * Called only after a successful break; totals never decrease, so a long event eventually
         * exhausts its budget.
         */
        private void spend(double cost, BreachCategory category, long tick) {
            spent += cost;
            if (category == BreachCategory.STRUCTURAL) {
                structuralSpent += cost;
            }
            lastActivityTick = tick;
        }
    }

    private static final class MemberProgress {
        private Vec3 lastPosition;
        private int lastSampleTick;
        private int immobileTicks;
        private int failedPaths;

        private MemberProgress(Vec3 position, int tick) {
            this.lastPosition = position;
            this.lastSampleTick = tick;
        }

        private void sample(Vec3 position, int tick) {
            // Elapsed is clamped to at least 1, so a sample in the same tick still counts as one
            // tick.
            int elapsed = Math.max(1, tick - lastSampleTick);
            // Moving less than 0.2 blocks horizontally counts as standing still; three stationary
            // samples 20 ticks apart give 60 immobile ticks.
            if (horizontalDistanceSqr(position, lastPosition) < 0.2 * 0.2) {
                immobileTicks += elapsed;
            } else {
                // Real movement decays immobility at twice the rate it builds and forgives one
                // failed path, so 60 immobile ticks drop to 20 after one moving sample.
                immobileTicks = Math.max(0, immobileTicks - elapsed * 2);
                failedPaths = Math.max(0, failedPaths - 1);
            }
            lastPosition = position;
            lastSampleTick = tick;
        }

        private void reportPath(boolean accepted) {
            // Each accepted path cancels one earlier failure, and each rejected path adds one.
            failedPaths = accepted ? Math.max(0, failedPaths - 1) : failedPaths + 1;
        }

        private boolean shouldProbe() {
            return immobileTicks >= STUCK_THRESHOLD_TICKS || failedPaths >= FAILED_PATH_THRESHOLD;
        }

        private void resetProbe() {
            immobileTicks = 0;
            failedPaths = 0;
        }
    }
}
