/*
 * Runs server-side supply drops through a saved state machine that moves each event from QUEUED to
 * APPROACHING, DESCENDING and LANDED, then forgets it. Presets and events live in one saved-data
 * object kept in the overworld's storage, whichever dimension an event targets. The tick method is
 * the only driver: each call walks every event and hands it to the handler for its state. A
 * handler returns true when it changed the event, and only then is the data marked dirty. Entities
 * are tracked by UUID and looked up again every tick, so a despawned marker, balloon or falling
 * crate is recreated or skipped rather than held by reference.
 */
package com.lanraria.somakezombies.airdrop;

import com.lanraria.somakezombies.noise.NoiseCategory;
import com.lanraria.somakezombies.noise.NoiseManager;
import com.lanraria.somakezombies.registry.ModBlocks;
import com.lanraria.somakezombies.registry.ModEntityTypes;
import com.lanraria.somakezombies.world.block.AirdropCrateBlock;
import com.lanraria.somakezombies.world.block.entity.AirdropCrateBlockEntity;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropBalloonEntity;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropFallingCrateEntity;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropMarkerEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class AirdropManager {
    /**
     * A queued event waits while 3 events in its dimension, or 6 overall, are approaching or
     * descending.
     */
    private static final int MAX_ACTIVE_PER_DIMENSION = 3;
    private static final int MAX_ACTIVE_GLOBAL = 6;
    private static final int MAX_QUEUED = 20;
    /**
     * Horizontal distance only: an event advances only while a living, non-spectator player stands
     * within this range of the landing spot.
     */
    private static final double ACTIVATION_RADIUS = 160;
    private static final double ACTIVATION_RADIUS_SQR = ACTIVATION_RADIUS * ACTIVATION_RADIUS;
    /**
     * The balloon starts this far from the target, passes overhead at the flight's midpoint and
     * ends the same distance beyond.
     */
    private static final double FLIGHT_DISTANCE = 110;
    private static final double FLIGHT_ALTITUDE = 65;
    /**
     * Phase tick at which the balloon drops its cargo, just before it passes overhead at 325.
     */
    private static final int CARGO_RELEASE_TICK = 320;
    private static final int FLIGHT_END_TICK = 650;
    /**
     * Ticks a landed event keeps its marker before the event is removed.
     */
    private static final int MARKER_AFTER_LANDING_TICKS = 1800;

    private AirdropManager() {}

    public static boolean savePreset(MinecraftServer server, String name, Container source) {
        // Rejects names outside 1 to 40 of lowercase letters, digits, '_', '.' or '-', and
        // containers holding nothing. An existing preset with the same name is overwritten.
        if (!validPresetName(name) || source.isEmpty()) return false;
        // Always 54 slots: a smaller container leaves the rest empty, and slots past 54 in a
        // larger one are dropped.
        NonNullList<ItemStack> items = NonNullList.withSize(54, ItemStack.EMPTY);
        for (int slot = 0; slot < Math.min(items.size(), source.getContainerSize()); slot++) {
            items.set(slot, source.getItem(slot).copy());
        }
        AirdropSavedData data = data(server);
        data.presets().put(name, items);
        data.setDirty();
        return true;
    }

    public static boolean deletePreset(MinecraftServer server, String name) {
        AirdropSavedData data = data(server);
        if (data.presets().remove(name) == null) return false;
        data.setDirty();
        return true;
    }

    public static List<String> presetNames(MinecraftServer server) {
        return data(server).presets().keySet().stream().sorted().toList();
    }

    public static UUID launch(ServerLevel level, String preset, int x, int z) {
        AirdropSavedData data = data(level.getServer());
        NonNullList<ItemStack> contents = data.presets().get(preset);
        // Returns null both for an unknown preset and when 26 or more events already exist,
        // whatever their state.
        if (contents == null || data.events().size() >= 26) return null;
        UUID id = UUID.randomUUID();
        AirdropSavedData.AirdropEvent event = new AirdropSavedData.AirdropEvent(
            id,
            level.dimension(),
            x,
            z,
            preset,
            contents,
            level.getRandom().nextDouble() * Math.PI * 2);
        data.events().put(id, event);
        data.setDirty();
        return id;
    }

    public static boolean cancel(MinecraftServer server, UUID id) {
        AirdropSavedData data = data(server);
        // Removing the event first means the next tick no longer sees it, even if the level is not
        // loaded. A crate block already placed is left in the world.
        AirdropSavedData.AirdropEvent event = data.events().remove(id);
        if (event == null) return false;
        ServerLevel level = server.getLevel(event.dimension());
        if (level != null) {
            discard(level, event.markerId());
            discard(level, event.balloonId());
            discard(level, event.fallingCrateId());
        }
        data.setDirty();
        return true;
    }

    /**
     * Builds a flat snapshot of every stored event, with the dimension as its text id, for
     * listing.
     */
    public static List<AirdropSummary> summaries(MinecraftServer server) {
        return data(server).events().values().stream()
            .map(event -> new AirdropSummary(
                event.id(),
                event.presetName(),
                event.state(),
                event.requestedX(),
                event.requestedZ(),
                event.dimension().location().toString()))
            .toList();
    }

    public static void tick(final MinecraftServer server) {
        final AirdropSavedData data = data(server);
        boolean dirty = false;
        Iterator<Map.Entry<UUID, AirdropSavedData.AirdropEvent>> iterator =
            data.events().entrySet().iterator();
        while (iterator.hasNext()) {
            AirdropSavedData.AirdropEvent event = iterator.next().getValue();
            ServerLevel level = server.getLevel(event.dimension());
            // Events in a dimension that is not loaded are skipped, and keep their state until it
            // returns.
            if (level == null) continue;

            if (event.state() == AirdropState.QUEUED) {
                dirty |= tickQueued(level, event, data);
            } else if (event.state() == AirdropState.APPROACHING) {
                dirty |= tickApproaching(level, event);
            } else if (event.state() == AirdropState.DESCENDING) {
                dirty |= tickDescending(level, event);
            } else if (event.state() == AirdropState.LANDED) {
                // A landed event counts ticks on every pass, so the data is dirty every tick while
                // any event is landed.
                event.tickPhase();
                dirty = true;
                if (event.phaseTicks() >= MARKER_AFTER_LANDING_TICKS) {
                    discard(level, event.markerId());
                    // Removal goes through the iterator, because removing from the map during this
                    // loop would break the iteration.
                    iterator.remove();
                }
            }
        }
        if (dirty) data.setDirty();
    }

    private static boolean tickQueued(
        final ServerLevel level,
        final AirdropSavedData.AirdropEvent event,
        final AirdropSavedData data) {
        // Both counts are taken again for each queued event, so an event activated earlier in the
        // same tick already counts against the caps.
        long active = data.events().values().stream()
            .filter(other -> other.state() == AirdropState.APPROACHING
                || other.state() == AirdropState.DESCENDING)
            .count();
        long perDimension = data.events().values().stream()
            .filter(other -> other.dimension().equals(level.dimension()))
            .filter(other -> other.state() == AirdropState.APPROACHING
                || other.state() == AirdropState.DESCENDING)
            .count();
        if (active >= MAX_ACTIVE_GLOBAL || perDimension >= MAX_ACTIVE_PER_DIMENSION) {
            return false;
        }
        // A radius of 4 searches a 9 by 9 column area around the requested point.
        BlockPos landing = findLanding(level, event.requestedX(), event.requestedZ(), 4);
        if (landing == null || nearestPlayer(level, Vec3.atCenterOf(landing)) == null) {
            return false;
        }
        Vec3 start = flightStart(event, landing);
        // The start point and nine samples of the path must be in loaded chunks, so the balloon is
        // never placed into unloaded terrain.
        if (!isLoaded(level, start) || !flightPathLoaded(level, event, landing)) {
            return false;
        }

        event.landingPosition(landing);
        AirdropMarkerEntity marker = ModEntityTypes.AIRDROP_MARKER.get().create(level);
        AirdropBalloonEntity balloon = ModEntityTypes.AIRDROP_BALLOON.get().create(level);
        // If either entity cannot be created the event stays queued and tries again next tick.
        if (marker == null || balloon == null) return false;
        marker.eventId(event.id());
        marker.setPos(Vec3.atBottomCenterOf(landing));
        balloon.eventId(event.id());
        balloon.setPos(start);
        // Aiming the first motion at the tick-1 position gives the balloon its heading from the
        // moment it spawns.
        updateBalloonMotion(balloon, start, flightPosition(event, landing, 1));
        level.addFreshEntity(marker);
        level.addFreshEntity(balloon);
        event.markerId(marker.getUUID());
        event.balloonId(balloon.getUUID());
        event.state(AirdropState.APPROACHING);
        event.phaseTicks(0);
        NoiseManager.emit(
            level,
            Vec3.atCenterOf(landing),
            24,
            1.2,
            NoiseCategory.AIRDROP,
            marker);
        return true;
    }

    private static boolean tickApproaching(
        final ServerLevel level,
        final AirdropSavedData.AirdropEvent event) {
        BlockPos landing = event.landingPosition();
        // Without a nearby player the flight pauses, since phaseTicks only advances below.
        if (landing == null || nearestPlayer(level, Vec3.atCenterOf(landing)) == null) {
            return false;
        }
        Vec3 position = flightPosition(event, landing, event.phaseTicks());
        if (!isLoaded(level, position)) {
            return false;
        }
        AirdropBalloonEntity balloon =
            ensureBalloon(level, event, position);
        ensureMarker(level, event, landing);
        if (balloon == null) {
            return false;
        }
        Vec3 nextPosition =
            flightPosition(event, landing, event.phaseTicks() + 1);
        balloon.setPos(position);
        updateBalloonMotion(balloon, position, nextPosition);
        event.tickPhase();
        // The check follows tickPhase, so the noise fires at phase ticks 100, 200 and 300 before
        // release.
        if (event.phaseTicks() % 100 == 0) {
            NoiseManager.emit(
                level,
                position,
                48,
                2.2,
                NoiseCategory.AIRDROP,
                balloon);
        }
        // At tick 320 the balloon is about 1.69 blocks short of overhead: 320/650 = 0.4923, 1 -
        // 2·0.4923 = 0.0154, times 110. If the crate cannot be created the state stays APPROACHING
        // and the release is tried again next tick.
        if (event.phaseTicks() >= CARGO_RELEASE_TICK) {
            balloon.hasCargo(false);
            AirdropFallingCrateEntity crate =
                ModEntityTypes.AIRDROP_FALLING_CRATE.get().create(level);
            if (crate != null) {
                crate.eventId(event.id());
                // phaseTicks is not reset here, so the balloon keeps flying from tick 320 to 650
                // while the crate falls.
                crate.setPos(position.x, position.y - 4.5, position.z);
                level.addFreshEntity(crate);
                event.fallingCrateId(crate.getUUID());
                event.state(AirdropState.DESCENDING);
            }
        }
        return true;
    }

    private static boolean tickDescending(
        final ServerLevel level,
        final AirdropSavedData.AirdropEvent event) {
        BlockPos landing = event.landingPosition();
        if (landing == null || nearestPlayer(level, Vec3.atCenterOf(landing)) == null) {
            return false;
        }

        // A crate block in a 5 by 4 by 5 box around the landing spot that belongs to this event
        // means delivery already happened, so the event lands without moving the falling crate.
        BlockPos placedCrate = findDeliveredCrate(level, landing, event.id());
        if (placedCrate != null) {
            discard(level, event.fallingCrateId());
            event.fallingCrateId(null);
            event.landingPosition(placedCrate);
            event.delivered(true);
            event.state(AirdropState.LANDED);
            event.phaseTicks(0);
            ensureMarker(level, event, placedCrate);
            return true;
        }

        ensureMarker(level, event, landing);
        Vec3 balloonPosition =
            flightPosition(event, landing, event.phaseTicks());
        // Past FLIGHT_END_TICK, or when its position is unloaded, the balloon is removed. A later
        // loaded tick before 650 would recreate it through ensureBalloon.
        if (event.phaseTicks() < FLIGHT_END_TICK
            && isLoaded(level, balloonPosition)) {
            AirdropBalloonEntity balloon = ensureBalloon(
                    level,
                    event,
                    balloonPosition);
            if (balloon != null) {
                balloon.hasCargo(false);
                Vec3 nextBalloonPosition = flightPosition(
                        event,
                        landing,
                        event.phaseTicks() + 1);
                balloon.setPos(balloonPosition);
                updateBalloonMotion(
                        balloon,
                        balloonPosition,
                        nextBalloonPosition);
            }
        } else {
            discard(level, event.balloonId());
            event.balloonId(null);
        }

        AirdropFallingCrateEntity crate =
            find(level, event.fallingCrateId(), AirdropFallingCrateEntity.class);
        if (crate == null) {
            // A lost falling crate is respawned 45 blocks above the landing centre, lower than the
            // roughly 61 blocks it starts from at release.
            Vec3 spawnPosition = Vec3.atCenterOf(landing).add(0, 45, 0);
            if (!isLoaded(level, spawnPosition)) {
                return false;
            }
            crate = ModEntityTypes.AIRDROP_FALLING_CRATE.get().create(level);
            if (crate == null) {
                return false;
            }
            crate.eventId(event.id());
            crate.setPos(spawnPosition);
            level.addFreshEntity(crate);
            event.fallingCrateId(crate.getUUID());
        }

        // The descent is scripted, not physical: 0.15 blocks down per tick, clamped at the target,
        // while x and z close 3.5% of the remaining gap each tick. From release the drop is about
        // 61 blocks, so landing takes about 406 ticks, ignoring the bob.
        Vec3 target = Vec3.atBottomCenterOf(landing).add(0, 0.15, 0);
        double speed = 0.15;
        double nextY = Math.max(target.y, crate.getY() - speed);
        double nextX = crate.getX() + (target.x - crate.getX()) * 0.035;
        double nextZ = crate.getZ() + (target.z - crate.getZ()) * 0.035;
        crate.setDeltaMovement(
            nextX - crate.getX(),
            nextY - crate.getY(),
            nextZ - crate.getZ());
        crate.setPos(nextX, nextY, nextZ);
        float swayYaw = crate.getYRot() + 0.4F;
        crate.setYRot(swayYaw);
        // Setting the previous rotation to the same value makes the 0.4-degree sway per tick take
        // effect at once.
        crate.yRotO = swayYaw;
        event.tickPhase();
        // Once at the target the crate is placed within 2 blocks. If placement fails the entity
        // stays at the target and placement is retried each tick.
        if (nextY <= target.y + 0.01) {
            BlockPos placed = findLanding(level, landing.getX(), landing.getZ(), 2);
            if (placed == null || !placeCrate(level, placed, event.id(), event.contents())) {
                return false;
            }
            NoiseManager.emit(
                level,
                Vec3.atCenterOf(placed),
                84,
                4.5,
                NoiseCategory.AIRDROP,
                crate);
            crate.discard();
            event.fallingCrateId(null);
            event.landingPosition(placed);
            event.delivered(true);
            event.state(AirdropState.LANDED);
            event.phaseTicks(0);
        }
        return true;
    }

    private static boolean placeCrate(
        final ServerLevel level,
        final BlockPos pos,
        final UUID eventId,
        final List<ItemStack> contents) {
        if (!validLanding(level, pos)) return false;
        // Flag 3 notifies neighbours and sends the change to clients.
        if (!level.setBlock(pos, ModBlocks.AIRDROP_CRATE.get().defaultBlockState(), 3)) {
            return false;
        }
        if (level.getBlockEntity(pos) instanceof AirdropCrateBlockEntity crate) {
            crate.setDelivery(eventId, contents);
            return true;
        }
        // If the block did not get the expected block entity, it is removed so no crate without
        // contents is left behind.
        level.removeBlock(pos, false);
        return false;
    }

    private static BlockPos findDeliveredCrate(
        final ServerLevel level,
        final BlockPos origin,
        final UUID eventId) {
        for (BlockPos pos : BlockPos.betweenClosed(
            origin.offset(-2, -1, -2),
            origin.offset(2, 2, 2))) {
            if (level.getBlockEntity(pos) instanceof AirdropCrateBlockEntity crate
                && crate.belongsTo(eventId)) {
                // betweenClosed reuses one mutable position, so the match must be copied before
                // the loop moves it.
                return pos.immutable();
            }
        }
        return null;
    }

    private static BlockPos findLanding(
        final ServerLevel level,
        final int x,
        final int z,
        final int radius) {
        List<BlockPos> candidates = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int checkX = x + dx;
                int checkZ = z + dz;
                // Columns in chunks that are not loaded are skipped rather than loaded. x >> 4
                // gives the chunk coordinate.
                if (!level.hasChunk(checkX >> 4, checkZ >> 4)) continue;
                // The heightmap gives the first y above the highest motion-blocking non-leaf
                // block, which is the candidate resting cell.
                int y = level.getHeight(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    checkX,
                    checkZ);
                BlockPos pos = new BlockPos(checkX, y, checkZ);
                if (validLanding(level, pos)) candidates.add(pos);
            }
        }
        // The closest valid column by Manhattan distance wins. For example, a valid spot at dx=1,
        // dz=2 (distance 3) beats one at dx=3, dz=1 (distance 4). Returns null when no column
        // qualifies.
        return candidates.stream()
            .min(Comparator.comparingInt(pos ->
                Math.abs(pos.getX() - x) + Math.abs(pos.getZ() - z)))
            .orElse(null);
    }

    private static boolean validLanding(
        final ServerLevel level,
        final BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // A crate may go only inside the world border, into a cell with no collision, fluid or
        // block entity, and on top of a block that has collision.
        return level.getWorldBorder().isWithinBounds(pos)
            && state.getCollisionShape(level, pos).isEmpty()
            && level.getFluidState(pos).isEmpty()
            && level.getBlockEntity(pos) == null
            && !level.getBlockState(pos.below())
                .getCollisionShape(level, pos.below())
                .isEmpty();
    }

    private static Vec3 flightStart(
        final AirdropSavedData.AirdropEvent event,
        final BlockPos target) {
        // Matches flightPosition at tick 0, since the bob term sin(0) is zero there.
        return Vec3.atCenterOf(target).add(
            Math.cos(event.approachAngle()) * FLIGHT_DISTANCE,
            FLIGHT_ALTITUDE,
            Math.sin(event.approachAngle()) * FLIGHT_DISTANCE);
    }

    private static Vec3 flightPosition(
        final AirdropSavedData.AirdropEvent event,
        final BlockPos target,
        final int tick) {
        // progress is clamped at 1, so after tick 650 the position stays 110 blocks beyond the
        // target, apart from the bob.
        double progress = Math.min(
            1,
            tick / (double) FLIGHT_END_TICK);
        // Maps progress 0 to 0.5 to 1 onto +110, 0 and -110 blocks along the approach heading.
        double travelDistance = FLIGHT_DISTANCE * (1 - progress * 2);
        // Vertical bob of ±0.65 blocks with a period of about 105 ticks (2π / 0.06).
        double bob = Math.sin(tick * 0.06) * 0.65;
        return Vec3.atCenterOf(target).add(
            Math.cos(event.approachAngle()) * travelDistance,
            FLIGHT_ALTITUDE + bob,
            Math.sin(event.approachAngle()) * travelDistance);
    }

    private static void updateBalloonMotion(
        final AirdropBalloonEntity balloon,
        final Vec3 current,
        final Vec3 next) {
        Vec3 movement = next.subtract(current);
        balloon.setDeltaMovement(movement);
        // Below 0.001 blocks of horizontal movement, such as after the flight clamps at its end,
        // the yaw is kept instead of taken from a near-zero vector.
        if (movement.horizontalDistanceSqr() < 0.000001) {
            return;
        }
        // atan2(-x, z) in degrees gives the yaw facing along the movement.
        float yaw = (float) Math.toDegrees(Math.atan2(-movement.x, movement.z));
        balloon.setYRot(yaw);
        balloon.yRotO = yaw;
    }

    private static boolean flightPathLoaded(
        final ServerLevel level,
        final AirdropSavedData.AirdropEvent event,
        final BlockPos target) {
        // Nine samples at integer ticks 0, 81, 162, 243, 325, 406, 487, 568 and 650, about 27.5
        // blocks apart along the 220-block path.
        for (int sample = 0; sample <= 8; sample++) {
            int tick = sample * FLIGHT_END_TICK / 8;
            if (!isLoaded(level, flightPosition(event, target, tick))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isLoaded(
        final ServerLevel level,
        final Vec3 position) {
        // Flooring before the shift puts negative coordinates in the right chunk, e.g. -0.5 floors
        // to -1 and shifts to chunk -1.
        return level.hasChunk(
            (int) Math.floor(position.x) >> 4,
            (int) Math.floor(position.z) >> 4);
    }

    private static ServerPlayer nearestPlayer(
        final ServerLevel level,
        final Vec3 pos) {
        // Only the height-free distance is tested. Callers use the result only as a test for
        // whether any player is in range.
        return level.players().stream()
            .filter(player -> player.isAlive() && !player.isSpectator())
            .filter(player -> horizontalDistanceSqr(player.position(), pos)
                <= ACTIVATION_RADIUS_SQR)
            .min(Comparator.comparingDouble(
                player -> horizontalDistanceSqr(player.position(), pos)))
            .orElse(null);
    }

    private static AirdropBalloonEntity ensureBalloon(
        final ServerLevel level,
        final AirdropSavedData.AirdropEvent event,
        final Vec3 mobilePosition) {
        AirdropBalloonEntity balloon =
            find(level, event.balloonId(), AirdropBalloonEntity.class);
        // A missing balloon is recreated only at a loaded position. Its cargo flag shows cargo
        // only while the event is still approaching.
        if (balloon == null && isLoaded(level, mobilePosition)) {
            balloon = ModEntityTypes.AIRDROP_BALLOON.get().create(level);
            if (balloon != null) {
                balloon.eventId(event.id());
                balloon.hasCargo(event.state() == AirdropState.APPROACHING);
                balloon.setPos(mobilePosition);
                // Starting yaw comes from the approach heading turned 90 degrees.
                // updateBalloonMotion then sets it from the actual movement.
                balloon.setYRot((float) Math.toDegrees(event.approachAngle()) + 90);
                balloon.yRotO = balloon.getYRot();
                level.addFreshEntity(balloon);
                event.balloonId(balloon.getUUID());
            }
        }
        return balloon;
    }

    private static void ensureMarker(
        final ServerLevel level,
        final AirdropSavedData.AirdropEvent event,
        final BlockPos pos) {
        // The marker is created only when no marker with the stored id is found, and then at the
        // given position.
        if (find(level, event.markerId(), AirdropMarkerEntity.class) != null) {
            return;
        }
        AirdropMarkerEntity marker = ModEntityTypes.AIRDROP_MARKER.get().create(level);
        if (marker != null) {
            marker.eventId(event.id());
            marker.setPos(Vec3.atBottomCenterOf(pos));
            level.addFreshEntity(marker);
            event.markerId(marker.getUUID());
        }
    }

    private static <T extends Entity> T find(
        final ServerLevel level,
        final UUID id,
        final Class<T> type) {
        if (id == null) return null;
        Entity entity = level.getEntity(id);
        // Entities of another type under the stored id are treated as absent.
        return type.isInstance(entity) ? type.cast(entity) : null;
    }

    private static void discard(
        final ServerLevel level,
        final UUID id) {
        // Ids never assigned, or cleared after their entity was removed, make this a no-op, as
        // does an entity that is no longer found.
        if (id == null) {
            return;
        }
        Entity entity = level.getEntity(id);
        if (entity != null) {
            entity.discard();
        }
    }

    private static AirdropSavedData data(final MinecraftServer server) {
        // Loads the saved data from the overworld storage, or creates it on first use, so every
        // dimension shares one event map.
        return server.overworld().getDataStorage()
            .computeIfAbsent(
                AirdropSavedData.FACTORY,
                AirdropSavedData.FILE_ID);
    }

    private static boolean validPresetName(final String value) {
        return value != null && value.matches("[a-z0-9_.-]{1,40}");
    }

    /**
     * Height is ignored, so a player far above or below the landing spot still counts as in range.
     */
    private static double horizontalDistanceSqr(final Vec3 a, final Vec3 b) {
        double dx = a.x - b.x;
        double dz = a.z - b.z;
        return dx * dx + dz * dz;
    }

    /**
     * Read-only view of an event for listings, with the requested coordinates rather than the
     * chosen landing spot.
     */
    public record AirdropSummary(
        UUID id,
        String preset,
        AirdropState state,
        int x,
        int z,
        String dimension) {
    }
}
