/*
 * A visible airdrop balloon with a looping GeckoLib fly animation and a synced flag that tells
 * whether it still carries cargo; the flag is also saved to and loaded from NBT. The entity
 * smooths its own client position. lerpTo stores the server's latest position and rotation with a
 * step count of at least 3, and each client tick moves one step toward that target. Once the steps
 * run out, the balloon keeps drifting by its current motion. The lerpTarget accessors return the
 * pending target, or the current pose when no steps remain.
 */
package com.lanraria.somakezombies.world.entity.airdrop;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class AirdropBalloonEntity extends AirdropVisualEntity implements GeoEntity {
    /**
     * The flag defaults to true in defineSynchedData, so a new balloon carries cargo until told
     * otherwise.
     */
    private static final EntityDataAccessor<Boolean> HAS_CARGO = SynchedEntityData.defineId(
            AirdropBalloonEntity.class,
            EntityDataSerializers.BOOLEAN);
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.airdrop_balloon.fly");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private double lerpX;
    private double lerpY;
    private double lerpZ;
    private float lerpYRot;
    private float lerpXRot;
    private int lerpSteps;

    public AirdropBalloonEntity(EntityType<? extends AirdropBalloonEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(HAS_CARGO, true);
    }

    public boolean hasCargo() {
        return this.entityData.get(HAS_CARGO);
    }

    public void hasCargo(boolean cargo) {
        this.entityData.set(HAS_CARGO, cargo);
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        this.lerpX = x;
        this.lerpY = y;
        this.lerpZ = z;
        this.lerpYRot = yRot;
        this.lerpXRot = xRot;
        // The step count is steps + 1 with a floor of 3: steps 0 gives 3, and steps 5 gives 6.
        this.lerpSteps = Math.max(3, steps + 1);
    }

    public double lerpTargetX() {
        return this.lerpSteps > 0 ? this.lerpX : this.getX();
    }

    public double lerpTargetY() {
        return this.lerpSteps > 0 ? this.lerpY : this.getY();
    }

    public double lerpTargetZ() {
        return this.lerpSteps > 0 ? this.lerpZ : this.getZ();
    }

    public float lerpTargetYRot() {
        return this.lerpSteps > 0 ? this.lerpYRot : this.getYRot();
    }

    public float lerpTargetXRot() {
        return this.lerpSteps > 0 ? this.lerpXRot : this.getXRot();
    }

    @Override
    public void tick() {
        if (this.level().isClientSide) {
            // The old positions are set to the current one before this tick moves the entity, so
            // render interpolation spans only this tick's movement.
            this.xo = this.getX();
            this.yo = this.getY();
            this.zo = this.getZ();
            this.xOld = this.getX();
            this.yOld = this.getY();
            this.zOld = this.getZ();
        }
        super.tick();
        if (!this.level().isClientSide) {
            return;
        }
        // Client: step toward the last server position, otherwise keep drifting with the current motion.
        if (this.lerpSteps > 0) {
            this.lerpPositionAndRotationStep(
                    this.lerpSteps,
                    this.lerpX,
                    this.lerpY,
                    this.lerpZ,
                    this.lerpYRot,
                    this.lerpXRot);
            this.lerpSteps--;
        } else if (this.getDeltaMovement().horizontalDistanceSqr() > 1.0E-6D) {
            this.setPos(this.position().add(this.getDeltaMovement()));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("has_cargo", this.hasCargo());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without the key reads as false, so a saved balloon that lacks it loads without
        // cargo.
        this.hasCargo(tag.getBoolean("has_cargo"));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A controller named flight, with a 5-tick transition, loops FLY continuously.
        controllers.add(new AnimationController<>(this, "flight", 5, state -> state.setAndContinue(FLY)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
