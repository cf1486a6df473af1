// Stand-in for Minecraft's ParticleRenderType: begins the buffer a group of particles is drawn into,
// or answers null to skip them. PARTICLE_SHEET_OPAQUE is vanilla's plain sheet, which always begins.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_OPAQUE = new ParticleRenderType() {
        @Override
        public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
            // Only begins the buffer. Vanilla also binds the particle atlas and sets the blend and
            // depth state.
            return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        }

        @Override
        public String toString() {
            return "PARTICLE_SHEET_OPAQUE";
        }
    };

    BufferBuilder begin(Tesselator tesselator, TextureManager textureManager);

    default boolean isTranslucent() {
        return true;
    }
}
