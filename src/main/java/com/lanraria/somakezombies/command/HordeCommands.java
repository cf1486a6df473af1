/*
 * Registers /somakehorde, which needs permission level 2, with two subcommands: spawn starts a
 * wave through HordeManager and swarm starts one through SwarmHordeManager. Each aims at the
 * executing player or at a named player. The amount can be left out, in which case a default is
 * used; Brigadier enforces its bounds before any handler runs. The command result is the amount
 * started, or 0 when the manager refuses.
 */
package com.lanraria.somakezombies.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.lanraria.somakezombies.horde.HordeManager;
import com.lanraria.somakezombies.horde.SwarmHordeManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class HordeCommands {
    /**
     * The spawn size used when no amount is given; it lies inside the accepted range of 3 to 80.
     */
    private static final int DEFAULT_SIZE = 18;
    /**
     * The swarm size used when no amount is given; it lies inside the accepted range of 24 to 200.
     */
    private static final int DEFAULT_SWARM_SIZE = 96;

    private HordeCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // A target can only follow an amount, so naming a player also requires a size. Without a
        // target, getPlayerOrException fails when the command runs from the console. Sizes outside
        // the bounds, such as spawn 2 or swarm 201, are rejected while parsing.
        dispatcher.register(Commands.literal("somakehorde")
            .requires(source -> source.hasPermission(2))
            .then(Commands.literal("spawn")
                .executes(context -> startHorde(context.getSource(), context.getSource().getPlayerOrException(), DEFAULT_SIZE))
                .then(Commands.argument("amount", IntegerArgumentType.integer(3, 80))
                    .executes(context -> startHorde(context.getSource(), context.getSource().getPlayerOrException(), IntegerArgumentType.getInteger(context, "amount")))
                    .then(Commands.argument("target", EntityArgument.player())
                        .executes(context -> startHorde(context.getSource(), EntityArgument.getPlayer(context, "target"), IntegerArgumentType.getInteger(context, "amount"))))))
            .then(Commands.literal("swarm")
                .executes(context -> startSwarm(context.getSource(), context.getSource().getPlayerOrException(), DEFAULT_SWARM_SIZE))
                .then(Commands.argument("amount", IntegerArgumentType.integer(24, 200))
                    .executes(context -> startSwarm(context.getSource(), context.getSource().getPlayerOrException(), IntegerArgumentType.getInteger(context, "amount")))
                    .then(Commands.argument("target", EntityArgument.player())
                        .executes(context -> startSwarm(context.getSource(), EntityArgument.getPlayer(context, "target"), IntegerArgumentType.getInteger(context, "amount")))))));
    }

    private static int startHorde(CommandSourceStack source, ServerPlayer target, int amount) {
        // Any false result from start is reported as already_active, and the message is the same
        // for both kinds.
        if (!HordeManager.start(target, amount)) {
            source.sendFailure(Component.translatable("commands.somakezombies.horde.already_active"));
            return 0;
        }
        source.sendSuccess(() -> Component.translatable("commands.somakezombies.horde.started", amount, target.getDisplayName()), true);
        // Returning the amount means that, for example, spawn 40 yields 40 to execute store or a
        // comparator.
        return amount;
    }

    private static int startSwarm(CommandSourceStack source, ServerPlayer target, int amount) {
        if (!SwarmHordeManager.start(target, amount)) {
            source.sendFailure(Component.translatable("commands.somakezombies.horde.already_active"));
            return 0;
        }
        source.sendSuccess(() -> Component.translatable("commands.somakezombies.swarm.started", amount, target.getDisplayName()), true);
        return amount;
    }
}
