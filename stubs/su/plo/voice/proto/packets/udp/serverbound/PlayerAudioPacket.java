// Stand-in for Plasmo Voice's player audio packet: a frame of a player's speech and its distance.
package su.plo.voice.proto.packets.udp.serverbound;

public final class PlayerAudioPacket {
    private final short distance;
    private final byte[] data;

    public PlayerAudioPacket(short distance, byte[] data) {
        this.distance = distance;
        this.data = data;
    }

    public short getDistance() {
        return distance;
    }

    public byte[] getData() {
        return data;
    }
}
