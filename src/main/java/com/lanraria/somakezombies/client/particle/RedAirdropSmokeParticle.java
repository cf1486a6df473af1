package com.lanraria.somakezombies.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Large, slowly rising red smoke above an airdrop landing spot. It is drawn only in the late pass
 * of AirdropSmokeRenderEvents, after weather, so clouds and rain do not cover it.
 */
public final class RedAirdropSmokeParticle extends TextureSheetParticle {
    /**
     * Translucent particle sheet that only begins a buffer inside the late pass; during the normal
     * particle pass it returns null, which makes the engine skip these particles.
     */
    public static final ParticleRenderType SOFT_TRANSLUCENT = new ParticleRenderType() {
        @Override
        public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
            if (!lateRenderPass) {
                return null;
            }
            // The sheet sets up its own blending and atlas texture before the quads are begun,
            // since translucent quads need blending on.
            RenderSystem.depthMask(true);
            RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        }

        @Override
        public boolean isTranslucent() {
            return true;
        }
    };

    /**
     * Shared by every smoke particle and read from begin. It must be cleared again after the late
     * pass, or the normal particle pass would draw the smoke as well.
     */
    private static boolean lateRenderPass;

    private final SpriteSet sprites;

    private RedAirdropSmokeParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        // The position-only constructor is used so the given speed is kept as is, without the
        // random jitter the full constructor adds.
        super(level, x, y, z);
        this.sprites = sprites;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        // The sprite's colours are multiplied by these factors to tint it red; alpha 0.85 leaves
        // the smoke slightly see-through.
        this.setColor(0.85F, 0.12F, 0.10F);
        this.setAlpha(0.85F);
        // Lives 80 to 120 ticks.
        this.lifetime = 80 + (int)(this.random.nextFloat() * 40.0F);
        // Size 0.6 to 0.9.
        this.quadSize = 0.6F + this.random.nextFloat() * 0.3F;
        // Negative gravity keeps the puff drifting upward after its starting push has slowed.
        this.gravity = -0.02F;
        // A sprite is picked at once so the particle has one before its first tick.
        this.setSpriteFromAge(sprites);
    }

    /**
     * Must be paired with endLateRenderPass around the late draw.
     */
    public static void beginLateRenderPass() {
        lateRenderPass = true;
    }

    public static void endLateRenderPass() {
        lateRenderPass = false;
    }

    @Override
    public void tick() {
        super.tick();
        // The frame follows age over lifetime, so the sprite set plays once across the puff's
        // life.
        this.setSpriteFromAge(this.sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return SOFT_TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new RedAirdropSmokeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
