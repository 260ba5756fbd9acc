package com.pririra.util;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log, and the debug trace of the current registration run that the debug listener gets.
 */
public class PririRaLog {
    private static final StringBuilder debugMessage = new StringBuilder();

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        Log.e("PririRa", Log.getStackTraceString(t));
    }

    /** An exception's message, logged and kept in the debug trace. */
    public static void ExceptionErrorInfo(Context context, String message) {
        Log.e("PririRa", String.valueOf(message));
        setDebugMessage(message);
    }

    public static synchronized void setDebugMessage(String message) {
        debugMessage.append(message).append('\n');
    }

    public static synchronized String getDebugMessage() {
        return debugMessage.toString();
    }

    public static synchronized void clearDebugMessage() {
        debugMessage.setLength(0);
    }
}
