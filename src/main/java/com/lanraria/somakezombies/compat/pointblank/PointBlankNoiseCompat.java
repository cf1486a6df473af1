/*
 * Turns Point Blank gunshot sounds into GUNSHOT noise for zombies. Each server sound event goes
 * through handle, which resolves the reflection handles once, keeps only sounds in the pointblank
 * namespace, and credits the shot to the nearest player within three blocks whose held gun would
 * play that exact sound at that volume. Radius and intensity then scale with the played volume.
 */
package com.lanraria.somakezombies.compat.pointblank;

import com.lanraria.somakezombies.LanrariaZombies;
import com.lanraria.somakezombies.noise.NoiseCategory;
import com.lanraria.somakezombies.noise.NoiseManager;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;

public final class PointBlankNoiseCompat {
    private static final String MOD_ID = "pointblank";
    /**
     * initialized records that the lookup has run; available records whether it succeeded, so a
     * failed lookup is not retried and handle does nothing.
     */
    private static boolean initialized;
    private static boolean available;
    private static Class<?> gunItemClass;
    private static Method getFireSoundAndVolume;
    private static Method soundSupplier;
    private static Method volume;
    private static Method getFireSound;
    private static Method getFireSoundVolume;

    private PointBlankNoiseCompat() {
    }

    public static void handle(PlayLevelSoundEvent.AtPosition event) {
        handle(event.getLevel(), event.getPosition(), event.getSound().value(), event.getOriginalVolume());
    }

    /**
     * Sounds attached to an entity use that entity's current position as the source.
     */
    public static void handle(PlayLevelSoundEvent.AtEntity event) {
        handle(event.getLevel(), event.getEntity().position(), event.getSound().value(), event.getOriginalVolume());
    }

    private static void handle(Level eventLevel, Vec3 position, SoundEvent playedSound, float playedVolume) {
        // Client levels are skipped first, so the lazy lookup happens on the first sound in a
        // server level.
        if (!(eventLevel instanceof ServerLevel level) || !initialize()) {
            return;
        }
        ResourceLocation soundId = BuiltInRegistries.SOUND_EVENT.getKey(playedSound);
        if (soundId == null || !MOD_ID.equals(soundId.getNamespace())) {
            return;
        }

        // Distances are compared squared, so 9.0 means three blocks; the closest matching player
        // wins, and a sound with no matching holder emits nothing.
        ServerPlayer shooter = level.players().stream()
                .filter(player -> player.position().distanceToSqr(position) <= 9.0)
                .filter(player -> isMatchingGunshot(player, playedSound, playedVolume))
                .min(Comparator.comparingDouble(player -> player.position().distanceToSqr(position)))
                .orElse(null);
        if (shooter == null) {
            return;
        }

        // Quiet shots are treated as suppressed and carry a shorter, fixed-strength noise
        double soundVolume = Math.max(0.1, playedVolume);
        boolean suppressed = soundVolume <= 1.5;
        // Volume is floored at 0.1; e.g. volume 1.0 counts as suppressed with radius 32 and
        // intensity 2, while volume 4.0 gives radius 104 and intensity 5.7.
        double radius = suppressed
                ? Math.min(42.0, 20.0 + soundVolume * 12.0)
                : Math.min(150.0, 48.0 + soundVolume * 14.0);
        double intensity = suppressed ? 2.0 : Math.min(8.0, 2.5 + soundVolume * 0.8);
        NoiseManager.emit(level, position, radius, intensity, NoiseCategory.GUNSHOT, shooter);
    }

    /**
     * Prefers the stack's SoundFeature descriptor and falls back to the gun item's own fire sound
     * and volume when the descriptor is null; a match needs the same SoundEvent instance and a
     * volume within 0.05. Any failure is logged at debug and counts as no match.
     */
    private static boolean isMatchingGunshot(ServerPlayer player, SoundEvent playedSound, float playedVolume) {
        try {
            ItemStack stack = player.getMainHandItem();
            if (!gunItemClass.isInstance(stack.getItem())) {
                return false;
            }

            SoundEvent expectedSound;
            float expectedVolume;
            Object descriptor = getFireSoundAndVolume.invoke(null, stack);
            if (descriptor != null) {
                Object supplierObject = soundSupplier.invoke(descriptor);
                // A supplier that is missing or yields something other than a SoundEvent rules the
                // player out.
                if (!(supplierObject instanceof Supplier<?> supplier) || !(supplier.get() instanceof SoundEvent sound)) {
                    return false;
                }
                expectedSound = sound;
                expectedVolume = ((Number) volume.invoke(descriptor)).floatValue();
            } else {
                expectedSound = (SoundEvent) getFireSound.invoke(stack.getItem());
                expectedVolume = ((Number) getFireSoundVolume.invoke(stack.getItem())).floatValue();
            }

            return expectedSound == playedSound && Math.abs(expectedVolume - playedVolume) <= 0.05F;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LanrariaZombies.LOGGER.debug("Could not inspect Point Blank gunshot", exception);
            return false;
        }
    }

    /**
     * Resolves all handles on the first call only; when the mod is absent or a lookup fails,
     * available stays false and every later call returns false at once.
     */
    private static boolean initialize() {
        if (initialized) {
            return available;
        }
        initialized = true;
        if (!ModList.get().isLoaded(MOD_ID)) {
            return false;
        }

        try {
            gunItemClass = Class.forName("com.vicmatskiv.pointblank.item.GunItem");
            Class<?> soundFeatureClass = Class.forName("com.vicmatskiv.pointblank.feature.SoundFeature");
            Class<?> descriptorClass = Class.forName("com.vicmatskiv.pointblank.feature.SoundFeature$SoundDescriptor");
            getFireSoundAndVolume = soundFeatureClass.getMethod("getFireSoundAndVolume", ItemStack.class);
            soundSupplier = descriptorClass.getMethod("soundSupplier");
            volume = descriptorClass.getMethod("volume");
            getFireSound = gunItemClass.getMethod("getFireSound");
            getFireSoundVolume = gunItemClass.getMethod("getFireSoundVolume");
            available = true;
            LanrariaZombies.LOGGER.info("Point Blank gunshot noise compatibility enabled");
        } catch (ReflectiveOperationException exception) {
            LanrariaZombies.LOGGER.warn("Point Blank is loaded, but gunshot compatibility could not initialize", exception);
        }
        return available;
    }
}
