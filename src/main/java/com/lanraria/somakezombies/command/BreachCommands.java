package com.lanraria.somakezombies.command;

import com.mojang.brigadier.CommandDispatcher;
import com.lanraria.somakezombies.breach.BreachManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Registers /somakebreach status, which reports breach activity in the source's dimension.
 */
public final class BreachCommands {
    private BreachCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 limits the command to operators and command blocks.
        dispatcher.register(Commands.literal("somakebreach")
            .requires(source -> source.hasPermission(2))
            .then(Commands.literal("status")
                .executes(context -> status(context.getSource()))));
    }

    private static int status(CommandSourceStack source) {
        BreachManager.BreachStatus status = BreachManager.status(source.getLevel());
        // Active breaches and regions at limit count this dimension only; tracked members are
        // counted across all dimensions.
        source.sendSuccess(() -> Component.translatable(
            "commands.somakezombies.breach.status",
            status.activeBreaches(),
            status.trackedMembers(),
            status.regionsAtLimit()
        ), false);
        // The active breach count is the command result, so command blocks can test it; it is 0
        // when none are active in this dimension.
        return status.activeBreaches();
    }
}
