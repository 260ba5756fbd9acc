package app.pririra.core;

/**
 * A frame of the binary session: framed as {@link PacketFrame}; the header bytes read so far are
 * its remaining bytes.
 */
public class BinaryPacketFrame extends PacketFrame {
    public byte[] getRemainingBytes() {
        return getRawData();
    }
}
