// Stand-in for NeoForge's BiomeModifier.
package net.neoforged.neoforge.common.world;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public interface BiomeModifier {
    void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder);

    MapCodec<? extends BiomeModifier> codec();

    /**
     * Holds only ADD of NeoForge's phases.
     */
    enum Phase {
        ADD
    }
}
