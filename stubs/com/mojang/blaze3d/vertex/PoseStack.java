// Stand-in for Blaze3D's PoseStack: nothing is drawn, so the rotations applied to it are dropped.
package com.mojang.blaze3d.vertex;

import org.joml.Quaternionf;

public class PoseStack {
    public void mulPose(Quaternionf quaternion) {
    }
}
