// Stand-in for Minecraft's Camera; nothing is drawn, so it holds nothing.
package net.minecraft.client;

public class Camera {
}
