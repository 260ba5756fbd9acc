package org.alvivik.mobile;

import android.util.Log;

// Shared services of the authenticator's parts: the log writer under the configured tag
public final class CommonRepository {
    private static final LogUtil LOG_UTIL = new LogUtil();

    private CommonRepository() {
    }

    public static LogUtil getLogUtil() {
        return LOG_UTIL;
    }

    public static final class LogUtil {
        public void info(String message) {
            Log.i(CommonPreferences.getLogTag(), message);
        }

        public void warn(String message) {
            Log.w(CommonPreferences.getLogTag(), message);
        }

        public void error(String message) {
            Log.e(CommonPreferences.getLogTag(), message);
        }

        public void error(String message, Throwable cause) {
            Log.e(CommonPreferences.getLogTag(), message, cause);
        }
    }
}
