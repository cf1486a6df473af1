/*
 * Checks the mod's hooks into gun items in the pointblank namespace and into the voice server. The
 * first test reads private fields by reflection after common setup to see each gun's compatible
 * ammo and fire modes. The other tests fire guns, play sounds or feed activations through
 * deliverActivation. They then use TestServer.assertNoise to check the noise that is made, or
 * heard to check that a nearby listener zombie heard nothing. speak sends a pair of activations,
 * the input the voice tests expect to produce a pulse.
 */
package com.lanraria.somakezombies.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanraria.somakezombies.TestServer;
import com.lanraria.somakezombies.noise.NoiseCategory;
import com.vicmatskiv.pointblank.feature.FireModeFeature;
import com.vicmatskiv.pointblank.item.AmmoItem;
import com.vicmatskiv.pointblank.item.FireMode;
import com.vicmatskiv.pointblank.item.FireModeInstance;
import com.vicmatskiv.pointblank.item.GunItem;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import su.plo.voice.api.server.PlasmoVoiceServer;

class CompatTest {
    @TempDir
    Path folder;

    @Test
    void commonSetupGivesPointBlankGunsTheirAmmoAndTakesAutomaticFire() throws ReflectiveOperationException {
        ModLoader.load(true);
        // Each list holds ammocreative first, followed by the gun's one round.
        assertEquals(List.of("ammocreative", "ammo50ae"), ammo("rhino"));
        assertEquals(List.of("ammocreative", "ammo46"), ammo("mp5"));
        assertEquals(List.of("ammocreative", "ammo46"), ammo("ro635"));
        for (String name : List.of("m16a1", "ak74")) {
            // Both rifles must be left with a single SINGLE fire mode.
            List<FireModeInstance> modes = field(FireModeFeature.class, "fireModeInstances", gun(name).getFeature(FireModeFeature.class));
            assertEquals(List.of(FireMode.SINGLE), modes.stream().map(FireModeInstance::getType).toList());
        }
        // fireModesById is static, so null is passed as the instance. No AUTOMATIC mode may remain
        // in it after setup.
        Map<UUID, FireModeInstance> byId = field(FireModeInstance.class, "fireModesById", null);
        assertEquals(0, byId.values().stream().filter(mode -> mode.getType() == FireMode.AUTOMATIC).count());
    }

    @Test
    void aGunFiredBesideItsShooterMakesGunshotNoiseAndOtherSoundsNone() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            ServerPlayer player = test.player;
            ServerLevel level = test.level();
            Vec3 at = player.position();
            // The rhino and mp5 shots give radius 76 and intensity 4.1, and the ro635 gives 32 and
            // 2.0, all centred at the player.
            test.assertNoise(at, 76.0D, 4.1D, NoiseCategory.GUNSHOT, () -> fire(test, "rhino"));
            test.assertNoise(at, 76.0D, 4.1D, NoiseCategory.GUNSHOT, () -> fire(test, "mp5"));
            test.assertNoise(at, 32.0D, 2.0D, NoiseCategory.GUNSHOT, () -> fire(test, "ro635"));

            // The listener stands 3 blocks east, and every sound played below is expected to leave
            // it hearing nothing.
            Zombie listener = test.zombie(3.5D, 0.5D);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(gun("rhino")));
            SoundEvent shot = gun("rhino").getFireSound();
            // In order: a block sound, an unregistered sound in the pointblank namespace, the
            // gun's fire sound at volume 1, the same sound 3.1 blocks from the player, and the
            // fire sound after the main hand is emptied.
            level.playSound(null, at.x, at.y, at.z, SoundEvents.STONE_HIT, SoundSource.BLOCKS, 2.0F, 1.0F);
            level.playSound(null, at.x, at.y, at.z, SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("pointblank", "unregistered")), SoundSource.PLAYERS, 2.0F, 1.0F);
            level.playSound(null, at.x, at.y, at.z, shot, SoundSource.PLAYERS, 1.0F, 1.0F);
            level.playSound(null, at.x + 3.1D, at.y, at.z, shot, SoundSource.PLAYERS, 2.0F, 1.0F);
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            level.playSound(null, at.x, at.y, at.z, shot, SoundSource.PLAYERS, 2.0F, 1.0F);
            test.tick(1);
            assertNull(test.heard(listener));
        }
    }

    @Test
    void proximitySpeechMakesVoiceNoiseAtTheSpeakerOncePerTwentyTicksUntilLogout() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            UUID id = test.player.getUUID();
            Vec3 at = test.player.position();
            Zombie listener = test.zombie(3.5D, 0.5D);
            // Each activation lacks something: the first has its flag false, the second has empty
            // data and the third has a short value of 0. None of them reaches the listener, even
            // when the set is sent twice.
            for (int packet = 0; packet < 2; packet++) {
                PlasmoVoiceServer.get().deliverActivation(id, (short) 48, new byte[] {1}, false);
                PlasmoVoiceServer.get().deliverActivation(id, (short) 48, new byte[0], true);
                PlasmoVoiceServer.get().deliverActivation(id, (short) 0, new byte[] {1}, true);
            }
            test.tick(1);
            assertNull(test.heard(listener));
            // The listener is removed so the assertNoise calls below run without it.
            listener.discard();

            // The first pulse returns 1 and a second pulse from the same speaker returns 20.
            // Another speaker returns 1 again, with radius 24 and intensity 1.5 from values of 24.
            assertEquals(1, test.assertNoise(at, 48.0D, 3.0D, NoiseCategory.VOICE, () -> speak(id, 48, 48)));
            assertEquals(20, test.assertNoise(at, 48.0D, 3.0D, NoiseCategory.VOICE, () -> speak(id, 48, 48)));
            ServerPlayer other = test.join("Other", 0, 0.5D, 20.5D);
            assertEquals(1, test.assertNoise(other.position(), 24.0D, 1.5D, NoiseCategory.VOICE, () -> speak(other.getUUID(), 24, 24)));

            // Speech comes just before the player is removed. After a rejoin under the same UUID,
            // 25 ticks pass with nothing heard.
            speak(id, 48, 48);
            test.server.getPlayerList().remove(test.player);
            ServerPlayer back = test.join("Tester", 2, 0.5D, 0.5D);
            back.setUUID(id);
            back.setGameMode(GameType.CREATIVE);
            listener = test.zombie(3.5D, 0.5D);
            test.tick(25);
            assertNull(test.heard(listener));
        }
    }

    @Test
    void voicePulsesNeedTwoRecentPacketsAndClampTheLoudestDistance() throws InterruptedException {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            ServerPlayer player = test.player;
            UUID id = player.getUUID();
            Vec3 at = player.position();
            Zombie listener = test.zombie(3.5D, 0.5D);
            // A single activation, even with data and a true flag, makes no noise.
            PlasmoVoiceServer.get().deliverActivation(id, (short) 48, new byte[] {1}, true);
            test.tick(1);
            assertNull(test.heard(listener));
            listener.discard();

            // Values of 10 and 100 give radius 64 and intensity 4, and values of 2 and 2 give
            // radius 4 and intensity 0.35.
            test.assertNoise(at, 64.0D, 4.0D, NoiseCategory.VOICE, () -> speak(id, 10, 100));
            test.assertNoise(at, 4.0D, 0.35D, NoiseCategory.VOICE, () -> speak(id, 2, 2));

            listener = test.zombie(3.5D, 0.5D);
            // Neither this speech, followed by a 1.6-second real-time wait, nor the later speech
            // in spectator mode may reach the new listener.
            speak(id, 48, 48);
            Thread.sleep(1600L);
            test.tick(25);
            player.setGameMode(GameType.SPECTATOR);
            speak(id, 48, 48);
            test.tick(25);
            assertNull(test.heard(listener));
        }
    }

    /**
     * Sends two activations in a row, both with one-byte data and a true flag. first and second
     * are their short values.
     */
    private static void speak(UUID id, int first, int second) {
        PlasmoVoiceServer.get().deliverActivation(id, (short) first, new byte[] {1}, true);
        PlasmoVoiceServer.get().deliverActivation(id, (short) second, new byte[] {1}, true);
    }

    private static void fire(TestServer test, String name) {
        // The gun goes into the main hand before use is called on the item directly.
        test.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(gun(name)));
        gun(name).use(test.level(), test.player, InteractionHand.MAIN_HAND);
    }

    private static GunItem gun(String name) {
        // Looks up pointblank:name in the item registry and casts the result to GunItem.
        return (GunItem) BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("pointblank", name));
    }

    private static List<String> ammo(String name) throws ReflectiveOperationException {
        // compatibleBullets holds suppliers, and each one is resolved and mapped to its item's
        // name.
        Collection<Supplier<AmmoItem>> bullets = field(GunItem.class, "compatibleBullets", gun(name));
        return bullets.stream().map(bullet -> bullet.get().getName()).toList();
    }

    /**
     * Reads a declared field of owner, private or not, from instance, or from null for a static
     * field. The unchecked cast leaves the type to the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> owner, String name, Object instance) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(instance);
    }
}
