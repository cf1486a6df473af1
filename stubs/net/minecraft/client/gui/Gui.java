// Stand-in for Minecraft's in-game Gui with NeoForge's named layers: the layers in drawing order
// (the vanilla ones draw nothing), the GUI tick count (0, as the stand-in client does not tick),
// and NeoForge's right-side height.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class Gui {
    public final List<NamedLayer> layers = new ArrayList<>(List.of(
            new NamedLayer(VanillaGuiLayers.FOOD_LEVEL, (graphics, deltaTracker) -> {
            }),
            new NamedLayer(VanillaGuiLayers.AIR_LEVEL, (graphics, deltaTracker) -> {
            })));
    public int rightHeight;

    public int getGuiTicks() {
        return 0;
    }

    /**
     * As NeoForge does, each frame starts the right side at 39 pixels above the bottom, then the
     * layers draw in order.
     */
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        rightHeight = 39;
        for (NamedLayer layer : List.copyOf(layers)) {
            layer.layer().render(guiGraphics, deltaTracker);
        }
    }

    public record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {
    }
}
