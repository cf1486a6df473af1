// Stand-in for Minecraft's Block: a registered block with one state.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    private static final List<BlockState> STATE_IDS = new ArrayList<>();

    private final BlockState defaultState;
    Item item;

    public Block(Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this);
        STATE_IDS.add(defaultState);
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends Block> codec() {
        return simpleCodec(Block::new);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /**
     * Ids follow the order in which blocks were built, one state each, while Minecraft numbers
     * every state of every block.
     */
    public static int getId(BlockState state) {
        return STATE_IDS.indexOf(state);
    }

    protected static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0D, y1 / 16.0D, z1 / 16.0D, x2 / 16.0D, y2 / 16.0D, z2 / 16.0D);
    }

    @Override
    public Item asItem() {
        return item != null ? item : Items.AIR;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
