package net.jallanor.koinoavc;

import android.util.Log;

/**
 * The SDK's log line.
 */
public class SdkLog {
    public static void write(String tag, String message) {
        Log.i(tag, message);
    }
}
