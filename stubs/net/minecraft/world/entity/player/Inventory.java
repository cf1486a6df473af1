// Stand-in for Minecraft's player Inventory: 36 slots.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);

    public Inventory(Player player) {
    }

    /**
     * Fills the first empty slot without Minecraft's stack merging.
     */
    public boolean add(ItemStack stack) {
        for (int slot = 0; slot < items.size(); slot++) {
            if (items.get(slot).isEmpty()) {
                items.set(slot, stack);
                return true;
            }
        }
        return false;
    }
}
