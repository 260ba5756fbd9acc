// Stand-in for the Samsung Pass SDK (a device sign-in service): the result of a request.
package com.samsung.android.authfw.pass.common.args;

public class AuthenticateResult {
    private final String svcAuthToken;
    private final String additionalData;

    public AuthenticateResult(String svcAuthToken, String additionalData) {
        this.svcAuthToken = svcAuthToken;
        this.additionalData = additionalData;
    }

    public String getSvcAuthToken() {
        return svcAuthToken;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    @Override
    public String toString() {
        return "AuthenticateResult{svcAuthToken=" + svcAuthToken + ", additionalData=" + additionalData + "}";
    }
}
