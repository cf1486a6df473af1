// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType(true);
    public static final SimpleParticleType SONIC_BOOM = new SimpleParticleType(true);

    private ParticleTypes() {
    }
}
