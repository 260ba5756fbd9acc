package com.solrelia.smartmedic.core;

// Engine settings: debug output, preloaded engine, file base name, and the licence values the app sets
public final class Constants {
    public static boolean debug = false;
    public static boolean IS_PRELOAD = false;
    public static String baseName = "";
    public static String license_key = "";
    public static String site_id = "";

    private Constants() {
    }
}
