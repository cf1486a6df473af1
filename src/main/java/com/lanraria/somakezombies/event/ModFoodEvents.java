/*
 * Rebalances nutrition and saturation of vanilla bread and four optional Refurbished Furniture
 * foods, then checks that the new values took effect. modifyFoodComponents listens at lowest
 * priority, so it runs after higher-priority listeners on the same event. verifyOverrides reads
 * the components back and throws on any mismatch. It repeats the numbers used by the modify step,
 * so both tables must be changed together. Items from the other mod are looked up by id and
 * skipped when absent.
 */
package com.lanraria.somakezombies.event;

import com.lanraria.somakezombies.LanrariaZombies;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;

@EventBusSubscriber(modid = "somakezombies", bus = EventBusSubscriber.Bus.MOD)
public final class ModFoodEvents {
    private static final String REFURBISHED_FURNITURE = "refurbished_furniture";

    private ModFoodEvents() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void modifyFoodComponents(ModifyDefaultComponentsEvent event) {
        modifyFood(event, Items.BREAD, 1, 1.0F);
        // Each call passes nutrition first, then saturation.
        modifyOptionalFood(event, "sweet_berry_jam_toast", 8, 9.6F);
        modifyOptionalFood(event, "glow_berry_jam_toast", 8, 9.6F);
        modifyOptionalFood(event, "vegetable_pizza_slice", 10, 12.0F);
        modifyOptionalFood(event, "meatlovers_pizza_slice", 12, 16.8F);
    }

    public static void verifyOverrides() {
        verifyFood(Items.BREAD, 1, 1.0F, false);
        verifyOptionalFood("sweet_berry_jam_toast", 8, 9.6F, false);
        verifyOptionalFood("glow_berry_jam_toast", 8, 9.6F, false);
        verifyOptionalFood("vegetable_pizza_slice", 10, 12.0F, false);
        verifyOptionalFood("meatlovers_pizza_slice", 12, 16.8F, true);
        LanrariaZombies.LOGGER.info(
                "Food balance overrides applied: bread=1/1.0, jam toasts=8/9.6, vegetable pizza=10/12.0, meatlovers pizza=12/16.8");
    }

    private static void modifyOptionalFood(ModifyDefaultComponentsEvent event, String itemName, int nutrition, float saturation) {
        BuiltInRegistries.ITEM.getOptional(ResourceLocation.fromNamespaceAndPath(REFURBISHED_FURNITURE, itemName))
                .ifPresent(item -> modifyFood(event, item, nutrition, saturation));
    }

    private static void modifyFood(ModifyDefaultComponentsEvent event, Item item, int nutrition, float saturation) {
        // Items without a food component are skipped with a warning; verifyOverrides later throws
        // for such an item.
        FoodProperties existing = item.components().get(DataComponents.FOOD);
        if (existing == null) {
            LanrariaZombies.LOGGER.warn("Cannot override food values for non-food item {}", item);
            return;
        }
        // Copies always-eat, eating time, conversion item and effects from the existing component,
        // so only the two numbers change.
        FoodProperties replacement = new FoodProperties(nutrition, saturation, existing.canAlwaysEat(), existing.eatSeconds(), existing.usingConvertsTo(), existing.effects());
        event.modify(item, builder -> builder.set(DataComponents.FOOD, replacement));
    }

    /**
     * An item that is not registered is skipped, so verification passes when the other mod is
     * absent.
     */
    private static void verifyOptionalFood(String itemName, int nutrition, float saturation, boolean requireEffects) {
        BuiltInRegistries.ITEM.getOptional(ResourceLocation.fromNamespaceAndPath(REFURBISHED_FURNITURE, itemName))
                .ifPresent(item -> verifyFood(item, nutrition, saturation, requireEffects));
    }

    private static void verifyFood(Item item, int expectedNutrition, float expectedSaturation, boolean requireEffects) {
        FoodProperties food = item.components().get(DataComponents.FOOD);
        // Saturation is compared with a 0.001 tolerance instead of exact float equality.
        // requireEffects, set only for the meatlovers slice, also demands a non-empty effects
        // list, which modifyFood carries over from the original.
        if (food == null || food.nutrition() != expectedNutrition || Math.abs(food.saturation() - expectedSaturation) > 0.001F
                || requireEffects && food.effects().isEmpty()) {
            throw new IllegalStateException("Food override verification failed for " + BuiltInRegistries.ITEM.getKey(item) + ": " + food);
        }
    }
}
