// Stand-in for Point Blank's SoundFeature: a gun's own fire sound and volume, which take precedence
// over the item's.
package com.vicmatskiv.pointblank.feature;

import com.vicmatskiv.pointblank.item.GunItem;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;

public final class SoundFeature {
    private final Supplier<SoundEvent> fireSound;
    private final float volume;

    public SoundFeature(Supplier<SoundEvent> fireSound, float volume) {
        this.fireSound = fireSound;
        this.volume = volume;
    }

    /**
     * The fire sound of the stack's gun, or null when the gun has no sound feature.
     */
    public static SoundDescriptor getFireSoundAndVolume(ItemStack stack) {
        SoundFeature feature = ((GunItem) stack.getItem()).getFeature(SoundFeature.class);
        return feature != null ? new SoundDescriptor(feature.fireSound, feature.volume) : null;
    }

    public record SoundDescriptor(Supplier<SoundEvent> soundSupplier, float volume) {
    }
}
