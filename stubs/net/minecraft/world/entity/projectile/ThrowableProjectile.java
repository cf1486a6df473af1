// Stand-in for Minecraft's ThrowableProjectile: flies with its motion and gravity, and hits the
// first block (clip) or living entity (box) in its way.
package net.minecraft.world.entity.projectile;

import java.util.Comparator;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1D, owner.getZ());
        setOwner(owner);
    }

    protected double getDefaultGravity() {
        return 0.03D;
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 start = position();
        Vec3 end = start.add(getDeltaMovement());
        HitResult hit = level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 reach = hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();
        // Only living entities count and the owner never does; Minecraft can hit the owner once
        // the projectile has left it.
        LivingEntity struck = level().getEntitiesOfClass(LivingEntity.class,
                        getBoundingBox().inflate(Math.abs(getDeltaMovement().x), Math.abs(getDeltaMovement().y), Math.abs(getDeltaMovement().z)).inflate(0.3D),
                        entity -> entity.isAlive() && entity != getOwner()
                                && entity.getBoundingBox().inflate(0.3D).clip(start, reach).isPresent())
                .stream()
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(start)))
                .orElse(null);
        if (struck != null) {
            hit = new EntityHitResult(struck);
        }
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
            if (isRemoved()) {
                return;
            }
        }
        setPos(end);
        // Drag stays 0.99 even in water, where Minecraft uses 0.8.
        setDeltaMovement(getDeltaMovement().scale(0.99D).add(0.0D, -getDefaultGravity(), 0.0D));
    }
}
