/*
 * Draws a ten-drop thirst bar on the right half of the screen, one row above the food bar, from
 * the player's THIRST attachment, with each drop worth two points.
 */
package com.lanraria.somakezombies.client;

import com.lanraria.somakezombies.registry.ModAttachments;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class ThirstHud {
    public static final ResourceLocation LAYER = ResourceLocation.fromNamespaceAndPath("somakezombies", "thirst");

    private static final ResourceLocation EMPTY = sprite("thirst_empty");
    private static final ResourceLocation HALF = sprite("thirst_half");
    private static final ResourceLocation FULL = sprite("thirst_full");
    private static final ResourceLocation CRITICAL_HALF = sprite("thirst_critical_half");
    private static final ResourceLocation CRITICAL_FULL = sprite("thirst_critical_full");

    private ThirstHud() {
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        // Hidden when there is no player, when the GUI is off, in spectator, or in a game mode
        // where the player cannot be hurt, such as creative.
        if (minecraft.player == null || minecraft.options.hideGui || minecraft.player.isSpectator() || minecraft.gameMode == null || !minecraft.gameMode.canHurtPlayer()) {
            return;
        }

        int thirst = minecraft.player.getData(ModAttachments.THIRST).thirst();
        int right = graphics.guiWidth() / 2 + 91;
        int y = graphics.guiHeight() - 49;
        // At 4 or less, meaning two drops or fewer, the bar switches to the critical sprites and
        // its filled drops start twitching.
        boolean critical = thirst <= 4;
        int animationTick = minecraft.gui.getGuiTicks();

        for (int index = 0; index < 10; index++) {
            // Icons run from right to left, 8 px apart and 9 px wide, starting at right minus 9.
            int x = right - 9 - index * 8;
            // Points left for this drop: thirst 7 gives 7, 5, 3, 1 and -1 for the first five
            // icons, so three full drops, one half drop, then empty ones.
            int dropValue = thirst - index * 2;
            // Each filled drop lifts by 1 px on one tick in ten, staggered by index so the twitch
            // ripples along the bar.
            int offsetY = critical && dropValue > 0 && (animationTick + index * 3) % 10 == 0 ? -1 : 0;

            graphics.blitSprite(EMPTY, x, y + offsetY, 9, 9);
            if (dropValue >= 2) {
                graphics.blitSprite(critical ? CRITICAL_FULL : FULL, x, y + offsetY, 9, 9);
            } else if (dropValue == 1) {
                graphics.blitSprite(critical ? CRITICAL_HALF : HALF, x, y + offsetY, 9, 9);
            }
        }

        // Raises the right-column offset by one row so that layers drawn after this one stack
        // above the bar.
        minecraft.gui.rightHeight += 10;
    }

    private static ResourceLocation sprite(String name) {
        return ResourceLocation.fromNamespaceAndPath("somakezombies", name);
    }
}
