/*
 * Routes server-side game events to the mod's static managers, and keeps no state of its own. It
 * covers startup checks, command registration, per-player and per-server ticks, block, chunk,
 * explosion and sound hooks, thirst sync when a player's state changes, and cleanup on logout and
 * server stop. Most handlers first narrow the level or entity to ServerLevel or ServerPlayer, so
 * client-side copies of these events are ignored.
 */
package com.lanraria.somakezombies;

import com.lanraria.somakezombies.airdrop.AirdropManager;
import com.lanraria.somakezombies.breach.BreachManager;
import com.lanraria.somakezombies.command.AirdropCommands;
import com.lanraria.somakezombies.command.BreachCommands;
import com.lanraria.somakezombies.command.HordeCommands;
import com.lanraria.somakezombies.command.NoiseCommands;
import com.lanraria.somakezombies.command.SafehouseCommands;
import com.lanraria.somakezombies.command.SpecialInfectedCommands;
import com.lanraria.somakezombies.command.ThirstCommands;
import com.lanraria.somakezombies.compat.plasmovoice.VoiceActivityTracker;
import com.lanraria.somakezombies.compat.pointblank.PointBlankNoiseCompat;
import com.lanraria.somakezombies.event.ModEntityEvents;
import com.lanraria.somakezombies.event.ModFoodEvents;
import com.lanraria.somakezombies.horde.HordeManager;
import com.lanraria.somakezombies.horde.SwarmHordeManager;
import com.lanraria.somakezombies.noise.NoiseManager;
import com.lanraria.somakezombies.noise.NoiseSources;
import com.lanraria.somakezombies.safehouse.GeneratorSafehouseManager;
import com.lanraria.somakezombies.thirst.ThirstManager;
import com.lanraria.somakezombies.world.entity.HordeZombie;
import com.lanraria.somakezombies.world.entity.ai.goal.InvestigateNoiseGoal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

final class LanrariaZombiesEvents {

    /**
     * Runs once the server is up, so each verification gets a running server with its data loaded;
     * the log line that follows is a fixed string and reads none of the values it names.
     */
    @SubscribeEvent
    public void afterServerStarted(ServerStartedEvent event) {
        ModFoodEvents.verifyOverrides();
        ThirstManager.verifyHydrationValues();
        ThirstManager.verifyBoiledWaterRecipe(event.getServer());
        HordeManager.verifyComposition();
        ModEntityEvents.verifyNaturalSpawns(event.getServer());
        LanrariaZombies.LOGGER.info(
                "Thirst hydration values applied: boiled water=6, water bottle=1, honey bottle=3, milk bucket=1");
    }

    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        AirdropCommands.register(event.getDispatcher());
        BreachCommands.register(event.getDispatcher());
        HordeCommands.register(event.getDispatcher());
        NoiseCommands.register(event.getDispatcher());
        SafehouseCommands.register(event.getDispatcher());
        SpecialInfectedCommands.register(event.getDispatcher());
        ThirstCommands.register(event.getDispatcher());
    }

    /**
     * Post fires after the player's own tick, and the ServerPlayer check skips the client copy, so
     * thirst and player noise advance once per server tick for each player.
     */
    @SubscribeEvent
    public void afterPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ThirstManager.tick(player);
            NoiseSources.tickPlayer(player);
        }
    }

    @SubscribeEvent
    public void afterEntityJoined(EntityJoinLevelEvent event) {
        // Every server-side Zombie, including subclasses, gets the noise-investigation goal except
        // HordeZombie; in the goal selector a lower number means higher priority.
        if (!event.getLevel().isClientSide && event.getEntity() instanceof Zombie zombie
                && !(zombie instanceof HordeZombie)) {
            zombie.goalSelector.addGoal(4, new InvestigateNoiseGoal(zombie));
        }
    }

    @SubscribeEvent
    public void afterEntityLeft(EntityLeaveLevelEvent event) {
        // Every entity leaving a server level is passed on by UUID, whatever its type, so sorting
        // out breach members is left to forgetMember.
        if (!event.getLevel().isClientSide) {
            BreachManager.forgetMember(event.getEntity().getUUID());
        }
    }

    @SubscribeEvent
    public void afterBlockBroken(BlockEvent.BreakEvent event) {
        // Only breaks by a server player count; the generator test reads the state carried by the
        // event, because the block is still in place when BreakEvent fires.
        if (event.getLevel() instanceof ServerLevel level && event.getPlayer() instanceof ServerPlayer player) {
            if (GeneratorSafehouseManager.isGeneratorState(event.getState())) {
                GeneratorSafehouseManager.remove(level, event.getPos());
            }
            NoiseSources.blockBroken(level, event.getPos(), event.getState(), player);
        }
    }

    @SubscribeEvent
    public void afterBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof ServerLevel level && event.getEntity() instanceof ServerPlayer player) {
            // Unlike the break handler, this makes no generator test, so register receives every
            // position a server player places a block at.
            GeneratorSafehouseManager.register(level, event.getPos());
            NoiseSources.blockPlaced(level, event.getPos(), event.getPlacedBlock(), player);
        }
    }

    @SubscribeEvent
    public void afterChunkLoaded(ChunkEvent.Load event) {
        // Proto-chunks that are still generating also fire Load; only fully loaded LevelChunk
        // instances are passed on.
        if (event.getLevel() instanceof ServerLevel level && event.getChunk() instanceof LevelChunk chunk) {
            GeneratorSafehouseManager.onChunkLoaded(level, chunk);
        }
    }

    @SubscribeEvent
    public void afterChunkUnloaded(ChunkEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Unload passes just the chunk position, so no LevelChunk check is needed here.
            GeneratorSafehouseManager.onChunkUnloaded(level, event.getChunk().getPos());
        }
    }

    @SubscribeEvent
    public void afterExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Detonate fires after the affected blocks and entities are worked out but before they
            // are applied.
            NoiseSources.explosion(level, event.getExplosion());
        }
    }

    @SubscribeEvent
    public void afterSoundAtPosition(PlayLevelSoundEvent.AtPosition event) {
        // The sound events are not narrowed to the server here; both variants go to
        // PointBlankNoiseCompat.handle, which does its own filtering.
        PointBlankNoiseCompat.handle(event);
    }

    @SubscribeEvent
    public void afterSoundAtEntity(PlayLevelSoundEvent.AtEntity event) {
        PointBlankNoiseCompat.handle(event);
    }

    @SubscribeEvent
    public void afterUsingItem(LivingEntityUseItemEvent.Finish event) {
        // Finish fires when a use completes, such as after drinking. hydrate runs for every
        // finished use by a server player, with whatever amount hydrationFrom returns for the
        // item.
        if (event.getEntity() instanceof ServerPlayer player) {
            ThirstManager.hydrate(player, ThirstManager.hydrationFrom(event.getItem()));
        }
    }

    @SubscribeEvent
    public void afterPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Login, respawn and dimension change all go through syncThirst, so the client gets the
        // current thirst state each time the player enters a world.
        syncThirst(event.getEntity());
    }

    @SubscribeEvent
    public void afterPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        syncThirst(event.getEntity());
    }

    @SubscribeEvent
    public void afterPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        syncThirst(event.getEntity());
    }

    @SubscribeEvent
    public void afterPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Per-player entries in NoiseSources and the voice tracker are dropped by UUID so they do
        // not pile up across sessions.
        NoiseSources.forgetPlayer(event.getEntity().getUUID());
        VoiceActivityTracker.forget(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public void afterServerTick(ServerTickEvent.Post event) {
        // In the Post phase each manager ticks once per server tick, after the worlds have ticked,
        // in the order listed.
        HordeManager.tick(event.getServer());
        SwarmHordeManager.tick(event.getServer());
        BreachManager.tick(event.getServer());
        AirdropManager.tick(event.getServer());
        GeneratorSafehouseManager.tick(event.getServer());
        VoiceActivityTracker.tick(event.getServer());
        NoiseManager.tick(event.getServer());
    }

    @SubscribeEvent
    public void afterServerStopped(ServerStoppedEvent event) {
        // Static state outlives a server in single-player, where the same JVM can start another
        // world, so each manager listed here is cleared on stop; only swarm and breach cleanup are
        // handed the server.
        HordeManager.clear();
        SwarmHordeManager.clear(event.getServer());
        BreachManager.clear(event.getServer());
        NoiseManager.clear();
        NoiseSources.clear();
        GeneratorSafehouseManager.clear();
        VoiceActivityTracker.clear();
    }

    /**
     * Player events type the entity as Player, and only the server copy is synced.
     */
    private static void syncThirst(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            ThirstManager.sync(serverPlayer);
        }
    }
}
