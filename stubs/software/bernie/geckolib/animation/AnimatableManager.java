// Stand-in for GeckoLib 4's AnimatableManager: only its ControllerRegistrar, which collects the
// controllers an animatable registers.
package software.bernie.geckolib.animation;

import java.util.Arrays;
import java.util.List;

public final class AnimatableManager {
    private AnimatableManager() {
    }

    public record ControllerRegistrar(List<AnimationController<?>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... controllers) {
            this.controllers.addAll(Arrays.asList(controllers));
            return this;
        }
    }
}
