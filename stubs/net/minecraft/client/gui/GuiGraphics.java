// Stand-in for Minecraft's GuiGraphics: a screen size, and a record of each sprite blit (nothing is drawn).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<Blit> blits = new ArrayList<>();
    private final int width;
    private final int height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        blits.add(new Blit(sprite, x, y, width, height));
    }

    public record Blit(ResourceLocation sprite, int x, int y, int width, int height) {
    }
}
