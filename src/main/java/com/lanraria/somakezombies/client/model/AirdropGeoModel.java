/*
 * Tells GeckoLib where to find the model, texture and animation for one kind of airdrop visual
 * entity, and toggles a bone while each frame is animated. All three locations are built once, in
 * the constructor, from a single asset name. The getters return those same locations whatever
 * entity they are given, so one model instance can serve every entity that uses that asset.
 */
package com.lanraria.somakezombies.client.model;

import com.lanraria.somakezombies.world.entity.airdrop.AirdropBalloonEntity;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropVisualEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public final class AirdropGeoModel<T extends AirdropVisualEntity & GeoEntity> extends GeoModel<T> {
    private final ResourceLocation model;
    private final ResourceLocation texture;
    private final ResourceLocation animation;

    /**
     * For an asset name of balloon this gives somakezombies:geo/entity/balloon.geo.json,
     * somakezombies:textures/entity/airdrop/balloon.png and
     * somakezombies:animations/entity/balloon.animation.json. Only the texture path has the extra
     * airdrop folder.
     */
    public AirdropGeoModel(String assetName) {
        this.model = resource("geo/entity/" + assetName + ".geo.json");
        this.texture = resource("textures/entity/airdrop/" + assetName + ".png");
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

    /**
     * Only balloon entities change anything here; any other airdrop visual keeps the bone state
     * the animation gives it.
     */
    @Override
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        if (animatable instanceof AirdropBalloonEntity balloon) {
            // The crate bone is only shown while the balloon still carries its cargo
            GeoBone cargo = this.getAnimationProcessor().getBone("AttachedCrate");
            // The null check lets geometry that has no AttachedCrate bone render without error.
            if (cargo != null) {
                cargo.setHidden(!balloon.hasCargo());
            }
        }
    }

    /**
     * Every path is placed in the somakezombies namespace, so the asset name must use only
     * characters that are valid in a resource path.
     */
    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("somakezombies", path);
    }
}
