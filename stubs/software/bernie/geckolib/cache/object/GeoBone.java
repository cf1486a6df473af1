// Stand-in for GeckoLib 4's GeoBone: a bone of a baked model that can be hidden.
package software.bernie.geckolib.cache.object;

public class GeoBone {
    /**
     * Ignored here; GeckoLib stops rendering a hidden bone.
     */
    public void setHidden(boolean hidden) {
    }
}
