// Stand-in for NeoForge's RenderLevelStageEvent: posted on the game bus at each stage of drawing the
// level, with the camera, the frame's delta tracker and the frustum.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.culling.Frustum;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final DeltaTracker partialTick;
    private final Camera camera;
    private final Frustum frustum;

    public RenderLevelStageEvent(Stage stage, DeltaTracker partialTick, Camera camera, Frustum frustum) {
        this.stage = stage;
        this.partialTick = partialTick;
        this.camera = camera;
        this.frustum = frustum;
    }

    public Stage getStage() {
        return stage;
    }

    public DeltaTracker getPartialTick() {
        return partialTick;
    }

    public Camera getCamera() {
        return camera;
    }

    public Frustum getFrustum() {
        return frustum;
    }

    /** Two of the stages: the particle pass, and the pass after weather that the mod uses. */
    public enum Stage {
        AFTER_PARTICLES,
        AFTER_WEATHER
    }
}
