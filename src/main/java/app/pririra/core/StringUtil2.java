package app.pririra.core;

/**
 * The running info-push session, as its owner registered it; also a hidden-string holder of the SDK.
 */
public class StringUtil2 {
    private static SessionHandle session;

    public static synchronized void setSession(SessionHandle handle) {
        session = handle;
    }

    public static synchronized SessionHandle getSession() {
        return session;
    }

    public static synchronized SessionHandle getListener() {
        return session;
    }

    public static String decode(String s) {
        return s;
    }
}
