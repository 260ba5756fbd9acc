/*
 * Writes Android log messages at debug, info, warn, error and verbose levels, each only while the
 * shared Global.debug flag is true, so clearing that flag silences every method here. Each method
 * surrounds the message with decoded prefix and suffix text, passes the joined string to
 * String.format and then emptyIfNull, and hands the result to the matching android.util.Log call.
 */
package com.quarira.transkey.util;

import android.util.Log;

import com.quarira.transkey.Global;
import com.quarira.transkey.KeyStrings;
import com.quarira.transkey.PopupWindows;

/**
 * 디버그 로그 출력 클래스 (Global.debug 가 켜져 있을 때만 출력)
 */
public class DebugLogger
{
    private static final DebugLogger INSTANCE = new DebugLogger();

    public static void logDebug(final String tag, final String message, final Throwable cause) {

        if(Global.debug) {
            // The joined text is used as the format string itself, so characters such as '%'
            // inside message or the stack trace are interpreted by String.format.
            final String finalMessage = emptyIfNull(String.format(
                    PopupWindows.decode("") + message + KeyStrings.decode("")
                    + Log.getStackTraceString(cause) + PopupWindows.decode("")));

            Log.d(tag, finalMessage);
        }
    }

    public static void logDebug(final String tag, final String message) {
        if(Global.debug) {
            final String finalMessage = emptyIfNull(String.format(
                    KeyStrings.decode("") + message + PopupWindows.decode("")));

            Log.d(tag, finalMessage);
        }
    }

    public static void logInfo(final String tag, final String message) {
        if(Global.debug) {
            final String finalMessage = emptyIfNull(String.format(
                    PopupWindows.decode("") + message + KeyStrings.decode("")));

            Log.i(tag, finalMessage);
        }
    }

    public static void logWarn(final String tag, final String message) {
        if(Global.debug) {
            final String finalMessage = emptyIfNull(String.format(
                    KeyStrings.decode("") + message + PopupWindows.decode("")));

            Log.w(tag, finalMessage);
        }
    }

    public static void logError(final String tag, final String message) {
        if(Global.debug) {
            final String finalMessage = emptyIfNull(String.format(
                    PopupWindows.decode("") + message + KeyStrings.decode("")));

            Log.e(tag, finalMessage);
        }
    }

    public static void logVerbose(final String tag, final String message) {
        if(Global.debug) {
            final String finalMessage = emptyIfNull(String.format(
                    KeyStrings.decode("") + message + PopupWindows.decode("")));

            Log.v(tag, finalMessage);
        }
    }

    /**
     * Maps null to an empty string so the Log call always receives non-null text.
     */
    private static String emptyIfNull(final String target) {
        return target == null ? "" : target;
    }
}
