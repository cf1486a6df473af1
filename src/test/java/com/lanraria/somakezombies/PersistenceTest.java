/*
 * Checks that mod state survives a server stop and start on the same folder, and that single
 * objects survive a save-and-load round trip. The first test saves a preset, launches an airdrop,
 * sets a generator's threat and closes the server. A second server on the same folder must then
 * list the preset, resume the airdrop with its balloon and deliver the crate with its items, and
 * report the same threat. The second test checks that a generator's attack cooldown does not
 * restart after a restart. The third checks thirst, the bloated zombie's burst flag, balloon
 * fields and crate contents through NBT.
 */
package com.lanraria.somakezombies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanraria.somakezombies.airdrop.AirdropManager;
import com.lanraria.somakezombies.airdrop.AirdropState;
import com.lanraria.somakezombies.registry.ModBlocks;
import com.lanraria.somakezombies.registry.ModEntityTypes;
import com.lanraria.somakezombies.thirst.ThirstManager;
import com.lanraria.somakezombies.world.block.entity.AirdropCrateBlockEntity;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropBalloonEntity;
import com.lanraria.somakezombies.world.entity.special.BloatedZombie;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenceTest {
    /**
     * Six hundred blocks square around the origin, wide enough for any airdrop visual in these
     * tests.
     */
    private static final AABB AREA = new AABB(-300, -100, -300, 300, 100, 300);
    /**
     * The generator sits three blocks east of the player, on the ground level -60 where TestServer
     * places players.
     */
    private static final BlockPos GENERATOR = new BlockPos(3, -60, 0);

    @TempDir
    Path folder;

    @Test
    void presetsAirdropsAndGeneratorThreatWrittenOnStopAreReadOnTheNextStart() {
        // Both try blocks use the same folder. Closing the first server stops it so that its state
        // is written before the second starts.
        try (TestServer test = new TestServer(folder)) {
            // The crate block entity is never placed in a world. It only serves as the container
            // the preset copies, with bread in slot 7.
            AirdropCrateBlockEntity source = new AirdropCrateBlockEntity(BlockPos.ZERO, ModBlocks.AIRDROP_CRATE.get().defaultBlockState());
            source.setItem(7, new ItemStack(Items.BREAD, 3));
            assertTrue(AirdropManager.savePreset(test.server, "loot", source));
            test.run("somakeairdrop launch loot here");
            // One tick moves the launch out of the queued state, so the second start must find it
            // approaching.
            test.tick(1);
            // The threat set next applies to this generator, so it is placed first and placed
            // again after the restart.
            test.player.gameMode.placeBlock(GENERATOR, generator());
            test.run("somakesafehouse setthreat 321");
        }
        try (TestServer test = new TestServer(folder)) {
            assertEquals(1, test.run("somakeairdrop preset list"));
            assertEquals("Presets: loot", test.lastMessage());
            // Exactly one event must come back after the restart, still approaching rather than
            // restarted or lost.
            List<AirdropManager.AirdropSummary> events = AirdropManager.summaries(test.server);
            assertEquals(1, events.size());
            assertEquals(AirdropState.APPROACHING, events.get(0).state());
            test.tick(1);
            AirdropBalloonEntity balloon = test.level().getEntitiesOfClass(AirdropBalloonEntity.class, AREA).get(0);
            // The balloon that appears on the first tick carries the saved event's id, which ties
            // the reloaded entity to the reloaded event.
            assertEquals(events.get(0).id(), balloon.eventId());
            test.player.gameMode.placeBlock(GENERATOR, generator());
            // The status command returns the threat as its number, so 321 shows the value set
            // before the stop was read back.
            assertEquals(321, test.run("somakesafehouse status"));
            // At most 1000 ticks are run while waiting for LANDED. If it never lands, the block
            // entity lookup below fails instead of the loop hanging.
            for (int tick = 0; tick < 1000 && AirdropManager.summaries(test.server).get(0).state() != AirdropState.LANDED; tick++) {
                test.tick(1);
            }
            // The crate is expected at the launch point 0, 0 on ground level. Slot 7 still holding
            // 3 bread shows that slot positions survive the preset, the restart and the delivery.
            ItemStack delivered = ((AirdropCrateBlockEntity) test.level().getBlockEntity(new BlockPos(0, -60, 0))).getItem(7);
            assertTrue(delivered.is(Items.BREAD));
            assertEquals(3, delivered.getCount());
        }
    }

    @Test
    void aGeneratorsAttackCooldownCountsOnAcrossARestart() {
        int before;
        try (TestServer test = new TestServer(folder)) {
            test.player.gameMode.placeBlock(GENERATOR, generator());
            test.player.gameMode.useBlock(GENERATOR);
            test.run("somakesafehouse setthreat 1000");
            // Each pass jumps to the next multiple of 2400 server ticks. From tick count 100 it
            // runs 2300 ticks. The loop ends as soon as status no longer returns the 1000 just
            // set, after at most 25 jumps.
            for (int evaluation = 0; evaluation < 25 && test.run("somakesafehouse status") == 1000; evaluation++) {
                test.tick(2400 - test.server.getTickCount() % 2400);
            }
            // Another 1200 ticks puts the check partway into the cooldown, so it must be strictly
            // between 0 and 600 seconds.
            test.tick(1200);
            test.run("somakesafehouse status");
            before = cooldownSeconds(test.lastMessage());
            assertTrue(before > 0 && before < 600, test.lastMessage());
        }
        try (TestServer test = new TestServer(folder)) {
            test.player.gameMode.placeBlock(GENERATOR, generator());
            test.run("somakesafehouse status");
            // After the restart the remaining cooldown may only have shrunk or stayed. A cooldown
            // that started over would exceed the value read before.
            assertTrue(cooldownSeconds(test.lastMessage()) <= before, test.lastMessage());
        }
    }

    private static int cooldownSeconds(String status) {
        // Takes the last space-separated word and drops its final character. A message ending in
        // "cooldown 540s" gives 540. A message of another shape throws NumberFormatException or
        // parses the wrong number.
        return Integer.parseInt(status.substring(status.lastIndexOf(' ') + 1, status.length() - 1));
    }

    @Test
    void thirstBurstFlagAirdropEntitiesAndCratesSurviveSaveAndLoad() {
        try (TestServer test = new TestServer(folder)) {
            ServerLevel level = test.level();
            ThirstManager.set(test.player, 7);
            // A fresh player loaded from the first one's saved tag must read back thirst 7, which
            // checks the attachment's serialization.
            ServerPlayer reloadedPlayer = new ServerPlayer(test.server, level, "Tester");
            reloadedPlayer.load(test.player.saveWithoutId(new CompoundTag()));
            assertEquals(7, ThirstManager.value(reloadedPlayer));

            BloatedZombie bloated = ModEntityTypes.BLOATED_ZOMBIE.get().create(level);
            level.addFreshEntity(bloated);
            // The first death is expected to leave one area effect cloud.
            bloated.die(level.damageSources().generic());
            BloatedZombie reloadedBloated = ModEntityTypes.BLOATED_ZOMBIE.get().create(level);
            // The copy is loaded from the dead zombie's tag. When it also dies, the total must
            // stay at one cloud, so the already-burst state travels through the save.
            reloadedBloated.load(bloated.saveWithoutId(new CompoundTag()));
            level.addFreshEntity(reloadedBloated);
            reloadedBloated.die(level.damageSources().generic());
            assertEquals(1, level.getEntitiesOfClass(AreaEffectCloud.class, AREA).size());

            UUID event = UUID.randomUUID();
            AirdropBalloonEntity balloon = ModEntityTypes.AIRDROP_BALLOON.get().create(level);
            // Neither balloon is added to the level. Only the event id and the cargo flag are
            // round-tripped through NBT.
            balloon.eventId(event);
            balloon.hasCargo(false);
            AirdropBalloonEntity reloadedBalloon = ModEntityTypes.AIRDROP_BALLOON.get().create(level);
            reloadedBalloon.load(balloon.saveWithoutId(new CompoundTag()));
            assertEquals(event, reloadedBalloon.eventId());
            assertFalse(reloadedBalloon.hasCargo());

            BlockState crateState = ModBlocks.AIRDROP_CRATE.get().defaultBlockState();
            AirdropCrateBlockEntity crate = new AirdropCrateBlockEntity(BlockPos.ZERO, crateState);
            // An empty stack in slot 0 and four bread in slot 1 check that slot positions survive,
            // not only item kinds.
            crate.setDelivery(event, List.of(ItemStack.EMPTY, new ItemStack(Items.BREAD, 4)));
            AirdropCrateBlockEntity reloadedCrate = new AirdropCrateBlockEntity(BlockPos.ZERO, crateState);
            // The crate is saved and loaded with the level's registry access, which item stacks
            // need for their serialization.
            reloadedCrate.loadWithComponents(crate.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
            assertTrue(reloadedCrate.belongsTo(event));
            assertEquals(4, reloadedCrate.getItem(1).getCount());
        }
    }

    private static BlockState generator() {
        // The generator block is looked up by its id in the block registry, not through a field of
        // this mod.
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse("refurbished_furniture:light_electricity_generator")).defaultBlockState();
    }
}
