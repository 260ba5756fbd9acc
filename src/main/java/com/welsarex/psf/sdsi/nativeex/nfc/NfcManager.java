/*
 * Singleton bridge that opens NFCActivity with a URL taken from JSON post data and turns its
 * activity result into callbacks on the listener that start stored. start must run first: it saves
 * the listener and launches with NFC_REQUEST_CODE. The host activity must forward onActivityResult
 * to handleActivityResult, which ignores any other request code.
 */
package com.welsarex.psf.sdsi.nativeex.nfc;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcManager extends NativeBase {
    private static String logTag = "";

    private NfcManager() {

    }
    /**
     * Holder idiom: the instance is created once, on the first getInstance call, with the
     * class-loading guarantees of the JVM.
     */
    private static class InnerInstanceClazz {
        private static final NfcManager instance = new NfcManager();

        public static NfcManager getInstance() {
            return InnerInstanceClazz.instance;
        }
    }
    public static NfcManager getInstance() {

        PLog.i(logTag, MapApiConst.decodeString(""));

        return InnerInstanceClazz.getInstance();
    }


    /**
     * Ties the activity result back to this manager in handleActivityResult.
     */
    public final static int NFC_REQUEST_CODE = 10000;

    public void start(Activity activity, String postData, ResultListener resultListener) {

        PLog.i(logTag, PrefUtil.decodeString(""));

        // The inherited listener field is replaced on each call, so a second start before the
        // first result arrives redirects that result to the new listener.
        this.resultListener = resultListener;

        String touchUrl;

        // Invalid JSON or a missing key leaves the URL as an empty string, and the activity is
        // still launched with it.
        try {
            JSONObject jsonObject = new JSONObject(postData);
            touchUrl = jsonObject.getString("");
        } catch (JSONException e) {
            Log.e(logTag, MapApiConst.decodeString(""));
            touchUrl = "";
        }
        Intent intent = new Intent(activity, NFCActivity.class);
        intent.putExtra("", touchUrl);
        activity.startActivityForResult(intent, NFC_REQUEST_CODE);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        PLog.i(logTag, PrefUtil.decodeString(""));
        PLog.d(logTag, MapApiConst.decodeString("") + requestCode);
        PLog.d(logTag, PrefUtil.decodeString("") + resultCode);
        PLog.d(logTag, MapApiConst.decodeString("") + data);

        if (requestCode == NFC_REQUEST_CODE) {

            // A back press returns no data, so reason is null and the message ends in the text
            // "null"; the timer, close and write paths supply "msg".
            if (resultCode == Activity.RESULT_CANCELED) {
                // Back press closes the activity without result data
                String reason = data != null && data.getExtras() != null
                        ? data.getExtras().getString("msg") : null;
                sendFailResult(0L, PrefUtil.decodeString("") + reason);
            } else if (resultCode == Activity.RESULT_OK) {
                sendSuccessResult();
            } else {
                // Any other code, for example RESULT_FIRST_USER, is reported as -1.
                sendResultCode(-1L);
            }
        }
    }
}
