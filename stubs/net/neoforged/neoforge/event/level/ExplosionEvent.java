// Stand-in for NeoForge's ExplosionEvent.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    protected ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() {
        return level;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    /**
     * Lacks NeoForge's lists of affected blocks and entities.
     */
    public static class Detonate extends ExplosionEvent {
        public Detonate(Level level, Explosion explosion) {
            super(level, explosion);
        }
    }
}
