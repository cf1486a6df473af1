/*
 * Registers the mod's creative inventory tab. The tab shows boiled water, the airdrop crate and
 * the zombie spawn eggs, with the runner zombie egg as its icon. Item holders are read only inside
 * suppliers, so the item registry must be filled before the tab is built or displayed. The
 * register must be attached to the mod event bus.
 */
package com.lanraria.somakezombies.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "somakezombies");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> LANRARIA_ZOMBIES = TABS.register("lanraria_zombies", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.somakezombies.lanraria_zombies"))
            .icon(() -> new ItemStack(ModItems.RUNNER_ZOMBIE_SPAWN_EGG.get()))
            .withTabsAfter(CreativeModeTabs.SPAWN_EGGS)
            .displayItems((parameters, output) -> {
                output.accept(ModItems.BOILED_WATER.get());
                output.accept(ModItems.AIRDROP_CRATE.get());
                output.accept(ModItems.RUNNER_ZOMBIE_SPAWN_EGG.get());
                output.accept(ModItems.BRUTE_ZOMBIE_SPAWN_EGG.get());
                output.accept(ModItems.STALKER_ZOMBIE_SPAWN_EGG.get());
                output.accept(ModItems.SCREAMER_ZOMBIE_SPAWN_EGG.get());
                output.accept(ModItems.SPITTER_ZOMBIE_SPAWN_EGG.get());
                output.accept(ModItems.CRAWLER_ZOMBIE_SPAWN_EGG.get());
                output.accept(ModItems.BLOATED_ZOMBIE_SPAWN_EGG.get());
                output.accept(ModItems.ARMORED_ZOMBIE_SPAWN_EGG.get());
            })
            .build());

    private ModCreativeTabs() {
    }

    /**
     * Must be called with the mod event bus during mod construction, or the tab is never
     * registered.
     */
    public static void register(IEventBus modEventBus) {
        TABS.register(modEventBus);
    }
}
