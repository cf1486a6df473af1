/*
 * Supplies GeckoLib with the geometry, texture and animation locations for one HordeZombie type.
 * All three are built once in the constructor and returned unchanged whatever entity is passed, so
 * every entity rendered with one instance shares the same assets.
 */
package com.lanraria.somakezombies.client.model;

import com.lanraria.somakezombies.world.entity.HordeZombie;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model shared by the zombie types; every asset path is derived once from the asset
 * name, e.g. "runner_zombie" gives textures/entity/infected/runner_zombie.png in the somakezombies
 * namespace.
 */
public final class InfectedGeoModel<T extends HordeZombie> extends GeoModel<T> {
    private final ResourceLocation model;
    private final ResourceLocation texture;
    private final ResourceLocation animation;

    /**
     * For "runner_zombie" the model is geo/entity/runner_zombie.geo.json and the animations are
     * animations/entity/runner_zombie.animation.json; that file must hold the idle, walk, attack
     * and special entries that HordeZombie builds from the entity type's id path.
     */
    public InfectedGeoModel(String assetName) {
        this.model = resource("geo/entity/" + assetName + ".geo.json");
        this.texture = resource("textures/entity/infected/" + assetName + ".png");
        this.animation = resource("animations/entity/" + assetName + ".animation.json");
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return model;
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return texture;
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return animation;
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("somakezombies", path);
    }
}
