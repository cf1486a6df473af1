// Stand-in for GeckoLib 4's AnimationProcessor: the bones of a baked model by name. No model is
// baked without drawing, so no bone is known.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.cache.object.GeoBone;

public class AnimationProcessor {
    public GeoBone getBone(String boneName) {
        return null;
    }
}
