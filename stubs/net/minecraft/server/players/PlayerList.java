// Stand-in for Minecraft's PlayerList: the logged-in players; login, logout and respawn post their
// PlayerEvents.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getName().getString().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    /**
     * A dead player comes back as a new player object at the world spawn, as in vanilla.
     */
    public ServerPlayer respawn(ServerPlayer player) {
        ServerPlayer respawned = new ServerPlayer(player.getServer(), player.getServer().overworld(), player.getName().getString());
        respawned.setUUID(player.getUUID());
        respawned.setPermissionLevel(player.getPermissionLevel());
        respawned.setGameMode(player.gameMode.getGameModeForPlayer());
        // The position is fixed here; Minecraft uses the player's respawn point, such as a bed,
        // before falling back to the world spawn.
        respawned.moveTo(0.5D, -60.0D, 0.5D, 0.0F, 0.0F);
        if (!player.isRemoved()) {
            player.discard();
        }
        players.set(players.indexOf(player), respawned);
        respawned.serverLevel().addFreshEntity(respawned);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
        return respawned;
    }
}
