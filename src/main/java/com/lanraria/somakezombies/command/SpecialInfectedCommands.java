/*
 * Registers /somakespecial, which needs permission level 2, with one literal for each special
 * zombie type. Every literal shares the handler built by spawnCommand, which spawns one persistent
 * mob of that type near the command source and returns 1 on success or 0 when the mob cannot be
 * created or added.
 */
package com.lanraria.somakezombies.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.lanraria.somakezombies.registry.ModEntityTypes;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class SpecialInfectedCommands {
    private SpecialInfectedCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Each type is resolved with get() while the tree is built, so the entity types must
        // already be registered when commands are registered.
        dispatcher.register(Commands.literal("somakespecial")
            .requires(source -> source.hasPermission(2))
            .then(spawnCommand("screamer", ModEntityTypes.SCREAMER_ZOMBIE.get()))
            .then(spawnCommand("spitter", ModEntityTypes.SPITTER_ZOMBIE.get()))
            .then(spawnCommand("crawler", ModEntityTypes.CRAWLER_ZOMBIE.get()))
            .then(spawnCommand("bloated", ModEntityTypes.BLOATED_ZOMBIE.get()))
            .then(spawnCommand("armored", ModEntityTypes.ARMORED_ZOMBIE.get())));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> spawnCommand(String name, EntityType<? extends Mob> entityType) {
        return Commands.literal(name).executes(context -> {
            CommandSourceStack source = context.getSource();
            ServerLevel level = source.getLevel();
            // A null from create returns 0 without sending any feedback.
            Mob mob = entityType.create(level);
            if (mob == null) {
                return 0;
            }

            // Spawn a few blocks ahead of the executing entity, or at the source position otherwise
            Vec3 position = source.getPosition().add(source.getEntity() != null ? source.getEntity().getLookAngle().scale(4.0D) : Vec3.ZERO);
            // The look vector has unit length, so the mob lands 4 blocks along the full view
            // direction; looking straight down puts it 4 blocks below the source. The mob takes
            // the source's yaw with a level pitch.
            mob.moveTo(position.x(), position.y(), position.z(), source.getRotation().y, 0.0F);
            // Without this the mob could despawn like any other mob once players move away.
            mob.setPersistenceRequired();
            // If the level refuses the entity, the command returns 0, again with no message.
            if (!level.addFreshEntity(mob)) {
                return 0;
            }

            source.sendSuccess(() -> Component.translatable("commands.somakezombies.special.spawned", name), false);
            return 1;
        });
    }
}
