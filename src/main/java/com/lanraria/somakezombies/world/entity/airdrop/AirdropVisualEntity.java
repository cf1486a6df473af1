/*
 * Base for airdrop visuals: a physics-free, gravity-free entity that cannot be picked or attacked
 * and carries an optional event UUID, saved under the airdrop_event key.
 */
package com.lanraria.somakezombies.world.entity.airdrop;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AirdropVisualEntity extends Entity {
    private UUID eventId;

    protected AirdropVisualEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public UUID eventId() {
        return this.eventId;
    }

    public void eventId(UUID eventId) {
        this.eventId = eventId;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    /**
     * No synced data is defined at this level; the balloon overrides this to define its own cargo
     * flag.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // A null id writes no key, and reading leaves eventId unchanged when the key is absent, so
        // it stays null.
        if (this.eventId != null) {
            tag.putUUID("airdrop_event", this.eventId);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("airdrop_event")) {
            this.eventId = tag.getUUID("airdrop_event");
        }
    }
}
