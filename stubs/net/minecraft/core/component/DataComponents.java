// Stand-in for Minecraft's DataComponents: the item data the mod reads.
package net.minecraft.core.component;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;

public final class DataComponents {
    public static final DataComponentType<FoodProperties> FOOD = new DataComponentType<>("minecraft:food");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = new DataComponentType<>("minecraft:potion_contents");

    private DataComponents() {
    }
}
