// Stand-in for Blaze3D's RenderSystem: the render state calls the mod makes, all no-ops (nothing is drawn).
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void depthMask(boolean flag) {
    }

    public static void setShaderTexture(int textureId, ResourceLocation textureLocation) {
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }
}
