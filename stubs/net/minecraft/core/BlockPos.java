// Stand-in for Minecraft's BlockPos: integer block coordinates.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;

public class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public long asLong() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos above() {
        return above(1);
    }

    public BlockPos above(int distance) {
        return offset(0, distance, 0);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos relative(Direction direction) {
        return relative(direction, 1);
    }

    public BlockPos relative(Direction direction, int distance) {
        return offset(direction.getStepX() * distance, 0, direction.getStepZ() * distance);
    }

    public BlockPos immutable() {
        return this;
    }

    public double distSqr(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distToCenterSqr(double px, double py, double pz) {
        double dx = x + 0.5D - px;
        double dy = y + 0.5D - py;
        double dz = z + 0.5D - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }

    /**
     * Builds the whole box up front as a list of separate positions, whereas Minecraft's method
     * yields one reused mutable position lazily, so callers there must copy each one with
     * immutable().
     */
    public static Iterable<BlockPos> betweenClosed(BlockPos first, BlockPos second) {
        List<BlockPos> positions = new ArrayList<>();
        for (int px = Math.min(first.x, second.x); px <= Math.max(first.x, second.x); px++) {
            for (int py = Math.min(first.y, second.y); py <= Math.max(first.y, second.y); py++) {
                for (int pz = Math.min(first.z, second.z); pz <= Math.max(first.z, second.z); pz++) {
                    positions.add(new BlockPos(px, py, pz));
                }
            }
        }
        return positions;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
