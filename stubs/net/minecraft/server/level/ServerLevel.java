// Stand-in for Minecraft's ServerLevel: loaded chunks (within 10 chunks of a player or of 0, 0),
// entity join and leave events, saved data and the game time kept across a stop, game rules, and
// explosions as events.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class ServerLevel extends Level {
    private static final int LOADED_CHUNK_RADIUS = 10;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Path levelDataFile;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<ChunkPos> loadedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Holder<Biome> biome, Path worldFolder) {
        super(dimension, false, biome);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(worldFolder.resolve(dimension.location().getPath()).resolve("data"), server.registryAccess());
        this.levelDataFile = worldFolder.resolve(dimension.location().getPath()).resolve("level.dat");
        try {
            if (Files.exists(levelDataFile)) {
                gameTime = CompoundTag.read(Files.readAllBytes(levelDataFile)).getLong("Time");
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * Writes the dirty saved data and the level's game time.
     */
    public void save() {
        dataStorage.save();
        CompoundTag levelData = new CompoundTag();
        levelData.putLong("Time", gameTime);
        try {
            Files.createDirectories(levelDataFile.getParent());
            Files.write(levelDataFile, CompoundTag.write(levelData));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public Entity getEntity(UUID id) {
        for (Entity entity : entities) {
            if (entity.getUUID().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        // Loaded chunks are a fixed square of radius 10 around chunk 0, 0 and around each player,
        // unlike the real server, which follows view distance and chunk tickets.
        if (Math.max(Math.abs(chunkX), Math.abs(chunkZ)) <= LOADED_CHUNK_RADIUS) {
            return true;
        }
        for (ServerPlayer player : players) {
            if (Math.max(Math.abs(chunkX - (player.getBlockX() >> 4)), Math.abs(chunkZ - (player.getBlockZ() >> 4))) <= LOADED_CHUNK_RADIUS) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        // The event's cancellation is not checked, unlike NeoForge, where a cancelled
        // EntityJoinLevelEvent keeps the entity out of the level.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        if (entity instanceof ServerPlayer player) {
            players.add(player);
        }
        return super.addFreshEntity(entity);
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        players.remove(entity);
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double xOffset, double yOffset, double zOffset, double speed) {
        // Nothing is sent and 0 is returned; Minecraft sends the particles to nearby players and
        // returns how many received them.
        return 0;
    }

    /**
     * An empty body here; Minecraft sends the crack progress to nearby players.
     */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius) {
        // No blocks break and no entities are hurt, and only Detonate is posted; NeoForge posts
        // ExplosionEvent.Start first, and cancelling it stops the explosion.
        Explosion explosion = new Explosion(source, new Vec3(x, y, z), radius);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion));
        return explosion;
    }

    /**
     * Ticks the entities, then loads and unloads chunks as players moved, posting their events.
     */
    public void tick() {
        tickEntities();
        Set<ChunkPos> nowLoaded = new HashSet<>();
        for (int x = -LOADED_CHUNK_RADIUS; x <= LOADED_CHUNK_RADIUS; x++) {
            for (int z = -LOADED_CHUNK_RADIUS; z <= LOADED_CHUNK_RADIUS; z++) {
                nowLoaded.add(new ChunkPos(x, z));
                for (ServerPlayer player : players) {
                    nowLoaded.add(new ChunkPos((player.getBlockX() >> 4) + x, (player.getBlockZ() >> 4) + z));
                }
            }
        }
        for (ChunkPos pos : List.copyOf(loadedChunks)) {
            if (!nowLoaded.contains(pos)) {
                loadedChunks.remove(pos);
                NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(this, new LevelChunk(this, pos)));
            }
        }
        for (ChunkPos pos : nowLoaded) {
            if (loadedChunks.add(pos)) {
                NeoForge.EVENT_BUS.post(new ChunkEvent.Load(this, new LevelChunk(this, pos)));
            }
        }
    }
}
