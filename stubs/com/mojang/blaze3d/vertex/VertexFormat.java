// Stand-in for Blaze3D's VertexFormat and its draw modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    VertexFormat() {
    }

    public enum Mode {
        QUADS
    }
}
