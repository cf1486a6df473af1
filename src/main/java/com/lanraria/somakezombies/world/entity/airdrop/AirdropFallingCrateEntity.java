/*
 * A falling airdrop crate that loops a GeckoLib descent animation and smooths its own client
 * position. lerpTo records the server's latest position and rotation with a step count of at least
 * 3, and each client tick moves one step toward that target. Once the steps run out, the crate
 * keeps moving by its full current motion. The lerpTarget accessors return the pending target
 * while steps remain and the current pose otherwise.
 */
package com.lanraria.somakezombies.world.entity.airdrop;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class AirdropFallingCrateEntity extends AirdropVisualEntity implements GeoEntity {
    private static final RawAnimation DESCEND = RawAnimation.begin().thenLoop("animation.airdrop_crate.descend");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private double lerpX;
    private double lerpY;
    private double lerpZ;
    private float lerpYRot;
    private float lerpXRot;
    private int lerpSteps;

    public AirdropFallingCrateEntity(EntityType<? extends AirdropFallingCrateEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        this.lerpX = x;
        this.lerpY = y;
        this.lerpZ = z;
        this.lerpYRot = yRot;
        this.lerpXRot = xRot;
        // The step count is steps + 1 with a floor of 3: an update with 1 step gives 3, and one
        // with 4 gives 5.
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
            // The previous positions are set to the current one before movement, so render
            // interpolation covers only this tick's step.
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
        // Client: step toward the last server position, otherwise keep moving with the current motion.
        if (this.lerpSteps > 0) {
            this.lerpPositionAndRotationStep(
                    this.lerpSteps,
                    this.lerpX,
                    this.lerpY,
                    this.lerpZ,
                    this.lerpYRot,
                    this.lerpXRot);
            this.lerpSteps--;
        } else if (this.getDeltaMovement().lengthSqr() > 1.0E-6D) {
            this.setPos(this.position().add(this.getDeltaMovement()));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A controller named descent, with a 5-tick transition, loops DESCEND.
        controllers.add(new AnimationController<>(this, "descent", 5, state -> state.setAndContinue(DESCEND)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
