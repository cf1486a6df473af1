/*
 * Tests thirst from several angles: server-side drain, effects and damage, drinks, syncing into a
 * client LocalPlayer's THIRST attachment, the HUD row of drops, and ThirstData's own arithmetic
 * and NBT loading. attachClient installs a new ClientLevel and LocalPlayer on the Minecraft
 * singleton. The first test gives that local player the server player's UUID so that synced values
 * land in the client ThirstData it reads. Because these singletons are global, each test that sets
 * them clears player and level in a finally block.
 */
package com.lanraria.somakezombies.thirst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanraria.somakezombies.TestServer;
import com.lanraria.somakezombies.registry.ModAttachments;
import com.lanraria.somakezombies.registry.ModItems;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThirstTest {
    @TempDir
    Path folder;

    @Test
    void thirstDrainsHurtsIsRestoredByDrinkingAndReachesTheClient() {
        try (TestServer test = new TestServer(folder)) {
            ThirstData client = attachClient();
            ServerPlayer player = new ServerPlayer(test.server, test.level(), "Drinker");
            // Matching UUIDs let packets addressed to the server player update this client copy.
            Minecraft.getInstance().player.setUUID(player.getUUID());
            player.moveTo(3.5D, -60.0D, 0.5D, 0.0F, 0.0F);
            // The stale client value of 3 must be replaced by the server's 20 when the player
            // joins, which proves a sync on login.
            client.setThirst(3);
            test.server.getPlayerList().placeNewPlayer(player);
            assertEquals(20, client.thirst());

            // Each step also checks the client copy. After 20 ticks, weakness applies at 4 or
            // below and slowness at 2 or below.
            for (int thirst = 5; thirst >= 2; thirst--) {
                assertEquals(thirst, test.run("somakethirst set " + thirst + " Drinker"));
                assertEquals(thirst, client.thirst());
                test.tick(20);
                assertEquals(thirst <= 4, player.hasEffect(MobEffects.WEAKNESS), "weakness at " + thirst);
                assertEquals(thirst <= 2, player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "slowness at " + thirst);
            }
            test.creative();
            // Without a name the command targets the sender, which is why "somakethirst get" later
            // reports 0 for Tester.
            test.run("somakethirst set 0");
            test.run("somakethirst set 0 Drinker");
            // Drinker spends 79 ticks at 0, one tick at 1, then 79 more at 0. No damage by then,
            // and 1 damage on the following tick, shows that the 80-tick count restarts whenever
            // thirst leaves 0.
            test.tick(79);
            test.run("somakethirst set 1 Drinker");
            test.tick(1);
            test.run("somakethirst set 0 Drinker");
            test.tick(79);
            assertEquals(20.0F, player.getHealth());
            test.tick(1);
            assertEquals(19.0F, player.getHealth());
            // Tester is in creative mode, so thirst 0 gives it no weakness.
            assertFalse(test.player.hasEffect(MobEffects.WEAKNESS));
            assertEquals(0, test.run("somakethirst get"));
            assertEquals("Tester has 0/20 thirst", test.lastMessage());

            // Boiled water raises thirst from 0 to 6 and leaves a glass bottle in hand.
            drink(player, new ItemStack(ModItems.BOILED_WATER.get()));
            assertEquals(6, client.thirst());
            assertTrue(player.getMainHandItem().is(Items.GLASS_BOTTLE));
            ItemStack water = new ItemStack(Items.POTION);
            water.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
            ItemStack strength = new ItemStack(Items.POTION);
            strength.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.STRENGTH));
            List<ItemStack> drinks = List.of(water, new ItemStack(Items.HONEY_BOTTLE), new ItemStack(Items.MILK_BUCKET), strength);
            // Thirst after each drink in turn: a water potion adds 1, honey adds 3, milk adds 1
            // and a strength potion adds nothing.
            int[] thirstAfter = {7, 10, 11, 11};
            for (int index = 0; index < drinks.size(); index++) {
                drink(player, drinks.get(index));
                assertEquals(thirstAfter[index], client.thirst());
            }

            // Sprinting, swimming, gliding and burning together for 300 ticks cost exactly one
            // point, from 11 to 10.
            player.setSprinting(true);
            player.setSwimming(true);
            player.startFallFlying();
            player.setRemainingFireTicks(400);
            test.tick(300);
            assertEquals(10, client.thirst());

            // The client is set to a stale 1 before respawning and again before changing
            // dimension, so each assert proves a fresh sync.
            client.setThirst(1);
            ServerPlayer respawned = test.server.getPlayerList().respawn(player);
            assertEquals(ThirstManager.value(respawned), client.thirst());
            client.setThirst(1);
            respawned.teleportTo(test.server.getLevel(Level.NETHER), 0.5D, -60.0D, 0.5D, 0.0F, 0.0F);
            assertEquals(ThirstManager.value(respawned), client.thirst());
        } finally {
            // Clears the global client so that later tests do not see this player or level.
            Minecraft.getInstance().player = null;
            Minecraft.getInstance().level = null;
        }
    }

    @Test
    void theHudDrawsTenDropsAboveTheFoodBarCriticalAtFourOrLess() {
        ModLoader.load(true);
        ThirstData client = attachClient();
        Minecraft minecraft = Minecraft.getInstance();
        try {
            // 11 thirst is 5 full drops and 1 half drop, with 10 empty backgrounds drawn beneath
            // them.
            client.setThirst(11);
            GuiGraphics graphics = new GuiGraphics(320, 240);
            minecraft.gui.render(graphics, partialTick -> 0.0F);
            assertEquals(49, minecraft.gui.rightHeight);
            assertEquals(List.of(10, 5, 1, 0, 0), sprites(graphics));
            // The first drop is 9 by 9 at x 242, y 191. With the leftmost at x 170, the ten drops
            // span 72 pixels to the left.
            assertEquals(new GuiGraphics.Blit(graphics.blits.get(0).sprite(), 242, 191, 9, 9), graphics.blits.get(0));
            assertEquals(170, graphics.blits.stream().mapToInt(GuiGraphics.Blit::x).min().getAsInt());

            client.setThirst(3);
            graphics = new GuiGraphics(320, 240);
            minecraft.gui.render(graphics, partialTick -> 0.0F);
            // At 3 thirst the drops switch to critical sprites: one full and one half.
            assertEquals(List.of(10, 0, 0, 1, 1), sprites(graphics));

            minecraft.gameMode.setLocalMode(GameType.CREATIVE);
            graphics = new GuiGraphics(320, 240);
            minecraft.gui.render(graphics, partialTick -> 0.0F);
            // In creative mode nothing is drawn.
            assertTrue(graphics.blits.isEmpty());
        } finally {
            minecraft.gameMode.setLocalMode(GameType.SURVIVAL);
            minecraft.player = null;
            minecraft.level = null;
        }
    }

    @Test
    void thirstDataBanksExhaustionClampsAndCapsWhatItLoads() {
        ThirstData data = new ThirstData();
        data.setThirst(5);
        // 2.3 exhaustion from thirst 5 costs 2 points and banks 0.3. A negative amount changes
        // nothing and returns false.
        assertTrue(data.addExhaustion(2.3D));
        assertEquals(3, data.thirst());
        assertFalse(data.addExhaustion(-5.0D));
        // 0.75 added to the banked 0.3 makes 1.05, which costs one more point.
        assertTrue(data.addExhaustion(0.75D));
        assertEquals(2, data.thirst());
        // Hydration clamps at 20, and a negative set clamps at 0.
        data.hydrate(100);
        assertEquals(20, data.thirst());
        data.setThirst(-3);
        assertEquals(0, data.thirst());

        CompoundTag tag = new CompoundTag();
        tag.putInt("thirst", 50);
        tag.putDouble("exhaustion", 5.0D);
        // Loading caps thirst at 20. The next two asserts show that the banked exhaustion is left
        // short of a drain: adding 0.0 does nothing, but 0.002 tips it over.
        data.deserializeNBT(null, tag);
        assertEquals(20, data.thirst());
        assertFalse(data.addExhaustion(0.0D));
        assertTrue(data.addExhaustion(0.002D));
        // An empty tag leaves thirst at 20.
        data.deserializeNBT(null, new CompoundTag());
        assertEquals(20, data.thirst());
    }

    /**
     * Completes the use straight away instead of ticking through the item's use duration.
     */
    private static void drink(ServerPlayer player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.startUsingItem(InteractionHand.MAIN_HAND);
        player.completeUsingItem();
    }

    private static ThirstData attachClient() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level, "Drinker");
        return minecraft.player.getData(ModAttachments.THIRST);
    }

    /**
     * Counts the blits for each sprite in a fixed order (empty, full, half, critical full,
     * critical half), and that order is what the asserts compare against.
     */
    private static List<Integer> sprites(GuiGraphics graphics) {
        return List.of("thirst_empty", "thirst_full", "thirst_half", "thirst_critical_full", "thirst_critical_half").stream()
                .map(name -> (int) graphics.blits.stream().filter(blit -> blit.sprite().getPath().equals(name)).count()).toList();
    }
}
