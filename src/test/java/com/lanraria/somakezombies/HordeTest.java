/*
 * Checks that the horde command spawns a horde once and refuses a second while it is active. It
 * then checks that after 61 ticks a first group of three to five horde zombies stands 35 to 73
 * blocks from the player. Each member must carry the horde flag and remember the player's position
 * as a noise. After 100 more ticks all five must exist and the first member must be closer to the
 * player. State is shared only through the one server and player that TestServer starts on the
 * temporary folder.
 */
package com.lanraria.somakezombies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanraria.somakezombies.noise.NoiseManager;
import com.lanraria.somakezombies.world.entity.HordeZombie;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HordeTest {
    @TempDir
    Path folder;

    @Test
    void aHordeArrivesInGroupsAwayFromItsTargetAndHeadsForIt() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            // The command's return value is the number spawned. Issuing it again while the horde
            // lives returns 0 and leaves a chat message that is checked next.
            assertEquals(5, test.run("somakehorde spawn 5"));
            assertEquals(0, test.run("somakehorde spawn 5"));
            assertEquals("A horde is already active", test.lastMessage());
            // At tick 61 only part of the horde is expected, so the size check below accepts three
            // to five rather than five.
            test.tick(61);
            List<HordeZombie> first = members(test);
            assertTrue(first.size() >= 3 && first.size() <= 5, "group of " + first.size());
            for (HordeZombie member : first) {
                // Horizontal distance only, measured from x 0.5, z 0.5, where TestServer places
                // the player. Height is ignored.
                double distance = Math.sqrt(Math.pow(member.getX() - 0.5D, 2) + Math.pow(member.getZ() - 0.5D, 2));
                assertTrue(distance >= 35.0D && distance <= 73.0D, "spawned " + distance + " away");
                assertTrue(member.getPersistentData().getBoolean("LanrariaHordeMember"));
                // Each member's remembered noise, read at the current game time, must sit exactly
                // at the player, which is how the horde is aimed.
                assertEquals(test.player.position(), NoiseManager.memory(member.getUUID(), test.level().getGameTime()).position());
            }
            double before = first.get(0).distanceToSqr(test.player);
            test.tick(100);
            assertEquals(5, members(test).size());
            // Squared distances are compared, which keeps the order of plain distances without
            // taking a square root.
            assertTrue(first.get(0).distanceToSqr(test.player) < before);
        }
    }

    private static List<HordeZombie> members(TestServer test) {
        // A box 400 blocks wide and 200 tall around the origin is enough to hold the 73-block
        // spawn ring.
        return test.level().getEntitiesOfClass(HordeZombie.class, new AABB(-200, -100, -200, 200, 100, 200));
    }
}
