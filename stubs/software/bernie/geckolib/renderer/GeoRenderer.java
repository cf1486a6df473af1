// Stand-in for GeckoLib 4's GeoRenderer: a renderer that render layers belong to.
package software.bernie.geckolib.renderer;

import software.bernie.geckolib.animatable.GeoAnimatable;

public interface GeoRenderer<T extends GeoAnimatable> {
}
