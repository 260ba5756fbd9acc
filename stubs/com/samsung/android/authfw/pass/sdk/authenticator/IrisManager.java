// Stand-in for the Samsung Pass SDK (a device sign-in service): no Samsung Pass iris sensor is available.
package com.samsung.android.authfw.pass.sdk.authenticator;

import android.content.Context;
import android.util.Size;
import android.view.View;

public class IrisManager {
    public static final int ERROR_HW_NOT_PRESENT = 12;

    public interface IrisAuthenticateListener {
        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(byte[] wrappedData);

        void onAuthenticationFailed();
    }

    private IrisManager() {
    }

    public static IrisManager getInstance(Context context) {
        return new IrisManager();
    }

    public boolean isSupported() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public Size getMinimumIrisViewSize() {
        return new Size(0, 0);
    }

    public void startIdentify(View preview, IrisAuthenticateListener listener) {
        listener.onAuthenticationError(ERROR_HW_NOT_PRESENT, "Samsung Pass iris is not available");
    }

    public boolean cancelIdentify() {
        return false;
    }
}
