// Stand-in for GeckoLib 4's GeoRenderLayer: an extra pass of a GeckoLib renderer; nothing is drawn.
package software.bernie.geckolib.renderer.layer;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

public abstract class GeoRenderLayer<T extends GeoAnimatable> {
    /**
     * Ignores the renderer; GeckoLib's layer keeps it.
     */
    protected GeoRenderLayer(GeoRenderer<T> renderer) {
    }
}
