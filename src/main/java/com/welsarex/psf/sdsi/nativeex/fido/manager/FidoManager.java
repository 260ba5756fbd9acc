/*
 * Routes biometric registration, authentication and deregistration requests to PIN/pattern or
 * fingerprint handlers, chosen by an authentication type resolved from the caller's device type.
 * Each of the three request methods first calls prepareAuthentication, which stores the callback
 * id and resolved type in fields and shows a progress dialog, and only then dispatches. Phone
 * information from the FIDO library is either stored as app variables or turned from its Bundle
 * into JSON and returned to the caller named by callbackId through InterfaceManager. One shared
 * instance is kept and rebound to the latest Activity. User configuration is built from
 * SharedPreferences values and saved along with the earliest of three dates.
 */
package com.welsarex.psf.sdsi.nativeex.fido.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.biometric.BiometricManager;

import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import kr.or.alvivik.fido.api.KFTCBioFidoManager;
import kr.or.alvivik.fido.api.OnCompleteListener;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.alvivik.mobile.authenticator.ui.widget.PatternWidget;

public class FidoManager {
    /**
     * Set to true in the static block, so the AssertionError checks in earliestDate never throw.
     */
    private static final boolean assertionsOff;
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static FidoManager instance;
    private final String userInfoKey = "";
    private Activity activity;
    /**
     * Static and shared by every instance; the phone-info listener reads it when the response
     * arrives, so a later call that overwrites it changes where that response is sent.
     */
    public static String callbackId;
    /**
     * Written by prepareAuthentication and read by the three dispatch methods to pick a handler.
     */
    private String authType = "";
    /**
     * Key under which saveUserConfig looks for existing configuration and saves the new JSON.
     */
    private String configKey = "";
    private String resultKey = "";
    /**
     * Name of the SharedPreferences file that getPreference reads.
     */
    private String prefsName = "";
    private String startDateKey = "";
    private String endDateKey = "";
    private String nameKey = "";
    private String idKey = "";
    private String phoneKey = "";
    private String serialKey = "";

    static {
        assertionsOff = true;
        callbackId = "";
    }

    /**
     * Despite its name, starts registration: it turns the pattern line colour off, records the
     * callback and type, then calls registerBio or registerIfEnrolled.
     */
    public void cancelAuthentication(String deviceType, String challenge, String callback) {
        PatternWidget.setForceLineColor(false, Color.parseColor(MapApiConst.decodeString("")));
        // deviceType is resolved into authType and callback is stored as callbackId; the argument
        // order matches prepareAuthentication's parameters, not their names.
        prepareAuthentication(deviceType, callback);

        String s5 = authType;
        // The hash comparison screens candidates before equals; index stays -1 when no branch
        // matches, and then no handler is called.
        int hash = s5.hashCode();
        int index = -1;
        if (hash == 48662 && s5.equals("")) {
            index = 0;
        } else if (hash == 48688 && s5.equals("")) {
            index = 1;
        } else if (hash == 48625 && s5.equals("")) {
            index = 2;
        }
        // Indexes 0 and 1 share the PIN/pattern handler, and index 2 uses the fingerprint handler.
        if (index == 0 || index == 1) {
            new PinPatternManager(activity).registerBio(authType, challenge);
        } else if (index == 2) {
            new FingerManager(activity).registerIfEnrolled(authType, challenge);
        }
    }

    /**
     * Same dispatch as registration, but the pattern line colour is forced on and the handlers'
     * authentication methods are called.
     */
    public void authenticate(String deviceType, String challenge, String callback) {
        PatternWidget.setForceLineColor(true, Color.parseColor(DynamicResource.decodeString("")));
        prepareAuthentication(deviceType, callback);

        String s5 = authType;
        int hash = s5.hashCode();
        int index = -1;
        if (hash == 48662 && s5.equals("")) {
            index = 0;
        } else if (hash == 48688 && s5.equals("")) {
            index = 1;
        } else if (hash == 48625 && s5.equals("")) {
            index = 2;
        }
        if (index == 0 || index == 1) {
            new PinPatternManager(activity).authenticateBio(authType, challenge);
        } else if (index == 2) {
            new FingerManager(activity).requestAuth(authType, challenge);
        }
    }

    public FidoManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Same dispatch again, this time calling each handler's deregistration method.
     */
    public void stopAuthentication(String deviceType, String challenge, String callback) {
        PatternWidget.setForceLineColor(false, Color.parseColor(MapApiConst.decodeString("")));
        prepareAuthentication(deviceType, callback);

        String s5 = authType;
        int hash = s5.hashCode();
        int index = -1;
        if (hash == 48662 && s5.equals("")) {
            index = 0;
        } else if (hash == 48688 && s5.equals("")) {
            index = 1;
        } else if (hash == 48625 && s5.equals("")) {
            index = 2;
        }
        if (index == 0 || index == 1) {
            new PinPatternManager(activity).deregisterBio(authType, challenge);
        } else if (index == 2) {
            new FingerManager(activity).requestDeregister(authType, challenge);
        }
    }

    /**
     * Lets the anonymous listener in fetchPhoneInfoForCallback reach the private converter through
     * an explicit instance.
     */
    public static JSONObject bundleToJson(FidoManager dataHandler, Bundle bundle) throws Exception {
        return dataHandler.bundleToJsonObject(bundle);
    }

    /**
     * Each value goes through JSONObject.wrap, so arrays, collections and maps become JSON
     * structures; a failure on any key aborts the whole conversion with an Exception whose message
     * contains that key.
     */
    private JSONObject bundleToJsonObject(Bundle bundle) throws Exception {
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (NullPointerException e) {
                throw new Exception(MapApiConst.decodeString("") + key + DynamicResource.decodeString(""));
            } catch (JSONException e) {
                throw new Exception(MapApiConst.decodeString("") + key + DynamicResource.decodeString(""));
            } catch (Exception e) {
                throw new Exception(MapApiConst.decodeString("") + key + DynamicResource.decodeString(""));
            }
        }
        return json;
    }

    public void fetchPhoneInfo() {
        // Uses the application context, so the library call does not hold on to the Activity.
        KFTCBioFidoManager fidoManager = new KFTCBioFidoManager(activity.getApplicationContext());

        fidoManager.getPhoneInfo(new OnCompleteListener() {
            @Override
            public void onComplete(String requestId, Bundle response) {
                // Only the request id "0000" is treated as success.
                if ("0000".equals(requestId)) {
                    // The response entry must be a String[]; it is joined into one string before
                    // being stored, and the cast fails for any other type.
                    CommonLibUtil.setVariable(RequestData.decodeString(""),
                            String.join(FingerManager.decodeString((Object) ""),
                                    (String[]) response.get(RequestData.decodeString(""))));
                    CommonLibUtil.setVariable("", response.getString(""));
                    CommonLibUtil.setVariable("", response.getString(""));
                } else {
                    PLog.e(FingerManager.decodeString((Object) ""), RequestData.decodeString(""));
                }
            }
        });
    }

    public void fetchPhoneInfoForCallback(String callback) {
        // Stored in the static field, which the listener reads later.
        callbackId = callback;
        KFTCBioFidoManager fidoManager = new KFTCBioFidoManager(activity.getApplicationContext());

        fidoManager.getPhoneInfo(new OnCompleteListener() {
            @Override
            public void onComplete(String requestId, Bundle response) {
                if ("0000".equals(requestId)) {
                    try {
                        // Adds an extra entry to the response before conversion, so it appears in
                        // the returned JSON.
                        response.putString(MapApiConst.decodeString(""), "");
                        InterfaceManager.getInstance().loadPrefUrl(
                                callbackId,
                                requestId,
                                "",
                                bundleToJson(FidoManager.this, response)
                        );
                    } catch (NullPointerException e) {
                        // Per-key conversion errors arrive as plain Exception and go to the next
                        // handler; this one only sees a NullPointerException thrown elsewhere in
                        // the try block.
                        InterfaceManager.getInstance().loadViewBitmapUrl(
                                callbackId,
                                "",
                                DOtpAuthNum.decodeString((Object) ""),
                                ""
                        );
                    } catch (Exception e) {
                        InterfaceManager.getInstance().loadViewBitmapUrl(
                                callbackId,
                                "",
                                MapApiConst.decodeString(""),
                                ""
                        );
                    }
                } else {
                    // A non-success request id is reported through the same error path as a failed
                    // conversion.
                    InterfaceManager.getInstance().loadViewBitmapUrl(
                            callbackId,
                            "",
                            DOtpAuthNum.decodeString((Object) ""),
                            ""
                    );
                }
            }
        });
    }

    public static FidoManager getInstance(Activity activity) {
        if (instance == null)
            instance = new FidoManager(activity);
        // Rebinds on every call, even when the instance already exists, so later calls use the
        // most recent Activity.
        instance.activity = activity;
        return instance;
    }

    /**
     * The first argument is resolved into authType and the second is stored as callbackId.
     */
    private void prepareAuthentication(String callback, String parameters) {
        callbackId = parameters;
        authType = resolveAuthType(callback);
        // Needs activity to be set, because the dialog is shown on it.
        ProgressDialogManager.getInstance().show(activity);
    }

    public void beginFingerprintAuth(String deviceType, String callback) {
        // Passes a fixed type string, so authType does not depend on deviceType; deviceType only
        // goes to saveRegInfo.
        prepareAuthentication("", callback);
        new FingerManager(activity).saveRegInfo(deviceType);
    }

    /**
     * Maps three recognised inputs to type codes by checking the hash first and then equals; any
     * other input falls through to the default return at the end.
     */
    private String resolveAuthType(String type) {
        int hash = type.hashCode();
        if (hash == -73107600) {
            if (type.equals(DynamicResource.decodeString(""))) {
                return "";
            }
        } else if (hash == 79221) {
            if (type.equals(MapApiConst.decodeString(""))) {
                return "";
            }
        } else if (hash == 2073851753) {
            if (type.equals(DynamicResource.decodeString(""))) {
                return "";
            }
        }
        return "";
    }

    // Returns whichever of the three dates is the earliest; empty values count as now.
    private String earliestDate(String date1, String date2, String date3) {
        // When all three are empty, returns at once without parsing anything.
        if (date1.isEmpty() && date2.isEmpty() && date3.isEmpty())
            return "";

        SimpleDateFormat format = new SimpleDateFormat(MapApiConst.decodeString(""));
        Date d1 = null, d2 = null, d3 = null;

        try {
            // Each empty input is replaced by a fresh current time, but the original string is
            // what gets returned, so an empty input that wins comes back as an empty string.
            d1 = date1.isEmpty() ? new Date() : format.parse(date1);
            d2 = date2.isEmpty() ? new Date() : format.parse(date2);
            d3 = date3.isEmpty() ? new Date() : format.parse(date3);
        } catch (ParseException e) {
            Log.e("", DynamicResource.decodeString(""));
        }
        if (!assertionsOff && d1 == null)
            throw new AssertionError();
        if (!assertionsOff && d2 == null)
            throw new AssertionError();
        if (!assertionsOff && d3 == null)
            throw new AssertionError();
        // after is strict, so ties go to the earlier parameter. For example, if date2 is before
        // date1 and date3 is after date2, d1.after(d2) is true and d2.after(d3) is false, so date2
        // is returned.
        if (d1.after(d2))
            return d2.after(d3) ? date3 : date2;
        else
            return d1.after(d3) ? date3 : date1;
    }

    public void saveUserConfig(Activity activity) {
        // fetchPhoneInfo stores variables only once its listener is called, so the variable read
        // for the JSON holds whatever is stored when that line runs.
        getInstance(activity).fetchPhoneInfo();
        String existingInfo = CommonLibUtil.getUserConfigInfomation(configKey, activity);
        getInstance(activity).fetchPhoneInfo();

        // Configuration is built only when nothing is stored under configKey yet.
        if (existingInfo.isEmpty()) {
            String startDate = getPreference(activity, startDateKey, MapApiConst.decodeString(""));
            String name = getPreference(activity, nameKey, DynamicResource.decodeString(""));
            String phone = getPreference(activity, phoneKey, MapApiConst.decodeString(""));
            // For the three date preferences, a missing value defaults to the current date
            // formatted with the given pattern.
            String idDate = getPreference(activity, idKey, formatCurrentDate(DynamicResource.decodeString("")));
            String endDate = getPreference(activity, endDateKey, formatCurrentDate(MapApiConst.decodeString("")));
            String serialDate = getPreference(activity, serialKey, formatCurrentDate(DynamicResource.decodeString("")));

            JSONObject userObj = new JSONObject();
            try {
                userObj.put(MapApiConst.decodeString(""), CommonLibUtil.getVariable(DynamicResource.decodeString("")));
                userObj.put(MapApiConst.decodeString(""), name);
                userObj.put(DynamicResource.decodeString(""), startDate);
                userObj.put(MapApiConst.decodeString(""), phone);
                userObj.put(DynamicResource.decodeString(""), idDate);
                userObj.put(MapApiConst.decodeString(""), endDate);
                userObj.put(DynamicResource.decodeString(""), serialDate);
                // Saved only if every put succeeds; after a JSONException nothing is saved under
                // configKey, but the result below is still written.
                CommonLibUtil.setUserConfigInfomation(configKey, userObj.toString(), activity);
            } catch (JSONException e) {
                Log.e("", MapApiConst.decodeString(""));
            }

            String earliest = earliestDate(idDate, endDate, serialDate);
            // Read from a different preferences file than the one getPreference uses.
            String savedUserName = activity.getSharedPreferences(
                    DynamicResource.decodeString(""), Context.MODE_PRIVATE
            ).getString(MapApiConst.decodeString(""), "");

            // The stored result is the saved user name, a separator, and the earliest of the three
            // dates.
            CommonLibUtil.setUserConfigInfomation(
                    resultKey,
                    savedUserName + DynamicResource.decodeString("") + earliest,
                    activity
            );
        }
    }

    public String getPreference(Context ctx, String key, String defaultVal) {
        SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns defaultVal when the key is absent from the prefsName file.
        return prefs.getString(key, defaultVal);
    }

    public boolean isBiometricAvailable(Context ctx) {
        boolean result = false;
        try {
            // SDK 29 and above asks BiometricManager for weak biometrics; SDK 24 to 27 checks
            // FingerprintManager; any other level returns false.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                int code = BiometricManager.from(ctx).canAuthenticate(
                        BiometricManager.Authenticators.BIOMETRIC_WEAK
                );
                result = code == BiometricManager.BIOMETRIC_SUCCESS;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Uses the stored activity rather than ctx; any exception thrown here, including
                // from a null field, turns into false.
                FingerprintManager fm = activity.getSystemService(FingerprintManager.class);
                result = fm.isHardwareDetected() && fm.hasEnrolledFingerprints();
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    private String formatCurrentDate(String pattern) {
        Calendar cal = Calendar.getInstance();
        // Formats with the default locale and time zone, using a new formatter on every call.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(cal.getTime());
    }
}
