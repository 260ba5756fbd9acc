package app.pririra.core;

/**
 * The restriction bits of an info push shown over the lock screen.
 */
public final class PushFlags {
    public static final Byte firstRestrictedFlag = (byte) 0x01;
    public static final Byte secondRestrictedFlag = (byte) 0x02;
    public static final Byte thirdRestrictedFlag = (byte) 0x04;

    private PushFlags() {
    }
}
