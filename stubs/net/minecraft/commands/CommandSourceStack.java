// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and with what permission.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final Vec3 position;
    private final Vec2 rotation;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, Vec3 position, Vec2 rotation, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.position = position;
        this.rotation = rotation;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Entity getEntity() {
        return entity;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Vec2 getRotation() {
        return rotation;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw NOT_PLAYER.create();
    }

    /**
     * allowLogging is ignored; Minecraft also sends the message to operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        tell(message.get());
    }

    public void sendFailure(Component message) {
        tell(message);
    }

    /**
     * Casts the entity to a player; Minecraft instead sends to the source's output, which may be
     * the console.
     */
    private void tell(Component message) {
        ((ServerPlayer) entity).sendSystemMessage(message);
    }
}
