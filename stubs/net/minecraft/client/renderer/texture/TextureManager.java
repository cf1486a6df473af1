// Stand-in for Minecraft's TextureManager; no textures are loaded.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
