// Stand-in for Minecraft's dedicated server start: loads the mods, starts the server on a world
// folder, logs in one operator player at the spawn, and runs each line typed on standard input as
// that player's command while the server ticks 20 times a second; prints what the player is told
// and stops on "stop".
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModLoader;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        ModLoader.load(false);
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"));
        server.start();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Player");
        player.setPermissionLevel(4);
        player.moveTo(0.5D, -60.0D, 0.5D, 0.0F, 0.0F);
        server.getPlayerList().placeNewPlayer(player);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lines.add(line.trim());
                }
            } catch (java.io.IOException ignored) {
                // Standard input closed: the server stops as on "stop".
            }
            lines.add("stop");
        }, "Server console");
        console.setDaemon(true);
        console.start();
        System.out.println("Server started; type a command, or stop");
        int told = 0;
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if ("stop".equals(line)) {
                break;
            }
            if (line != null && !line.isEmpty()) {
                // Console lines run as the operator player here, while Minecraft's console runs
                // them as the server itself.
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            }
            server.tickServer();
            for (; told < player.getMessages().size(); told++) {
                System.out.println(player.getMessages().get(told).getString());
            }
        }
        server.stop();
        System.out.println("Server stopped");
    }
}
