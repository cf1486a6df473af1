// Stand-in for Minecraft's Items: the vanilla items the mod and the host use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().food(new FoodProperties(5, 6.0F))));
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    /**
     * Lacks the food that Minecraft's honey bottle has, so using it passes.
     */
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties().stacksTo(16)));
    public static final Item MILK_BUCKET = register("milk_bucket", new Item(new Item.Properties().stacksTo(1)));

    private Items() {
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }
}
