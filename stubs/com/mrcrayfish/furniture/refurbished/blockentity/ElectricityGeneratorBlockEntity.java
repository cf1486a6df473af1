// Stand-in for Refurbished Furniture's ElectricityGeneratorBlockEntity: a generator that is
// switched on or off and powers its node while on. Starts off, with fuel.
package com.mrcrayfish.furniture.refurbished.blockentity;

import com.mrcrayfish.furniture.refurbished.Refurbished;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ElectricityGeneratorBlockEntity extends BlockEntity {
    // Read by the project through private lookups; no powered nodes are linked here.
    private int nodeCount;
    private boolean enabled;
    private final int energy = 8000;

    public ElectricityGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(Refurbished.ELECTRICITY_GENERATOR.get(), pos, state);
    }

    public boolean isNodePowered() {
        return enabled;
    }

    public boolean isNodeOverloaded() {
        return false;
    }

    public int getEnergy() {
        return energy;
    }

    /**
     * Switches the generator on or off, as using its block does.
     */
    public void toggle() {
        enabled = !enabled;
        setChanged();
    }
}
