// Stand-in for the Samsung Pass SDK (a device sign-in service): callback with a result code and its result.
package com.samsung.android.authfw.pass.sdk.listener;

import com.samsung.android.authfw.pass.common.args.AuthenticateResult;

public interface CmpRevokeCertListener {
    void onFinished(int resultCode, AuthenticateResult result);
}
