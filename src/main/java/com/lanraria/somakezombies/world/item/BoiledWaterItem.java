package com.lanraria.somakezombies.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Drinkable bottle of boiled water; the hydration itself is given by the use-item finish handler
 * through ThirstManager.hydrationFrom, so the item only handles drinking and the empty bottle.
 */
public final class BoiledWaterItem extends Item {
    public BoiledWaterItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // The same 32 ticks as drinking a water bottle.
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Drinking starts at once and holds the hand until the use duration ends or the player
        // lets go.
        return ItemUtils.startUsingInstantly(level, player, hand);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
        // Players use up one bottle and get an empty glass bottle back, in hand if the stack ran
        // out, otherwise in the inventory or dropped.
        if (livingEntity instanceof Player player) {
            // false leaves creative players' stacks alone, so the bottle is kept.
            return ItemUtils.createFilledResult(stack, player, new ItemStack(Items.GLASS_BOTTLE), false);
        }
        // Other entities keep the stack unchanged and get no empty bottle.
        return stack;
    }
}
