// Stand-in for GeckoLib 4's GeoModel: names an animatable's model, texture and animation files and
// may adjust bones each frame.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor processor = new AnimationProcessor();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    public AnimationProcessor getAnimationProcessor() {
        return processor;
    }
}
