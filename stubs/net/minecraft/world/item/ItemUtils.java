// Stand-in for Minecraft's ItemUtils: starting to use an item and trading a used item for another.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemUtils {
    private ItemUtils() {
    }

    public static InteractionResultHolder<ItemStack> startUsingInstantly(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    public static ItemStack createFilledResult(ItemStack emptyStack, Player player, ItemStack filledStack, boolean preventDuplicates) {
        // Gives creative players nothing, where Minecraft adds the filled stack unless
        // preventDuplicates finds one held.
        if (player.hasInfiniteMaterials()) {
            return emptyStack;
        }
        emptyStack.shrink(1);
        if (emptyStack.isEmpty()) {
            return filledStack;
        }
        player.getInventory().add(filledStack);
        return emptyStack;
    }
}
