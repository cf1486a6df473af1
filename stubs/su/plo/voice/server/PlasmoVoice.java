// Stand-in for Plasmo Voice's mod entry class: shuts the voice server's addons down when the game
// server stops. The voice server itself (PlasmoVoiceServer) needs no construction.
package su.plo.voice.server;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import su.plo.voice.api.server.PlasmoVoiceServer;

@Mod("plasmovoice")
public final class PlasmoVoice {
    public PlasmoVoice(IEventBus modBus) {
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, event -> PlasmoVoiceServer.get().shutdown());
    }
}
