package app.pririra.core;

/**
 * One frame read from the session socket: a 9-character header holding the frame's whole length
 * in decimal digits (as ServiceRequestBuilder writes it), then the payload. A frame cut off by
 * a read keeps what it has until the next read completes it.
 */
public class PacketFrame {
    public static final int HEADER_LENGTH = 9;

    private byte[] rawData = new byte[0];
    private byte[] payload = new byte[0];

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    /** How many header bytes are in. */
    public int getDataLength() {
        return rawData.length;
    }

    /** The payload length the header gives; 0 for a header without digits. */
    public int parseLength() {
        StringBuilder digits = new StringBuilder();
        for (byte b : rawData) {
            if (b >= '0' && b <= '9') {
                digits.append((char) b);
            } else {
                break;
            }
        }
        if (digits.length() == 0) {
            return 0;
        }
        return Math.max(0, Integer.parseInt(digits.toString()) - HEADER_LENGTH);
    }

    /** Payload bytes still to come. */
    public int getRemaining() {
        if (rawData.length < HEADER_LENGTH) {
            return 0;
        }
        return Math.max(0, parseLength() - payload.length);
    }
}
