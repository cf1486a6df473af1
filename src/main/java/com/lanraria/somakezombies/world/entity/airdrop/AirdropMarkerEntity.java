package com.lanraria.somakezombies.world.entity.airdrop;

import com.lanraria.somakezombies.registry.ModParticles;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Invisible marker on the landing spot that sends up red smoke for as long as AirdropManager
 * keeps it; the smoke is spawned client-side only.
 */
public final class AirdropMarkerEntity extends AirdropVisualEntity {
    public AirdropMarkerEntity(EntityType<? extends AirdropMarkerEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        // One puff every 2 ticks, spread a little around the marker and rising straight up.
        if (this.level().isClientSide && this.tickCount % 2 == 0) {
            // On the client this spawns a local particle only, so each client makes its own smoke
            // column. The 0.12 upward start is then carried on by the particle's negative gravity.
            this.level().addParticle(
                ModParticles.RED_AIRDROP_SMOKE.get(),
                this.getX() + (this.random.nextDouble() - 0.5) * 0.4,
                this.getY(),
                this.getZ() + (this.random.nextDouble() - 0.5) * 0.4,
                0.0,
                0.12,
                0.0
            );
        }
    }
}
