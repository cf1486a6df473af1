/*
 * Registers client-side visuals during startup: an entity renderer for each mod entity type, the
 * sprite-set provider for the red airdrop smoke particle, and the thirst HUD layer.
 */
package com.lanraria.somakezombies.client;

import com.lanraria.somakezombies.client.particle.RedAirdropSmokeParticle;
import com.lanraria.somakezombies.registry.ModEntityTypes;
import com.lanraria.somakezombies.registry.ModParticles;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Uses the mod bus, unlike the game-bus smoke handler, because these registration events are
 * posted there.
 */
@EventBusSubscriber(modid = "somakezombies", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEntityEvents {
    private ClientEntityEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each zombie type gets its own InfectedGeoRenderer. The string names the asset set its
        // model loads, and the float is the shadow radius, which is larger for bulkier types such
        // as bloated at 0.80 and brute at 0.75.
        event.registerEntityRenderer(ModEntityTypes.RUNNER_ZOMBIE.get(), context -> new InfectedGeoRenderer<>(context, "runner_zombie", 0.42F));
        event.registerEntityRenderer(ModEntityTypes.BRUTE_ZOMBIE.get(), context -> new InfectedGeoRenderer<>(context, "brute_zombie", 0.75F));
        event.registerEntityRenderer(ModEntityTypes.STALKER_ZOMBIE.get(), context -> new InfectedGeoRenderer<>(context, "stalker_zombie", 0.46F));
        event.registerEntityRenderer(ModEntityTypes.SCREAMER_ZOMBIE.get(), context -> new InfectedGeoRenderer<>(context, "screamer_zombie", 0.50F));
        event.registerEntityRenderer(ModEntityTypes.SPITTER_ZOMBIE.get(), context -> new InfectedGeoRenderer<>(context, "spitter_zombie", 0.50F));
        event.registerEntityRenderer(ModEntityTypes.CRAWLER_ZOMBIE.get(), context -> new InfectedGeoRenderer<>(context, "crawler_zombie", 0.45F));
        event.registerEntityRenderer(ModEntityTypes.BLOATED_ZOMBIE.get(), context -> new InfectedGeoRenderer<>(context, "bloated_zombie", 0.80F));
        event.registerEntityRenderer(ModEntityTypes.ARMORED_ZOMBIE.get(), context -> new InfectedGeoRenderer<>(context, "armored_zombie", 0.58F));
        event.registerEntityRenderer(ModEntityTypes.TOXIC_SPIT.get(), ToxicSpitRenderer::new);
        // The marker entity is never drawn, because NoopRenderer renders nothing.
        event.registerEntityRenderer(ModEntityTypes.AIRDROP_MARKER.get(), NoopRenderer::new);
        // Both airdrop entities share AirdropGeoRenderer; the balloon casts a 1.8 shadow radius
        // and the falling crate 0.7.
        event.registerEntityRenderer(ModEntityTypes.AIRDROP_BALLOON.get(), context -> new AirdropGeoRenderer<>(context, "airdrop_balloon", 1.8F));
        event.registerEntityRenderer(ModEntityTypes.AIRDROP_FALLING_CRATE.get(), context -> new AirdropGeoRenderer<>(context, "airdrop_falling_crate", 0.7F));
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // registerSpriteSet hands the provider the sprites listed in the particle's definition
        // json, so that file must exist for this particle type.
        event.registerSpriteSet(ModParticles.RED_AIRDROP_SMOKE.get(), RedAirdropSmokeParticle.Provider::new);
    }

    @SubscribeEvent
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Drawn right after the vanilla food bar; ThirstHud raises the right-side height so that
        // later right-column layers sit above it.
        event.registerAbove(VanillaGuiLayers.FOOD_LEVEL, ThirstHud.LAYER, ThirstHud::render);
    }
}
