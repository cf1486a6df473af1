// Stand-in for Minecraft's ContainerHelper: item lists saved as an "Items" list of slots.
package net.minecraft.world;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        return saveAllItems(tag, items, true, registries);
    }

    /**
     * alwaysPutTag is ignored; Minecraft omits an empty Items list when it is false.
     */
    public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items, boolean alwaysPutTag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) {
                CompoundTag itemTag = new CompoundTag();
                // Slot is an int and no components are saved; Minecraft writes a byte slot and
                // full stack data.
                itemTag.putInt("Slot", slot);
                itemTag.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                itemTag.putInt("count", stack.getCount());
                list.add(itemTag);
            }
        }
        tag.put("Items", list);
        return tag;
    }

    public static void loadAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int index = 0; index < list.size(); index++) {
            CompoundTag itemTag = list.getCompound(index);
            int slot = itemTag.getInt("Slot");
            if (slot >= 0 && slot < items.size()) {
                BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(itemTag.getString("id")))
                        .ifPresent(item -> items.set(slot, new ItemStack(item, itemTag.getInt("count"))));
            }
        }
    }
}
