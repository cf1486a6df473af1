// Stand-in for Blaze3D's BufferBuilder: a begun buffer; nothing is written to it.
package com.mojang.blaze3d.vertex;

public class BufferBuilder {
    BufferBuilder() {
    }
}
