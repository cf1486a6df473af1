// Stand-in for Minecraft's ParticleEngine: the particle providers registered per type, the live
// particles, their ticking, and a render pass that records which render types it drew (nothing is
// drawn).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    /** Each render type a render call drew, in order, one entry per type and call. */
    public final List<ParticleRenderType> renderedTypes = new ArrayList<>();
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final TextureManager textureManager = new TextureManager();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(new SpriteSet() {
        }));
    }

    public Map<ParticleType<?>, ParticleProvider<?>> getProviders() {
        return Collections.unmodifiableMap(providers);
    }

    public List<Particle> getParticles() {
        return List.copyOf(particles);
    }

    /**
     * Makes and adds a particle with the provider of the options' type (a simple particle type is
     * its own options); answers null when no provider is registered for it.
     */
    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        // The lookup is made only when the options object is itself a ParticleType. Vanilla uses
        // the options' getType(), so options with data find their provider there but give null
        // here.
        ParticleProvider<ParticleOptions> provider = options instanceof ParticleType<?> type ? (ParticleProvider<ParticleOptions>) providers.get(type) : null;
        if (provider == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, Minecraft.getInstance().level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            particles.add(particle);
        }
        return particle;
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    /**
     * For each render type of the live particles that the predicate accepts, begins its buffer and,
     * unless that answers null, records the type as drawn.
     */
    public void render(LightTexture lightTexture, Camera camera, float partialTick, Frustum frustum, Predicate<ParticleRenderType> renderTypePredicate) {
        Set<ParticleRenderType> types = new LinkedHashSet<>();
        for (Particle particle : particles) {
            if (particle.isAlive()) {
                types.add(particle.getRenderType());
            }
        }
        for (ParticleRenderType type : types) {
            if (renderTypePredicate.test(type) && type.begin(Tesselator.getInstance(), textureManager) != null) {
                renderedTypes.add(type);
            }
        }
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
