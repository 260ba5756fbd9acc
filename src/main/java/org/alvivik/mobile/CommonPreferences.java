package org.alvivik.mobile;

// Settings shared by the authenticator's parts: log tag, text encoding, locale
public final class CommonPreferences {
    private static String logTag = CommonPreferences.class.getSimpleName();
    private static String encoding = java.nio.charset.StandardCharsets.UTF_8.name();
    private static String locale;

    private CommonPreferences() {
    }

    public static void setLogTag(String tag) {
        logTag = tag;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static void setEncoding(String enc) {
        encoding = enc;
    }

    public static String getEncoding() {
        return encoding;
    }

    public static void setLocale(String loc) {
        locale = loc;
    }
}
