// Stand-in for Minecraft's ServerPlayer: a logged-in player with a game mode, a permission level,
// the messages it was told, an open menu, and teleports between levels.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public AbstractContainerMenu containerMenu;
    private final MinecraftServer server;
    private final List<Component> messages = new ArrayList<>();
    private int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    public boolean setGameMode(GameType gameType) {
        // This always returns true and posts no PlayerChangeGameModeEvent; Minecraft returns false
        // when the mode is unchanged, and NeoForge lets the change be cancelled.
        gameMode.changeGameModeForPlayer(gameType);
        return true;
    }

    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        // Creative and spectator players resist all damage here, unlike Minecraft, where damage
        // that bypasses invulnerability, such as the void, still hurts them.
        return isCreative() || isSpectator();
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public List<Component> getMessages() {
        return messages;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, serverLevel(), this, position(), new Vec2(getXRot(), getYRot()), permissionLevel);
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        containerCounter++;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        return containerMenu != null ? OptionalInt.of(containerCounter) : OptionalInt.empty();
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (from != level) {
            from.removeEntity(this);
            level.addFreshEntity(this);
        }
        moveTo(x, y, z, yRot, xRot);
        if (from != level) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        }
    }
}
