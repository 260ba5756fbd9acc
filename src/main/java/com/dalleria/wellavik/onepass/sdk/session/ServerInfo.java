package com.dalleria.wellavik.onepass.sdk.session;

/**
 * OnePass 서버 주소 설정. 시스템 속성 onepass.server.url 이 있으면 setInitInfo 로 받은 주소 대신 쓴다.
 */
public final class ServerInfo {
    public static final String SERVER_URL_PROPERTY = "onepass.server.url";

    private static String baseUrl = null;
    private static String topsUrl = null;
    private static boolean debug = false;
    private static boolean permissionCheck = true;
    private static final boolean cancelConfirm = true;

    private ServerInfo() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, baseUrl);
        if (url != null && !url.endsWith("/"))
            url += "/";
        return url;
    }

    public static String getBizUrl() {
        return join("biz");
    }

    public static String getServiceUrl() {
        return join("service");
    }

    public static String getTokenUrl() {
        return join("token");
    }

    public static String getAuthUrl() {
        return join("auth");
    }

    public static String getSignUrl() {
        return topsUrl != null ? topsUrl : join("sign");
    }

    public static void setTopsUrl(String url) {
        topsUrl = url;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isPermissionCheckEnabled() {
        return permissionCheck;
    }

    public static void setPermissionCheckEnabled(boolean on) {
        permissionCheck = on;
    }

    /** 인증기 선택 화면에서 취소할 때 먼저 묻는지. */
    public static boolean isEnabled() {
        return cancelConfirm;
    }

    private static String join(String path) {
        String base = getBaseUrl();
        return base == null ? null : base + path;
    }
}
