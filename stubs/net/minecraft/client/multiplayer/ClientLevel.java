// Stand-in for Minecraft's ClientLevel: the client's copy of the overworld (flat ground, one biome).
// Its players are the players among its entities; chunks within 10 of one of them or of (0, 0) are
// loaded; particles go to the client's particle engine.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class ClientLevel extends Level {
    private static final int LOADED_CHUNK_RADIUS = 10;

    public ClientLevel() {
        super(Level.OVERWORLD, true, Holder.direct(new Biome(0.8F, new MobSpawnSettings(Map.of()))));
    }

    @Override
    public List<Player> players() {
        return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        if (Math.max(Math.abs(chunkX), Math.abs(chunkZ)) <= LOADED_CHUNK_RADIUS) {
            return true;
        }
        for (Player player : players()) {
            if (Math.max(Math.abs(chunkX - (player.getBlockX() >> 4)), Math.abs(chunkZ - (player.getBlockZ() >> 4))) <= LOADED_CHUNK_RADIUS) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}
