package com.pririra.network.dto;

import app.pririra.core.LaunchInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Pririra server's JSON answers and keeps the result code of the last one read.
 */
public class ResponseServiceDataJsonData {
    private String resultCode = "";

    /** The service answer; null when the text is not a JSON object. */
    public ResponseModelData parseJSONData(String json, String trnURI) {
        try {
            JSONObject obj = new JSONObject(json);
            ResponseModelData data = new ResponseModelData();
            resultCode = obj.optString("resultCode", "");
            data.setResultCode(resultCode);
            data.setResultDesc(obj.optString("resultDesc", null));
            data.setClientID(obj.optString("clientID", null));
            data.setMngNumber(obj.optString("mngNumber", null));
            JSONArray services = obj.optJSONArray("serviceData");
            if (services != null) {
                List<LaunchInfo> list = new ArrayList<>();
                for (int i = 0; i < services.length(); i++) {
                    list.add(new LaunchInfo(services.getJSONObject(i)));
                }
                data.setServiceData(list);
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /** The public-key answer; null when the text is not a JSON object. */
    public ResponseModelPublicKeyData parseJSOPublicKeyData(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            ResponseModelPublicKeyData data = new ResponseModelPublicKeyData();
            resultCode = obj.optString("resultCode", "");
            data.setResultCode(resultCode);
            data.setResultDesc(obj.optString("resultDesc", null));
            data.setKey(obj.optString("key", null));
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public String getResultCode() {
        return resultCode;
    }

    public static String decode(String s) {
        return s;
    }
}
