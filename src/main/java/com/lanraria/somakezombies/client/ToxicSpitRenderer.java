package com.lanraria.somakezombies.client;

import com.lanraria.somakezombies.world.entity.special.ToxicSpitProjectile;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws nothing of its own: the spit is seen through its particle trail, and the renderer only
 * names the texture.
 */
public final class ToxicSpitRenderer extends EntityRenderer<ToxicSpitProjectile> {
    /**
     * getTextureLocation is abstract in EntityRenderer, so a texture must be named here even
     * though the spit is seen through its particles.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakezombies",
            "textures/entity/toxic_spit.png");

    public ToxicSpitRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(ToxicSpitProjectile entity) {
        return TEXTURE;
    }
}
