package com.solrelia.smartmedic;

import android.util.Log;

import com.solrelia.smartmedic.core.Constants;

// The engine's log: written only in debug mode
public final class VLog {
    private VLog() {
    }

    public static void log(String tag, String message) {
        if (Constants.debug) {
            Log.i(tag == null ? VLog.class.getSimpleName() : tag, String.valueOf(message));
        }
    }

    public static void d(String tag, String message) {
        if (Constants.debug) {
            Log.d(tag == null ? VLog.class.getSimpleName() : tag, String.valueOf(message));
        }
    }
}
