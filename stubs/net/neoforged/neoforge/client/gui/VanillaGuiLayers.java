// Stand-in for NeoForge's VanillaGuiLayers: the ids of the vanilla GUI layers the Gui stand-in
// holds (the food bar, and the air bar drawn after it on the right side).
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation FOOD_LEVEL = ResourceLocation.withDefaultNamespace("food_level");
    public static final ResourceLocation AIR_LEVEL = ResourceLocation.withDefaultNamespace("air_level");

    private VanillaGuiLayers() {
    }
}
