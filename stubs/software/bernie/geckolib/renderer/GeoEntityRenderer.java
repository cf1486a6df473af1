// Stand-in for GeckoLib 4's GeoEntityRenderer: an entity renderer with a GeckoLib model and layers.
// Nothing is drawn; the texture comes from the model.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    private final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    /**
     * Ignores the layer; GeckoLib adds it to the renderer's layer list.
     */
    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        return this;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    /**
     * Empty; GeckoLib rotates the pose stack by rotationYaw.
     */
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick, float nativeScale) {
    }
}
