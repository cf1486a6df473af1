/*
 * Registers a server-scoped Plasmo Voice addon that turns proximity voice activations into
 * per-player packet records held by VoiceActivityTracker. load hands the single shared instance to
 * the addon loader, which fills voiceServer through the injection annotation. The event handler
 * then feeds the tracker, and shutdown empties the tracker so no records outlive the voice server.
 */
package com.lanraria.somakezombies.compat.plasmovoice;

import com.lanraria.somakezombies.LanrariaZombies;

import su.plo.voice.api.addon.AddonInitializer;
import su.plo.voice.api.addon.AddonLoaderScope;
import su.plo.voice.api.addon.InjectPlasmoVoice;
import su.plo.voice.api.addon.annotation.Addon;
import su.plo.voice.api.event.EventPriority;
import su.plo.voice.api.event.EventSubscribe;
import su.plo.voice.api.server.PlasmoVoiceServer;
import su.plo.voice.api.server.audio.capture.ServerActivation;
import su.plo.voice.api.server.event.audio.capture.PlayerServerActivationEvent;

@Addon(
        id = "lanraria-zombie-hearing",
        name = "Lanraria Zombies Voice Hearing",
        version = "1.0.0",
        authors = "ExampleAuthor",
        scope = AddonLoaderScope.SERVER
)
public final class PlasmoVoiceNoiseAddon implements AddonInitializer {
    private static final PlasmoVoiceNoiseAddon INSTANCE = new PlasmoVoiceNoiseAddon();

    @InjectPlasmoVoice
    private PlasmoVoiceServer voiceServer;

    private PlasmoVoiceNoiseAddon() {
    }

    public static void load() {
        PlasmoVoiceServer.getAddonsLoader().load(INSTANCE);
    }

    @Override
    public void onAddonInitialize() {
        LanrariaZombies.LOGGER.info("Plasmo Voice player speech noise compatibility enabled");
    }

    @Override
    public void onAddonShutdown() {
        VoiceActivityTracker.clear();
    }

    @EventSubscribe(priority = EventPriority.HIGHEST)
    public void onPlayerVoicePacket(PlayerServerActivationEvent event) {
        ServerActivation activation = event.getActivation();
        // Only proximity activations with a positive distance and non-empty audio data count;
        // anything else never reaches the tracker and so never becomes zombie-audible noise.
        if (!activation.isProximity()
                || event.getPacket().getDistance() <= 0
                || event.getPacket().getData().length == 0) {
            return;
        }

        // The packet's distance is the candidate hearing radius; the tracker keeps the largest one
        // seen between emissions.
        VoiceActivityTracker.recordPacket(
                event.getPlayer().getInstance().getUuid(),
                event.getPacket().getDistance()
        );
    }
}
