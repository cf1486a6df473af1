package com.lanraria.somakezombies.network;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Registers the mod's payloads; client and server must share the same version string to connect.
 */
public final class ModNetwork {
    private ModNetwork() {
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ModNetwork::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Change this string when a payload's format changes, so mismatched sides are refused
        // rather than misreading data. Thirst sync only goes server to client.
        event.registrar("1")
                .playToClient(ThirstSyncPayload.TYPE, ThirstSyncPayload.STREAM_CODEC, ThirstSyncPayload::handle);
    }
}
