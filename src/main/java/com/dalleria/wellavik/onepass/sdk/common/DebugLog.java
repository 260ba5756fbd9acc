package com.dalleria.wellavik.onepass.sdk.common;

import android.util.Log;

import com.dalleria.wellavik.onepass.sdk.session.ServerInfo;

/** OnePass SDK 로그: OnePassManager.SetWriteableLog 로 켜진 때만 남긴다. */
public final class DebugLog {
    private static final String TAG = "OnePass";

    private DebugLog() {
    }

    public static boolean isEnabled() {
        return ServerInfo.isDebug();
    }

    public static void log(String msg) {
        if (isEnabled())
            Log.d(TAG, String.valueOf(msg));
    }

    public static void logBytes(byte[] data) {
        logBytes("", data);
    }

    public static void logBytes(String label, byte[] data) {
        if (!isEnabled())
            return;
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data)
                sb.append(String.format("%02X", b & 0xFF));
        }
        Log.d(TAG, label + sb);
    }
}
