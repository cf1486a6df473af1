package com.lanraria.somakezombies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanraria.somakezombies.noise.NoiseCategory;
import com.lanraria.somakezombies.noise.NoiseManager;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

/**
 * The mod as the stand-in loader joins it, on a stand-in server started on a folder, with one
 * logged-in operator player at the spawn, looking straight down so that hordes may spawn on any
 * side of it.
 */
public final class TestServer implements AutoCloseable {
    public final MinecraftServer server;
    public final ServerPlayer player;

    /**
     * Loads the mod before the server starts, then joins one player with permission level 2 at
     * (0.5, 0.5).
     */
    public TestServer(Path folder) {
        ModLoader.load(true);
        server = new MinecraftServer(folder);
        server.start();
        player = join("Tester", 2, 0.5D, 0.5D);
    }

    public ServerPlayer join(String name, int permissionLevel, double x, double z) {
        ServerPlayer joined = new ServerPlayer(server, server.overworld(), name);
        joined.setPermissionLevel(permissionLevel);
        // y -60 is ground level in these tests. A pitch of 90 looks straight down.
        joined.moveTo(x, -60.0D, z, 0.0F, 90.0F);
        server.getPlayerList().placeNewPlayer(joined);
        return joined;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    public void creative() {
        player.setGameMode(GameType.CREATIVE);
    }

    /**
     * Runs a command as the player and answers what it returned.
     */
    public int run(String command) {
        // Commands are given without a leading slash. The result is the command's own return
        // value, 0 on refusal.
        return server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    public String lastMessage() {
        List<Component> messages = player.getMessages();
        // An empty string when nothing has been sent yet.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    public void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            // One server tick per step, so game time advances by ticks.
            server.tickServer();
        }
    }

    /**
     * A plain zombie standing on the ground at (x, z).
     */
    public Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.ZOMBIE.create(level());
        zombie.moveTo(x, -60.0D, z, 0.0F, 0.0F);
        level().addFreshEntity(zombie);
        return zombie;
    }

    /**
     * The noise the zombie remembers now, or null.
     */
    public NoiseManager.NoiseMemory heard(Entity zombie) {
        // Asked at the current game time.
        return NoiseManager.memory(zombie.getUUID(), level().getGameTime());
    }

    /**
     * Forgets all noise, runs make between a plain zombie radius - 0.5 blocks east of origin and
     * one radius + 0.5 east of it, ticks until the near one hears (at most 1000 ticks), checks
     * that it heard the noise at origin with that intensity and category and that the far one
     * heard nothing, and answers the ticks it took.
     */
    public int assertNoise(Vec3 origin, double radius, double intensity, NoiseCategory category, Runnable make) {
        // Clearing first keeps a memory left from an earlier noise from ending the loop.
        NoiseManager.clear();
        // With radius 16, near stands at origin.x + 15.5 and far at origin.x + 16.5, so together
        // they bracket the hearing range.
        Zombie near = zombie(origin.x + radius - 0.5D, origin.z);
        Zombie far = zombie(origin.x + radius + 0.5D, origin.z);
        make.run();
        int ticks = 0;
        // The wait is capped at 1000 ticks so an unheard noise fails instead of hanging.
        for (; ticks < 1000 && heard(near) == null; ticks++) {
            tick(1);
        }
        NoiseManager.NoiseMemory memory = heard(near);
        assertNotNull(memory, category + " not heard " + radius + " away");
        assertEquals(origin, memory.position());
        // Compared to within 1e-9.
        assertEquals(intensity, memory.intensity(), 1.0E-9D);
        assertEquals(category, memory.category());
        assertNull(heard(far), category + " heard beyond " + radius);
        // Removed so later checks in the same world start without these zombies.
        near.discard();
        far.discard();
        return ticks;
    }

    @Override
    public void close() {
        // Stopping writes the world, which a later TestServer on the same folder reads back.
        server.stop();
    }
}
