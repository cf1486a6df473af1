/*
 * Registers /somakesafehouse, which needs permission level 2. It acts on the generator safehouse
 * nearest the executing player, found within SEARCH_RADIUS through GeneratorSafehouseManager.
 * status prints that generator's state, and setthreat overwrites its threat value. Both report
 * not_found when no generator is in range, and both return the rounded threat as the command
 * result.
 */
package com.lanraria.somakezombies.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.lanraria.somakezombies.compat.refurbished.RefurbishedGeneratorCompat;
import com.lanraria.somakezombies.safehouse.GeneratorSafehouseManager;
import com.lanraria.somakezombies.safehouse.GeneratorSafehouseManager.GeneratorStatus;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class SafehouseCommands {
    /**
     * The same search range is used for both the status lookup and the threat lookup.
     */
    private static final double SEARCH_RADIUS = 96.0D;

    private SafehouseCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The parser rejects a threat outside 0 to 1000, so the manager never gets a negative
        // value from this command.
        dispatcher.register(Commands.literal("somakesafehouse")
            .requires(source -> source.hasPermission(2))
            .then(Commands.literal("status")
                .executes(context -> showStatus(context.getSource())))
            .then(Commands.literal("setthreat")
                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.0D, 1000.0D))
                    .executes(context -> setThreat(context.getSource(), DoubleArgumentType.getDouble(context, "amount"))))));
    }

    private static int showStatus(CommandSourceStack source) throws CommandSyntaxException {
        // Only status checks whether the compat is available; setthreat goes straight to the
        // manager.
        if (!RefurbishedGeneratorCompat.isAvailable()) {
            source.sendFailure(Component.translatable("commands.somakezombies.safehouse.mod_missing"));
            return 0;
        }

        ServerPlayer player = source.getPlayerOrException();
        GeneratorStatus status = GeneratorSafehouseManager.nearestStatus(player, SEARCH_RADIUS);
        if (status == null) {
            source.sendFailure(Component.translatable("commands.somakezombies.safehouse.not_found"));
            return 0;
        }

        source.sendSuccess(() -> statusMessage(status), false);
        // Math.round rounds halves up, so a threat of 12.5 returns 13.
        return (int) Math.round(status.threat());
    }

    private static int setThreat(CommandSourceStack source, double amount) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // The message and the result are read from the status the manager returns, not from the
        // amount that was typed.
        GeneratorStatus status = GeneratorSafehouseManager.setNearestThreat(player, SEARCH_RADIUS, amount);
        if (status == null) {
            source.sendFailure(Component.translatable("commands.somakezombies.safehouse.not_found"));
            return 0;
        }

        source.sendSuccess(() -> Component.translatable("commands.somakezombies.safehouse.threat_set", status.position().toShortString(), Math.round(status.threat())), true);
        return (int) Math.round(status.threat());
    }

    private static Component statusMessage(GeneratorStatus status) {
        // The arguments fill the translation's placeholders in order, so reordering them shifts
        // the values in the message. The cooldown is converted at 20 ticks per second and rounded:
        // 130 ticks becomes 6.5 and shows as 7 seconds.
        return Component.translatable(
            "commands.somakezombies.safehouse.status",
            status.position().toShortString(),
            status.powered(),
            status.enabled(),
            status.overloaded(),
            status.nodeCount(),
            status.energy(),
            Math.round(status.threat()),
            Math.round(status.cooldownTicks() / 20.0D)
        );
    }
}
