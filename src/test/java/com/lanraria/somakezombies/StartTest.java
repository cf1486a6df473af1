/*
 * Checks the mod's start-up checks in both directions. A normal start must log the applied food
 * overrides, the infected spawn count and the boiled water hydration. An unstarted server must
 * fail the natural spawn and boiled water recipe checks. Changed bread food values must fail the
 * override check and stop a new server from starting. Further tests check each zombie biome's
 * infected spawn weights and the food values set on bread and the other mod's foods.
 */
package com.lanraria.somakezombies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.lanraria.somakezombies.event.ModEntityEvents;
import com.lanraria.somakezombies.event.ModFoodEvents;
import com.lanraria.somakezombies.registry.ModEntityTypes;
import com.lanraria.somakezombies.thirst.ThirstManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path folder;

    @Test
    void theStartChecksPassOnTheModsDataAndStopTheStartWhenItIsWrong() {
        // Standard error is swapped for a buffer so the start-up log lines can be searched. The
        // finally block restores it even when an assertion fails.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try (TestServer test = new TestServer(folder)) {
            assertTrue(log.toString().contains("Food balance overrides applied: bread=1/1.0"));
            assertTrue(log.toString().contains("Natural infected spawns enabled in 2 zombie-compatible biomes"));
            assertTrue(log.toString().contains("Thirst hydration values applied: boiled water=6"));
        } finally {
            System.setErr(err);
        }
        // This server is never started, so its recipes and biome data were never loaded, and both
        // verifications are expected to throw IllegalStateException.
        MinecraftServer unstarted = new MinecraftServer(folder);
        assertThrows(IllegalStateException.class, () -> ModEntityEvents.verifyNaturalSpawns(unstarted));
        assertThrows(IllegalStateException.class, () -> ThirstManager.verifyBoiledWaterRecipe(unstarted));
        // Loading this one campfire recipe under the boiled water id is not enough. The check must
        // still throw afterwards.
        unstarted.getRecipeManager().load(ResourceLocation.parse("somakezombies:boiled_water"), JsonParser.parseString(
                "{\"type\":\"minecraft:campfire_cooking\",\"ingredient\":{\"item\":\"minecraft:potion\"},"
                        + "\"result\":{\"id\":\"somakezombies:boiled_water\"}}").getAsJsonObject());
        assertThrows(IllegalStateException.class, () -> ThirstManager.verifyBoiledWaterRecipe(unstarted));

        FoodProperties bread = Items.BREAD.components().get(DataComponents.FOOD);
        // Bread is set to 5 nutrition and 6.0 saturation, unlike the 1 and 1.0 the overrides
        // apply. The original is restored in finally because item components are shared by every
        // later test in the same JVM.
        Items.BREAD.components().set(DataComponents.FOOD, new FoodProperties(5, 6.0F));
        try {
            assertThrows(IllegalStateException.class, ModFoodEvents::verifyOverrides);
            // A separate subfolder keeps this failing start away from the folder the first server
            // used.
            assertThrows(IllegalStateException.class, () -> new MinecraftServer(folder.resolve("other")).start());
        } finally {
            Items.BREAD.components().set(DataComponents.FOOD, bread);
        }
    }

    @Test
    void everyBiomeWithZombiesSpawnsTheEightInfectedOnceWithTheirWeights() {
        try (TestServer test = new TestServer(folder)) {
            // The infected weights each zombie biome must carry. Map equality ignores order but
            // needs exact types and weights.
            Map<EntityType<?>, Integer> weights = Map.of(ModEntityTypes.RUNNER_ZOMBIE.get(), 18, ModEntityTypes.STALKER_ZOMBIE.get(), 10,
                    ModEntityTypes.BRUTE_ZOMBIE.get(), 6, ModEntityTypes.CRAWLER_ZOMBIE.get(), 8, ModEntityTypes.ARMORED_ZOMBIE.get(), 4,
                    ModEntityTypes.SPITTER_ZOMBIE.get(), 3, ModEntityTypes.SCREAMER_ZOMBIE.get(), 2, ModEntityTypes.BLOATED_ZOMBIE.get(), 2);
            var biomes = test.server.registryAccess().registryOrThrow(Registries.BIOME);
            for (String name : List.of("plains", "forest")) {
                List<MobSpawnSettings.SpawnerData> spawns = monsters(biomes.get(ResourceLocation.withDefaultNamespace(name)));
                // Nine monster entries means the vanilla zombie plus the eight infected, with
                // nothing else.
                assertEquals(9, spawns.size(), name);
                // The vanilla zombie is filtered out first. Collectors.toMap throws on a duplicate
                // key, so an infected type added twice fails here too.
                assertEquals(weights, spawns.stream().filter(spawn -> spawn.type != EntityType.ZOMBIE)
                        .collect(Collectors.toMap(spawn -> spawn.type, spawn -> spawn.weight)), name);
            }
            // Mushroom fields spawn no monsters, so no infected may be added there.
            assertTrue(monsters(biomes.get(ResourceLocation.withDefaultNamespace("mushroom_fields"))).isEmpty());
        }
    }

    @Test
    void breadAndTheRefurbishedFoodsGetTheirValues() {
        // Only the mod loader runs, with no server, so the food values checked are the ones the
        // overrides apply at load time.
        ModLoader.load(true);
        assertFood(Items.BREAD.components().get(DataComponents.FOOD), 1, 1.0F);
        assertFood(food("sweet_berry_jam_toast"), 8, 9.6F);
        assertFood(food("glow_berry_jam_toast"), 8, 9.6F);
        assertFood(food("vegetable_pizza_slice"), 10, 12.0F);
        assertFood(food("meatlovers_pizza_slice"), 12, 16.8F);
        // The meat pizza slice must keep a non-empty list of food effects.
        assertFalse(food("meatlovers_pizza_slice").effects().isEmpty());
    }

    private static List<MobSpawnSettings.SpawnerData> monsters(Biome biome) {
        // unwrap returns the weighted entries as a plain list, keeping each entry's type and
        // weight.
        return biome.getMobSettings().getMobs(MobCategory.MONSTER).unwrap();
    }

    private static FoodProperties food(String name) {
        // The other mod's foods are read by id from the item registry, and their food component is
        // taken.
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("refurbished_furniture", name)).components().get(DataComponents.FOOD);
    }

    private static void assertFood(FoodProperties food, int nutrition, float saturation) {
        assertEquals(nutrition, food.nutrition());
        // Saturation is a float, so it is compared with a tolerance of 0.001.
        assertEquals(saturation, food.saturation(), 0.001F);
    }
}
