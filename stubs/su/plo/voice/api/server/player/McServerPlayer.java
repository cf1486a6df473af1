// Stand-in for the Minecraft player behind a Plasmo Voice player.
package su.plo.voice.api.server.player;

import java.util.UUID;

public final class McServerPlayer {
    private final UUID uuid;

    public McServerPlayer(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
