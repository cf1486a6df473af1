// Stand-in for Minecraft's LightTexture; nothing is drawn, so it holds nothing.
package net.minecraft.client.renderer;

public class LightTexture {
}
