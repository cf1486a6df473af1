package com.lanraria.somakezombies.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the mod's particle types. The client still needs a provider, such as
 * RedAirdropSmokeParticle.Provider, bound to each type before it can spawn them.
 */
public final class ModParticles {
    private static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(
            Registries.PARTICLE_TYPE,
            "somakezombies");

    /**
     * The true flag lets the smoke spawn past the usual particle distance limit, so the column is
     * seen from far away.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RED_AIRDROP_SMOKE =
            PARTICLE_TYPES.register("red_airdrop_smoke", () -> new SimpleParticleType(true));

    private ModParticles() {
    }

    public static void register(IEventBus modEventBus) {
        PARTICLE_TYPES.register(modEventBus);
    }
}
