/*
 * Runs a TestServer through the safehouse rules for a Refurbished Furniture light electricity
 * generator and reads the results from the somakesafehouse command's return value and its last
 * chat message. The tests place and switch on generators as the test player, advance the server in
 * ticks, and either read or seed the per-generator records in GeneratorThreatSavedData. Several
 * loops jump to the next multiple of 2400 server ticks, which the tests treat as the point where
 * threat is evaluated, and they stop once the status value or a cooldown changes. Each test builds
 * its own server in a fresh temporary folder, so no saved threat carries over from one test to the
 * next.
 */
package com.lanraria.somakezombies.safehouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanraria.somakezombies.TestServer;
import com.lanraria.somakezombies.horde.SwarmHordeManager;
import com.lanraria.somakezombies.noise.NoiseCategory;
import com.mrcrayfish.furniture.refurbished.blockentity.ElectricityGeneratorBlockEntity;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SafehouseTest {
    /**
     * Box around the origin used to search for swarm zombies near the generator at x=3; the second
     * generator at x=3000 lies outside it.
     */
    private static final AABB AREA = new AABB(-300, -100, -300, 300, 100, 300);

    @TempDir
    Path folder;

    @Test
    void aPoweredGeneratorIsTrackedGainsThreatMakesNoiseAndDrawsASwarm() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            ServerLevel level = test.level();
            // Status returns 0 when there is no generator near the player; otherwise, as the later
            // asserts show, it returns the generator's current threat.
            assertEquals(0, test.run("somakesafehouse status"));
            assertEquals("No generator found nearby", test.lastMessage());
            BlockPos generator = new BlockPos(3, -60, 0);
            test.player.gameMode.placeBlock(generator, generator());
            // Using the placed generator switches it on, which is why status later reports powered
            // true and enabled true.
            test.player.gameMode.useBlock(generator);
            // The zombie stands 20.5 blocks from the generator, and after 400 ticks it must have
            // heard the generator as MACHINE noise.
            Zombie zombie = test.zombie(23.5D, 0.5D);
            test.tick(400);
            assertEquals(NoiseCategory.MACHINE, test.heard(zombie).category());
            test.tick(20);
            assertEquals(1, test.run("somakesafehouse status"));
            // After 420 ticks, a powered generator with no nodes has reached threat 1 and still
            // holds 8000 energy.
            assertEquals("Generator at 3, -60, 0: powered true, enabled true, overloaded false, nodes 0, energy 8000, threat 1, cooldown 0s",
                    test.lastMessage());
            // Removed so that this listener cannot be one of the zombies checked for swarm
            // membership further down.
            zombie.discard();

            assertEquals(1000, test.run("somakesafehouse setthreat 1000"));
            assertEquals("Set generator threat at 3, -60, 0 to 1000", test.lastMessage());
            test.join("Survivor", 0, 8.5D, 0.5D);
            // Each pass ticks up to the next multiple of 2400; for example, at tick 5000 it runs
            // 2200 ticks to reach 7200. The loop stops once status stops returning 1000, or after
            // 25 passes.
            for (int evaluation = 0; evaluation < 25 && test.run("somakesafehouse status") == 1000; evaluation++) {
                test.tick(2400 - test.server.getTickCount() % 2400);
            }
            // The attack leaves 60% of the threat (1000 becomes 600) and starts a 600 s cooldown.
            assertEquals(600, test.run("somakesafehouse status"));
            assertTrue(test.lastMessage().endsWith("threat 600, cooldown 600s"));
            test.tick(100);
            assertTrue(level.getEntitiesOfClass(Zombie.class, AREA).stream().anyMatch(member -> SwarmHordeManager.isManagedMember(member.getUUID())));

            // Breaking the block ends tracking, and the generator placed again at the same spot
            // starts from threat 0, so the old record does not survive removal.
            test.player.gameMode.destroyBlock(generator);
            assertEquals(0, test.run("somakesafehouse status"));
            assertEquals("No generator found nearby", test.lastMessage());
            test.player.gameMode.placeBlock(generator, generator());
            test.run("somakesafehouse status");
            assertTrue(test.lastMessage().endsWith("threat 0, cooldown 0s"));
            // Flag 3 places the block and notifies neighbours and clients. This generator is never
            // used, so status near it reports powered false.
            level.setBlock(new BlockPos(3000, -60, 0), generator(), 3);
            test.player.teleportTo(level, 3000.5D, -60.0D, 4.5D, 0.0F, 0.0F);
            test.tick(1);
            test.run("somakesafehouse status");
            assertTrue(test.lastMessage().startsWith("Generator at 3000, -60, 0: powered false"));
        }
    }

    @Test
    void threatRisesWithNodesWhilePoweredDecaysWhenOffAndStaysWithinBounds() throws ReflectiveOperationException {
        try (TestServer test = new TestServer(folder)) {
            BlockPos generator = new BlockPos(3, -60, 0);
            test.player.gameMode.placeBlock(generator, generator());
            test.player.gameMode.useBlock(generator);
            // Reflection writes 16 into the block entity's private nodeCount field, giving the
            // generator 16 nodes without building any.
            Field nodeCount = ElectricityGeneratorBlockEntity.class.getDeclaredField("nodeCount");
            nodeCount.setAccessible(true);
            nodeCount.setInt(test.level().getBlockEntity(generator), 16);
            test.tick(820);
            // With 16 nodes, 820 ticks bring the threat to 6, whereas the first test reached only
            // 1 after 420 ticks with no nodes.
            assertEquals(6, test.run("somakesafehouse status"));
            test.run("somakesafehouse setthreat 999");
            test.tick(400);
            // Starting from 999, the threat stops at 1000 instead of climbing past it.
            assertEquals(1000, test.run("somakesafehouse status"));
            // A second use switches the generator off. Threat seeded at 1 then decays to 0 over
            // 2420 ticks and does not go below 0.
            test.player.gameMode.useBlock(generator);
            test.run("somakesafehouse setthreat 1");
            test.tick(2420);
            test.run("somakesafehouse status");
            assertTrue(test.lastMessage().endsWith("threat 0, cooldown 0s"), test.lastMessage());
        }
    }

    @Test
    void aGroupAttacksOnItsCombinedThreatUnlessAMemberIsCoolingDown() {
        try (TestServer test = new TestServer(folder)) {
            ServerLevel level = test.level();
            // Seven generators 10 blocks apart along x, from x=3 to x=63.
            List<BlockPos> generators = IntStream.range(0, 7).mapToObj(index -> new BlockPos(3 + 10 * index, -60, 0)).toList();
            for (BlockPos generator : generators) {
                test.player.gameMode.placeBlock(generator, generator());
                test.player.gameMode.useBlock(generator);
            }
            GeneratorThreatSavedData data = level.getDataStorage().computeIfAbsent(GeneratorThreatSavedData.FACTORY, GeneratorThreatSavedData.FILE_ID);
            // Only the seventh generator gets a 6000-tick cooldown, which the test expects to hold
            // off the whole group.
            data.getOrCreate(generators.get(6)).startCooldown(level.getGameTime(), 6000);
            int evaluations = 0;
            // Before every evaluation all seven generators are reset to threat 240, so only the
            // combined value matters. The loop ends when the first generator gains a cooldown, or
            // after 50 passes.
            while (evaluations < 50 && data.getOrCreate(generators.get(0)).attackCooldownUntil() == 0) {
                generators.forEach(generator -> data.getOrCreate(generator).set(240.0D, level.getGameTime()));
                test.tick(2400 - test.server.getTickCount() % 2400);
                evaluations++;
            }
            // Three or more passes show that the group waited while its cooling member's cooldown
            // ran.
            assertTrue(evaluations >= 3, "attacked at evaluation " + evaluations);
            for (BlockPos generator : generators) {
                assertTrue(data.get(generator).attackCooldownUntil() > level.getGameTime() + 11000);
                // Each remaining threat must be near 145.8, that is 60% of 243, within 1.81. This
                // lets the seeded 240 rise slightly before the attack.
                assertEquals(0.6D * 243.0D, data.get(generator).value(), 1.81D);
            }
            test.tick(100);
            List<Zombie> members = level.getEntitiesOfClass(Zombie.class, AREA);
            assertFalse(members.isEmpty());
            // Zombies are present, yet none of them is registered as a managed swarm member.
            assertTrue(members.stream().noneMatch(member -> SwarmHordeManager.isManagedMember(member.getUUID())));
        }
    }

    /**
     * Looks the block up by registry id, so this only resolves when Refurbished Furniture is
     * loaded.
     */
    private static BlockState generator() {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse("refurbished_furniture:light_electricity_generator")).defaultBlockState();
    }
}
