// Stand-in for Minecraft's Frustum; nothing is drawn, so it holds nothing.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
