// Stand-in for NeoForge's PlayLevelSoundEvent: a sound played at a position or at an entity.
package net.neoforged.neoforge.event;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;

public abstract class PlayLevelSoundEvent extends Event {
    private final Level level;
    private final Holder<SoundEvent> sound;
    private final SoundSource source;
    private final float originalVolume;

    /**
     * Pitch is ignored and source has no getter here, whereas NeoForge's event exposes source and
     * original pitch, and lets listeners change sound, volume and pitch.
     */
    protected PlayLevelSoundEvent(Level level, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        this.level = level;
        this.sound = sound;
        this.source = source;
        this.originalVolume = volume;
    }

    public Level getLevel() {
        return level;
    }

    public Holder<SoundEvent> getSound() {
        return sound;
    }

    public float getOriginalVolume() {
        return originalVolume;
    }

    public static class AtPosition extends PlayLevelSoundEvent {
        private final Vec3 position;

        public AtPosition(Level level, Vec3 position, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
            super(level, sound, source, volume, pitch);
            this.position = position;
        }

        public Vec3 getPosition() {
            return position;
        }
    }

    public static class AtEntity extends PlayLevelSoundEvent {
        private final Entity entity;

        public AtEntity(Entity entity, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
            super(entity.level(), sound, source, volume, pitch);
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }
    }
}
