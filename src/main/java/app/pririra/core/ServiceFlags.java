package app.pririra.core;

/**
 * The state bits of an info push: any of them set makes the pop-up a locked screen.
 */
public final class ServiceFlags {
    public static final Byte LOCKED_STATE = (byte) 0x01;
    public static final Byte SECURED_STATE = (byte) 0x02;
    public static final Byte PROTECTED_STATE = (byte) 0x04;

    private ServiceFlags() {
    }
}
