package com.lanraria.somakezombies.world.block.entity;

import com.lanraria.somakezombies.registry.ModBlockEntityTypes;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Double-chest sized storage of a delivered airdrop crate, tagged with the airdrop event that
 * filled it so AirdropManager can find its own crate again.
 */
public final class AirdropCrateBlockEntity extends BaseContainerBlockEntity {
    /**
     * 54 slots are six rows of nine, matching ChestMenu.sixRows.
     */
    private static final int SIZE = 54;

    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
    private UUID eventId;

    public AirdropCrateBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntityTypes.AIRDROP_CRATE.get(), pos, state);
    }

    /**
     * Fills the crate with copies of the loot, so the caller's list stays untouched; stacks past
     * the 54th are dropped and slots past the list are emptied.
     */
    public void setDelivery(UUID eventId, List<ItemStack> contents) {
        this.eventId = eventId;
        for (int slot = 0; slot < SIZE; slot++) {
            this.items.set(slot, slot < contents.size() ? contents.get(slot).copy() : ItemStack.EMPTY);
        }
        // Marks the block entity as changed so the delivery is saved with its chunk.
        this.setChanged();
    }

    public boolean belongsTo(UUID eventId) {
        // A crate never tagged belongs to no event, even when the given id is null.
        return this.eventId != null && this.eventId.equals(eventId);
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return this.items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        // The base class hands in whole lists here. Anything stored must keep SIZE slots, since
        // getContainerSize and the six-row menu assume 54.
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.somakezombies.airdrop_crate");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return ChestMenu.sixRows(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, this.items, registries);
        // A crate without an event writes no key, as with the airdrop visuals.
        if (this.eventId != null) {
            tag.putUUID("airdrop_event", this.eventId);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Loading starts from an empty list, so slots missing from the save come back empty.
        this.items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, this.items, registries);
        // A save without the key leaves eventId as it was, which is null on a freshly made crate.
        if (tag.hasUUID("airdrop_event")) {
            this.eventId = tag.getUUID("airdrop_event");
        }
    }
}
