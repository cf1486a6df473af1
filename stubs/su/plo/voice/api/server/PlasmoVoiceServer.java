// Stand-in for Plasmo Voice's server API: the one voice server of the JVM, with its addons loader.
// It is ready before the plasmovoice mod is constructed. deliverActivation stands in for a player
// speaking: it posts a PlayerServerActivationEvent to the loaded addons' handlers.
package su.plo.voice.api.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import su.plo.voice.api.addon.AddonInitializer;
import su.plo.voice.api.addon.AddonsLoader;
import su.plo.voice.api.event.EventSubscribe;
import su.plo.voice.api.server.audio.capture.ServerActivation;
import su.plo.voice.api.server.event.audio.capture.PlayerServerActivationEvent;
import su.plo.voice.api.server.player.McServerPlayer;
import su.plo.voice.api.server.player.VoiceServerPlayer;
import su.plo.voice.proto.packets.udp.serverbound.PlayerAudioPacket;

public final class PlasmoVoiceServer {
    private static final PlasmoVoiceServer INSTANCE = new PlasmoVoiceServer();

    private final List<AddonInitializer> initializers = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private PlasmoVoiceServer() {
    }

    public static AddonsLoader getAddonsLoader() {
        return INSTANCE::load;
    }

    public static PlasmoVoiceServer get() {
        return INSTANCE;
    }

    /**
     * A player speaks: one audio packet of the given distance and data, on a proximity activation
     * or another one.
     */
    public void deliverActivation(UUID playerId, short distance, byte[] data, boolean proximity) {
        PlayerServerActivationEvent event = new PlayerServerActivationEvent(
                new VoiceServerPlayer(new McServerPlayer(playerId)),
                new ServerActivation(proximity),
                new PlayerAudioPacket(distance, data));
        // Every handler gets every event in subscription order, whatever its parameter type;
        // Plasmo Voice picks handlers by event type and orders them by priority.
        for (Handler handler : handlers) {
            handler.handle(event);
        }
    }

    /**
     * Tells every loaded addon the voice server shut down; their handlers stay subscribed.
     */
    public void shutdown() {
        initializers.forEach(AddonInitializer::onAddonShutdown);
    }

    private void load(Object addon) {
        if (addon instanceof AddonInitializer initializer) {
            initializer.onAddonInitialize();
            initializers.add(initializer);
        }
        for (Method method : addon.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventSubscribe.class)) {
                method.setAccessible(true);
                handlers.add(new Handler(addon, method));
            }
        }
    }

    private record Handler(Object addon, Method method) {
        void handle(Object event) {
            try {
                method.invoke(addon, event);
            } catch (InvocationTargetException exception) {
                throw exception.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }
}
