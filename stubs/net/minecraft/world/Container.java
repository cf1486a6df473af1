// Stand-in for Minecraft's Container: a numbered set of item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);
}
