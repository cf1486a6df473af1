// Stand-in for GeckoLib 4's AnimationController: a named controller with its state handler and its
// triggerable animations.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> stateHandler) {
        this.name = name;
        this.stateHandler = stateHandler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public String getName() {
        return name;
    }

    public AnimationStateHandler<T> getStateHandler() {
        return stateHandler;
    }

    public Map<String, RawAnimation> getTriggerableAnimations() {
        return Map.copyOf(triggerableAnimations);
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
