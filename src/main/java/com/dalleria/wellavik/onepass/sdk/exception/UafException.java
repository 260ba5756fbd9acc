package com.dalleria.wellavik.onepass.sdk.exception;

/** UAF 클라이언트 오류. */
public class UafException extends Exception {
    /** UAF 클라이언트 오류 코드 (FIDO UAF ErrorCode) 의 이름. */
    public static String describe(short errorCode) {
        switch (errorCode) {
            case 0: return "NO_ERROR";
            case 1: return "WAIT_USER_ACTION";
            case 2: return "INSECURE_TRANSPORT";
            case 3: return "USER_CANCELLED";
            case 4: return "UNSUPPORTED_VERSION";
            case 5: return "NO_SUITABLE_AUTHENTICATOR";
            case 6: return "PROTOCOL_ERROR";
            case 7: return "UNTRUSTED_FACET_ID";
            default: return "UNKNOWN";
        }
    }
}
