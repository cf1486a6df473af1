// Stand-in for Minecraft's PathNavigation: walks straight at speed x MOVEMENT_SPEED per tick along
// the ground, climbing what its step height allows and stopping at anything higher.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * Succeeds whenever the point is loaded; vanilla fails when no path is found, and none is
     * searched here.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        if (!mob.level().isLoaded(BlockPos.containing(x, y, z))) {
            return false;
        }
        target = new Vec3(x, y, z);
        targetEntity = null;
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        if (!moveTo(entity.getX(), entity.getY(), entity.getZ(), speed)) {
            return false;
        }
        targetEntity = entity;
        return true;
    }

    public void setSpeedModifier(double speed) {
        this.speedModifier = speed;
    }

    public void stop() {
        target = null;
        targetEntity = null;
    }

    public void tick() {
        if (target == null) {
            return;
        }
        Vec3 goal = targetEntity != null ? targetEntity.position() : target;
        double dx = goal.x - mob.getX();
        double dz = goal.z - mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 0.3D) {
            stop();
            return;
        }
        double step = Math.min(distance, speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        double moveX = dx / distance * step;
        double moveZ = dz / distance * step;
        mob.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        AABB box = mob.getBoundingBox();
        if (!mob.level().collidesWithBlocks(box.move(moveX, 0.0D, moveZ))) {
            mob.setPos(mob.getX() + moveX, mob.getY(), mob.getZ() + moveZ);
            return;
        }
        // Step-up is tried only after a blocked flat move, in eighths of a block; vanilla resolves
        // stepping inside entity movement.
        double stepHeight = mob.getAttributeValue(Attributes.STEP_HEIGHT);
        for (double rise = 0.125D; rise <= stepHeight + 1.0E-6D; rise += 0.125D) {
            if (!mob.level().collidesWithBlocks(box.move(0.0D, rise, 0.0D))
                    && !mob.level().collidesWithBlocks(box.move(moveX, rise, moveZ))) {
                mob.setPos(mob.getX() + moveX, mob.getY() + rise, mob.getZ() + moveZ);
                return;
            }
        }
    }
}
