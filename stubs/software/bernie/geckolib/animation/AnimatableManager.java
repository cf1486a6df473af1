// Stand-in for GeckoLib 4's AnimatableManager: only its ControllerRegistrar; controllers are only
// run by a client that draws.
package software.bernie.geckolib.animation;

public final class AnimatableManager {
    private AnimatableManager() {
    }

    public static final class ControllerRegistrar {
        public ControllerRegistrar add(AnimationController<?>... controllers) {
            return this;
        }
    }
}
