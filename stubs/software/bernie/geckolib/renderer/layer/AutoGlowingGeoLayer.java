// Stand-in for GeckoLib 4's AutoGlowingGeoLayer: the layer that would draw a model's glowmask texture.
package software.bernie.geckolib.renderer.layer;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }
}
