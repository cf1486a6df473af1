/*
 * Runs swarm events started with the somakehorde swarm command on a test server. members finds
 * zombies within 200 blocks horizontally that SwarmHordeManager treats as managed, and modes
 * groups them by the mode of their directive. The tests follow one swarm from its spawn batches
 * through marching and attacking to its end. They also check the amounts the command accepts and
 * when a swarm counts as finished.
 */
package com.lanraria.somakezombies.horde;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanraria.somakezombies.TestServer;
import com.lanraria.somakezombies.horde.SwarmHordeManager.MemberMode;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SwarmTest {
    @TempDir
    Path folder;

    @Test
    void aSwarmSpawnsBehindItsTargetMarchesThenAttacksAndEndsWhenEmpty() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            // Yaw 0 faces south, toward +z, so behind the target means negative z.
            test.player.moveTo(0.5D, -60.0D, 0.5D, 0.0F, 0.0F);
            assertEquals(24, test.run("somakehorde swarm 24"));
            assertEquals("Started a swarm of 24 zombies targeting Tester", test.lastMessage());
            // While a swarm is active, neither a second swarm nor a horde spawn starts, and both
            // commands return 0.
            assertEquals(0, test.run("somakehorde swarm 24"));
            assertEquals(0, test.run("somakehorde spawn 5"));
            assertEquals("A horde is already active", test.lastMessage());
            // After 81 ticks only the first batch of 8 to 12 zombies exists. Each is 44 to 86
            // blocks away, measured horizontally because the member's own y is used.
            test.tick(81);
            List<Zombie> members = members(test);
            assertTrue(members.size() >= 8 && members.size() <= 12, "batch of " + members.size());
            double z = 0.0D;
            for (Zombie member : members) {
                z += member.getZ() / members.size();
                double distance = Math.sqrt(member.distanceToSqr(0.5D, member.getY(), 0.5D));
                assertTrue(distance >= 44.0D && distance <= 86.0D, "spawned " + distance + " away");
            }
            assertTrue(z < 0.0D, "the target faces south, the swarm came from z " + z);
            // Forty more ticks spawn the rest, and all 24 share one swarm id and march.
            test.tick(40);
            members = members(test);
            assertEquals(24, members.size());
            for (Zombie member : members) {
                assertEquals(members.get(0).getPersistentData().getUUID("LanrariaSwarmId"), member.getPersistentData().getUUID("LanrariaSwarmId"));
                assertEquals(MemberMode.MARCH, SwarmHordeManager.getDirective(member.getUUID()).mode());
            }
            // Waits up to 400 ticks for the first attacker, then 15 more before every attacker
            // must aim at the player.
            for (int tick = 0; tick < 400 && !modes(test).containsKey(MemberMode.ATTACK); tick++) {
                test.tick(1);
            }
            test.tick(15);
            List<Zombie> attackers = members.stream()
                    .filter(member -> SwarmHordeManager.getDirective(member.getUUID()).mode() == MemberMode.ATTACK).toList();
            assertFalse(attackers.isEmpty());
            for (Zombie attacker : attackers) {
                assertEquals(test.player.getUUID(), SwarmHordeManager.getDirective(attacker.getUUID()).targetId());
                assertSame(test.player, attacker.getTarget());
            }
            // Once every member is gone, 20 ticks end the swarm, and a new swarm of 24 can start.
            members.forEach(Entity::discard);
            test.tick(20);
            assertFalse(SwarmHordeManager.isActive(test.player.getUUID()));
            assertEquals(24, test.run("somakehorde swarm 24"));
        }
    }

    @Test
    void theAmountStaysWithinItsBounds() {
        try (TestServer test = new TestServer(folder)) {
            // Both 23 and 201 are refused, so 24 to 200 are accepted. With no amount the swarm has
            // 96, and a target player's name may follow the amount.
            assertEquals(0, test.run("somakehorde swarm 23"));
            assertEquals(0, test.run("somakehorde swarm 201"));
            assertFalse(SwarmHordeManager.isActive(test.player.getUUID()));
            assertEquals(96, test.run("somakehorde swarm"));
            ServerPlayer other = test.join("Other", 0, 200.5D, 0.5D);
            assertEquals(200, test.run("somakehorde swarm 200 Other"));
            assertTrue(SwarmHordeManager.isActive(other.getUUID()));
        }
    }

    @Test
    void sixAttackALoneQuietSurvivorAndTheSwarmMarchesOnWhenNoneIsLeft() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            test.run("somakehorde swarm 24");
            for (int tick = 0; tick < 800 && !modes(test).containsKey(MemberMode.SUPPORT); tick++) {
                test.tick(1);
            }
            // With the player alone and quiet, six members attack and the other 18 support.
            assertEquals(Map.of(MemberMode.ATTACK, 6L, MemberMode.SUPPORT, 18L), modes(test));
            // In spectator mode the player is no longer a target, so within 20 ticks all 24 march
            // again.
            test.player.setGameMode(GameType.SPECTATOR);
            test.tick(20);
            assertEquals(Map.of(MemberMode.MARCH, 24L), modes(test));
        }
    }

    @Test
    void aSwarmEndsOnlyOnceSpawnedOutOrGivenUpAndEmpty() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            test.run("somakehorde swarm 24");
            // At 60 ticks no batch has spawned yet, and the swarm is still active.
            test.tick(60);
            assertTrue(SwarmHordeManager.isActive(test.player.getUUID()));
            test.tick(21);
            // Removing the first batch does not end the swarm while batches are still to come.
            // Only after the remaining 24 - batch spawn and are removed does it end.
            int batch = members(test).size();
            members(test).forEach(Entity::discard);
            test.tick(40);
            assertTrue(SwarmHordeManager.isActive(test.player.getUUID()));
            assertEquals(24 - batch, members(test).size());
            members(test).forEach(Entity::discard);
            test.tick(20);
            assertFalse(SwarmHordeManager.isActive(test.player.getUUID()));
            // 460 blocks above the ground no spawn spot is in reach; the 16th failed batch comes at about tick 396.
            test.level().setBlock(new BlockPos(0, 399, 0), Blocks.STONE.defaultBlockState(), 3);
            test.player.moveTo(0.5D, 400.0D, 0.5D, 0.0F, 90.0F);
            test.run("somakehorde swarm 24");
            // The swarm is still active at 380 ticks and has given up by 420, without ever
            // spawning a member.
            test.tick(380);
            assertTrue(SwarmHordeManager.isActive(test.player.getUUID()));
            test.tick(40);
            assertFalse(SwarmHordeManager.isActive(test.player.getUUID()));
            assertTrue(members(test).isEmpty());
        }
    }

    private static Map<MemberMode, Long> modes(TestServer test) {
        // Every managed member is expected to have a directive, since its mode is read without a
        // null check.
        return members(test).stream().map(member -> SwarmHordeManager.getDirective(member.getUUID()).mode())
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
    }

    private static List<Zombie> members(TestServer test) {
        return test.level().getEntitiesOfClass(Zombie.class, new AABB(-200, -100, -200, 200, 100, 200),
                zombie -> SwarmHordeManager.isManagedMember(zombie.getUUID()));
    }
}
