// Stand-in for the Samsung Pass SDK (a device sign-in service): the arguments of a bind/authenticate/unbind.
package com.samsung.android.authfw.pass.common.args;

public class AuthenticateArgs {
    private final String appId;
    private final String appVersion;
    private final String userId;
    private final String eventId;
    private final String bizCode;
    private final String authenticator;
    private String additionalData;

    private AuthenticateArgs(String appId, String appVersion, String userId, String eventId, String bizCode, String authenticator) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.userId = userId;
        this.eventId = eventId;
        this.bizCode = bizCode;
        this.authenticator = authenticator;
    }

    public static Builder newBuilder(String appId, String appVersion, String userId, String eventId, String bizCode, String authenticator) {
        return new Builder(new AuthenticateArgs(appId, appVersion, userId, eventId, bizCode, authenticator));
    }

    @Override
    public String toString() {
        return "AuthenticateArgs{appId=" + appId + ", appVersion=" + appVersion + ", userId=" + userId + ", eventId=" + eventId
                + ", bizCode=" + bizCode + ", authenticator=" + authenticator + ", additionalData=" + additionalData + "}";
    }

    public static class Builder {
        private final AuthenticateArgs args;

        Builder(AuthenticateArgs args) {
            this.args = args;
        }

        public Builder setAdditionalData(String additionalData) {
            args.additionalData = additionalData;
            return this;
        }

        public AuthenticateArgs build() {
            return args;
        }
    }
}
