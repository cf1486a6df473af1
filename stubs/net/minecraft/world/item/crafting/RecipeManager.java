// Stand-in for Minecraft's RecipeManager: reads data/<ns>/recipe/*.json as cooking recipes.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

public final class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> recipes = new HashMap<>();

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }

    /**
     * Reads every JSON as a cooking recipe; Minecraft decodes each recipe by its type field.
     */
    public void load(ResourceLocation id, JsonObject json) {
        JsonObject result = json.getAsJsonObject("result");
        ItemStack stack = new ItemStack(item(result.get("id")), result.has("count") ? result.get("count").getAsInt() : 1);
        recipes.put(id, new RecipeHolder<>(id, new AbstractCookingRecipe(ingredient(json.getAsJsonObject("ingredient")), stack)));
    }

    private static Ingredient ingredient(JsonObject json) {
        if (!json.has("type")) {
            return new Ingredient(item(json.get("item")), stack -> true);
        }
        // Only the potion contents requirement is read; other listed components are not checked.
        String potion = json.getAsJsonObject("components").getAsJsonObject("minecraft:potion_contents").get("potion").getAsString();
        return new Ingredient(item(json.get("items")), stack -> {
            PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
            return contents != null && contents.is(Holder.direct(BuiltInRegistries.POTION.get(ResourceLocation.parse(potion))));
        });
    }

    private static Item item(JsonElement id) {
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id.getAsString()))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item " + id));
    }
}
