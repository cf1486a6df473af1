/*
 * Loads the mod without starting a server and checks that its content landed in the game and
 * NeoForge registries. Blocks, items and the thirst attachment are checked by identity under their
 * ids. The block entity type, particle, biome modifier and client-bound thirst payload are checked
 * as present. The mod must own exactly twelve entity types. Each of the eight infected zombie
 * types needs default attributes and on-ground spawn placement. The creative tab must list the
 * mod's ten items in a fixed order.
 */
package com.lanraria.somakezombies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lanraria.somakezombies.network.ThirstSyncPayload;
import com.lanraria.somakezombies.registry.ModAttachments;
import com.lanraria.somakezombies.registry.ModBiomeModifiers;
import com.lanraria.somakezombies.registry.ModBlockEntityTypes;
import com.lanraria.somakezombies.registry.ModBlocks;
import com.lanraria.somakezombies.registry.ModCreativeTabs;
import com.lanraria.somakezombies.registry.ModEntityTypes;
import com.lanraria.somakezombies.registry.ModItems;
import com.lanraria.somakezombies.registry.ModParticles;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void constructedOnTheModBusTheModRegistersItsContent() {
        // Every assertion below reads registries that are filled only by this load, so it must
        // come first.
        ModLoader.load(true);
        // assertSame demands the same instance, so a second block registered under the same id
        // would fail here even if it looked identical.
        assertSame(ModBlocks.AIRDROP_CRATE.get(), BuiltInRegistries.BLOCK.get(ResourceLocation.parse("somakezombies:airdrop_crate")));
        assertSame(ModItems.BOILED_WATER.get(), BuiltInRegistries.ITEM.get(ResourceLocation.parse("somakezombies:boiled_water")));
        assertNotNull(ModBlockEntityTypes.AIRDROP_CRATE.get());
        // The twelve are counted by registry namespace. The eight infected listed below are a
        // subset, so adding any entity type to the mod changes this number.
        assertEquals(12, BuiltInRegistries.ENTITY_TYPE.stream().filter(type -> EntityType.getKey(type).getNamespace().equals("somakezombies")).count());
        assertSame(ModAttachments.THIRST.get(), NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse("somakezombies:thirst")));
        assertNotNull(ModParticles.RED_AIRDROP_SMOKE.get());
        assertNotNull(ModBiomeModifiers.ZOMBIE_VARIANT_SPAWNS.get());
        // Fails unless the thirst sync payload type was registered in the server-to-client
        // direction.
        assertNotNull(PayloadRegistrar.toClient(ThirstSyncPayload.TYPE));
        List<EntityType<?>> infected = List.of(ModEntityTypes.RUNNER_ZOMBIE.get(), ModEntityTypes.BRUTE_ZOMBIE.get(),
                ModEntityTypes.STALKER_ZOMBIE.get(), ModEntityTypes.SCREAMER_ZOMBIE.get(), ModEntityTypes.SPITTER_ZOMBIE.get(),
                ModEntityTypes.CRAWLER_ZOMBIE.get(), ModEntityTypes.BLOATED_ZOMBIE.get(), ModEntityTypes.ARMORED_ZOMBIE.get());
        for (EntityType<?> type : infected) {
            assertNotNull(DefaultAttributes.getSupplier(type));
            // A null attribute supplier or any other placement type fails for that zombie. The
            // loop stops at the first failing type.
            assertSame(SpawnPlacementTypes.ON_GROUND, SpawnPlacements.getPlacementType(type));
        }
        // Display items are mapped to their items so that stack counts do not enter the
        // comparison.
        List<Item> tab = ModCreativeTabs.LANRARIA_ZOMBIES.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        // List equality is ordered. Boiled water and the crate come first, then the spawn eggs in
        // the same order as the infected list above, so reordering the tab's entries fails this
        // test.
        assertEquals(List.of(ModItems.BOILED_WATER.get(), ModItems.AIRDROP_CRATE.get(), ModItems.RUNNER_ZOMBIE_SPAWN_EGG.get(),
                ModItems.BRUTE_ZOMBIE_SPAWN_EGG.get(), ModItems.STALKER_ZOMBIE_SPAWN_EGG.get(), ModItems.SCREAMER_ZOMBIE_SPAWN_EGG.get(),
                ModItems.SPITTER_ZOMBIE_SPAWN_EGG.get(), ModItems.CRAWLER_ZOMBIE_SPAWN_EGG.get(), ModItems.BLOATED_ZOMBIE_SPAWN_EGG.get(),
                ModItems.ARMORED_ZOMBIE_SPAWN_EGG.get()), tab);
    }
}
