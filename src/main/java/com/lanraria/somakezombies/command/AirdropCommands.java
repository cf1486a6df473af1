/*
 * Registers the /somakeairdrop command tree, which needs permission level 2, and turns each
 * subcommand into a call on AirdropManager, reporting the outcome as translatable chat messages. A
 * preset is saved from the container the player is looking at, listed or deleted, then launched by
 * name at the player's column or at explicit x and z. Running airdrops can be listed and cancelled
 * by UUID. Handlers return 0 whenever they send a failure, and otherwise 1 or the number of
 * entries they listed.
 */
package com.lanraria.somakezombies.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.lanraria.somakezombies.airdrop.AirdropManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class AirdropCommands {
    /**
     * Names are fetched from the server each time suggestions are requested, so a newly saved
     * preset shows up with no re-registration. Only delete and launch use these suggestions,
     * because save takes a new name.
     */
    private static final SuggestionProvider<CommandSourceStack> PRESET_SUGGESTIONS =
        (context, builder) -> SharedSuggestionProvider.suggest(
            AirdropManager.presetNames(context.getSource().getServer()),
            builder
        );

    private AirdropCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root, so it guards every subcommand below it.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("somakeairdrop")
            .requires(source -> source.hasPermission(2));

        // word() accepts a single unquoted token, so preset names cannot contain spaces.
        LiteralArgumentBuilder<CommandSourceStack> preset = Commands.literal("preset")
            .then(Commands.literal("save")
                .then(Commands.argument("name", StringArgumentType.word())
                    .executes(context -> savePreset(context.getSource(), StringArgumentType.getString(context, "name")))))
            .then(Commands.literal("list").executes(context -> listPresets(context.getSource())))
            .then(Commands.literal("delete")
                .then(Commands.argument("name", StringArgumentType.word())
                    .suggests(PRESET_SUGGESTIONS)
                    .executes(context -> deletePreset(context.getSource(), StringArgumentType.getString(context, "name")))));

        // The launch target is only a column, x and z; no y value is taken from the command.
        LiteralArgumentBuilder<CommandSourceStack> launch = Commands.literal("launch")
            .then(Commands.argument("preset", StringArgumentType.word())
                .suggests(PRESET_SUGGESTIONS)
                .then(Commands.literal("here")
                    .executes(context -> launchHere(context.getSource(), StringArgumentType.getString(context, "preset"))))
                .then(Commands.argument("x", IntegerArgumentType.integer())
                    .then(Commands.argument("z", IntegerArgumentType.integer())
                        .executes(context -> launch(
                            context.getSource(),
                            StringArgumentType.getString(context, "preset"),
                            IntegerArgumentType.getInteger(context, "x"),
                            IntegerArgumentType.getInteger(context, "z")
                        )))));

        root.then(preset);
        root.then(launch);
        // This top-level list shows live airdrops, which is separate from preset list, which shows
        // saved presets.
        root.then(Commands.literal("list").executes(context -> listAirdrops(context.getSource())));
        root.then(Commands.literal("cancel")
            .then(Commands.argument("id", StringArgumentType.word())
                .executes(context -> cancel(context.getSource(), StringArgumentType.getString(context, "id")))));
        dispatcher.register(root);
    }

    private static int savePreset(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Reach is 6 blocks, and false means fluids are not hit, so the ray passes through water
        // to the container behind it.
        HitResult hit = player.pick(6.0D, 0.0F, false);
        if (!(hit instanceof BlockHitResult blockHit)) {
            source.sendFailure(Component.translatable("commands.somakezombies.airdrop.preset.look_at_container"));
            return 0;
        }

        // A hit that is not on a block and a block with no inventory both give the same
        // look_at_container failure.
        Container container = resolveContainer(player, blockHit);
        if (container == null) {
            source.sendFailure(Component.translatable("commands.somakezombies.airdrop.preset.look_at_container"));
            return 0;
        }
        if (!AirdropManager.savePreset(source.getServer(), name, container)) {
            source.sendFailure(Component.translatable("commands.somakezombies.airdrop.preset.invalid"));
            return 0;
        }
        // The size shown is the slot count of the resolved container, so a double chest reports
        // its combined 54 slots. The true flag also broadcasts the message to other operators.
        source.sendSuccess(() -> Component.translatable("commands.somakezombies.airdrop.preset.saved", name, container.getContainerSize()), true);
        return 1;
    }

    private static Container resolveContainer(ServerPlayer player, BlockHitResult blockHit) {
        ServerLevel level = player.serverLevel();
        BlockPos position = blockHit.getBlockPos();
        BlockState state = level.getBlockState(position);
        // Prefer the combined inventory of a double chest over the single block entity
        if (state.getBlock() instanceof ChestBlock chest) {
            // The final true makes vanilla return the inventory even when the chest lid is
            // blocked, for example by a solid block above it.
            Container combinedChest = ChestBlock.getContainer(chest, state, level, position, true);
            if (combinedChest != null) {
                return combinedChest;
            }
        }

        // Any other block entity that implements Container, such as a barrel or hopper, is used as
        // it is; anything else gives null.
        return level.getBlockEntity(position) instanceof Container container ? container : null;
    }

    private static int listPresets(CommandSourceStack source) {
        List<String> presets = AirdropManager.presetNames(source.getServer());
        // The dash stands in for an empty list so the message still has its argument.
        source.sendSuccess(() -> Component.translatable(
            "commands.somakezombies.airdrop.preset.list",
            presets.isEmpty() ? "-" : String.join(", ", presets)
        ), false);
        // An empty list returns 0 even though a success message was sent.
        return presets.size();
    }

    private static int deletePreset(CommandSourceStack source, String name) {
        if (!AirdropManager.deletePreset(source.getServer(), name)) {
            source.sendFailure(Component.translatable("commands.somakezombies.airdrop.preset.not_found", name));
            return 0;
        }
        source.sendSuccess(() -> Component.translatable("commands.somakezombies.airdrop.preset.deleted", name), true);
        return 1;
    }

    private static int launchHere(CommandSourceStack source, String preset) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // getBlockX and getBlockZ floor the position, so a player standing at x = -0.5 launches at
        // x = -1.
        return launch(source, preset, player.getBlockX(), player.getBlockZ());
    }

    private static int launch(CommandSourceStack source, String preset, int x, int z) {
        UUID id = AirdropManager.launch(source.getLevel(), preset, x, z);
        // A null id is the manager's refusal; the requested preset name is echoed back in the
        // failure.
        if (id == null) {
            source.sendFailure(Component.translatable("commands.somakezombies.airdrop.launch_failed", preset));
            return 0;
        }
        // The new id is broadcast so it can later be passed to cancel.
        source.sendSuccess(() -> Component.translatable("commands.somakezombies.airdrop.queued", id.toString(), x, z), true);
        return 1;
    }

    private static int listAirdrops(CommandSourceStack source) {
        List<AirdropManager.AirdropSummary> summaries = AirdropManager.summaries(source.getServer());
        if (summaries.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("commands.somakezombies.airdrop.none"), false);
            return 0;
        }
        // Each airdrop gets its own line, such as "<uuid> | name | state | dimension | x, z", with
        // the id first so it can be copied into cancel.
        summaries.forEach(summary -> source.sendSuccess(
            () -> Component.literal(summary.id() + " | " + summary.preset() + " | " + summary.state() + " | "
                + summary.dimension() + " | " + summary.x() + ", " + summary.z()),
            false
        ));
        return summaries.size();
    }

    private static int cancel(CommandSourceStack source, String value) {
        UUID id;
        try {
            // word() allows hyphens, so a dashed UUID parses as one argument. Malformed text is
            // reported as invalid_id instead of causing a command error.
            id = UUID.fromString(value);
        } catch (IllegalArgumentException exception) {
            source.sendFailure(Component.translatable("commands.somakezombies.airdrop.invalid_id"));
            return 0;
        }
        // This separates a well-formed id that matches nothing from the parse failure above.
        if (!AirdropManager.cancel(source.getServer(), id)) {
            source.sendFailure(Component.translatable("commands.somakezombies.airdrop.not_found", value));
            return 0;
        }
        source.sendSuccess(() -> Component.translatable("commands.somakezombies.airdrop.cancelled", value), true);
        return 1;
    }
}
