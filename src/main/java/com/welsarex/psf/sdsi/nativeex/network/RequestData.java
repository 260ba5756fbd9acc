/*
 * Builds the JSON payloads that describe this device for network requests. fillDeviceInfo collects
 * the Android ID, a MAC value, the line number, the operator name, the app version name, the
 * model, the OS release and a second device identifier, and writes them, along with several
 * entries fixed to empty strings, into the JSONObject the caller passes in. It returns null
 * instead when the phone-state permission is missing on API 23 and later, or when the Android ID
 * fails its check. createRequestJson builds a separate four-entry object whose last value is the
 * Android ID. Both methods read identifiers through the Device singleton, log a JSONException and
 * still return the object as filled so far.
 */
package com.welsarex.psf.sdsi.nativeex.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.util.Device;
import com.nortevia.xecure.certshare.XCSImportCertificate;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestData {
    private static String logTag = "";

    /**
     * Fills the caller's object in place and returns that same instance, or returns null when a
     * precondition fails, so callers must check for null before using the result.
     */
    private static JSONObject fillDeviceInfo(Context context, JSONObject obj) {

        PLog.d(logTag, DynamicResource.decodeString(""));

        // Runtime permission checks exist only from API 23 on. Below that, permissions are granted
        // at install time, so the method goes straight on.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            int phoneState = ContextCompat.checkSelfPermission(context, XCSImportCertificate.iIIiIIIIii(""));
            if( phoneState != PackageManager.PERMISSION_GRANTED ) {
                return null;
            }
        }

        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(DynamicResource.decodeString(""));

        // Android ID
        String androidId = "";
        if("".equals("")) {
            androidId = Device.getInstance().getAndroidId(context, (NativeBase.ResultListener) null);
        }
        // Rejects a null, empty or short ID. For example, an 8-character ID returns null before
        // any entry is written, so obj is left exactly as it was passed in.
        if( androidId == null || androidId.equals("") || androidId.length() < 10 ) {
            return null;
        }

        // Mac address
        String dummyMac = "";
        if("".equals("")) {
            dummyMac = Device.getInstance().getMacAddress(context);
        }

        // Phone number
        String phoneNumber = "";
        String networkOperatorName = "";
        // getSystemService can return null, for example on a device without telephony. In that
        // case the phone number and operator name stay empty.
        if( telephonyManager != null ) {
            phoneNumber = telephonyManager.getLine1Number();
            networkOperatorName = telephonyManager.getNetworkOperatorName();

            // The operator name is cleared when it occurs anywhere inside the reference string. An
            // empty operator name always matches, because indexOf("") returns 0.
            if( XCSImportCertificate.iIIiIIIIii("").indexOf(networkOperatorName) != -1 ) {
                networkOperatorName = "";
            }
            else {
                networkOperatorName = networkOperatorName.replace(DynamicResource.decodeString(""), "");
                networkOperatorName = networkOperatorName.replace(XCSImportCertificate.iIIiIIIIii(""), "");
            }
        }
        // getLine1Number may return null. JSONObject.put with a null value removes the key, so
        // normalising to an empty string keeps the entry present.
        if( phoneNumber == null ) {
            phoneNumber = "";
        }
        if( networkOperatorName == null ) {
            networkOperatorName = "";
        }

        // App version name
        String appVersionName = Device.getInstance().getAppVersionName(context);

        // Device ID, left empty on Wi-Fi
        String secondDeviceId = "";

        // On Wi-Fi the second identifier stays empty; otherwise it comes from Device. A
        // SecurityException is logged and replaced by a fixed value.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(DynamicResource.decodeString(""));
            if( connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI ) {
                secondDeviceId = "";
            }
            else {
                secondDeviceId = Device.getInstance().getDeviceId3(context);
            }
        }
        catch( SecurityException e ) {
            secondDeviceId = DynamicResource.decodeString("");
            PLog.e(logTag, XCSImportCertificate.iIIiIIIIii(""));
        }
        // Null, empty, or the fixed value set in the catch block all collapse into one fallback,
        // so the entry is never written empty.
        if( secondDeviceId == null || "".equals(secondDeviceId) || DynamicResource.decodeString("").equals(secondDeviceId) ) {
            secondDeviceId = XCSImportCertificate.iIIiIIIIii("");
        }
        PLog.d(logTag, DynamicResource.decodeString("") + secondDeviceId);

        // put replaces any existing mapping, so keys the caller already set under these names are
        // overwritten. A JSONException partway through keeps the earlier entries, and obj is still
        // returned.
        try {
            obj.put(XCSImportCertificate.iIIiIIIIii(""), "");
            obj.put(DynamicResource.decodeString(""), "");
            obj.put(XCSImportCertificate.iIIiIIIIii(""), "");
            obj.put(DynamicResource.decodeString(""), "");
            obj.put(XCSImportCertificate.iIIiIIIIii(""), "");
            obj.put(DynamicResource.decodeString(""), networkOperatorName.replace(XCSImportCertificate.iIIiIIIIii(""), ""));
            obj.put(DynamicResource.decodeString(""), appVersionName);
            obj.put(XCSImportCertificate.iIIiIIIIii(""), phoneNumber);
            obj.put(DynamicResource.decodeString(""), Build.MODEL);
            obj.put(XCSImportCertificate.iIIiIIIIii(""), Build.VERSION.RELEASE);
            obj.put(DynamicResource.decodeString(""), androidId);
            obj.put(XCSImportCertificate.iIIiIIIIii(""), secondDeviceId);
            obj.put(DynamicResource.decodeString(""), "");
            obj.put(XCSImportCertificate.iIIiIIIIii(""), dummyMac);
        }
        catch( JSONException e ) {
            PLog.e(logTag, DynamicResource.decodeString(""));
        }

        return obj;
    }

    /**
     * Returns a new object on every call. The Android ID is read again here, without the length
     * check that fillDeviceInfo applies.
     */
    public static JSONObject createRequestJson(Context context) {

        JSONObject encData = new JSONObject();

        try {
            encData.put(XCSImportCertificate.iIIiIIIIii(""), DynamicResource.decodeString(""));
            encData.put(XCSImportCertificate.iIIiIIIIii(""), DynamicResource.decodeString(""));
            encData.put(XCSImportCertificate.iIIiIIIIii(""), DynamicResource.decodeString(""));
            encData.put(XCSImportCertificate.iIIiIIIIii(""), Device.getInstance().getAndroidId(context, (NativeBase.ResultListener) null));
        }
        catch( JSONException e ) {
            PLog.e(logTag, DynamicResource.decodeString(""));
        }

        return encData;
    }
}
