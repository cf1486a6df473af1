/*
 * Drives horde and swarm zombies into two-block-high walls on a test server and checks the breach
 * rules in BreachManager. Each test builds walls at x -2 with wall and spawns members west of them
 * at x -4.5 with member. It then calls run, which every 20 game ticks points each member at a spot
 * 12 blocks east, so the wall stands in the way. Results come back through BreachManager.status,
 * BreachManager.directive and standing, which counts the wall blocks still in place. The members
 * list grows with every spawn in a test, so run keeps steering earlier members too.
 */
package com.lanraria.somakezombies.breach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanraria.somakezombies.TestServer;
import com.lanraria.somakezombies.noise.NoiseCategory;
import com.lanraria.somakezombies.noise.NoiseManager;
import com.lanraria.somakezombies.registry.ModEntityTypes;
import com.lanraria.somakezombies.world.entity.HordeZombie;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BreachTest {
    @TempDir
    Path folder;

    /**
     * Every zombie spawned by member, in spawn order. run re-aims all of them, and tests read
     * members.get(0) as the first one placed.
     */
    private final List<HordeZombie> members = new ArrayList<>();

    @Test
    void hordeMembersHeldUpByGlassBreakItTogether() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            wall(test, Blocks.GLASS, -2, -3, 3);
            UUID horde = UUID.randomUUID();
            for (int z = -2; z < 2; z++) {
                member(test, ModEntityTypes.RUNNER_ZOMBIE.get(), z, horde, false);
            }
            // Ticks one at a time, for at most 400 ticks, until the first breach becomes active,
            // so the checks below do not hang on exactly when it starts.
            for (int tick = 0; tick < 400 && BreachManager.status(test.level()).activeBreaches() == 0; tick++) {
                run(test, 1);
            }
            // Ten more ticks pass before all four members' breach positions are compared with the
            // first member's.
            run(test, 10);
            BlockPos breach = BreachManager.directive(members.get(0).getUUID()).breachPosition();
            for (HordeZombie member : members) {
                assertEquals(breach, BreachManager.directive(member.getUUID()).breachPosition());
            }
            assertEquals(1, test.run("somakebreach status"));
            // The command returns 1 and reports one shared breach, all four members tracked and no
            // region at its limit.
            assertEquals("Active breaches: 1, tracked members: 4, regions at limit: 0", test.lastMessage());
            run(test, 100);
            // After another 100 ticks the shared target block must be air.
            assertTrue(test.level().getBlockState(breach).isAir());
        }
    }

    @Test
    void onlyBrutesBreakStructuralBlocksAndOthersNeedFourMembers() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            // Glass from z 9 to 13 gives 10 blocks for three runners, and planks from z 19 to 24
            // give 12 blocks for four runners, which makes the 22 checked below.
            wall(test, Blocks.GLASS, -2, 9, 13);
            UUID three = UUID.randomUUID();
            for (int z = 10; z < 13; z++) {
                member(test, ModEntityTypes.RUNNER_ZOMBIE.get(), z, three, false);
            }
            wall(test, Blocks.OAK_PLANKS, -2, 19, 24);
            UUID four = UUID.randomUUID();
            for (int z = 20; z < 24; z++) {
                member(test, ModEntityTypes.RUNNER_ZOMBIE.get(), z, four, false);
            }
            // Each brute has its own event and a wall one block wide and two high, so fewer than 2
            // left means it broke at least one.
            wall(test, Blocks.OAK_PLANKS, -2, 30, 30);
            member(test, ModEntityTypes.BRUTE_ZOMBIE.get(), 30, UUID.randomUUID(), false);
            wall(test, Blocks.GLASS, -2, 40, 40);
            member(test, ModEntityTypes.BRUTE_ZOMBIE.get(), 40, UUID.randomUUID(), false);
            run(test, 500);
            // Three runners are too few for glass, and runners never breach planks.
            assertEquals(22, standing(test, Blocks.GLASS, 9, 13) + standing(test, Blocks.OAK_PLANKS, 19, 24));
            assertTrue(standing(test, Blocks.OAK_PLANKS, 30, 30) < 2);
            assertTrue(standing(test, Blocks.GLASS, 40, 40) < 2);
            // A fourth runner joins the first group's horde id, so that group now has four members
            // and its glass count must fall below 10.
            member(test, ModEntityTypes.RUNNER_ZOMBIE.get(), 12, three, false);
            run(test, 200);
            assertTrue(standing(test, Blocks.GLASS, 9, 13) < 10);
        }
    }

    @Test
    void anEventKeepsToItsBudget() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            // Walls at x -2, 0 and 2 put six glass blocks in a row at z 0 and again at z 10, with
            // one brute facing each row.
            for (int x = -2; x <= 2; x += 2) {
                wall(test, Blocks.GLASS, x, 0, 0);
                wall(test, Blocks.GLASS, x, 10, 10);
            }
            // The brute at z 0 belongs to a horde; the true flag stores the z 10 brute's id under
            // the swarm key instead.
            member(test, ModEntityTypes.BRUTE_ZOMBIE.get(), 0, UUID.randomUUID(), false);
            member(test, ModEntityTypes.BRUTE_ZOMBIE.get(), 10, UUID.randomUUID(), true);
            UUID horde = UUID.randomUUID();
            UUID swarm = UUID.randomUUID();
            List<HordeZombie> held = new ArrayList<>();
            // Brutes at z 30, 50, 70 and 90. The first two share the horde id under the horde key,
            // and the last two share the swarm id under the swarm key, since only they have z >
            // 60.
            for (int z = 30; z < 100; z += 20) {
                wall(test, Blocks.OAK_PLANKS, -2, z, z);
                held.add(member(test, ModEntityTypes.BRUTE_ZOMBIE.get(), z, z < 60 ? horde : swarm, z > 60));
            }
            run(test, 250);
            // A horde holds one breach at a time, a swarm up to three; a horde may spend 5, a swarm 10.
            assertEquals(List.of(1L, 2L), List.of(directed(held.subList(0, 2)), directed(held.subList(2, 4))));
            run(test, 1000);
            // The horde brute breaks 5 of its 6 glass blocks and leaves 1. The swarm brute's 6
            // blocks fit within its 10, so none remain.
            assertEquals(1, standing(test, Blocks.GLASS, 0, 0));
            assertEquals(0, standing(test, Blocks.GLASS, 10, 10));
        }
    }

    @Test
    void atMostSixBreachesPerDimensionAndTenBreaksPerRegion() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            // One plank wall from z 0 to 30 holds 62 blocks. A brute in its own event stands every
            // 4 blocks from z 0 to 28, eight in all.
            wall(test, Blocks.OAK_PLANKS, -2, 0, 30);
            for (int z = 0; z < 32; z += 4) {
                member(test, ModEntityTypes.BRUTE_ZOMBIE.get(), z, UUID.randomUUID(), false);
            }
            wall(test, Blocks.GLASS, -2, -40, -40);
            member(test, ModEntityTypes.BRUTE_ZOMBIE.get(), -40, UUID.randomUUID(), false);
            // Eight brutes with sixteen planks in region (-1, 0); the glass at z -40 lies in region (-1, -1).
            assertEquals(6, run(test, 1500));
            // 62 planks minus the 10 breaks allowed in the region leave 52, while the glass in the
            // other region is still broken completely.
            assertEquals(52, standing(test, Blocks.OAK_PLANKS, 0, 30));
            assertEquals(0, standing(test, Blocks.GLASS, -40, -40));
            test.run("somakebreach status");
            assertTrue(test.lastMessage().endsWith("regions at limit: 1"), test.lastMessage());
        }
    }

    @Test
    void protectedBlocksAndMobGriefingOffStopBreaches() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            // mobGriefing is off before anything spawns, so the first 300 ticks must show no
            // active breach at all.
            GameRules.BooleanValue mobGriefing = test.level().getGameRules().getRule(GameRules.RULE_MOBGRIEFING);
            mobGriefing.set(false, test.server);
            wall(test, Blocks.OAK_PLANKS, -2, 0, 0);
            member(test, ModEntityTypes.BRUTE_ZOMBIE.get(), 0, UUID.randomUUID(), false);
            wall(test, Blocks.OBSIDIAN, -2, 10, 10);
            member(test, ModEntityTypes.BRUTE_ZOMBIE.get(), 10, UUID.randomUUID(), false);
            wall(test, Blocks.OAK_PLANKS, -2, 20, 20);
            BlockPos holding = new BlockPos(-2, -60, 20);
            // A chest block entity is stored at the lower plank of the z 20 wall, and that plank
            // is expected to survive every phase of the test.
            test.level().blockEntities().put(holding, new ChestBlockEntity(holding, Blocks.OAK_PLANKS.defaultBlockState()));
            member(test, ModEntityTypes.BRUTE_ZOMBIE.get(), 20, UUID.randomUUID(), false);
            assertEquals(0, run(test, 300));
            mobGriefing.set(true, test.server);
            // head is the upper plank at z 0. After mobGriefing is back on, the loop waits up to
            // 600 ticks for the plank below it to be broken.
            BlockPos head = new BlockPos(-2, -59, 0);
            for (int tick = 0; tick < 600 && !test.level().getBlockState(head.below()).isAir(); tick++) {
                run(test, 1);
            }
            for (int tick = 0; tick < 200 && BreachManager.status(test.level()).activeBreaches() == 0; tick++) {
                run(test, 1);
            }
            // members.get(0) is the brute at z 0, and its next breach must be the upper plank.
            assertEquals(head, BreachManager.directive(members.get(0).getUUID()).breachPosition());
            // mobGriefing goes off again in the middle of a breach. Over the next 400 ticks at
            // most one breach is active, none remains at the end, and head still stands.
            mobGriefing.set(false, test.server);
            assertEquals(1, run(test, 400));
            assertEquals(0, BreachManager.status(test.level()).activeBreaches());
            assertSame(Blocks.OAK_PLANKS, test.level().getBlockState(head).getBlock());
            assertSame(Blocks.OBSIDIAN, test.level().getBlockState(new BlockPos(-2, -60, 10)).getBlock());
            assertSame(Blocks.OAK_PLANKS, test.level().getBlockState(holding).getBlock());
        }
    }

    /**
     * Creates a zombie of the given type at x -4.5 in the centre of block column z and marks it as
     * a horde member in persistent data. event is stored under the swarm key when swarm is true
     * and under the horde key otherwise, so members with the same event and flag form one group.
     * The zombie is added to members before it is returned, so run will direct it.
     */
    private HordeZombie member(TestServer test, EntityType<? extends HordeZombie> type, int z, UUID event, boolean swarm) {
        HordeZombie zombie = type.create(test.level());
        zombie.moveTo(-4.5D, -60.0D, z + 0.5D, 0.0F, 0.0F);
        zombie.getPersistentData().putBoolean("LanrariaHordeMember", true);
        zombie.getPersistentData().putUUID(swarm ? "LanrariaSwarmId" : "LanrariaHordeId", event);
        test.level().addFreshEntity(zombie);
        members.add(zombie);
        return zombie;
    }

    private static long directed(List<HordeZombie> zombies) {
        // Counts how many of the given zombies currently hold a breach directive.
        return zombies.stream().filter(zombie -> BreachManager.directive(zombie.getUUID()) != null).count();
    }

    /**
     * Ticks with every member remembering a noise 12 blocks east of it; answers the most breaches
     * seen active at once.
     */
    private int run(TestServer test, int ticks) {
        int most = 0;
        for (int tick = 0; tick < ticks; tick++) {
            // Uses the level's game time, not the loop counter, so re-aiming lands on 20-tick
            // boundaries across separate run calls. A call that starts off a boundary waits for
            // the next one.
            if (test.level().getGameTime() % 20 == 0) {
                for (HordeZombie member : members) {
                    NoiseManager.directInvestigation(member, member.position().add(12.0D, 0.0D, 0.0D), 10.0D, NoiseCategory.CUSTOM);
                }
            }
            test.tick(1);
            // Reads status after every tick, so a breach that is active only briefly still raises
            // the maximum.
            most = Math.max(most, BreachManager.status(test.level()).activeBreaches());
        }
        return most;
    }

    /**
     * Places the block at y -60 and -59 for every z from z0 to z1 inclusive in column x. Flag 3
     * updates neighbours and sends the change to clients.
     */
    private static void wall(TestServer test, Block block, int x, int z0, int z1) {
        for (int z = z0; z <= z1; z++) {
            test.level().setBlock(new BlockPos(x, -60, z), block.defaultBlockState(), 3);
            test.level().setBlock(new BlockPos(x, -59, z), block.defaultBlockState(), 3);
        }
    }

    /**
     * Counts matching blocks in the box from x -2 to 2, y -60 to -59 and z0 to z1 inclusive, which
     * covers every wall column the tests build.
     */
    private static int standing(TestServer test, Block block, int z0, int z1) {
        int standing = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-2, -60, z0), new BlockPos(2, -59, z1))) {
            standing += test.level().getBlockState(pos).is(block) ? 1 : 0;
        }
        return standing;
    }
}
