/*
 * Makes a slow, heavily armored horde zombie that takes much less damage from hits landing in
 * front of it. hurt asks isShieldingSource whether the source position lies in the zombie's
 * horizontal facing arc; if so, the amount is cut before the normal damage path in super.hurt
 * runs.
 */
package com.lanraria.somakezombies.world.entity.special;

import com.lanraria.somakezombies.world.entity.HordeZombie;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ArmoredZombie extends HordeZombie {
    public ArmoredZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes()
            .add(Attributes.MAX_HEALTH, 34.0)
            .add(Attributes.MOVEMENT_SPEED, 0.20)
            .add(Attributes.ATTACK_DAMAGE, 5.0)
            .add(Attributes.ARMOR, 12.0)
            .add(Attributes.ARMOR_TOUGHNESS, 4.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 0.45)
            .add(Attributes.FOLLOW_RANGE, 40.0)
            .add(Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isShieldingSource(source)) {
            // Frontal hits keep 22 percent: a 10-point hit is passed on to super.hurt as 2.2.
            amount *= 0.22F;
            // Pitch varies randomly between 0.8 and 1.0.
            this.playSound(SoundEvents.SHIELD_BLOCK, 1.0F, 0.8F + this.random.nextFloat() * 0.2F);
        }
        return super.hurt(source, amount);
    }

    // A hit counts as shielded when its source lies roughly in front of the zombie on the horizontal plane.
    private boolean isShieldingSource(DamageSource source) {
        Vec3 sourcePosition = source.getSourcePosition();
        // Damage with no source position, and damage types tagged to bypass shields, is never
        // reduced.
        if (sourcePosition == null || source.is(DamageTypeTags.BYPASSES_SHIELD)) {
            return false;
        }
        // Y is zeroed so height differences between the attacker and the zombie don't affect the
        // angle.
        Vec3 toSource = new Vec3(sourcePosition.x - this.getX(), 0.0, sourcePosition.z - this.getZ());
        // Guards the normalize below when the source is at the zombie's own horizontal position.
        if (toSource.lengthSqr() < 0.001) {
            return false;
        }
        // A look straight up or down flattens to a near-zero vector, so no hit counts as shielded
        // then.
        Vec3 facing = this.getLookAngle().multiply(1.0, 0.0, 1.0);
        if (facing.lengthSqr() < 0.001) {
            return false;
        }
        facing = facing.normalize();
        // A dot product above 0.25 means the source is within about 75.5 degrees of the facing
        // direction, so the arc is about 151 degrees wide.
        return facing.dot(toSource.normalize()) > 0.25;
    }
}
