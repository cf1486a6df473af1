/*
 * Keeps the world's airdrop data in one saved-data file: named loot presets of 54 item slots, and
 * the active airdrop events keyed by UUID, both in insertion-ordered maps. FACTORY lets the
 * level's data storage either create an empty instance or rebuild one through load, and save
 * writes the same two lists back. Each AirdropEvent holds a fixed request, a private copy of its
 * contents and mutable progress fields (state, landing spot, tracked entity UUIDs, a phase tick
 * counter, a delivered flag), and it round-trips them through its own save and load. Callers
 * change the maps and events directly, so they must mark the data dirty for changes to reach disk.
 */
package com.lanraria.somakezombies.airdrop;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public final class AirdropSavedData extends SavedData {
    public static final String FILE_ID = "somakezombies_airdrops";
    /**
     * Supplies an empty instance when no file exists, and the load method when one does.
     */
    public static final SavedData.Factory<AirdropSavedData> FACTORY = new SavedData.Factory<>(
            AirdropSavedData::new,
            AirdropSavedData::load
    );

    /**
     * Maps a preset name to 54-slot contents; if a name appears twice in a saved file, only the
     * later contents survive loading.
     */
    private final Map<String, NonNullList<ItemStack>> presets = new LinkedHashMap<>();
    private final Map<UUID, AirdropEvent> events = new LinkedHashMap<>();

    /**
     * Returns the live map, not a copy, so edits made through it are exactly what save writes out.
     */
    public Map<String, NonNullList<ItemStack>> presets() {
        return presets;
    }

    public Map<UUID, AirdropEvent> events() {
        return events;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag presetList = new ListTag();
        // ContainerHelper writes only non-empty stacks, each with its slot index, under an Items
        // list; passing true writes that list even for an all-empty preset.
        presets.forEach((name, contents) -> {
            CompoundTag presetTag = new CompoundTag();
            presetTag.putString("name", name);
            ContainerHelper.saveAllItems(presetTag, contents, true, provider);
            presetList.add(presetTag);
        });
        tag.put("presets", presetList);

        ListTag eventList = new ListTag();
        // Events are written in map order, and each event embeds its own item list in its
        // compound.
        events.values().forEach(event -> eventList.add(event.save(provider)));
        tag.put("events", eventList);
        return tag;
    }

    private static AirdropSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        AirdropSavedData data = new AirdropSavedData();

        // A missing key yields an empty list, so a file without this key loads with no presets.
        ListTag presetList = tag.getList("presets", Tag.TAG_COMPOUND);
        for (int index = 0; index < presetList.size(); index++) {
            CompoundTag presetTag = presetList.getCompound(index);
            // Always 54 slots: loadAllItems drops stored slot indexes at 54 or above, and slots
            // not listed stay empty.
            NonNullList<ItemStack> contents = NonNullList.withSize(54, ItemStack.EMPTY);
            ContainerHelper.loadAllItems(presetTag, contents, provider);
            data.presets.put(presetTag.getString("name"), contents);
        }

        ListTag eventList = tag.getList("events", Tag.TAG_COMPOUND);
        for (int index = 0; index < eventList.size(); index++) {
            AirdropEvent event = AirdropEvent.load(eventList.getCompound(index), provider);
            // A repeated id replaces the earlier event's value but keeps its original place in the
            // ordered map.
            data.events.put(event.id(), event);
        }
        return data;
    }

    /**
     * One airdrop request and its progress. Id, dimension, requested column, preset name, contents
     * and approach angle are set only at construction; the other fields are advanced by callers
     * through the setters.
     */
    public static final class AirdropEvent {
        private final UUID id;
        private final ResourceKey<Level> dimension;
        private final int requestedX;
        private final int requestedZ;
        private final String presetName;
        private final NonNullList<ItemStack> contents;
        /**
         * New events start queued; load overwrites this with the saved state.
         */
        private AirdropState state = AirdropState.QUEUED;
        /**
         * This field and the three UUIDs below stay null until assigned; save omits the tag for
         * each null one, and load then leaves it null.
         */
        private BlockPos landingPosition;
        private UUID markerId;
        private UUID balloonId;
        private UUID fallingCrateId;
        private double approachAngle;
        private int phaseTicks;
        private boolean delivered;

        public AirdropEvent(
                UUID id,
                ResourceKey<Level> dimension,
                int requestedX,
                int requestedZ,
                String presetName,
                NonNullList<ItemStack> contents,
                double approachAngle
        ) {
            this.id = id;
            this.dimension = dimension;
            this.requestedX = requestedX;
            this.requestedZ = requestedZ;
            this.presetName = presetName;
            // Deep-copied into a fresh 54-slot list, so later edits to the caller's list or stacks
            // do not change the event.
            this.contents = copyContents(contents);
            this.approachAngle = approachAngle;
        }

        public UUID id() {
            return id;
        }

        public ResourceKey<Level> dimension() {
            return dimension;
        }

        public int requestedX() {
            return requestedX;
        }

        public int requestedZ() {
            return requestedZ;
        }

        public String presetName() {
            return presetName;
        }

        public NonNullList<ItemStack> contents() {
            // Returns a new deep copy on each call, so changes to the result never reach the
            // event; the contents have no setter.
            return copyContents(contents);
        }

        public AirdropState state() {
            return state;
        }

        public void state(AirdropState state) {
            this.state = state;
        }

        public BlockPos landingPosition() {
            return landingPosition;
        }

        public void landingPosition(BlockPos landingPosition) {
            // immutable() stops a mutable position passed in from changing the stored landing spot
            // afterwards; null clears it.
            this.landingPosition = landingPosition != null ? landingPosition.immutable() : null;
        }

        public UUID markerId() {
            return markerId;
        }

        public void markerId(UUID markerId) {
            this.markerId = markerId;
        }

        public UUID balloonId() {
            return balloonId;
        }

        public void balloonId(UUID balloonId) {
            this.balloonId = balloonId;
        }

        public UUID fallingCrateId() {
            return fallingCrateId;
        }

        public void fallingCrateId(UUID fallingCrateId) {
            this.fallingCrateId = fallingCrateId;
        }

        public double approachAngle() {
            return approachAngle;
        }

        public int phaseTicks() {
            return phaseTicks;
        }

        public void phaseTicks(int phaseTicks) {
            this.phaseTicks = phaseTicks;
        }

        /**
         * Advances the counter by one; phaseTicks(int) sets it directly, for example back to 0.
         */
        public void tickPhase() {
            phaseTicks++;
        }

        public boolean delivered() {
            return delivered;
        }

        public void delivered(boolean delivered) {
            this.delivered = delivered;
        }

        private CompoundTag save(HolderLookup.Provider provider) {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("id", id);
            // Stored as the dimension id string and rebuilt into a ResourceKey on load.
            tag.putString("dimension", dimension.location().toString());
            tag.putInt("requested_x", requestedX);
            tag.putInt("requested_z", requestedZ);
            tag.putString("preset", presetName);
            tag.putString("state", state.name());
            tag.putDouble("approach_angle", approachAngle);
            tag.putInt("phase_ticks", phaseTicks);
            tag.putBoolean("delivered", delivered);
            if (landingPosition != null) {
                // BlockPos.asLong packs x, y and z into one long, and BlockPos.of unpacks it in
                // load.
                tag.putLong("landing_position", landingPosition.asLong());
            }
            if (markerId != null) {
                tag.putUUID("marker_id", markerId);
            }
            if (balloonId != null) {
                tag.putUUID("balloon_id", balloonId);
            }
            if (fallingCrateId != null) {
                tag.putUUID("falling_crate_id", fallingCrateId);
            }
            // The item list shares this compound with the event fields above.
            ContainerHelper.saveAllItems(tag, contents, true, provider);
            return tag;
        }

        private static AirdropEvent load(CompoundTag tag, HolderLookup.Provider provider) {
            NonNullList<ItemStack> contents = NonNullList.withSize(54, ItemStack.EMPTY);
            ContainerHelper.loadAllItems(tag, contents, provider);
            ResourceLocation dimensionId = ResourceLocation.parse(tag.getString("dimension"));
            AirdropEvent event = new AirdropEvent(
                    tag.getUUID("id"),
                    ResourceKey.create(Registries.DIMENSION, dimensionId),
                    tag.getInt("requested_x"),
                    tag.getInt("requested_z"),
                    tag.getString("preset"),
                    contents,
                    tag.getDouble("approach_angle")
            );
            try {
                // An unrecognised state name makes valueOf throw, and the event falls back to
                // QUEUED instead of failing the whole load.
                event.state = AirdropState.valueOf(tag.getString("state"));
            } catch (IllegalArgumentException ignored) {
                event.state = AirdropState.QUEUED;
            }
            // Negative stored counts are clamped to 0.
            event.phaseTicks = Math.max(0, tag.getInt("phase_ticks"));
            event.delivered = tag.getBoolean("delivered");
            // Each optional field is set only when its key is present, matching the null checks in
            // save.
            if (tag.contains("landing_position")) {
                event.landingPosition = BlockPos.of(tag.getLong("landing_position"));
            }
            if (tag.hasUUID("marker_id")) {
                event.markerId = tag.getUUID("marker_id");
            }
            if (tag.hasUUID("balloon_id")) {
                event.balloonId = tag.getUUID("balloon_id");
            }
            if (tag.hasUUID("falling_crate_id")) {
                event.fallingCrateId = tag.getUUID("falling_crate_id");
            }
            return event;
        }

        /**
         * Copies min(54, source size) stacks with ItemStack.copy. A shorter source leaves the
         * remaining slots EMPTY, and a longer one loses everything past slot 53. For example, a
         * 27-slot list fills slots 0 to 26 with copies and leaves 27 to 53 empty.
         */
        private static NonNullList<ItemStack> copyContents(NonNullList<ItemStack> source) {
            NonNullList<ItemStack> copy = NonNullList.withSize(54, ItemStack.EMPTY);
            for (int slot = 0; slot < Math.min(copy.size(), source.size()); slot++) {
                copy.set(slot, source.get(slot).copy());
            }
            return copy;
        }
    }
}
