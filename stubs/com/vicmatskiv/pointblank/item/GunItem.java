// Stand-in for Point Blank's GunItem: a gun with its compatible ammo, its features and a fire sound;
// using it fires, which plays the fire sound at the shooter.
package com.vicmatskiv.pointblank.item;

import com.vicmatskiv.pointblank.feature.SoundFeature;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class GunItem extends Item {
    private final Set<Supplier<AmmoItem>> compatibleBullets;
    private final List<Object> features;
    private final Supplier<SoundEvent> fireSound;
    private final float fireSoundVolume;

    public GunItem(Properties properties, Supplier<SoundEvent> fireSound, float fireSoundVolume,
                   Collection<Supplier<AmmoItem>> compatibleBullets, List<Object> features) {
        super(properties);
        this.fireSound = fireSound;
        this.fireSoundVolume = fireSoundVolume;
        this.compatibleBullets = new LinkedHashSet<>(compatibleBullets);
        this.features = List.copyOf(features);
    }

    public <T> T getFeature(Class<T> type) {
        for (Object feature : features) {
            if (type.isInstance(feature)) {
                return type.cast(feature);
            }
        }
        return null;
    }

    public SoundEvent getFireSound() {
        return fireSound.get();
    }

    public float getFireSoundVolume() {
        return fireSoundVolume;
    }

    /**
     * Fires one shot: the sound feature's sound and volume when the gun has one, else its own.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        SoundFeature.SoundDescriptor descriptor = SoundFeature.getFireSoundAndVolume(stack);
        SoundEvent sound = descriptor != null ? descriptor.soundSupplier().get() : getFireSound();
        float volume = descriptor != null ? descriptor.volume() : getFireSoundVolume();
        level.playSound(null, player.getX(), player.getY(), player.getZ(), sound, SoundSource.PLAYERS, volume, 1.0F);
        return InteractionResultHolder.consume(stack);
    }
}
