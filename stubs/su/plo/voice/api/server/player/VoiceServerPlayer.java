// Stand-in for Plasmo Voice's VoiceServerPlayer: a voice player and the game player it wraps.
package su.plo.voice.api.server.player;

public final class VoiceServerPlayer {
    private final McServerPlayer instance;

    public VoiceServerPlayer(McServerPlayer instance) {
        this.instance = instance;
    }

    public McServerPlayer getInstance() {
        return instance;
    }
}
