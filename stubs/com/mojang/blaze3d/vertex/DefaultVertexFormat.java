// Stand-in for Blaze3D's DefaultVertexFormat: the particle format.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat PARTICLE = new VertexFormat();

    private DefaultVertexFormat() {
    }
}
