/*
 * Registers the mod's items in one deferred item register. These are a block item for the airdrop
 * crate, a boiled water item that stacks to 16, and a spawn egg for each of the eight zombie types
 * in ModEntityTypes. The eggs receive the entity holders as suppliers, so each entity type is
 * looked up only when the egg uses it. None of these items exist until register attaches the
 * register to the mod event bus.
 */
package com.lanraria.somakezombies.registry;

import com.lanraria.somakezombies.world.item.BoiledWaterItem;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("somakezombies");

    /**
     * The item takes its id from the block holder and uses default item properties.
     */
    public static final DeferredItem<BlockItem> AIRDROP_CRATE = ITEMS.registerSimpleBlockItem(ModBlocks.AIRDROP_CRATE);
    /**
     * registerItem hands the given properties to the BoiledWaterItem constructor. stacksTo(16)
     * caps a stack at 16 instead of the default 64.
     */
    public static final DeferredItem<BoiledWaterItem> BOILED_WATER = ITEMS.registerItem(
            "boiled_water", BoiledWaterItem::new, new Item.Properties().stacksTo(16)
    );

    /**
     * Colours are 0xRRGGBB values: the first is the egg's base colour and the second the colour of
     * its spots.
     */
    public static final DeferredItem<DeferredSpawnEggItem> RUNNER_ZOMBIE_SPAWN_EGG = spawnEgg(
            "runner_zombie_spawn_egg", ModEntityTypes.RUNNER_ZOMBIE, 0x8F3029, 0x738B47
    );

    public static final DeferredItem<DeferredSpawnEggItem> BRUTE_ZOMBIE_SPAWN_EGG = spawnEgg(
            "brute_zombie_spawn_egg", ModEntityTypes.BRUTE_ZOMBIE, 0x6B4E35, 0xBEA470
    );

    public static final DeferredItem<DeferredSpawnEggItem> STALKER_ZOMBIE_SPAWN_EGG = spawnEgg(
            "stalker_zombie_spawn_egg", ModEntityTypes.STALKER_ZOMBIE, 0x17212A, 0x4DD5DB
    );

    public static final DeferredItem<DeferredSpawnEggItem> SCREAMER_ZOMBIE_SPAWN_EGG = spawnEgg(
            "screamer_zombie_spawn_egg", ModEntityTypes.SCREAMER_ZOMBIE, 0x6E3035, 0xF2BE37
    );

    public static final DeferredItem<DeferredSpawnEggItem> SPITTER_ZOMBIE_SPAWN_EGG = spawnEgg(
            "spitter_zombie_spawn_egg", ModEntityTypes.SPITTER_ZOMBIE, 0x345B32, 0x6DFF4C
    );

    public static final DeferredItem<DeferredSpawnEggItem> CRAWLER_ZOMBIE_SPAWN_EGG = spawnEgg(
            "crawler_zombie_spawn_egg", ModEntityTypes.CRAWLER_ZOMBIE, 0x493A32, 0xDE6A2F
    );

    public static final DeferredItem<DeferredSpawnEggItem> BLOATED_ZOMBIE_SPAWN_EGG = spawnEgg(
            "bloated_zombie_spawn_egg", ModEntityTypes.BLOATED_ZOMBIE, 0x806033, 0xEB6523
    );

    public static final DeferredItem<DeferredSpawnEggItem> ARMORED_ZOMBIE_SPAWN_EGG = spawnEgg(
            "armored_zombie_spawn_egg", ModEntityTypes.ARMORED_ZOMBIE, 0x1F2B35, 0x73858A
    );

    private ModItems() {
    }

    /**
     * This must be called on the mod event bus just as ModEntityTypes.register is. Otherwise the
     * item holders stay unbound.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    /**
     * The lambda captures all four arguments, so each egg is built during the item registry event
     * with fresh default properties. Each name must be unique, because registering the same name
     * twice in a DeferredRegister throws.
     */
    private static DeferredItem<DeferredSpawnEggItem> spawnEgg(
            String name,
            Supplier<? extends EntityType<? extends Mob>> entityType,
            int backgroundColor,
            int highlightColor
    ) {
        return ITEMS.register(
                name,
                () -> new DeferredSpawnEggItem(entityType, backgroundColor, highlightColor, new Item.Properties())
        );
    }
}
