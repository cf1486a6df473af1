/*
 * Starts the Plasmo Voice integration at most once, and only when that mod is loaded, by calling
 * the addon class's static load method through reflection. Any reflection or linkage failure is
 * logged as a warning and does not propagate.
 */
package com.lanraria.somakezombies.compat.plasmovoice;

import com.lanraria.somakezombies.LanrariaZombies;

import net.neoforged.fml.ModList;

public final class PlasmoVoiceCompatBootstrap {
    private static final String MOD_ID = "plasmovoice";
    private static boolean initialized;

    private PlasmoVoiceCompatBootstrap() {
    }

    public static void initialize() {
        if (initialized || !ModList.get().isLoaded(MOD_ID)) {
            return;
        }

        // Set before the attempt, so a failed load is not retried on later calls.
        initialized = true;
        try {
            // Loaded by name so the Plasmo Voice API classes are only touched when the mod is present
            Class<?> compatClass = Class.forName("com.lanraria.somakezombies.compat.plasmovoice.PlasmoVoiceNoiseAddon");
            compatClass.getMethod("load").invoke(null);
        } catch (ReflectiveOperationException | LinkageError exception) {
            LanrariaZombies.LOGGER.warn("Plasmo Voice is loaded, but voice noise compatibility could not initialize", exception);
        }
    }
}
