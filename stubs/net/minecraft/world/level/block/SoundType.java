// Stand-in for Minecraft's SoundType: a block's sounds and volume.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, SoundEvents.STONE_HIT, SoundEvents.STONE_PLACE);
    public static final SoundType WOOD = new SoundType(1.0F, SoundEvents.WOOD_HIT, SoundEvents.WOOD_PLACE);
    public static final SoundType GRASS = new SoundType(1.0F, SoundEvents.GRASS_HIT, SoundEvents.GRASS_PLACE);
    public static final SoundType GLASS = new SoundType(1.0F, SoundEvents.GLASS_HIT, SoundEvents.GLASS_PLACE);

    private final float volume;
    private final SoundEvent hitSound;
    private final SoundEvent placeSound;

    public SoundType(float volume, SoundEvent hitSound, SoundEvent placeSound) {
        this.volume = volume;
        this.hitSound = hitSound;
        this.placeSound = placeSound;
    }

    public float getVolume() {
        return volume;
    }

    public SoundEvent getHitSound() {
        return hitSound;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
