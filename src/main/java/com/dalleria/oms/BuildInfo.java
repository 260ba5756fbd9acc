package com.dalleria.oms;

public final class BuildInfo {
    public static final boolean isDebug = false;
    public static final String buildType = "release";
    public static final String packageName = "com.dalleria.oms";
    public static final String defaultAssetsFolder = "defaultAssets";
    public static final String versionName = "2.0.18.4";

    public BuildInfo() {
    }
}
