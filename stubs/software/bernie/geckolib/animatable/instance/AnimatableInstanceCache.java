// Stand-in for GeckoLib 4's AnimatableInstanceCache: the per-animatable animation state, which is
// only kept by a client that draws.
package software.bernie.geckolib.animatable.instance;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimatableInstanceCache {
    public AnimatableInstanceCache(GeoAnimatable animatable) {
    }
}
