package com.dalleria.wellavik.onepass.sdk.context;

/** Samsung Pass 결과 (인증 토큰)와 Samsung Pass 서비스 정보 (이 커밋에서는 아무도 정하지 않는다). */
public class AdditionalSPassResponseContext {
    private static String appId;
    private static String channelId;
    private static String channelSecret;

    private String[] authToken;

    public static String getAppId() {
        return appId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getChannelSecret() {
        return channelSecret;
    }

    public String[] getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String[] authToken) {
        this.authToken = authToken;
    }
}
