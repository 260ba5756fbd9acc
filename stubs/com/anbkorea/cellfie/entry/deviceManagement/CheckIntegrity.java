// Stand-in for the Cellfie NFC pay engine's device integrity check: it always refuses (never 200), and a key update is refused too.
package com.anbkorea.cellfie.entry.deviceManagement;

import android.content.Context;

import com.anbkorea.cellfie.entry.callback.CellfieEntryCallback;
import com.anbkorea.cellfie.entry.data.ResponseCode;

public class CheckIntegrity {
    public CheckIntegrity(Context context) {
    }

    /** The integrity result: 401, refused. */
    public int checkIntegrity() {
        return Integer.parseInt(ResponseCode.C401.getCode());
    }

    /** A key update cannot be had: the callback hears the failure. */
    public void updateKey(String keyId, String keyData, CellfieEntryCallback callback) {
        if (callback != null) {
            callback.fail();
        }
    }
}
