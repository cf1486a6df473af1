// Stand-in for Minecraft's LayeredDraw: only its Layer, one part of the GUI drawn each frame.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public final class LayeredDraw {
    private LayeredDraw() {
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker);
    }
}
