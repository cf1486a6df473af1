/*
 * Holds the green dust particle shared by the burst, the spit trail and the clouds, and builds the
 * poison and hunger cloud they leave behind. createCloud only configures the cloud; callers must
 * add it to the level themselves.
 */
package com.lanraria.somakezombies.world.entity.special;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Vector3f;

public final class Contamination {
    public static final DustParticleOptions PARTICLE = new DustParticleOptions(
        new Vector3f(0.18F, 0.85F, 0.16F),
        1.35F
    );

    private Contamination() {
    }

    public static AreaEffectCloud createCloud(ServerLevel level, LivingEntity owner, double x, double y, double z, float radius, int duration) {
        AreaEffectCloud cloud = new AreaEffectCloud(level, x, y, z);
        cloud.setOwner(owner);
        cloud.setRadius(radius);
        // Each time the cloud applies its effects to an entity, it loses 0.08 radius and 10 ticks.
        cloud.setRadiusOnUse(-0.08F);
        // The radius shrinks linearly to zero over the duration: radius 5 over 320 ticks loses
        // 0.015625 per tick.
        cloud.setRadiusPerTick(-radius / duration);
        cloud.setDuration(duration);
        cloud.setDurationOnUse(-10);
        // With no wait time, the cloud affects entities from its first tick.
        cloud.setWaitTime(0);
        cloud.setParticle(PARTICLE);
        cloud.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
        cloud.addEffect(new MobEffectInstance(MobEffects.HUNGER, 120, 1));
        return cloud;
    }
}
