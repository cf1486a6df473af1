package com.lanraria.somakezombies;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.ModLoader;

/**
 * The mod as the stand-in loader joins it, on a stand-in server started on a folder, with one
 * logged-in operator player at the spawn, looking straight down so that hordes may spawn on any
 * side of it.
 */
final class TestServer implements AutoCloseable {
    final MinecraftServer server;
    final ServerPlayer player;

    TestServer(Path folder) {
        ModLoader.load(true);
        server = new MinecraftServer(folder);
        server.start();
        player = join("Tester", 2, 0.5D, 0.5D);
    }

    ServerPlayer join(String name, int permissionLevel, double x, double z) {
        ServerPlayer joined = new ServerPlayer(server, server.overworld(), name);
        joined.setPermissionLevel(permissionLevel);
        joined.moveTo(x, -60.0D, z, 0.0F, 90.0F);
        server.getPlayerList().placeNewPlayer(joined);
        return joined;
    }

    ServerLevel level() {
        return server.overworld();
    }

    void creative() {
        player.setGameMode(GameType.CREATIVE);
    }

    /**
     * Runs a command as the player and answers what it returned.
     */
    int run(String command) {
        return server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    String lastMessage() {
        List<Component> messages = player.getMessages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.tickServer();
        }
    }

    @Override
    public void close() {
        server.stop();
    }
}
