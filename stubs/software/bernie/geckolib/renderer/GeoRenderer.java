// Stand-in for GeckoLib 4's GeoRenderer: a renderer with a model and render layers.
package software.bernie.geckolib.renderer;

import java.util.List;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    List<GeoRenderLayer<T>> getRenderLayers();
}
