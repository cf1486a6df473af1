// Stand-in for Minecraft's ClientLevel: the client's copy of the overworld (flat ground, one biome).
// It has no players and all its chunks are loaded; particles go to the client's particle engine.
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
    public ClientLevel() {
        super(Level.OVERWORLD, true, Holder.direct(new Biome(0.8F, new MobSpawnSettings(Map.of()))));
    }

    @Override
    public List<Player> players() {
        return List.of();
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    /**
     * Goes straight to the engine; vanilla goes through the level renderer, which can drop
     * particles by distance and setting.
     */
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}
