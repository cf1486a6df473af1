/*
 * Makes a slow, tough horde zombie that explodes when it dies. On the server, die calls burst
 * once, which plays effects and damages, knocks back and nauseates living non-zombies within 5
 * blocks, scaled by distance. It then spawns a contamination cloud at the body. The burst flag is
 * saved to entity NBT and loaded from it, so the explosion can't repeat.
 */
package com.lanraria.somakezombies.world.entity.special;

import com.lanraria.somakezombies.world.entity.HordeZombie;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public final class BloatedZombie extends HordeZombie {
    /**
     * Set before burst runs, so a second die call or a reload after bursting won't explode again.
     */
    private boolean burst;

    public BloatedZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes()
            .add(Attributes.MAX_HEALTH, 38.0)
            .add(Attributes.MOVEMENT_SPEED, 0.16)
            .add(Attributes.ATTACK_DAMAGE, 5.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 0.60)
            .add(Attributes.FOLLOW_RANGE, 40.0)
            .add(Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0);
    }

    @Override
    public void die(DamageSource source) {
        // On the client the flag stays false and nothing happens here; only the server bursts.
        if (!this.burst && this.level() instanceof ServerLevel serverLevel) {
            this.burst = true;
            burst(serverLevel);
        }
        super.die(source);
    }

    private void burst(ServerLevel level) {
        playSpecialAnimation();
        this.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.8F, 0.72F);
        level.sendParticles(ParticleTypes.EXPLOSION, this.getX(), this.getY(0.6), this.getZ(), 2, 0.35, 0.5, 0.35, 0.0);
        level.sendParticles(Contamination.PARTICLE, this.getX(), this.getY(0.7), this.getZ(), 42, 1.1, 1.0, 1.1, 0.05);
        // The box reaches 5 blocks out on every side, and the strength check below trims its
        // corners to a true 5-block radius.
        var blast = this.getBoundingBox().inflate(5.0);
        // Zombies of any kind, this one included, are left out of the blast.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, blast, entity -> entity.isAlive() && !(entity instanceof Zombie))) {
            double distance = Math.sqrt(this.distanceToSqr(target));
            // Falloff is linear: a target 2 blocks away gets strength 0.6 and takes 3 + 0.6 × 5 =
            // 6 damage, while at 5 blocks or more it is skipped.
            double strength = Math.max(0.0, 1.0 - distance / 5.0);
            if (strength <= 0.0) {
                continue;
            }
            target.hurt(this.damageSources().explosion(this, this), (float)(3.0 + strength * 5.0));
            double x = target.getX() - this.getX();
            double z = target.getZ() - this.getZ();
            // The push scales with both offset and strength: at 2 blocks with strength 0.6, the
            // horizontal push is 2 × 0.18 × 0.6 = 0.216 and the upward push is 0.108.
            target.push(x * 0.18 * strength, 0.18 * strength, z * 0.18 * strength);
            // Nausea, level I, lasts 120 ticks.
            target.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 0));
        }
        // The cloud starts 5 blocks wide and lasts 320 ticks.
        level.addFreshEntity(Contamination.createCloud(level, this, this.getX(), this.getY(), this.getZ(), 5.0F, 320));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // This key must match the one read back in readAdditionalSaveData.
        tag.putBoolean("lanraria_burst", this.burst);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.burst = tag.getBoolean("lanraria_burst");
    }
}
