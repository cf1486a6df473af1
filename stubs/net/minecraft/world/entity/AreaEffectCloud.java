// Stand-in for Minecraft's AreaEffectCloud: applies its effects to living entities in its radius
// every few ticks, shrinks as it is used and with time, and expires.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Entity, Integer> victims = new HashMap<>();
    private LivingEntity owner;
    private float radius = 3.0F;
    private float radiusOnUse;
    private float radiusPerTick;
    private int duration = 600;
    private int durationOnUse;
    private int waitTime = 20;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        if (tickCount >= waitTime + duration) {
            discard();
            return;
        }
        if (tickCount < waitTime) {
            return;
        }
        radius += radiusPerTick;
        if (radius < 0.5F) {
            discard();
            return;
        }
        if (tickCount % 5 != 0) {
            return;
        }
        victims.values().removeIf(until -> tickCount >= until);
        for (LivingEntity entity : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius, 0.5D, radius), LivingEntity::isAlive)) {
            double dx = entity.getX() - getX();
            double dz = entity.getZ() - getZ();
            if (victims.containsKey(entity) || dx * dx + dz * dz > radius * radius) {
                continue;
            }
            victims.put(entity, tickCount + 20);
            effects.forEach(effect -> entity.addEffect(new MobEffectInstance(effect)));
            radius += radiusOnUse;
            duration += durationOnUse;
            if (radius < 0.5F || duration <= 0) {
                discard();
                return;
            }
        }
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRadiusOnUse(float radiusOnUse) {
        this.radiusOnUse = radiusOnUse;
    }

    public void setRadiusPerTick(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationOnUse(int durationOnUse) {
        this.durationOnUse = durationOnUse;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * The particle is ignored; Minecraft stores it in synched data for the client to render.
     */
    public void setParticle(ParticleOptions particle) {
    }

    public void addEffect(MobEffectInstance effect) {
        effects.add(effect);
    }

    /**
     * No synched data is defined; Minecraft syncs radius, waiting state and particle to clients.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Save and load do nothing here, unlike Minecraft, which stores radius, timings, owner and
     * effects.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
