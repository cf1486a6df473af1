/*
 * Entry point that the mod loader builds with this mod's event bus. It hands that bus to each
 * registry holder and to the network setup, then starts the voice compat bootstrap. It also hooks
 * a common-setup listener and puts one LanrariaZombiesEvents instance on the game-wide NeoForge
 * bus for gameplay events.
 */
package com.lanraria.somakezombies;

import com.mojang.logging.LogUtils;
import com.lanraria.somakezombies.compat.plasmovoice.PlasmoVoiceCompatBootstrap;
import com.lanraria.somakezombies.compat.pointblank.PointBlankGameplayOverrides;
import com.lanraria.somakezombies.network.ModNetwork;
import com.lanraria.somakezombies.registry.ModAttachments;
import com.lanraria.somakezombies.registry.ModBiomeModifiers;
import com.lanraria.somakezombies.registry.ModBlockEntityTypes;
import com.lanraria.somakezombies.registry.ModBlocks;
import com.lanraria.somakezombies.registry.ModCreativeTabs;
import com.lanraria.somakezombies.registry.ModEntityTypes;
import com.lanraria.somakezombies.registry.ModItems;
import com.lanraria.somakezombies.registry.ModParticles;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(LanrariaZombies.MOD_ID)
public final class LanrariaZombies {

    public static final String MOD_ID = "somakezombies";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The mod bus carries loading events such as registration and common setup, while gameplay
     * events travel on NeoForge.EVENT_BUS, which is why the events object is registered there and
     * not on modEventBus.
     */
    public LanrariaZombies(IEventBus modEventBus) {
        ModAttachments.register(modEventBus);
        ModBiomeModifiers.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModBlockEntityTypes.register(modEventBus);
        ModParticles.register(modEventBus);
        ModEntityTypes.register(modEventBus);
        ModNetwork.register(modEventBus);

        PlasmoVoiceCompatBootstrap.initialize();
        modEventBus.addListener(this::commonSetup);
        NeoForge.EVENT_BUS.register(new LanrariaZombiesEvents());
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the overrides so they run on the main thread after parallel setup,
        // not on the worker thread that fires this event.
        event.enqueueWork(PointBlankGameplayOverrides::apply);
    }
}
