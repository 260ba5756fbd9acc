package app.pririra.core;

/**
 * The key names the tap-pay screens ask the server for (per app and kind), and a hidden-string
 * holder of the SDK.
 */
public class FirebaseStrings {
    /** The key name of a kind of key for an app. */
    public static String buildKey(Endpoint kind, String packageName) {
        return packageName + "." + kind.name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The server path of a kind of key for an app. */
    public static String buildUrl(Endpoint kind, String packageName) {
        return "/key/" + buildKey(kind, packageName);
    }

    public static String decode(String s) {
        return s;
    }
}
