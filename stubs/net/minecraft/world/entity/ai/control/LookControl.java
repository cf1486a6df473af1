// Stand-in for Minecraft's LookControl: turns the mob to face the point it was told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float maxYRot, float maxXRot) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), maxYRot, maxXRot);
    }

    /**
     * Turn limits are ignored; tick snaps at once, where vanilla turns at most that far each tick.
     */
    public void setLookAt(double x, double y, double z, float maxYRot, float maxXRot) {
        wanted = new Vec3(x, y, z);
    }

    public void tick() {
        if (wanted == null) {
            return;
        }
        double dx = wanted.x - mob.getX();
        double dy = wanted.y - mob.getEyeY();
        double dz = wanted.z - mob.getZ();
        if (dx * dx + dz * dz > 1.0E-6D) {
            mob.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        }
        mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        wanted = null;
    }
}
