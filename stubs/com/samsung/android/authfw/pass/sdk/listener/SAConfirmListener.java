// Stand-in for the Samsung Pass SDK (a device sign-in service): callback of the Samsung account check.
package com.samsung.android.authfw.pass.sdk.listener;

public interface SAConfirmListener {
    void onFinished(int resultCode, String samsungAccountId);
}
