// Stand-in for GeckoLib 4's AnimationProcessor: the bones of the model's geometry by name. No
// geometry is loaded, so it knows only the bones registered on it.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.cache.object.GeoBone;

public class AnimationProcessor {
    private final Map<String, GeoBone> bones = new HashMap<>();

    public GeoBone getBone(String boneName) {
        return bones.get(boneName);
    }

    public void registerGeoBone(GeoBone bone) {
        bones.put(bone.getName(), bone);
    }
}
