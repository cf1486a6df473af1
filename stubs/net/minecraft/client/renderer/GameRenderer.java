// Stand-in for Minecraft's GameRenderer: only its light texture.
package net.minecraft.client.renderer;

public class GameRenderer {
    private final LightTexture lightTexture = new LightTexture();

    public LightTexture lightTexture() {
        return lightTexture;
    }
}
