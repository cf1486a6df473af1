/*
 * Tests the airdrop flow from preset commands to a landed crate, and the caps and wait rules of
 * AirdropManager. The first test saves a chest as a preset, launches it and cancels a second
 * launch. It follows the event through QUEUED, APPROACHING, DESCENDING and LANDED by summary state
 * and by the visual entities tagged with the event id. It then opens the crate and waits for the
 * event to expire, then breaks the crate. The second test covers preset name and content rules,
 * per-dimension flight limits and the total launch cap. The third covers waiting for a nearby
 * player and replacing a falling crate that was removed.
 */
package com.lanraria.somakezombies.airdrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanraria.somakezombies.TestServer;
import com.lanraria.somakezombies.world.block.entity.AirdropCrateBlockEntity;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropBalloonEntity;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropFallingCrateEntity;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropMarkerEntity;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropVisualEntity;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AirdropTest {
    /**
     * Six hundred blocks square around the origin, enough to find every visual and dropped item in
     * these tests.
     */
    private static final AABB AREA = new AABB(-300, -100, -300, 300, 100, 300);

    @TempDir
    Path folder;

    @Test
    void aPresetLaunchedFliesInAndLandsAsACrateHoldingItsItems() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            ServerLevel level = test.level();
            // The player starts looking straight down at air, so there is no container to save.
            assertEquals(0, test.run("somakeairdrop preset save loot"));
            assertEquals("Look at a container to save it as a preset", test.lastMessage());
            BlockPos chest = new BlockPos(0, -60, 2);
            level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
            ((Container) level.getBlockEntity(chest)).setItem(3, new ItemStack(Items.BREAD, 5));
            // Yaw 0 faces south toward the chest at z 2, and pitch 30 tilts the view down onto it
            // from the spawn block.
            test.player.moveTo(0.5D, -60.0D, 0.5D, 0.0F, 30.0F);
            // Only the capital letter differs from the accepted name below, so uppercase names are
            // rejected.
            assertEquals(0, test.run("somakeairdrop preset save Loot"));
            assertEquals("Invalid preset name or contents", test.lastMessage());
            assertEquals(1, test.run("somakeairdrop preset save loot"));
            // A single chest has 27 slots, and all are saved, not only the one holding bread.
            assertEquals("Saved preset loot with 27 slots", test.lastMessage());
            assertEquals(1, test.run("somakeairdrop preset save spare"));
            // Deleting succeeds once. The second attempt finds nothing, returns 0 and says so.
            assertEquals(1, test.run("somakeairdrop preset delete spare"));
            assertEquals(0, test.run("somakeairdrop preset delete spare"));
            assertEquals("Preset spare not found", test.lastMessage());
            assertEquals(1, test.run("somakeairdrop preset list"));
            assertEquals("Presets: loot", test.lastMessage());
            assertEquals(0, test.run("somakeairdrop launch missing here"));
            assertEquals("Could not launch an airdrop with preset missing", test.lastMessage());

            // This launch is cancelled below. It exists to show that cancelling removes an event
            // and leaves the other one as the first summary.
            assertEquals(1, test.run("somakeairdrop launch loot 40 -30"));
            UUID cancelled = AirdropManager.summaries(test.server).get(0).id();
            assertEquals(1, test.run("somakeairdrop launch loot here"));
            // Summaries keep launch order, so index 1 is the second launch.
            UUID id = AirdropManager.summaries(test.server).get(1).id();
            assertEquals("Queued airdrop " + id + " at 0, 0", test.lastMessage());
            assertEquals(2, test.run("somakeairdrop list"));
            // Each list line is id, preset, state, dimension and the x, z target. The command
            // returns how many events it listed.
            assertEquals(id + " | loot | QUEUED | minecraft:overworld | 0, 0", test.lastMessage());
            assertEquals(0, test.run("somakeairdrop cancel nonsense"));
            assertEquals("Invalid airdrop id", test.lastMessage());
            assertEquals(1, test.run("somakeairdrop cancel " + cancelled));
            assertEquals(0, test.run("somakeairdrop cancel " + cancelled));
            assertEquals("Airdrop " + cancelled + " not found", test.lastMessage());

            // After the cancel, the remaining event is summary 0, which state(test) reads. One
            // tick moves it from QUEUED to APPROACHING and spawns its balloon with cargo.
            test.tick(1);
            assertEquals(AirdropState.APPROACHING, state(test));
            AirdropBalloonEntity balloon = visual(level, AirdropBalloonEntity.class, id);
            assertTrue(balloon.hasCargo());
            // 320 ticks later the balloon has released its cargo and a falling crate tagged with
            // the same event exists.
            test.tick(320);
            assertEquals(AirdropState.DESCENDING, state(test));
            assertFalse(balloon.hasCargo());
            assertNotNull(visual(level, AirdropFallingCrateEntity.class, id));
            // The descent is polled one tick at a time, up to 1000 ticks, so the landing tick is
            // not fixed here.
            for (int tick = 0; tick < 1000 && state(test) == AirdropState.DESCENDING; tick++) {
                test.tick(1);
            }
            assertEquals(AirdropState.LANDED, state(test));
            // Once landed, every airdrop visual still in the area must be a marker. The balloon
            // and falling crate are gone.
            assertTrue(level.getEntitiesOfClass(AirdropVisualEntity.class, AREA).stream()
                    .allMatch(AirdropMarkerEntity.class::isInstance));
            BlockPos landing = new BlockPos(0, -60, 0);
            // The crate block lands at the target on ground level, tagged with the event id, and
            // keeps the preset's slot 3.
            AirdropCrateBlockEntity crate = (AirdropCrateBlockEntity) level.getBlockEntity(landing);
            assertTrue(crate.belongsTo(id));
            assertTrue(crate.getItem(3).is(Items.BREAD));
            assertEquals(5, crate.getItem(3).getCount());

            // A plain zombie six blocks east of the crate column, used to listen for the noise of
            // opening it.
            Zombie zombie = test.zombie(6.5D, 0.5D);
            test.tick(1);
            test.player.gameMode.useBlock(landing);
            // Opening the crate gives a six-row chest menu, which is 54 slots, although the preset
            // held 27.
            assertEquals(6, assertInstanceOf(ChestMenu.class, test.player.containerMenu).getRowCount());
            test.tick(1);
            // The noise arrives one tick after the open, and its intensity must be exactly 0.6.
            assertEquals(0.6D, test.heard(zombie).intensity());

            // With the earlier ticks, the event is still LANDED here. One more tick ends it, so
            // the list is empty and the markers are removed.
            test.tick(1797);
            assertEquals(AirdropState.LANDED, state(test));
            test.tick(1);
            assertEquals(0, test.run("somakeairdrop list"));
            assertEquals("No active airdrops", test.lastMessage());
            assertTrue(level.getEntitiesOfClass(AirdropMarkerEntity.class, AREA).isEmpty());
            // The crate block stays after the event ends. Breaking it drops the saved bread as one
            // stack of five.
            test.player.gameMode.destroyBlock(landing);
            List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, AREA);
            assertEquals(1, drops.size());
            assertTrue(drops.get(0).getItem().is(Items.BREAD));
            assertEquals(5, drops.get(0).getItem().getCount());
        }
    }

    @Test
    void presetsNeedAValidNameAndItemsAndLaunchesAreCapped() {
        try (TestServer test = new TestServer(folder)) {
            ChestBlockEntity chest = new ChestBlockEntity(BlockPos.ZERO, Blocks.CHEST.defaultBlockState());
            // Five characters repeated eight times gives a 40-character name of lowercase letters,
            // digit, hyphen, underscore and dot.
            String preset = "a-1_.".repeat(8);
            // The name is valid, so this fails only because the chest is empty.
            assertFalse(AirdropManager.savePreset(test.server, preset, chest));
            chest.setItem(0, new ItemStack(Items.BREAD));
            // One more character, making 41, is rejected even though the chest now holds bread.
            assertFalse(AirdropManager.savePreset(test.server, preset + "a", chest));
            assertTrue(AirdropManager.savePreset(test.server, preset, chest));

            ServerLevel nether = test.server.getLevel(Level.NETHER);
            // A second player is sent to the nether so that nether drops also have a player near
            // their landing and can start.
            test.join("Visitor", 0, 0.5D, 0.5D).teleportTo(nether, 0.5D, -60.0D, 0.5D, 0.0F, 0.0F);
            for (int drop = 0; drop < 8; drop++) {
                // Four launches go to each dimension, all at 0, 0.
                assertNotNull(AirdropManager.launch(drop < 4 ? test.level() : nether, preset, 0, 0));
            }
            test.tick(1);
            for (String dimension : List.of("minecraft:overworld", "minecraft:the_nether")) {
                // Enum sorting puts QUEUED before APPROACHING. After one tick each dimension has
                // three drops approaching and one still queued.
                assertEquals(List.of(AirdropState.QUEUED, AirdropState.APPROACHING, AirdropState.APPROACHING, AirdropState.APPROACHING),
                        AirdropManager.summaries(test.server).stream().filter(summary -> summary.dimension().equals(dimension))
                                .map(AirdropManager.AirdropSummary::state).sorted().toList());
            }
            for (int drop = 8; drop < 26; drop++) {
                assertNotNull(AirdropManager.launch(test.level(), preset, 0, 0));
            }
            // With the eight earlier launches this makes 26 accepted, and the 27th returns null.
            assertNull(AirdropManager.launch(test.level(), preset, 0, 0));
            // Summary 0 is the first overworld launch, which is already flying. Cancelling it must
            // remove its visuals at once and free one slot for the next launch.
            UUID flying = AirdropManager.summaries(test.server).get(0).id();
            assertTrue(AirdropManager.cancel(test.server, flying));
            assertTrue(test.level().getEntitiesOfClass(AirdropVisualEntity.class, AREA, entity -> flying.equals(entity.eventId())).isEmpty());
            assertNotNull(AirdropManager.launch(test.level(), preset, 0, 0));
        }
    }

    @Test
    void aDropWaitsForAPlayerNearItsLandingAndReplacesALostFallingCrate() {
        try (TestServer test = new TestServer(folder)) {
            ChestBlockEntity chest = new ChestBlockEntity(BlockPos.ZERO, Blocks.CHEST.defaultBlockState());
            chest.setItem(0, new ItemStack(Items.BREAD));
            AirdropManager.savePreset(test.server, "loot", chest);
            // At 170 blocks east of the landing at 0, 0, the player is too far away, and the drop
            // is still queued after five ticks.
            test.player.teleportTo(test.level(), 170.5D, -60.0D, 0.5D, 0.0F, 0.0F);
            UUID id = AirdropManager.launch(test.level(), "loot", 0, 0);
            test.tick(5);
            assertEquals(AirdropState.QUEUED, state(test));
            test.player.teleportTo(test.level(), 150.5D, -60.0D, 0.5D, 0.0F, 0.0F);
            // At 150 blocks the drop starts. 321 ticks is one tick to approach plus the 320 it
            // took to descend in the first test.
            test.tick(321);
            assertEquals(AirdropState.DESCENDING, state(test));
            visual(test.level(), AirdropFallingCrateEntity.class, id).discard();
            test.tick(1);
            // The replacement crate appears 45 blocks above -59.5 and falls 0.15 within that tick:
            // -59.5 + 45 - 0.15 = -14.65.
            assertEquals(-59.5D + 45.0D - 0.15D, visual(test.level(), AirdropFallingCrateEntity.class, id).getY(), 1.0E-6D);
        }
    }

    private static AirdropState state(TestServer test) {
        // Reads the first summary only, so callers must make sure the event they mean is first.
        return AirdropManager.summaries(test.server).get(0).state();
    }

    private static <T extends AirdropVisualEntity> T visual(ServerLevel level, Class<T> type, UUID id) {
        // Visuals are matched by event id within AREA. Anything other than exactly one match fails
        // the test before the entity is returned.
        List<T> found = level.getEntitiesOfClass(type, AREA, entity -> id.equals(entity.eventId()));
        assertEquals(1, found.size());
        return found.get(0);
    }
}
