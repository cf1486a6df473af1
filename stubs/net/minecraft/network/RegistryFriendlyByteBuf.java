// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growable byte buffer that payloads are
// written to and read back from.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] readable;
    private int readerIndex;

    public void writeByte(int value) {
        written.write(value);
    }

    public byte readByte() {
        if (readable == null) {
            // Bytes written after the first read are never seen, unlike a Netty buffer, which
            // reads them.
            readable = written.toByteArray();
        }
        return readable[readerIndex++];
    }
}
