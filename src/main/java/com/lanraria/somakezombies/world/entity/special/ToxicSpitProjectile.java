/*
 * Makes a slow-falling spit projectile. In flight it leaves green particles on the client and is
 * removed after 240 ticks. It deals 4 spit damage to a living entity it hits when its owner is
 * living, and any impact leaves a 3.5-block contamination cloud lasting 240 ticks.
 */
package com.lanraria.somakezombies.world.entity.special;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class ToxicSpitProjectile extends ThrowableProjectile {
    public ToxicSpitProjectile(EntityType<? extends ToxicSpitProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public ToxicSpitProjectile(EntityType<? extends ToxicSpitProjectile> entityType, LivingEntity owner, Level level) {
        super(entityType, owner, level);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.035;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            this.level().addParticle(
                Contamination.PARTICLE,
                this.getX(),
                this.getY() + 0.10,
                this.getZ(),
                -this.getDeltaMovement().x * 0.08,
                0.01,
                -this.getDeltaMovement().z * 0.08
            );
        }
        // A spit that never hits anything is removed on its 241st tick, without making a cloud.
        if (this.tickCount > 240) {
            this.discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // Spit from a dead or non-living owner deals no damage, though the cloud in onHit still
        // spawns.
        if (this.getOwner() instanceof LivingEntity owner && result.getEntity() instanceof LivingEntity target) {
            target.hurt(this.damageSources().spit(this, owner), 4.0F);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        // A missing or non-living owner leaves the cloud ownerless.
        LivingEntity owner = this.getOwner() instanceof LivingEntity living ? living : null;
        // The cloud is placed 0.05 above the impact point.
        level.addFreshEntity(Contamination.createCloud(level, owner, result.getLocation().x, result.getLocation().y + 0.05, result.getLocation().z, 3.5F, 240));
        // Discarding here means each spit makes only one cloud.
        this.discard();
    }
}
