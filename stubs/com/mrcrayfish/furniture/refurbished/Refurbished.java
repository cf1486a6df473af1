// Stand-in for Refurbished Furniture's mod entry class: registers the light and dark electricity
// generators with their block entity type, and the four foods the project rebalances.
package com.mrcrayfish.furniture.refurbished;

import com.mrcrayfish.furniture.refurbished.block.ElectricityGeneratorBlock;
import com.mrcrayfish.furniture.refurbished.blockentity.ElectricityGeneratorBlockEntity;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(Refurbished.MOD_ID)
public final class Refurbished {
    public static final String MOD_ID = "refurbished_furniture";

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);

    private static final DeferredBlock<Block> LIGHT_ELECTRICITY_GENERATOR = BLOCKS.register("light_electricity_generator",
            () -> new ElectricityGeneratorBlock(BlockBehaviour.Properties.of().strength(3.5F)));
    private static final DeferredBlock<Block> DARK_ELECTRICITY_GENERATOR = BLOCKS.register("dark_electricity_generator",
            () -> new ElectricityGeneratorBlock(BlockBehaviour.Properties.of().strength(3.5F)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElectricityGeneratorBlockEntity>> ELECTRICITY_GENERATOR =
            BLOCK_ENTITY_TYPES.register("electricity_generator", () -> BlockEntityType.Builder.of(ElectricityGeneratorBlockEntity::new,
                    LIGHT_ELECTRICITY_GENERATOR.get(), DARK_ELECTRICITY_GENERATOR.get()).build(null));

    public Refurbished(IEventBus modBus) {
        food("sweet_berry_jam_toast", new FoodProperties(5, 6.0F));
        food("glow_berry_jam_toast", new FoodProperties(5, 6.0F));
        food("vegetable_pizza_slice", new FoodProperties(6, 7.2F));
        food("meatlovers_pizza_slice", new FoodProperties(7, 8.4F, false, 1.6F, Optional.empty(),
                List.of(new FoodProperties.PossibleEffect(new MobEffectInstance(MobEffects.HUNGER, 200, 0), 1.0F))));
        BLOCKS.register(modBus);
        BLOCK_ENTITY_TYPES.register(modBus);
        ITEMS.register(modBus);
    }

    private static void food(String name, FoodProperties food) {
        ITEMS.register(name, () -> new Item(new Item.Properties().food(food)));
    }
}
