// Stand-in for GeckoLib 4's AnimatableInstanceCache: builds the animatable's controllers on first use
// and records each triggered animation that a controller knows, as the client would play it.
package software.bernie.geckolib.animatable.instance;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;

public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private final List<TriggeredAnimation> triggered = new ArrayList<>();
    private List<AnimationController<?>> controllers;

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    /**
     * Like GeckoLib on the client: a null controller name searches every controller; an unknown
     * controller or animation name does nothing.
     */
    public void triggerAnimation(String controllerName, String animName) {
        for (AnimationController<?> controller : getControllers()) {
            if ((controllerName == null || controller.getName().equals(controllerName))
                    && controller.getTriggerableAnimations().containsKey(animName)) {
                triggered.add(new TriggeredAnimation(controller.getName(), animName));
                return;
            }
        }
    }

    public List<AnimationController<?>> getControllers() {
        if (controllers == null) {
            AnimatableManager.ControllerRegistrar registrar = new AnimatableManager.ControllerRegistrar(new ArrayList<>());
            animatable.registerControllers(registrar);
            controllers = List.copyOf(registrar.controllers());
        }
        return controllers;
    }

    public List<TriggeredAnimation> getTriggeredAnimations() {
        return List.copyOf(triggered);
    }

    public record TriggeredAnimation(String controllerName, String animationName) {
    }
}
