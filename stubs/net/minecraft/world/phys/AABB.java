// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB(Vec3 first, Vec3 second) {
        this(first.x, first.y, first.z, second.x, second.y, second.z);
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    public AABB inflate(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB move(double x, double y, double z) {
        return new AABB(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY && minZ < other.maxZ && maxZ > other.minZ;
    }

    /**
     * Where the segment from start to end first enters this box, if it does.
     */
    public Optional<Vec3> clip(Vec3 start, Vec3 end) {
        // Because enter starts at 0, a start inside the box returns the start itself, whereas
        // Minecraft's clip gives empty then.
        double enter = 0.0D;
        double exit = 1.0D;
        double[] from = {start.x, start.y, start.z};
        double[] delta = {end.x - start.x, end.y - start.y, end.z - start.z};
        double[] low = {minX, minY, minZ};
        double[] high = {maxX, maxY, maxZ};
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9D) {
                if (from[axis] < low[axis] || from[axis] > high[axis]) {
                    return Optional.empty();
                }
                continue;
            }
            double first = (low[axis] - from[axis]) / delta[axis];
            double second = (high[axis] - from[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(first, second));
            exit = Math.min(exit, Math.max(first, second));
            if (enter > exit) {
                return Optional.empty();
            }
        }
        return Optional.of(start.add(end.subtract(start).scale(enter)));
    }
}
