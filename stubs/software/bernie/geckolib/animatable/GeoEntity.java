// Stand-in for GeckoLib 4's GeoEntity: an animatable entity whose triggered animations are recorded
// in its instance cache instead of being sent to clients.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().triggerAnimation(controllerName, animName);
    }
}
