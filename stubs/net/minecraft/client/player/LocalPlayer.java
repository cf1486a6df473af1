// Stand-in for Minecraft's LocalPlayer: the client's own player; creative and spectator follow the
// client's game mode.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.GameType;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public boolean isCreative() {
        return gameType() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameType() == GameType.SPECTATOR;
    }

    /**
     * Without a client this answers survival; vanilla reads the mode from player info.
     */
    private static GameType gameType() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft == null || minecraft.gameMode == null ? GameType.SURVIVAL : minecraft.gameMode.getPlayerMode();
    }
}
