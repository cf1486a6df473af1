// Stand-in for Minecraft's Ingredient: an item, optionally with NeoForge's required data components.
package net.minecraft.world.item.crafting;

import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Ingredient(Item item, Predicate<ItemStack> components) implements Predicate<ItemStack> {
    @Override
    public boolean test(ItemStack stack) {
        return stack.is(item) && components.test(stack);
    }
}
