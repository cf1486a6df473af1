/*
 * Client game-bus handler that runs an extra particle pass after weather is drawn, rendering only
 * particles of the red smoke's SOFT_TRANSLUCENT render type.
 */
package com.lanraria.somakezombies.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lanraria.somakezombies.client.particle.RedAirdropSmokeParticle;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "somakezombies", value = Dist.CLIENT)
public final class AirdropSmokeRenderEvents {
    private AirdropSmokeRenderEvents() {
    }

    @SubscribeEvent
    public static void renderSmokeAfterClouds(RenderLevelStageEvent event) {
        // RenderLevelStageEvent fires once for each stage in every frame, and every stage other
        // than this one is ignored.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // The begin and end calls bracket this pass on the particle class; the finally block pairs
        // them even if rendering throws.
        RedAirdropSmokeParticle.beginLateRenderPass();
        try {
            minecraft.particleEngine.render(
                    minecraft.gameRenderer.lightTexture(),
                    event.getCamera(),
                    event.getPartialTick().getGameTimeDeltaPartialTick(true),
                    event.getFrustum(),
                    type -> type == RedAirdropSmokeParticle.SOFT_TRANSLUCENT
            );
        } finally {
            RedAirdropSmokeParticle.endLateRenderPass();
            // Depth writes are left switched off after the pass.
            RenderSystem.depthMask(false);
        }
    }
}
