// Stand-in for Minecraft's ServerPlayerGameMode: the player's game mode, and the player actions
// the host turns into events (breaking, placing and using a block).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public void changeGameModeForPlayer(GameType gameType) {
        this.gameType = gameType;
    }

    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        // Cancelling the BreakEvent does not keep the block here, unlike NeoForge, where a
        // cancelled BreakEvent stops the break.
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player));
        return level.removeBlock(pos, false);
    }

    /**
     * Places a block as the player would, posting EntityPlaceEvent.
     */
    public boolean placeBlock(BlockPos pos, BlockState state) {
        ServerLevel level = player.serverLevel();
        level.setBlock(pos, state, 3);
        // A cancelled place event leaves the new block in place, unlike NeoForge, which restores
        // the old block.
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player));
        return true;
    }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        return level.getBlockState(hitResult.getBlockPos()).useWithoutItem(level, player, hitResult);
    }

    public InteractionResult useBlock(BlockPos pos) {
        return useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), pos));
    }
}
