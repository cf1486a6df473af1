// Stand-in for NeoForge's PacketDistributor: encodes the payload with its registered codec,
// decodes it, and runs its handler on the attached client when that client is the given player's.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void sendToPlayer(ServerPlayer player, T payload) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.toClient(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        T received = registration.codec().decode(buffer);
        Minecraft client = Minecraft.getInstance();
        // Only this process's client gets it, and only when its player matches; NeoForge sends
        // over the network.
        if (client != null && client.player != null && client.player.getUUID().equals(player.getUUID())) {
            Player clientPlayer = client.player;
            registration.handler().handle(received, () -> clientPlayer);
        }
    }
}
