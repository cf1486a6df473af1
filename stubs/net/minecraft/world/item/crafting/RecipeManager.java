// Stand-in for Minecraft's RecipeManager: reads the cooking recipes of data/<ns>/recipe/*.json.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

public final class RecipeManager {
    private static final Set<String> COOKING_TYPES = Set.of(
            "minecraft:smelting", "minecraft:blasting", "minecraft:smoking", "minecraft:campfire_cooking");

    private final Map<ResourceLocation, RecipeHolder<?>> recipes = new HashMap<>();

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }

    /**
     * Recipe types other than cooking are not read.
     */
    public void load(ResourceLocation id, JsonObject json) {
        if (!COOKING_TYPES.contains(json.get("type").getAsString())) {
            return;
        }
        JsonObject result = json.getAsJsonObject("result");
        ItemStack stack = new ItemStack(item(result.get("id")), result.has("count") ? result.get("count").getAsInt() : 1);
        recipes.put(id, new RecipeHolder<>(id, new AbstractCookingRecipe(ingredient(json.getAsJsonObject("ingredient")), stack)));
    }

    private static Ingredient ingredient(JsonObject json) {
        if (!json.has("type")) {
            return new Ingredient(item(json.get("item")), stack -> true);
        }
        if (!"neoforge:components".equals(json.get("type").getAsString())) {
            throw new IllegalArgumentException("Unsupported ingredient " + json);
        }
        JsonObject components = json.getAsJsonObject("components");
        String potion = components.has("minecraft:potion_contents")
                ? components.getAsJsonObject("minecraft:potion_contents").get("potion").getAsString() : null;
        return new Ingredient(item(json.get("items")), stack -> {
            PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
            return potion == null || contents != null && contents.potion().isPresent()
                    && contents.potion().get().value() == BuiltInRegistries.POTION.get(ResourceLocation.parse(potion));
        });
    }

    private static Item item(JsonElement id) {
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id.getAsString()))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item " + id));
    }
}
