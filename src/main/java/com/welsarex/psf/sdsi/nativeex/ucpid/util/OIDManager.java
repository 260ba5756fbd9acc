/*
 * Reads JSON text from an app asset and searches a named array in JSON text for an entry
 * containing a given value. readAssetFile keeps the passed activity in a static field, reads the
 * whole asset, and decodes it with a decoded charset name, returning null on failure.
 * searchJsonArray returns 0 on a hit and records the parent key in static state, which
 * getMatchedKey then reports.
 */
package com.welsarex.psf.sdsi.nativeex.ucpid.util;

import android.app.Activity;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import m.client.android.library.core.utils.PLog;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * OID 처리 매니저
 * @Class Name : OIDManager.java
 */
public class OIDManager {

    private final static String logTag = "";
    public final static String EMPTY_STRING = "";
    /**
     * Keeps the activity from the latest readAssetFile call, and stays referenced after that call
     * returns.
     */
    private static Activity lastActivity;
    /**
     * Null until the first hit. A later miss leaves the previous key in place.
     */
    private static String matchedKey;


    /**
     * assets에 위치한 파일을 읽어온다.
     * @param activity (Activity)
     * @return String
     */
    public static String readAssetFile(Activity activity) {

        PLog.d(logTag, Item.decodeString(""));
        PLog.d(logTag, SmartAuthLogin.decodeString("") + activity);

        // True only on the second and later calls.
        if (lastActivity != null) {
            PLog.d(logTag, Item.decodeString(""));
        }
        // Replaced before the read, so the asset is opened through the newest activity.
        lastActivity = activity;
        String strJson = null;

        try{
            PLog.d(logTag, SmartAuthLogin.decodeString(""));

            InputStream is = lastActivity.getAssets().open("");
            PLog.d(logTag, Item.decodeString(""));

            int size = is.available();
            PLog.d(logTag, SmartAuthLogin.decodeString(""));

            // The buffer is sized from available(), and the asset's bytes are read into it in one
            // call.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // An unsupported charset name raises UnsupportedEncodingException, an IOException, so
            // it ends in the catch below.
            strJson = new String(buffer, Item.decodeString(""));
        }catch (IOException ex){
            Log.e(logTag, SmartAuthLogin.decodeString(""));
            PLog.d(logTag, Item.decodeString(""));
            // Callers must expect null on any read or decode failure.
            return null;
        }

        PLog.d(logTag, SmartAuthLogin.decodeString(""));
        return strJson;

    } /* End of readAssetFile */


    /**
     * JSON 배열에서 값 검색
     * @param jsonStr
     * @param parentKey
     * @param ocifRegAuthnRealTimeVal
     * @return 찾으면 0, 아니면 1
     */
    public static int searchJsonArray(String jsonStr, String parentKey, String ocifRegAuthnRealTimeVal) {

        JSONParser parser = new JSONParser();
        String item = null;
        boolean findVal = false;

        try {
            // Only ParseException is caught. A non-object root, or a parentKey with no entry,
            // throws ClassCastException or NullPointerException to the caller.
            JSONObject jsonObject = (JSONObject)parser.parse(jsonStr);
            JSONArray jSONArray = (JSONArray)jsonObject.get(parentKey);
            Iterator iterator = jSONArray.iterator();

            while(iterator.hasNext()) {
                // Each element must be a String, or ClassCastException escapes.
                item = (String) iterator.next();
                // Null elements and elements of one character or fewer are skipped.
                if(item != null && item.length() > 1) {
                    // Substring match: the value "AB" matches the element "XABY", and the loop
                    // stops at the first match.
                    findVal = item.contains(ocifRegAuthnRealTimeVal);
                    if(findVal == true) {
                        break;
                    }
                }
            }
        } catch (ParseException e) {
            Log.e(logTag, Item.decodeString(""));
        }

        if(findVal == true) {
            matchedKey = parentKey;
            return 0;
        }

        // Also returned for an empty array and for unparsable text.
        return 1;

    } /* End of searchJsonArray */


    /**
     * getter matchedKey
     * @return String
     */
    public static String getMatchedKey() {
        return matchedKey;
    }

} /* End of OIDManager.java */
