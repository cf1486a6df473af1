/*
 * Defines the network message that carries a thirst value as a single integer and applies it on
 * the receiving side. Its codec writes and reads the one field. The handler then writes the value
 * into the receiving player's thirst attachment on the main game thread.
 */
package com.lanraria.somakezombies.network;

import com.lanraria.somakezombies.registry.ModAttachments;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ThirstSyncPayload(int thirst) implements CustomPacketPayload {
    public static final Type<ThirstSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("somakezombies", "thirst_sync"));

    /**
     * The value is written as a variable-length int, so small thirst values take fewer bytes than
     * a fixed four-byte int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ThirstSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    ThirstSyncPayload::thirst,
                    ThirstSyncPayload::new);

    /**
     * enqueueWork defers the write to the main thread; touching player data directly on the
     * network thread would race with the game tick.
     */
    public static void handle(ThirstSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> context.player()
                .getData(ModAttachments.THIRST)
                .setThirst(payload.thirst()));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
