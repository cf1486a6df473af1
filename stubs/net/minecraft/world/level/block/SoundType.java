// Stand-in for Minecraft's SoundType: a block's sounds and volume.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, SoundEvents.STONE_HIT);
    public static final SoundType WOOD = new SoundType(1.0F, SoundEvents.WOOD_HIT);
    public static final SoundType GRASS = new SoundType(1.0F, SoundEvents.GRASS_HIT);
    public static final SoundType GLASS = new SoundType(1.0F, SoundEvents.GLASS_HIT);

    private final float volume;
    private final SoundEvent hitSound;

    /**
     * Keeps only a volume and a hit sound, while Minecraft's SoundType also has pitch and break,
     * step, place and fall sounds.
     */
    public SoundType(float volume, SoundEvent hitSound) {
        this.volume = volume;
        this.hitSound = hitSound;
    }

    public float getVolume() {
        return volume;
    }

    public SoundEvent getHitSound() {
        return hitSound;
    }
}
