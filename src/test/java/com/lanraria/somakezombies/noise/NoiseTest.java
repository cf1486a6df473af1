/*
 * Checks how noises are made, heard and remembered. Noises come from the somakenoise command, from
 * gameplay actions and from NoiseManager.emit called directly. heard returns the NoiseMemory a
 * zombie holds, or null, and assertNoise checks the position, radius, intensity and category of
 * the noise an action makes. The tests cover figures per source, merging of nearby sounds, the
 * events handled per tick, the nearest-listener limit, hearing range, memory replacement, and
 * expiry.
 */
package com.lanraria.somakezombies.noise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanraria.somakezombies.TestServer;
import com.lanraria.somakezombies.airdrop.AirdropManager;
import com.lanraria.somakezombies.registry.ModBlocks;
import com.lanraria.somakezombies.registry.ModEntityTypes;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NoiseTest {
    /**
     * The centre of block (0, -60, 40), the same block that broken and the placement check use.
     */
    private static final Vec3 ORIGIN = new Vec3(0.5D, -60.0D, 40.5D);

    @TempDir
    Path folder;

    @Test
    void emitDrawsZombiesWithinItsRadiusToThePlayer() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            Zombie near = test.zombie(15.5D, 0.5D);
            Zombie far = test.zombie(25.5D, 0.5D);
            // Game time before the command, used to check the memory's expiry at made + 380.
            long made = test.level().getGameTime();
            // The command returns its radius of 20. near is 15 blocks from the player, inside it,
            // and far is 25 blocks away, outside.
            assertEquals(20, test.run("somakenoise emit 20"));
            assertEquals("Emitted noise with radius 20", test.lastMessage());
            test.tick(1);
            // The memory holds the player's position, intensity 1.0, expiry at made + 380 and
            // category CUSTOM.
            assertEquals(new NoiseManager.NoiseMemory(test.player.position(), 1.0D, made + 380L, NoiseCategory.CUSTOM), test.heard(near));
            assertNull(test.heard(far));
            test.tick(40);
            assertTrue(near.getX() < 10.0D, "near zombie at " + near.getX());
            // far must not have moved at all.
            assertEquals(25.5D, far.getX(), 1.0E-9D);
            // With no amount given, the command emits at radius 48.
            assertEquals(48, test.run("somakenoise emit"));
        }
    }

    @Test
    void breakingGlassDrawsAZombie() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            Zombie zombie = test.zombie(30.5D, 0.5D);
            BlockPos glass = new BlockPos(5, -60, 0);
            test.level().setBlock(glass, Blocks.GLASS.defaultBlockState(), 3);
            // The player breaks glass 5 blocks east, and the zombie 25 blocks beyond it is inside
            // the glass radius of 52 checked further down.
            test.player.gameMode.destroyBlock(glass);
            test.tick(1);
            assertEquals(NoiseCategory.GLASS, test.heard(zombie).category());
            test.tick(60);
            assertTrue(zombie.getX() < 25.0D, "zombie at " + zombie.getX());
        }
    }

    @Test
    void stepsSoundByGaitOnlyWhenWalkingOnTheGround() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            ServerPlayer player = test.player;
            test.tick(1);
            // Each call moves the player 2 blocks east on the ground. Walking gives radius 11 and
            // intensity 0.6, sprinting 22 and 1.2, and sneaking 4 and 0.2, and the results 9, 5
            // and 14 are checked as well.
            assertEquals(9, step(test, 2.5D, 11.0D, 0.6D));
            player.setSprinting(true);
            assertEquals(5, step(test, 4.5D, 22.0D, 1.2D));
            player.setSprinting(false);
            player.setShiftKeyDown(true);
            assertEquals(14, step(test, 6.5D, 4.0D, 0.2D));
            player.setShiftKeyDown(false);
            Zombie listener = test.zombie(9.5D, 0.5D);
            // Three moves must make no step noise: a 0.1-block shift, a move up into the air at y
            // -50, and a move in spectator mode.
            player.setPos(6.6D, -60.0D, 0.5D);
            test.tick(15);
            player.setPos(8.5D, -50.0D, 0.5D);
            test.tick(40);
            player.setGameMode(GameType.SPECTATOR);
            player.setPos(10.5D, -60.0D, 0.5D);
            test.tick(15);
            assertNull(test.heard(listener));
        }
    }

    @Test
    void brokenAndPlacedBlocksBlastsAndOpenedCratesSoundByTheirFigures() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            // The figures depend on the block. Glass gives 52 and 3.4 under GLASS, and stone 20.5
            // and 1.175, obsidian 38 and 2.8, and bedrock 16 and 0.8, all under BLOCK.
            broken(test, Blocks.GLASS, 52.0D, 3.4D, NoiseCategory.GLASS);
            broken(test, Blocks.STONE, 20.5D, 1.175D, NoiseCategory.BLOCK);
            broken(test, Blocks.OBSIDIAN, 38.0D, 2.8D, NoiseCategory.BLOCK);
            broken(test, Blocks.BEDROCK, 16.0D, 0.8D, NoiseCategory.BLOCK);
            BlockPos at = new BlockPos(0, -60, 40);
            // Placing stone gives radius 17 and intensity 0.85 at the block centre.
            test.assertNoise(Vec3.atCenterOf(at), 17.0D, 0.85D, NoiseCategory.BLOCK,
                    () -> test.player.gameMode.placeBlock(at, Blocks.STONE.defaultBlockState()));
            // An explosion of power 4 gives 124 and 8, and one of power 10 gives 150 and 10, both
            // at the blast centre.
            test.assertNoise(ORIGIN, 124.0D, 8.0D, NoiseCategory.EXPLOSION, () -> test.level().explode(null, ORIGIN.x, ORIGIN.y, ORIGIN.z, 4.0F));
            test.assertNoise(ORIGIN, 150.0D, 10.0D, NoiseCategory.EXPLOSION, () -> test.level().explode(null, ORIGIN.x, ORIGIN.y, ORIGIN.z, 10.0F));
            test.level().setBlock(at, ModBlocks.AIRDROP_CRATE.get().defaultBlockState(), 3);
            // Opening an airdrop crate with useBlock gives radius 12 and intensity 0.6 under
            // AIRDROP.
            test.assertNoise(Vec3.atCenterOf(at), 12.0D, 0.6D, NoiseCategory.AIRDROP, () -> test.player.gameMode.useBlock(at));
        }
    }

    @Test
    void generatorsAirdropsAndScreamersSoundByTheirFigures() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            BlockPos generator = new BlockPos(20, -60, 0);
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("refurbished_furniture:light_electricity_generator"));
            // Placing the generator and then using it gives MACHINE noise of radius 36 and
            // intensity 2 at its centre.
            test.assertNoise(Vec3.atCenterOf(generator), 36.0D, 2.0D, NoiseCategory.MACHINE, () -> {
                test.player.gameMode.placeBlock(generator, block.defaultBlockState());
                test.player.gameMode.useBlock(generator);
            });
            test.player.gameMode.useBlock(generator);

            // A chest at y -62, under the floor, holds a bread stack that becomes the preset named
            // noise, and savePreset must succeed.
            BlockPos chest = new BlockPos(0, -62, 0);
            test.level().setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
            ((Container) test.level().getBlockEntity(chest)).setItem(0, new ItemStack(Items.BREAD));
            assertTrue(AirdropManager.savePreset(test.server, "noise", (Container) test.level().getBlockEntity(chest)));
            Vec3 landing = new Vec3(-29.5D, -59.5D, 0.5D);
            // A launch at block (-30, 0) makes noise of 24 and 1.2 at the landing point. A second,
            // louder noise of 84 and 4.5 is then expected there with no further action.
            test.assertNoise(landing, 24.0D, 1.2D, NoiseCategory.AIRDROP, () -> AirdropManager.launch(test.level(), "noise", -30, 0));
            test.assertNoise(landing, 84.0D, 4.5D, NoiseCategory.AIRDROP, () -> { });

            test.player.setGameMode(GameType.SURVIVAL);
            test.level().setBlock(new BlockPos(0, -60, 7), Blocks.STONE.defaultBlockState(), 3);
            Vec3 screamerAt = new Vec3(0.5D, -60.0D, 8.5D);
            // Spawning a screamer makes ALARM noise of radius 80 and intensity 7 at its own
            // position.
            test.assertNoise(screamerAt, 80.0D, 7.0D, NoiseCategory.ALARM, () -> {
                Zombie screamer = ModEntityTypes.SCREAMER_ZOMBIE.get().create(test.level());
                screamer.moveTo(screamerAt.x, screamerAt.y, screamerAt.z, 0.0F, 0.0F);
                test.level().addFreshEntity(screamer);
            });
        }
    }

    @Test
    void onlyRecentNearbySoundsOfOneSourceAndKindMergeUpToTheCaps() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            ServerLevel level = test.level();
            // Two noises of 20 and 1.0, made 4 blocks and 5 ticks apart, merge into one at the
            // second position with radius 21.6 and intensity 1.22.
            test.assertNoise(ORIGIN, 21.6D, 1.22D, NoiseCategory.CUSTOM, () -> {
                NoiseManager.emit(level, ORIGIN.add(0.0D, 0.0D, 4.0D), 20.0D, 1.0D, NoiseCategory.CUSTOM, null);
                for (int tick = 0; tick < 5; tick++) {
                    level.tick();
                }
                NoiseManager.emit(level, ORIGIN, 20.0D, 1.0D, NoiseCategory.CUSTOM, null);
            });
            // Two noises of 155 and 9 merge but stop at the caps of 160 and 10, and a single noise
            // of 500 and 50 is cut to the same caps.
            test.assertNoise(ORIGIN, 160.0D, 10.0D, NoiseCategory.CUSTOM, () -> {
                NoiseManager.emit(level, ORIGIN, 155.0D, 9.0D, NoiseCategory.CUSTOM, null);
                NoiseManager.emit(level, ORIGIN, 155.0D, 9.0D, NoiseCategory.CUSTOM, null);
            });
            test.assertNoise(ORIGIN, 160.0D, 10.0D, NoiseCategory.CUSTOM,
                    () -> NoiseManager.emit(level, ORIGIN, 500.0D, 50.0D, NoiseCategory.CUSTOM, null));

            // beyond stands 21.1 blocks from ORIGIN, outside a lone radius of 20 but inside the
            // 21.6 that a merge gives, so it hears something only if a pair merges.
            Zombie beyond = test.zombie(ORIGIN.x + 21.1D, ORIGIN.z);
            // Each case differs from the first emit in one way: 4.1 blocks apart, another
            // category, the player as source, the Nether, or 6 ticks later.
            List<Runnable> apart = List.of(
                    () -> emit(level, ORIGIN.add(0.0D, 0.0D, 4.1D), NoiseCategory.CUSTOM, null),
                    () -> emit(level, ORIGIN, NoiseCategory.ALARM, null),
                    () -> emit(level, ORIGIN, NoiseCategory.CUSTOM, test.player),
                    () -> emit(test.server.getLevel(Level.NETHER), ORIGIN, NoiseCategory.CUSTOM, null),
                    () -> {
                        for (int tick = 0; tick < 6; tick++) {
                            level.tick();
                        }
                        emit(level, ORIGIN, NoiseCategory.CUSTOM, null);
                    });
            for (Runnable second : apart) {
                emit(level, ORIGIN, NoiseCategory.CUSTOM, null);
                second.run();
                // Two ticks pass between cases, and after each one beyond must still hear nothing.
                test.tick(2);
                assertNull(test.heard(beyond));
            }

            Zombie atOrigin = test.zombie(ORIGIN.x, ORIGIN.z);
            // A radius of 0 or an intensity of 0 leaves no memory, even in a zombie standing at
            // the source.
            NoiseManager.emit(level, ORIGIN, 0.0D, 1.0D, NoiseCategory.CUSTOM, null);
            NoiseManager.emit(level, ORIGIN, 5.0D, 0.0D, NoiseCategory.CUSTOM, null);
            test.tick(1);
            assertNull(test.heard(atOrigin));
        }
    }

    @Test
    void fourEventsAreHeardPerTickByTheNinetySixNearestZombies() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            ServerLevel level = test.level();
            List<Zombie> listeners = new ArrayList<>();
            // Five noises of radius 1, each at its own zombie 10 blocks from the next, so each
            // reaches only that zombie.
            for (int index = 0; index < 5; index++) {
                listeners.add(test.zombie(ORIGIN.x + index * 10.0D, ORIGIN.z));
                NoiseManager.emit(level, listeners.get(index).position(), 1.0D, 1.0D, NoiseCategory.CUSTOM, null);
            }
            test.tick(1);
            assertTrue(listeners.subList(0, 4).stream().allMatch(zombie -> test.heard(zombie) != null));
            // Only four events are handled in the first tick, and the fifth is heard one tick
            // later.
            assertNull(test.heard(listeners.get(4)));
            test.tick(1);
            assertNotNull(test.heard(listeners.get(4)));

            listeners.forEach(Zombie::discard);
            listeners.clear();
            // A hundred zombies stand from 1 to 50.5 blocks south in half-block steps, all inside
            // the radius of 60 used below.
            for (int index = 0; index < 100; index++) {
                listeners.add(test.zombie(ORIGIN.x, ORIGIN.z + 1.0D + index * 0.5D));
            }
            NoiseManager.emit(level, ORIGIN, 60.0D, 1.0D, NoiseCategory.CUSTOM, null);
            test.tick(1);
            // Only the 96 nearest zombies hear the noise; the 4 farthest do not.
            assertTrue(listeners.subList(0, 96).stream().allMatch(zombie -> test.heard(zombie) != null));
            assertTrue(listeners.subList(96, 100).stream().allMatch(zombie -> test.heard(zombie) == null));
        }
    }

    @Test
    void hordeZombiesHearFifteenPercentFarther() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            // Radius 20 × 1.15 = 23, so a runner at 22.5 hears, a runner at 23.5 does not, and a
            // plain zombie at 22.5 does not.
            Zombie horde = runner(test, ORIGIN.x - 22.5D);
            Zombie hordeBeyond = runner(test, ORIGIN.x - 23.5D);
            Zombie plain = test.zombie(ORIGIN.x + 22.5D, ORIGIN.z);
            NoiseManager.emit(test.level(), ORIGIN, 20.0D, 1.0D, NoiseCategory.CUSTOM, null);
            test.tick(1);
            assertNotNull(test.heard(horde));
            assertNull(test.heard(hordeBeyond));
            assertNull(test.heard(plain));
        }
    }

    @Test
    void aLouderOrCloserNoiseReplacesAMemoryThatExpiresAndIsPurged() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            ServerLevel level = test.level();
            Zombie zombie = test.zombie(ORIGIN.x, ORIGIN.z);
            // The first noise is 10 blocks away at intensity 5. The second is 15 blocks away at
            // intensity 1, farther and quieter, so intensity 5 is kept.
            NoiseManager.emit(level, ORIGIN.add(10.0D, 0.0D, 0.0D), 30.0D, 5.0D, NoiseCategory.CUSTOM, null);
            test.tick(1);
            NoiseManager.emit(level, ORIGIN.add(15.0D, 0.0D, 0.0D), 30.0D, 1.0D, NoiseCategory.CUSTOM, null);
            test.tick(1);
            assertEquals(5.0D, test.heard(zombie).intensity());
            // An ALARM 5 blocks away is closer than the kept memory and replaces it.
            NoiseManager.emit(level, ORIGIN.add(-5.0D, 0.0D, 0.0D), 30.0D, 1.0D, NoiseCategory.ALARM, null);
            test.tick(1);
            assertEquals(NoiseCategory.ALARM, test.heard(zombie).category());
            NoiseManager.emit(level, ORIGIN.add(20.0D, 0.0D, 0.0D), 30.0D, 1.0D, NoiseCategory.CUSTOM, null);
            test.tick(1);
            assertEquals(NoiseCategory.CUSTOM, test.heard(zombie).category());

            Zombie other = test.zombie(ORIGIN.x, ORIGIN.z);
            // Waits until the server tick count is divisible by 40 before emitting.
            while (test.server.getTickCount() % 40 != 0) {
                test.tick(1);
            }
            long made = level.getGameTime();
            NoiseManager.emit(level, ORIGIN, 10.0D, 1.0D, NoiseCategory.CUSTOM, null);
            test.tick(1);
            UUID first = zombie.getUUID();
            UUID second = other.getUUID();
            zombie.discard();
            other.discard();
            // A lookup at made + 379 finds the memory and one at made + 380 does not. After that
            // expired lookup, even a lookup at made finds nothing.
            assertNotNull(NoiseManager.memory(first, made + 379L));
            assertNull(NoiseManager.memory(first, made + 380L));
            assertNull(NoiseManager.memory(first, made));
            // other is never looked up past expiry. It is still found at made after 399 ticks and
            // gone after the 400th, the first multiple of 40 past its 380-tick life.
            test.tick(398);
            assertNotNull(NoiseManager.memory(second, made));
            test.tick(1);
            assertNull(NoiseManager.memory(second, made));
        }
    }

    private static int step(TestServer test, double x, double radius, double intensity) {
        // Sets the player's position directly to (x, -60, 0.5), checks the STEP noise made there
        // and returns assertNoise's result.
        Vec3 to = new Vec3(x, -60.0D, 0.5D);
        return test.assertNoise(to, radius, intensity, NoiseCategory.STEP, () -> test.player.setPos(to));
    }

    private static void broken(TestServer test, Block block, double radius, double intensity, NoiseCategory category) {
        // Puts the block at ORIGIN's block, has the player break it and checks the noise at the
        // block centre.
        BlockPos at = new BlockPos(0, -60, 40);
        test.level().setBlock(at, block.defaultBlockState(), 3);
        test.assertNoise(Vec3.atCenterOf(at), radius, intensity, category, () -> test.player.gameMode.destroyBlock(at));
    }

    private static void emit(ServerLevel level, Vec3 at, NoiseCategory category, ServerPlayer source) {
        // Emits with a fixed radius of 20 and intensity of 1.
        NoiseManager.emit(level, at, 20.0D, 1.0D, category, source);
    }

    private static Zombie runner(TestServer test, double x) {
        // Spawns a runner at x on ORIGIN's z without setting any persistent horde data.
        Zombie runner = ModEntityTypes.RUNNER_ZOMBIE.get().create(test.level());
        runner.moveTo(x, -60.0D, ORIGIN.z, 0.0F, 0.0F);
        test.level().addFreshEntity(runner);
        return runner;
    }
}
