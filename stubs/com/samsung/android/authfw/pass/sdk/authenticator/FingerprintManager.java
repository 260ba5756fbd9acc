// Stand-in for the Samsung Pass SDK (a device sign-in service): no Samsung Pass fingerprint sensor is available.
package com.samsung.android.authfw.pass.sdk.authenticator;

import android.content.Context;

public class FingerprintManager {
    /** The sensor is not present (as Android's FINGERPRINT_ERROR_HW_NOT_PRESENT). */
    public static final int ERROR_HW_NOT_PRESENT = 12;

    public interface FingerprintAuthenticateListener {
        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded();

        void onAuthenticationFailed();
    }

    private FingerprintManager() {
    }

    public static FingerprintManager getInstance(Context context) {
        return new FingerprintManager();
    }

    public boolean isSupported() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public void startIdentify(FingerprintAuthenticateListener listener) {
        listener.onAuthenticationError(ERROR_HW_NOT_PRESENT, "Samsung Pass fingerprint is not available");
    }

    public boolean cancelIdentify() {
        return false;
    }
}
