// Stand-in for Minecraft's Item: default data, and using and finishing the use of an item.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final DataComponentMap components;

    public Item(Properties properties) {
        this.components = properties.components;
    }

    public DataComponentMap components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /**
     * Starts eating without Minecraft's hunger check, which fails unless the player can eat.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (getUseDuration(player.getItemInHand(hand), player) > 0) {
            return ItemUtils.startUsingInstantly(level, player, hand);
        }
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    /**
     * Only shrinks the stack; Minecraft's eating also feeds the entity and applies effects.
     */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
        if (components.get(DataComponents.FOOD) != null && !(livingEntity instanceof Player player && player.hasInfiniteMaterials())) {
            stack.shrink(1);
        }
        return stack;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return components.get(DataComponents.FOOD) != null ? UseAnim.EAT : UseAnim.NONE;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties food = components.get(DataComponents.FOOD);
        return food != null ? Math.round(food.eatSeconds() * 20.0F) : 0;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        private final DataComponentMap components = new DataComponentMap();

        /**
         * Ignores the size, which Minecraft keeps as the max stack size component.
         */
        public Properties stacksTo(int maxStackSize) {
            return this;
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }
    }
}
