// Stand-in for Minecraft's ChunkAccess: a chunk at a position.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess {
    private final ChunkPos pos;

    protected ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }
}
