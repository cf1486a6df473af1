/*
 * Defines the operator-only /somakethirst command, with get and set branches that each take an
 * optional player target. Brigadier parses the arguments and calls get or set, which read and
 * write through ThirstManager rather than the thirst data directly. Both return the relevant
 * thirst value as the command result, and sources below permission level 2 never see the command.
 */
package com.lanraria.somakezombies.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.lanraria.somakezombies.thirst.ThirstData;
import com.lanraria.somakezombies.thirst.ThirstManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers /somakethirst to read or set a player's thirst (0 to 20).
 */
public final class ThirstCommands {
    private ThirstCommands() {
    }

    /**
     * The amount argument is bounded to 0 through ThirstData.MAX_THIRST, so Brigadier rejects 21
     * or -1 before set runs. From a source that is not a player, such as the server console, the
     * target-less forms fail through getPlayerOrException.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Without a target argument the executing player is used, as in /somakehorde.
        dispatcher.register(Commands.literal("somakethirst")
            .requires(source -> source.hasPermission(2))
            .then(Commands.literal("get")
                .executes(context -> get(context.getSource(), context.getSource().getPlayerOrException()))
                .then(Commands.argument("target", EntityArgument.player())
                    .executes(context -> get(context.getSource(), EntityArgument.getPlayer(context, "target")))))
            .then(Commands.literal("set")
                .then(Commands.argument("amount", IntegerArgumentType.integer(0, ThirstData.MAX_THIRST))
                    .executes(context -> set(context.getSource(), context.getSource().getPlayerOrException(), IntegerArgumentType.getInteger(context, "amount")))
                    .then(Commands.argument("target", EntityArgument.player())
                        .executes(context -> set(context.getSource(), EntityArgument.getPlayer(context, "target"), IntegerArgumentType.getInteger(context, "amount")))))));
    }

    private static int get(CommandSourceStack source, ServerPlayer target) {
        int value = ThirstManager.value(target);
        // The false flag sends the reply only to the source, without echoing it to other
        // operators.
        source.sendSuccess(() -> Component.translatable("commands.somakezombies.thirst.get", target.getDisplayName(), value), false);
        // The thirst value is the command result, so command blocks can compare it.
        return value;
    }

    private static int set(CommandSourceStack source, ServerPlayer target, int amount) {
        // set also syncs the new value to the player's client.
        ThirstManager.set(target, amount);
        // Unlike get, the true flag also reports the change to other operators and the server log.
        source.sendSuccess(() -> Component.translatable("commands.somakezombies.thirst.set", target.getDisplayName(), amount), true);
        return amount;
    }
}
