// Stand-in for GeckoLib 4's GeoEntity: an animatable entity. Triggered animations would be sent to
// clients to play; with nothing drawn here, triggering does nothing.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
    }
}
