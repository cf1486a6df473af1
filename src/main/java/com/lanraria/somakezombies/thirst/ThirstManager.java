/*
 * Applies the server-side thirst rules for players, stored in each player's ThirstData attachment.
 * On every 20th player tick, tick adds exhaustion based on activity and biome heat and refreshes
 * the low-thirst effects. Dehydration damage is counted on every call. hydrate and set change the
 * value and send the new number to that player's client. hydrationFrom maps a consumed item to
 * thirst points. The two verify methods throw IllegalStateException when that mapping or the
 * loaded boiled_water recipe does not behave as expected. The recipe check needs a running server
 * with recipes loaded.
 */
package com.lanraria.somakezombies.thirst;

import com.lanraria.somakezombies.network.ThirstSyncPayload;
import com.lanraria.somakezombies.registry.ModAttachments;
import com.lanraria.somakezombies.registry.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ThirstManager {
    private static final int LOGIC_INTERVAL_TICKS = 20;
    private static final int DEHYDRATION_DAMAGE_INTERVAL_TICKS = 80;

    private ThirstManager() {
    }

    public static void tick(final ServerPlayer player) {
        // Creative and spectator players are skipped entirely, so neither exhaustion nor the
        // dehydration count changes for them.
        if (player.isCreative() || player.isSpectator()) {
            return;
        }

        final ThirstData data = get(player);
        // Base cost is 0.0065 per interval, plus one bonus for each active condition. Standing
        // still costs one point after 154 intervals (3080 ticks). Sprinting in a hot biome costs
        // 0.0425, or one point after 24 intervals (480 ticks).
        if (player.tickCount % LOGIC_INTERVAL_TICKS == 0) {
            double exhaustionCost = 0.0065D;
            if (player.isSprinting()) {
                exhaustionCost += 0.020D;
            }
            if (player.isSwimming()) {
                exhaustionCost += 0.016D;
            }
            if (player.isFallFlying()) {
                exhaustionCost += 0.010D;
            }
            if (player.isOnFire()) {
                exhaustionCost += 0.030D;
            }
            // Reads the base temperature of the biome at the player's feet. Weather and altitude
            // do not affect it.
            if (player.level().getBiome(player.blockPosition()).value().getBaseTemperature() >= 1.5F) {
                exhaustionCost += 0.016D;
            }

            // Syncs only when a whole point was actually lost, not on every exhaustion gain.
            if (data.addExhaustion(exhaustionCost)) {
                sync(player);
            }
        }

        // Effects are refreshed only on interval ticks, but the dehydration count advances on
        // every call.
        applyDehydration(player, data, player.tickCount % LOGIC_INTERVAL_TICKS == 0);
    }

    /**
     * Returns 0 for any item not listed, and for potions that are not plain water.
     */
    public static int hydrationFrom(final ItemStack consumedItem) {
        if (consumedItem.is(ModItems.BOILED_WATER.get())) {
            return 6;
        }

        if (consumedItem.is(Items.POTION)) {
            final PotionContents contents = consumedItem.get(DataComponents.POTION_CONTENTS);
            // A potion stack without a contents component gives 0 rather than failing.
            return contents != null && contents.is(Potions.WATER) ? 1 : 0;
        }

        if (consumedItem.is(Items.HONEY_BOTTLE)) {
            return 3;
        }

        if (consumedItem.is(Items.MILK_BUCKET)) {
            return 1;
        }

        return 0;
    }

    /**
     * Builds each checked stack the same way hydrationFrom reads it. The water potion carries
     * explicit WATER contents.
     */
    public static void verifyHydrationValues() {
        final ItemStack water = new ItemStack(Items.POTION);
        water.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
        if (hydrationFrom(new ItemStack(ModItems.BOILED_WATER.get())) != 6
                || hydrationFrom(water) != 1
                || hydrationFrom(new ItemStack(Items.HONEY_BOTTLE)) != 3
                || hydrationFrom(new ItemStack(Items.MILK_BUCKET)) != 1) {
            throw new IllegalStateException("Thirst hydration values were not applied correctly");
        }
    }

    /**
     * Throws if no recipe with id somakezombies:boiled_water is loaded.
     */
    public static void verifyBoiledWaterRecipe(final MinecraftServer server) {
        final Recipe<?> recipe = server.getRecipeManager()
                .byKey(ResourceLocation.fromNamespaceAndPath("somakezombies", "boiled_water"))
                .orElseThrow(() -> new IllegalStateException("Boiled water stove recipe was not loaded"))
                .value();

        final ItemStack water = new ItemStack(Items.POTION);
        water.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
        final ItemStack strength = new ItemStack(Items.POTION);
        strength.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.STRENGTH));

        // Only plain water may be boiled; other potions must be rejected.
        @SuppressWarnings("unchecked")
        final Recipe<SingleRecipeInput> typedRecipe = (Recipe<SingleRecipeInput>) recipe;
        // Passes only when plain water matches, a strength potion does not, and the result item is
        // boiled water.
        if (!typedRecipe.matches(new SingleRecipeInput(water), server.overworld())
                || typedRecipe.matches(new SingleRecipeInput(strength), server.overworld())
                || !typedRecipe.getResultItem(server.registryAccess()).is(ModItems.BOILED_WATER.get())) {
            throw new IllegalStateException("Boiled water stove recipe ingredient validation failed");
        }
    }

    public static void hydrate(final ServerPlayer player, final int amount) {
        // Zero or negative amounts are ignored, so this path can only raise thirst.
        if (amount <= 0) {
            return;
        }

        final ThirstData data = get(player);
        final int previous = data.thirst();
        data.hydrate(amount);
        // Skips the packet when clamping left the value unchanged, for example when hydrating at
        // 20.
        if (data.thirst() != previous) {
            sync(player);
        }
    }

    /**
     * Syncs even when the clamped value did not change.
     */
    public static void set(final ServerPlayer player, final int amount) {
        get(player).setThirst(amount);
        sync(player);
    }

    public static int value(final ServerPlayer player) {
        return get(player).thirst();
    }

    public static void sync(final ServerPlayer player) {
        // Only the thirst integer is sent. Exhaustion and the dehydration count stay on the
        // server.
        PacketDistributor.sendToPlayer(player, new ThirstSyncPayload(get(player).thirst()));
    }

    private static ThirstData get(final ServerPlayer player) {
        return player.getData(ModAttachments.THIRST);
    }

    /**
     * At 4 or less the player gets weakness, and at 2 or less slowness as well. Each effect lasts
     * 60 ticks and is ambient, with no particles but a visible icon. Because it is renewed every
     * 20 ticks, it stays while thirst is low and wears off within 60 ticks after.
     */
    private static void applyDehydration(final ServerPlayer player, final ThirstData data, final boolean updateEffects) {
        if (updateEffects) {
            if (data.thirst() <= 4) {
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0, true, false, true));
            }
            if (data.thirst() <= 2) {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0, true, false, true));
            }
        }

        // At zero thirst, every 80th call deals 1 damage from the dry-out source and restarts the
        // count. For example, the count reaches 80, the player is hurt, and counting starts again
        // from 0.
        if (data.thirst() == 0) {
            if (data.incrementDehydrationTicks() >= DEHYDRATION_DAMAGE_INTERVAL_TICKS) {
                data.resetDehydrationTicks();
                player.hurt(player.damageSources().dryOut(), 1.0F);
            }
            return;
        }

        // Any nonzero thirst clears the count, so partial progress toward damage is lost.
        data.resetDehydrationTicks();
    }
}
