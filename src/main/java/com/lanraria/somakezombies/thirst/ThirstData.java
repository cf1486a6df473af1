/*
 * Keeps one player's thirst level, bounded 0 to MAX_THIRST, along with fractional exhaustion that
 * wears it down and a count of ticks spent at zero thirst. It also writes all three values to an
 * NBT compound and reads them back. Exhaustion builds up until each whole unit costs one thirst
 * point, and any change that leaves thirst above zero clears the dehydration count.
 */
package com.lanraria.somakezombies.thirst;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public final class ThirstData implements INBTSerializable<CompoundTag> {
    public static final int MAX_THIRST = 20;

    private int thirst = MAX_THIRST;
    private double exhaustion;
    private int dehydrationTicks;

    public int thirst() {
        return thirst;
    }

    public void setThirst(final int thirst) {
        // Clamps the value, so hydrating 6 at 17 gives 20 and -3 gives 0. A positive result
        // restarts the dehydration count, so damage timing starts fresh the next time thirst
        // reaches zero.
        this.thirst = Math.max(0, Math.min(MAX_THIRST, thirst));
        if (this.thirst > 0) {
            this.dehydrationTicks = 0;
        }
    }

    public void hydrate(final int amount) {
        this.setThirst(this.thirst + amount);
    }

    public boolean addExhaustion(final double amount) {
        // Negative amounts are treated as zero, so this never lowers exhaustion.
        this.exhaustion += Math.max(0.0D, amount);
        boolean changed = false;

        // Turns whole units into lost points. For example, 0.4 stored plus 1.7 gives 2.1, the loop
        // runs twice, thirst drops by 2 and 0.1 remains. At zero thirst, exhaustion keeps building
        // without limit. The return value is true only if thirst actually fell.
        while (this.exhaustion >= 1.0D && this.thirst > 0) {
            this.exhaustion -= 1.0D;
            this.thirst--;
            changed = true;
        }

        return changed;
    }

    public int incrementDehydrationTicks() {
        this.dehydrationTicks++;
        return this.dehydrationTicks;
    }

    public void resetDehydrationTicks() {
        this.dehydrationTicks = 0;
    }

    @Override
    public CompoundTag serializeNBT(final HolderLookup.Provider provider) {
        final CompoundTag tag = new CompoundTag();
        tag.putInt("thirst", this.thirst);
        tag.putDouble("exhaustion", this.exhaustion);
        tag.putInt("dehydration_ticks", this.dehydrationTicks);
        return tag;
    }

    @Override
    public void deserializeNBT(final HolderLookup.Provider provider, final CompoundTag tag) {
        // A missing key means full thirst. Routing through setThirst clamps saved values that are
        // out of range.
        this.setThirst(tag.contains("thirst") ? tag.getInt("thirst") : MAX_THIRST);
        // Kept below 1 so that loading a save never takes thirst points by itself. Missing keys
        // read as 0.
        this.exhaustion = Math.max(0.0D, Math.min(0.999D, tag.getDouble("exhaustion")));
        this.dehydrationTicks = Math.max(0, tag.getInt("dehydration_ticks"));
    }
}
