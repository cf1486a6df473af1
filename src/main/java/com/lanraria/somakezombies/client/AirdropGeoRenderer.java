/*
 * GeckoLib renderer shared by the airdrop visual entities; it builds its model from an asset name
 * and takes a per-type shadow radius. Balloons get a yaw-only rotation from their interpolated
 * flight heading, while every other entity uses the base renderer's rotations.
 */
package com.lanraria.somakezombies.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanraria.somakezombies.client.model.AirdropGeoModel;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropBalloonEntity;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropVisualEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class AirdropGeoRenderer<T extends AirdropVisualEntity & GeoEntity> extends GeoEntityRenderer<T> {
    public AirdropGeoRenderer(
            EntityRendererProvider.Context context,
            String assetName,
            float shadowRadius
    ) {
        super(context, new AirdropGeoModel<>(assetName));
        this.shadowRadius = shadowRadius;
    }

    @Override
    protected void applyRotations(
            T animatable,
            PoseStack poseStack,
            float ageInTicks,
            float rotationYaw,
            float partialTick,
            float nativeScale
    ) {
        // Returning early skips the base renderer's rotation logic entirely, so a balloon only
        // ever turns about the vertical axis.
        if (animatable instanceof AirdropBalloonEntity balloon) {
            // rotLerp blends across the ±180 wrap: with yRotO 170, yaw -170 and partial tick 0.5
            // it gives 180, not 0, so the pose below turns 0 degrees.
            float flightYaw = Mth.rotLerp(partialTick, balloon.yRotO, balloon.getYRot());
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - flightYaw));
            return;
        }
        super.applyRotations(animatable, poseStack, ageInTicks, rotationYaw, partialTick, nativeScale);
    }
}
