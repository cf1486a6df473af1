// Stand-in for Minecraft's MultiPlayerGameMode: the local player's game type.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;

    /**
     * Only stores it; vanilla also updates player abilities.
     */
    public void setLocalMode(GameType gameType) {
        this.localPlayerMode = gameType;
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public boolean canHurtPlayer() {
        return localPlayerMode != GameType.CREATIVE && localPlayerMode != GameType.SPECTATOR;
    }
}
