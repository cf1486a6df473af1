// Stand-in for Minecraft's ByteBufCodecs: a variable-length int.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(RegistryFriendlyByteBuf buffer) {
            int value = 0;
            // No five-byte limit: Minecraft's decoder throws on a longer VarInt, while this loop
            // keeps reading.
            for (int shift = 0; ; shift += 7) {
                byte next = buffer.readByte();
                value |= (next & 0x7F) << shift;
                if ((next & 0x80) == 0) {
                    return value;
                }
            }
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Integer value) {
            int remaining = value;
            while ((remaining & ~0x7F) != 0) {
                buffer.writeByte(remaining & 0x7F | 0x80);
                remaining >>>= 7;
            }
            buffer.writeByte(remaining);
        }
    };

    private ByteBufCodecs() {
    }
}
