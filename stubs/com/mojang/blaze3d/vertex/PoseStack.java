// Stand-in for Blaze3D's PoseStack: keeps only the rotation applied to it, so a test can read it.
package com.mojang.blaze3d.vertex;

import org.joml.Quaternionf;

public class PoseStack {
    private final Quaternionf rotation = new Quaternionf();

    public void mulPose(Quaternionf quaternion) {
        rotation.mul(quaternion);
    }

    public Quaternionf rotation() {
        return new Quaternionf(rotation);
    }
}
