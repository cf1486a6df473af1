// Stand-in for Minecraft's Blocks: the vanilla blocks the jobs build with, and their vanilla tags.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2.0F, 6.0F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRASS)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS)));
    public static final Block GLASS_PANE = register("glass_pane", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F).sound(SoundType.WOOD)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50.0F, 1200.0F)));
    /**
     * WATER is a plain Block here, where Minecraft uses a LiquidBlock.
     */
    public static final Block WATER = register("water", new Block(Properties.of().strength(100.0F).liquid()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final Block BARREL = register("barrel", new BarrelBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD)));

    static {
        // Tags are filled by hand here, while Minecraft loads block tags from data packs.
        BlockTags.PLANKS.add(OAK_PLANKS);
        BlockTags.LOGS.add(OAK_LOG);
    }

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
