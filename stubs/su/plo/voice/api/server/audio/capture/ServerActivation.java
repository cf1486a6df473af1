// Stand-in for Plasmo Voice's ServerActivation: the voice activation a packet was sent on.
package su.plo.voice.api.server.audio.capture;

public final class ServerActivation {
    private final boolean proximity;

    public ServerActivation(boolean proximity) {
        this.proximity = proximity;
    }

    public boolean isProximity() {
        return proximity;
    }
}
