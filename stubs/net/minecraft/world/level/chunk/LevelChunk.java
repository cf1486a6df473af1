// Stand-in for Minecraft's LevelChunk: a loaded chunk of a level and its block entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    /**
     * Builds a new filtered copy on each call, whereas Minecraft returns the chunk's own live map.
     */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        Map<BlockPos, BlockEntity> inChunk = new HashMap<>();
        level.blockEntities().forEach((pos, blockEntity) -> {
            if (pos.getX() >> 4 == getPos().x && pos.getZ() >> 4 == getPos().z) {
                inChunk.put(pos, blockEntity);
            }
        });
        return inChunk;
    }
}
