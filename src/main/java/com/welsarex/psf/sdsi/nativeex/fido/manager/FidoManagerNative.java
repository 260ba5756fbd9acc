/*
 * Routes FIDO enrollment, authentication and deregistration requests to a per-call pin/pattern
 * manager or fingerprint manager, chosen by the mode string passed in. Callers normally obtain the
 * shared instance through getInstance, which refreshes the Activity on every call, and attach a
 * FidoResultListener before starting an operation. Each routed operation first sets the pattern
 * widget's forced line colour and stores the mode, then builds a fresh manager with the current
 * Activity and listener. fetchPhoneInfo asks the FIDO library for device information and returns
 * it to the listener as JSON. decodeText turns stored strings back into text using a key derived
 * from its own caller's stack frame.
 */
package com.welsarex.psf.sdsi.nativeex.fido.manager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;

import kr.or.alvivik.fido.api.KFTCBioFidoManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.alvivik.mobile.authenticator.ui.widget.PatternWidget;

public class FidoManagerNative {

    private final String placeholder;
    /**
     * Lazily created shared instance; every getInstance caller gets the same object, so the mode
     * and listener it holds are shared between them.
     */
    private static FidoManagerNative instance = null;

    /**
     * Last mode given to an operation; the routing switches read this field rather than the
     * parameter, and saveRegInfo overwrites it.
     */
    private String mode = "";
    private Activity activity;
    /**
     * Stays null until setResultListener is called, and is handed unchanged to every manager this
     * class creates.
     */
    private FidoResultListener resultListener = null;

    private void setMode(String m){
        this.mode = m;
    }

    public FidoManagerNative(Activity activity) {
        this.placeholder = "";
        this.activity = activity;
    }

    /**
     * Creates the instance only on the first call but replaces its Activity on every call, so
     * managers built later use the most recently supplied Activity while the listener carries
     * over.
     */
    public static FidoManagerNative getInstance(Activity activity) {
        if (instance == null){
            instance = new FidoManagerNative(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Returns this so calls can be chained, as in getInstance(a).setResultListener(l).enroll(m,
     * obj).
     */
    public FidoManagerNative setResultListener(FidoResultListener listener) {
        this.resultListener = listener;
        return this;
    }

    /**
     * Enrollment passes false to the widget's forced line colour, as deregister does; authenticate
     * passes true.
     */
    public void enroll(String m, String obj) {
        PatternWidget.setForceLineColor(false, Color.parseColor(GroupId.decodeText("")));
        setMode(m);
        // Targets 0 and 1 are handled by the pin/pattern manager, target 2 by the fingerprint manager
        int target = -1;
        // The hash match only picks a candidate, and equals confirms it, so an unrelated string
        // that shares the hash does not select a target.
        switch (this.mode.hashCode()) {
            case 48625:
                if (this.mode.equals("")) {
                    target = 2;
                }
                break;
            case 48662:
                if (this.mode.equals("")) {
                    target = 0;
                }
                break;
            case 48688:
                if (this.mode.equals("")) {
                    target = 1;
                }
                break;
            default:
                break;
        }
        // Targets 0 and 1 get the same call with the mode passed through unchanged.
        if (target == 0 || target == 1) {
            new PinPatternManagerNative(activity, resultListener).registerBio(this.mode, obj);
        } else if (target == 2) {
            new FingerManagerNative((activity), resultListener).registerIfEnrolled(this.mode, obj);
        }
    }

    public void authenticate(String m, String obj) {
        PatternWidget.setForceLineColor(true, Color.parseColor(Searcher.decodeText("")));
        setMode(m);
        // Targets 0 and 1 are handled by the pin/pattern manager, target 2 by the fingerprint manager
        int target = -1;
        switch (this.mode.hashCode()) {
            case 48625:
                if (this.mode.equals("")) {
                    target = 2;
                }
                break;
            case 48662:
                if (this.mode.equals("")) {
                    target = 0;
                }
                break;
            case 48688:
                if (this.mode.equals("")) {
                    target = 1;
                }
                break;
            default:
                break;
        }
        if (target == 0 || target == 1) {
            new PinPatternManagerNative(activity, resultListener).authenticateBio(this.mode, obj);
        } else if (target == 2) {
            new FingerManagerNative(activity, resultListener).requestAuth(this.mode, obj);
        }
    }

    public void deregister(String m, String obj) {
        PatternWidget.setForceLineColor(false, Color.parseColor(GroupId.decodeText("")));
        setMode(m);
        // Targets 0 and 1 are handled by the pin/pattern manager, target 2 by the fingerprint manager
        int target = -1;
        switch (this.mode.hashCode()) {
            case 48625:
                if (this.mode.equals("")) {
                    target = 2;
                }
                break;
            case 48662:
                if (this.mode.equals("")) {
                    target = 0;
                }
                break;
            case 48688:
                if (this.mode.equals("")) {
                    target = 1;
                }
                break;
            default:
                break;
        }
        if (target == 0 || target == 1) {
            new PinPatternManagerNative(activity, resultListener).deregisterBio(this.mode, obj);
        } else if (target == 2) {
            new FingerManagerNative(activity, resultListener).requestDeregister(this.mode, obj);
        }
    }

    /**
     * Always goes to the fingerprint manager, whatever mode was used before, and resets the stored
     * mode.
     */
    public void saveRegInfo(String obj) {
        setMode("");
        new FingerManagerNative(activity, resultListener).saveRegInfo(obj);
    }

    /**
     * Callback for every outcome: on success the third argument holds the library's result as
     * JSON, and on the failure paths in this class and in FingerManagerNative it is null.
     */
    public interface FidoResultListener {
        public void onResult(String statusCode, String returnUrl, JSONObject result);
    }

    /**
     * The library answers asynchronously; "0000" is treated as success and any other code as
     * failure, where the first argument is "" and a message goes in the second.
     */
    public void fetchPhoneInfo() {
        KFTCBioFidoManager manager = new KFTCBioFidoManager(activity.getApplicationContext());
        manager.getPhoneInfo((code, result) -> {
            if ("0000".equals(code)) {
                // b refers to the library's own result bundle, so the added entry changes that
                // bundle before it is converted.
                Bundle b = result;
                b.putString(Searcher.decodeText(""), "");
                if(resultListener != null) resultListener.onResult(code, "", bundleToJson(b));
            } else {
                String exceptionMessage = GroupId.decodeText("");
                if (resultListener != null) resultListener.onResult("", exceptionMessage, null);
            }
        });
    }

    /**
     * Maps three known strings to fixed codes; any other input falls to the default return.
     */
    private String resolveCode(String idx) {
        int index = -1;
        switch (idx.hashCode()) {
            case 2073851753:
                if (idx.equals(Searcher.decodeText(""))) {
                    index = 0;
                }
                break;
            case 79221:
                if (idx.equals(GroupId.decodeText(""))) {
                    index = 1;
                }
                break;
            case -73107600:
                if (idx.equals(Searcher.decodeText(""))) {
                    index = 2;
                }
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
            default:
                return "";
        }
    }

    /**
     * JSONObject.wrap converts nested arrays, collections and maps; a value it cannot convert
     * becomes null, and putting null removes the key, so such entries are left out. A
     * JSONException, such as for a non-finite number, is logged and only that key is skipped.
     */
    private JSONObject bundleToJson(Bundle b) {
        JSONObject obj = new JSONObject();
        for (String key : b.keySet()) {
            try {
                obj.put(key, JSONObject.wrap(b.get(key)));
            } catch (JSONException exception) {
                Log.e("", GroupId.decodeText(""));
            }
        }
        return obj;
    }

    /**
     * The key is the caller's method name followed by its class name, taken from stack frame 1, so
     * the output depends on which method calls this one. Moving a call to another method or class
     * changes the result. The loop walks from the end, and each pair of characters shares one key
     * character with two different XOR masks. The key index wraps to the end when it passes zero.
     * For a 5-character input, positions 4 and 3 use the last key character, 2 and 1 the one
     * before it, and 0 the one before that, after which next is -1 and the loop stops. Input must
     * be a String, or the cast throws.
     */
    public static String decodeText(Object cipherText) {
        LinkageError linkage = new LinkageError();
        StackTraceElement[] frames = linkage.getStackTrace();
        StringBuffer sb = new StringBuffer(frames[1].getMethodName());
        sb.append(( frames[1].getClassName() ));
        String key = sb.toString();
        int lastKeyIndex = key.length() - 1;
        String cipher = (String) cipherText;
        int length = cipher.length();
        char[] arrPlainText = new char[length];
        int i = length - 1;
        int keyIndex = lastKeyIndex;
        // Characters are decoded in pairs from the end, each pair sharing one key character
        while (i >= 0) {
            int next = i - 1;
            arrPlainText[i] = (char) (cipher.charAt(i) ^ key.charAt(keyIndex) ^ 0x1B);
            if (next < 0) {
                break;
            }
            char letter = (char) (cipher.charAt(next) ^ key.charAt(keyIndex) ^ 0x08);
            i = next - 1;
            keyIndex--;
            arrPlainText[next] = letter;
            if (keyIndex < 0) {
                keyIndex = lastKeyIndex;
            }
        }
        return new String(arrPlainText);
    }

    /**
     * Because decodeText reads stack frame 1, calls made through this wrapper are keyed on this
     * wrapper's own name and class, not on the outer caller.
     */
    public static String decodeString(Object encoded) {
        return decodeText(encoded);
    }

    /**
     * Same delegation as decodeString, so the key comes from this method's name.
     */
    public static String iIIiIIIIii(Object encoded) {
        return decodeText(encoded);
    }
}
