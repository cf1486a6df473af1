/*
 * Registers /somakenoise emit, which needs permission level 2 and must be run by a player. It
 * emits a CUSTOM-category noise at that player's position through NoiseManager, using a radius
 * that defaults to 48 and is limited to the range 1 to 160.
 */
package com.lanraria.somakezombies.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.lanraria.somakezombies.noise.NoiseCategory;
import com.lanraria.somakezombies.noise.NoiseManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class NoiseCommands {
    private NoiseCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("somakenoise")
            .requires(source -> source.hasPermission(2))
            .then(Commands.literal("emit")
                .executes(context -> emit(context.getSource(), 48.0D))
                .then(Commands.argument("radius", DoubleArgumentType.doubleArg(1.0D, 160.0D))
                    .executes(context -> emit(context.getSource(), DoubleArgumentType.getDouble(context, "radius"))))));
    }

    private static int emit(CommandSourceStack source, double radius) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // The fourth argument grows with the radius as radius / 20, but never below 1: a radius of
        // 48 gives 2.4, 10 gives 1.0 (raised from 0.5) and 160 gives 8. The player is passed as
        // the emitter.
        NoiseManager.emit(player.serverLevel(), player.position(), radius, Math.max(1.0D, radius / 20.0D), NoiseCategory.CUSTOM, player);
        source.sendSuccess(() -> Component.translatable("commands.somakezombies.noise.emitted", Math.round(radius)), false);
        // The result is the radius rounded, so 48.6 becomes 49.
        return (int) Math.round(radius);
    }
}
