// Stand-in for Plasmo Voice's PlayerServerActivationEvent: a player sent an audio packet on an
// activation.
package su.plo.voice.api.server.event.audio.capture;

import su.plo.voice.api.server.audio.capture.ServerActivation;
import su.plo.voice.api.server.player.VoiceServerPlayer;
import su.plo.voice.proto.packets.udp.serverbound.PlayerAudioPacket;

public final class PlayerServerActivationEvent {
    private final VoiceServerPlayer player;
    private final ServerActivation activation;
    private final PlayerAudioPacket packet;

    public PlayerServerActivationEvent(VoiceServerPlayer player, ServerActivation activation, PlayerAudioPacket packet) {
        this.player = player;
        this.activation = activation;
        this.packet = packet;
    }

    public VoiceServerPlayer getPlayer() {
        return player;
    }

    public ServerActivation getActivation() {
        return activation;
    }

    public PlayerAudioPacket getPacket() {
        return packet;
    }
}
