// Stand-in for Minecraft's ChunkPos: chunk coordinates.
package net.minecraft.world.level;

import java.util.Objects;

public final class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkPos pos && pos.x == x && pos.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, z);
    }
}
