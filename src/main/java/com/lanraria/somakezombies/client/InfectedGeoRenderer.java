/*
 * GeckoLib renderer for HordeZombie entities; it builds the model from a per-type asset name and
 * sets a per-type shadow radius. The AutoGlowingGeoLayer draws the model's glowmask texture at
 * full brightness on top, so the marked parts glow in the dark.
 */
package com.lanraria.somakezombies.client;

import com.lanraria.somakezombies.client.model.InfectedGeoModel;
import com.lanraria.somakezombies.world.entity.HordeZombie;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

public final class InfectedGeoRenderer<T extends HordeZombie> extends GeoEntityRenderer<T> {
    public InfectedGeoRenderer(EntityRendererProvider.Context context, String assetName, float shadowRadius) {
        super(context, new InfectedGeoModel<>(assetName));
        this.shadowRadius = shadowRadius;
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }
}
