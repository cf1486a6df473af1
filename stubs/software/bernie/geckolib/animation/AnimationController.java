// Stand-in for GeckoLib 4's AnimationController: a named controller with its state handler and its
// triggerable animations, which only a client that draws would run.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> stateHandler) {
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        return this;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
