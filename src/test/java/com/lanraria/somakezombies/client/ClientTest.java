/*
 * Loads the mod on the client side and checks its client registrations: entity renderers, the red
 * airdrop smoke particle provider and the thirst HUD layer. It then gives the shared Minecraft
 * instance a ClientLevel, ticks an airdrop marker to make smoke, and compares which particle
 * render types the normal render pass draws with those drawn while every RenderLevelStageEvent
 * stage is posted.
 */
package com.lanraria.somakezombies.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanraria.somakezombies.client.particle.RedAirdropSmokeParticle;
import com.lanraria.somakezombies.registry.ModEntityTypes;
import com.lanraria.somakezombies.registry.ModParticles;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropMarkerEntity;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class ClientTest {
    @Test
    void aClientGetsRenderersSmokeAndTheThirstLayerAndDrawsTheMarkersSmokeInTheLatePass() {
        ModLoader.load(true);
        Minecraft minecraft = Minecraft.getInstance();
        // Builds the entity renderer map and counts the entries in the somakezombies namespace, of
        // which 12 are expected.
        assertEquals(12, EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context()).keySet().stream()
                .filter(type -> EntityType.getKey(type).getNamespace().equals("somakezombies")).count());
        assertTrue(minecraft.particleEngine.getProviders().containsKey(ModParticles.RED_AIRDROP_SMOKE.get()));
        List<ResourceLocation> layers = minecraft.gui.layers.stream().map(Gui.NamedLayer::name).toList();
        // The thirst layer must sit directly after the vanilla food level layer in the GUI's layer
        // order.
        assertEquals(layers.indexOf(VanillaGuiLayers.FOOD_LEVEL) + 1, layers.indexOf(ThirstHud.LAYER));

        // A client level is needed before the marker can be created and ticked. The finally block
        // sets it back to null.
        minecraft.level = new ClientLevel();
        try {
            AirdropMarkerEntity marker = ModEntityTypes.AIRDROP_MARKER.get().create(minecraft.level);
            marker.moveTo(10.5D, -60.0D, 10.5D, 0.0F, 0.0F);
            for (int tick = 0; tick < 4; tick++) {
                marker.tick();
            }
            List<Particle> smoke = minecraft.particleEngine.getParticles();
            // Four ticks of the marker must leave exactly two smoke particles in the engine.
            assertEquals(2, smoke.size());
            // Registers a throwaway explosion particle drawn as PARTICLE_SHEET_OPAQUE, so the
            // normal render pass has a type of its own to record next to the smoke.
            minecraft.particleEngine.register(ParticleTypes.EXPLOSION, sprites -> (type, level, x, y, z, xSpeed, ySpeed, zSpeed) -> new Particle(level, x, y, z) {
                @Override
                public ParticleRenderType getRenderType() {
                    return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
                }
            });
            minecraft.particleEngine.createParticle(ParticleTypes.EXPLOSION, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
            // One engine tick adds the explosion. Each puff must then be above y -59.9 and within
            // 0.2 of the marker's x of 10.5.
            minecraft.particleEngine.tick();
            for (Particle puff : smoke) {
                assertTrue(puff instanceof RedAirdropSmokeParticle && puff.getPos().y > -59.9D);
                assertEquals(10.5D, puff.getPos().x, 0.2D);
            }

            minecraft.particleEngine.renderedTypes.clear();
            minecraft.particleEngine.render(null, new Camera(), 0.0F, new Frustum(), type -> true);
            // The plain render pass records only the opaque type, so the smoke is not drawn there.
            assertEquals(List.of(ParticleRenderType.PARTICLE_SHEET_OPAQUE), minecraft.particleEngine.renderedTypes);
            minecraft.particleEngine.renderedTypes.clear();
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, partialTick -> 0.0F, new Camera(), new Frustum()));
            }
            // Across all stages, the smoke's own SOFT_TRANSLUCENT type is drawn once and nothing
            // else is recorded.
            assertEquals(List.of(RedAirdropSmokeParticle.SOFT_TRANSLUCENT), minecraft.particleEngine.renderedTypes);
        } finally {
            // Minecraft.getInstance is shared, so the engine is ticked 200 times, the recorded
            // types are cleared and the level is unset even when an assertion above fails.
            for (int tick = 0; tick < 200; tick++) {
                minecraft.particleEngine.tick();
            }
            minecraft.particleEngine.renderedTypes.clear();
            minecraft.level = null;
        }
    }
}
