// Stand-in for the Samsung Pass SDK (a device sign-in service): callback with a result code.
package com.samsung.android.authfw.pass.sdk.listener;

public interface ActivateLicenseListener {
    void onFinished(int resultCode);
}
