// Stand-in for Minecraft's Level: flat superflat ground (bedrock at -64, dirt -63 and -62, grass
// -61) with blocks set by code kept in a map over it, block entities, an entity list, clip, the
// heightmap, block collision and sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;

/**
 * Keeps placed blocks in one map over fixed superflat layers, all entities in one list and one
 * biome for every position, where Minecraft reads these from chunks.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    public final boolean isClientSide;
    protected final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    private final WorldBorder worldBorder = new WorldBorder();
    private final Holder<Biome> biome;
    private int highestPlacedY = -61;
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, Holder<Biome> biome) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.biome = biome;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Always the normal difficulty; Minecraft scales it by world difficulty, day time and the
        // chunk's inhabited time.
        return DifficultyInstance.NORMAL;
    }

    public abstract List<? extends Player> players();

    public abstract boolean hasChunk(int chunkX, int chunkZ);

    public boolean isLoaded(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState placed = blocks.get(pos);
        if (placed != null) {
            return placed;
        }
        int y = pos.getY();
        // Unset positions below -64 give plain air, where Minecraft gives void air outside the
        // build height.
        return (y == -64 ? Blocks.BEDROCK : y == -63 || y == -62 ? Blocks.DIRT : y == -61 ? Blocks.GRASS_BLOCK : Blocks.AIR).defaultBlockState();
    }

    /**
     * Flags are ignored, so neighbors get no updates, and it returns true even when nothing
     * changes.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        blocks.put(pos, state);
        highestPlacedY = Math.max(highestPlacedY, pos.getY());
        old.onRemove(this, pos, state, false);
        if (state.getBlock() instanceof EntityBlock entityBlock && !old.is(state.getBlock())) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            blockEntity.setLevel(this);
            blockEntities.put(pos, blockEntity);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always sets air; Minecraft sets the fluid's block form, keeping water in a waterlogged
        // spot.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * No drops, break effect or fluid left behind, whatever dropBlock says.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        if (getBlockState(pos).isAir()) {
            return false;
        }
        return removeBlock(pos, false);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    /**
     * One above the highest block that blocks motion or holds fluid.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The type is ignored: every kind counts blocks with a collision shape or fluid, so
        // untouched ground answers -60, above the grass at -61.
        for (int y = highestPlacedY; y >= -64; y--) {
            BlockState state = getBlockState(new BlockPos(x, y, z));
            if (!state.getCollisionShape(this, new BlockPos(x, y, z)).isEmpty() || !state.getFluidState().isEmpty()) {
                return y + 1;
            }
        }
        return -64;
    }

    /**
     * Walks the voxels along the ray and answers the first shape it meets.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Set<BlockPos> visited = new LinkedHashSet<>();
        double length = to.subtract(from).length();
        // Samples every 0.05 blocks instead of Minecraft's exact voxel walk, so a barely grazed
        // cell can be skipped; a 1-block ray takes 20 steps, 21 points.
        int steps = Math.max(1, (int) Math.ceil(length / 0.05D));
        for (int step = 0; step <= steps; step++) {
            Vec3 point = from.add(to.subtract(from).scale(step / (double) steps));
            visited.add(BlockPos.containing(point.x, point.y, point.z));
        }
        BlockHitResult nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (BlockPos pos : visited) {
            BlockState state = getBlockState(pos);
            VoxelShape shape = context.block() == ClipContext.Block.COLLIDER ? state.getCollisionShape(this, pos) : state.getShape(this, pos);
            if (shape.isEmpty()) {
                continue;
            }
            var hit = shape.box().move(pos.getX(), pos.getY(), pos.getZ()).clip(from, to);
            if (hit.isPresent() && hit.get().distanceToSqr(from) < nearestDistance) {
                nearestDistance = hit.get().distanceToSqr(from);
                nearest = new BlockHitResult(hit.get(), pos);
            }
        }
        return nearest != null ? nearest : BlockHitResult.miss(to, BlockPos.containing(to.x, to.y, to.z));
    }

    public boolean collidesWithBlocks(AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(
                BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
            if (!shape.isEmpty() && shape.box().move(pos.getX(), pos.getY(), pos.getZ()).intersects(box)) {
                return true;
            }
        }
        return false;
    }

    /**
     * How far the box can move vertically by dy before a block stops it.
     */
    public double clipVerticalMove(AABB box, double dy) {
        if (dy == 0.0D || !collidesWithBlocks(box.move(0.0D, dy, 0.0D))) {
            return dy;
        }
        double allowed = 0.0D;
        for (BlockPos pos : BlockPos.betweenClosed(
                BlockPos.containing(box.minX, Math.min(box.minY, box.minY + dy), box.minZ),
                BlockPos.containing(box.maxX, Math.max(box.maxY, box.maxY + dy), box.maxZ))) {
            VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
            if (shape.isEmpty()) {
                continue;
            }
            AABB block = shape.box().move(pos.getX(), pos.getY(), pos.getZ());
            if (block.maxX <= box.minX || block.minX >= box.maxX || block.maxZ <= box.minZ || block.minZ >= box.maxZ) {
                continue;
            }
            if (dy < 0.0D && block.maxY <= box.minY + 1.0E-7D) {
                allowed = Math.max(allowed == 0.0D ? dy : allowed, block.maxY - box.minY);
            } else if (dy > 0.0D && block.minY >= box.maxY - 1.0E-7D) {
                allowed = Math.min(allowed == 0.0D ? dy : allowed, block.minY - box.maxY);
            }
        }
        return allowed;
    }

    public boolean noCollision(Entity entity) {
        return !collidesWithBlocks(entity.getBoundingBox());
    }

    public boolean containsAnyLiquid(AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(
                BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (!getFluidState(pos).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        found.sort(Comparator.comparingInt(Entity::getId));
        return found;
    }

    /**
     * Always accepts; Minecraft can refuse, for example an entity whose UUID is already in the
     * level.
     */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /**
     * Called by Entity.remove.
     */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public void tickEntities() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && entity.level() == this) {
                entity.tick();
            }
        }
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (!isClientSide) {
            NeoForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtPosition(this, new Vec3(x, y, z), Holder.direct(sound), source, volume, pitch));
        }
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    /**
     * Does nothing; Minecraft sends the event to nearby players.
     */
    public void levelEvent(int type, BlockPos pos, int data) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }
}
