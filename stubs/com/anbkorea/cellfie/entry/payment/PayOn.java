// Stand-in for the Cellfie NFC pay engine's card reader: there is no engine, so a read ends at once with C600 and the callback's fail.
package com.anbkorea.cellfie.entry.payment;

import android.app.Activity;

import com.anbkorea.cellfie.entry.callback.CellfieEntryCallback;
import com.anbkorea.cellfie.entry.data.ResponseCode;
import com.anbkorea.cellfie.entry.data.ReturnData;

public class PayOn {
    public void nfcReader(Activity activity, Object listener, String a1, String a2, String a3, String a4,
                          String a5, String a6, ReturnData returnData, String b1, String b2, String b3,
                          String b4, String b5, String b6, String b7, String b8, CellfieEntryCallback callback) {
        if (returnData != null) {
            returnData.setResult(ResponseCode.C600);
        }
        if (callback != null) {
            callback.fail();
        }
    }
}
