/*
 * Static helpers that turn server responses into SDK model objects, whether the response is a JSON
 * object or array, JSON text, or delimited key/value text. Most methods reject null input with
 * SdkException code 6021 and rethrow JSONException with its message and code 6020. The
 * string-taking methods also reject empty text with 6021, and some map IndexOutOfBoundsException
 * to 6030. Envelope-style responses (job session, authenticator list, secure channel) first read a
 * result code and compare it with a fixed literal. A mismatch becomes an SdkException whose code
 * is that result parsed as an integer; otherwise the nested body object is read, and a missing
 * required body entry gives 6029.
 */
package com.dalleria.wellavik.onepass.sdk.common;

import android.content.Context;

import com.priretec.fido.uaf.metadata.rgbPalletteEntry;
import com.dalleria.wellavik.onepass.sdk.context.InfoSecureChannelContext;
import com.dalleria.wellavik.onepass.sdk.context.Strings;
import com.dalleria.wellavik.onepass.sdk.exception.SdkException;
import com.dalleria.wellavik.onepass.sdk.session.JobSession;
import com.dalleria.wellavik.onepass.sdk.structs.ServerInfo;
import com.dalleria.wellavik.onepass.sdk.structs.TokenInfo;
import com.dalleria.wellavik.onepass.sdk.structs.AuthenticatorItem;
import com.dalleria.wellavik.onepass.sdk.structs.ClientInfo;
import com.dalleria.wellavik.onepass.sdk.structs.AuthenticatorInfo2;
import com.dalleria.wellavik.onepass.sdk.structs.AuthenticatorList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state, so every method can be called alone and in any order, from any thread that owns
 * its arguments.
 */
public class JsonResponseParser {


    // Reads the server info fields from the given JSON object.
    public static ServerInfo parseServerInfo(JSONObject jsonObject) throws SdkException {

        DebugLog.log(rgbPalletteEntry.decode(""));

        // Null is rejected before any model is built, so callers get code 6021 rather than a
        // NullPointerException.
        if (jsonObject == null) {
            DebugLog.log(Strings.decode(""));
            throw new SdkException(rgbPalletteEntry.decode(""), 6021);
        }

        ServerInfo serverInfo = new ServerInfo();

        // Each field is optional: an absent key leaves the ServerInfo default, and any
        // JSONException from a read aborts with 6020 instead of returning a half-filled object.
        try {
            // 서버 정보를 모델로 가져온다.
            if(jsonObject.has(Strings.decode(""))) {
                serverInfo.id = jsonObject.getString(rgbPalletteEntry.decode(""));
            }
            if(jsonObject.has(Strings.decode(""))) {
                serverInfo.name = jsonObject.getString(rgbPalletteEntry.decode(""));
            }
            if(jsonObject.has(Strings.decode(""))) {
                serverInfo.version = jsonObject.getString(rgbPalletteEntry.decode(""));
            }
        } catch (JSONException e) {
            DebugLog.log(Strings.decode("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6020);
        }

        return serverInfo;
    }


    // Reads each entry of the JSON array into an authenticator info model.
    public static ArrayList parseAuthenticatorInfoList(JSONArray jsonArrayAuthList) throws SdkException {

        DebugLog.log(Strings.decode(""));

        // A null array is an input error (6021); an empty array is accepted and yields an empty
        // list because the loop never runs.
        if (jsonArrayAuthList == null) {
            DebugLog.log(rgbPalletteEntry.decode(""));
            throw new SdkException(Strings.decode(""), 6021);
        }

        int authCount = jsonArrayAuthList.length(); // 인증기 리스트 갯수
        // Raw list of AuthenticatorInfo2, one entry per array element, kept in array order.
        ArrayList authenticatorInfoList = new ArrayList();

        DebugLog.log(rgbPalletteEntry.decode("") + String.valueOf(authCount));

        try {
            JSONObject resJsonObject;
            AuthenticatorInfo2 authenticatorInfo2;

            // 인증기 리스트에서 인증기 정보를 모델로 가져온다.
            for(int i = 0; i < authCount; i++) {

                // A non-object element throws JSONException, which discards the whole list rather
                // than skipping that element.
                resJsonObject = jsonArrayAuthList.getJSONObject(i);
                // A fresh model per element keeps entries from sharing field values.
                authenticatorInfo2 = new AuthenticatorInfo2();

                if(resJsonObject.has(Strings.decode("")))
                    authenticatorInfo2.name = resJsonObject.getString(rgbPalletteEntry.decode(""));
                if(resJsonObject.has(Strings.decode("")))
                    authenticatorInfo2.description = resJsonObject.getString(rgbPalletteEntry.decode(""));
                if(resJsonObject.has(Strings.decode("")))
                    authenticatorInfo2.version = resJsonObject.getString(rgbPalletteEntry.decode(""));

                authenticatorInfoList.add(authenticatorInfo2);
            }
        } catch (JSONException e) {
            DebugLog.log(Strings.decode("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6020);
        }

        DebugLog.log(rgbPalletteEntry.decode(""));

        return authenticatorInfoList;
    }

    // Reads the client info from a JSON response; a missing version becomes an empty string.
    public static ClientInfo parseClientInfo(String response) throws SdkException {

        DebugLog.log(Strings.decode(""));

        ClientInfo clientInfo = new ClientInfo();
        // Empty text is treated like null and rejected with 6021 before any JSON parsing.
        if (response == null || response.isEmpty()) {
            DebugLog.log(rgbPalletteEntry.decode("") + String.valueOf(6021) + Strings.decode(""));
            throw new SdkException(rgbPalletteEntry.decode(""), 6021);
        }

        try {

            // Malformed JSON text throws here and surfaces as 6020.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("")) {
                clientInfo.id = jsonObject.getString("");
            }
            if (jsonObject.has("")) {
                clientInfo.name = jsonObject.getString("");
            }
            // Version is assigned on both branches, so a missing key yields an empty string rather
            // than the model default; id and name stay at their defaults when absent.
            if (jsonObject.has("")) {
                clientInfo.version = jsonObject.getString("");
            } else {
                clientInfo.version = "";
            }

        } catch (JSONException e) {
            DebugLog.log(Strings.decode("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6020);
        }

        DebugLog.log(rgbPalletteEntry.decode("") + clientInfo.version);
        DebugLog.log(Strings.decode(""));

        return clientInfo;
    }

    // Reads the client info from a response made of key/value pairs.
    public static ClientInfo parseClientInfoTokens(String response) throws SdkException {

        DebugLog.log(rgbPalletteEntry.decode(""));

        // Empty input is rejected like null; after this point nothing in the method throws, so
        // malformed pairs are dropped rather than reported.
        if (response == null || response.isEmpty()) {
            DebugLog.log(Strings.decode("") + String.valueOf(6021) + rgbPalletteEntry.decode(""));
            throw new SdkException(Strings.decode(""), 6021);
        }

        ClientInfo clientInfo = new ClientInfo();

        // StringTokenizer treats every character of the delimiter string as a separator and never
        // returns empty tokens, so runs of separators collapse.
        StringTokenizer st1 = new StringTokenizer(response, rgbPalletteEntry.decode(""));
        String token;
        Map<String, String> result = new HashMap<String, String>();

        while (st1.hasMoreTokens()) {
            token = st1.nextToken();
            // Only the first two tokens of a pair are used; for example a pair with a key but no
            // value stores the key with a null value, and any third token is ignored.
            StringTokenizer st2 = new StringTokenizer(token, Strings.decode(""));
            String key = null;
            String value = null;
            if(st2.hasMoreTokens()) {
                key = st2.nextToken();
            }
            if (st2.hasMoreTokens()) {
                value = st2.nextToken();
            }
            // A later pair with the same key overwrites the earlier one, since HashMap.put
            // replaces the value.
            if(key != null && !key.isEmpty()) {
                result.put(key, value);
            }
        }

        String kssServiceId = result.get("");
        // Absent fields keep the ClientInfo defaults here, unlike parseClientInfo, which forces
        // version to an empty string.
        if(kssServiceId != null && !kssServiceId.isEmpty()) {
            clientInfo.id = kssServiceId;
        }

        String kssServiceVersion = result.get("");
        if(kssServiceVersion != null) {
            clientInfo.version = kssServiceVersion;
        }

        String kssServiceName = result.get("");
        if(kssServiceName != null) {
            clientInfo.name = kssServiceName;
        }

        DebugLog.log(rgbPalletteEntry.decode("") + clientInfo.id);
        DebugLog.log(Strings.decode(""));

        return clientInfo;
    }


    // Reads a job session from the JSON response.
    public static JobSession parseServiceResponse(String response) throws SdkException {
        DebugLog.log(Strings.decode(""));

        JobSession jobSession = new JobSession();

        if(response == null || response.isEmpty()) {
            DebugLog.log(rgbPalletteEntry.decode(""));
            throw new SdkException(Strings.decode(""), 6021);
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            String result;

            DebugLog.log(rgbPalletteEntry.decode(""));
            // A missing result code throws JSONException and ends up as 6020.
            result = jsonObject.getString("");

            if (!result.equals("")) {
                DebugLog.log(Strings.decode(""));
                // The result string becomes the exception code; a non-numeric result makes
                // Integer.valueOf throw NumberFormatException, which the final catch turns into
                // 6020.
                throw new SdkException(jsonObject.getString(""), Integer.valueOf(result));
            }

            DebugLog.log(rgbPalletteEntry.decode(""));
            // Every body field below is read with a throwing getter, so one missing field fails
            // the whole parse and no partly filled session is returned.
            JSONObject body = jsonObject.getJSONObject("");

            DebugLog.log(Strings.decode(""));
            jobSession.setSessionId(body.getString(""));

            DebugLog.log(rgbPalletteEntry.decode(""));
            // Items are handed over as the raw JSONArray; their contents are not checked here.
            jobSession.setItems(body.getJSONArray(Strings.decode("")));

            DebugLog.log(rgbPalletteEntry.decode(""));
            jobSession.setTimestamp(body.getString(""));

            DebugLog.log(Strings.decode(""));
            jobSession.setStatus(body.getString(rgbPalletteEntry.decode("")));

            DebugLog.log(Strings.decode(""));
            jobSession.setCode(body.getString(""));

            DebugLog.log(rgbPalletteEntry.decode(""));
            jobSession.setMessage(body.getString(""));

        } catch (IndexOutOfBoundsException e) {
            DebugLog.log(Strings.decode("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6030);
        } catch (JSONException e) {
            DebugLog.log(rgbPalletteEntry.decode("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6020);
        } catch (Exception e) {
            DebugLog.log(Strings.decode("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6020);
        }

        DebugLog.log(rgbPalletteEntry.decode(""));
        return jobSession;
    }

    // Reads the authenticator items of the JSON response into an authenticator list.
    public static AuthenticatorList parseAuthenticatorList(String response, Context context) throws SdkException {
        DebugLog.log(rgbPalletteEntry.decode(""));
        // The full response is logged before the null check, so a null response is logged as the
        // text "null" by string concatenation.
        DebugLog.log(Strings.decode("") + response);

        if(response == null || response.isEmpty()) {
            DebugLog.log(rgbPalletteEntry.decode(""));
            throw new SdkException(Strings.decode(""), 6021);
        }

        AuthenticatorList authenticatorList;

        try {

            JSONObject jsonObject;

            jsonObject = new JSONObject(response);

            String result_code;

            result_code = jsonObject.getString("");

            if (!result_code.equals("")) {
                // This fallback description is used only when the response carries no description
                // of its own.
                String result_desc = rgbPalletteEntry.decode("");

                if (jsonObject.has("")) {
                    result_desc = jsonObject.getString("");
                }

                throw new SdkException(result_desc, Integer.valueOf(result_code));
            }

            JSONObject body = jsonObject.getJSONObject("");

            // The items entry must exist (6029); this check runs before the list is created with
            // the context.
            if(!body.has(Strings.decode(""))) {
                throw new SdkException(Strings.decode(""), 6029);
            }

            authenticatorList = new AuthenticatorList(context);

            JSONArray items = body.getJSONArray(rgbPalletteEntry.decode(""));

            // Items are added in array order; id, type and url are required, so one incomplete
            // item discards the entire list with 6020.
            for (int i = 0; i < items.length(); i++) {
                // The outer object is no longer needed once the body has been extracted, so the
                // variable is reused for each item.
                jsonObject = items.getJSONObject(i);

                AuthenticatorItem item = new AuthenticatorItem();
                item.id = jsonObject.getString("");
                item.type = jsonObject.getString(Strings.decode(""));

                if(jsonObject.has(rgbPalletteEntry.decode(""))) {
                    item.extra = jsonObject.getString(Strings.decode(""));
                }
                // A missing description is logged with the item id and replaced by an empty
                // string, so item descriptions are never left unset.
                if(jsonObject.has(rgbPalletteEntry.decode(""))) {
                    item.description = jsonObject.getString(Strings.decode(""));
                }
                else {
                    DebugLog.log(rgbPalletteEntry.decode("") + item.id + Strings.decode(""));
                    item.description = "";
                }
                item.url = jsonObject.getString(rgbPalletteEntry.decode(""));
                authenticatorList.add(item);
            }
        } catch (IndexOutOfBoundsException e) {
            DebugLog.log(rgbPalletteEntry.decode("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6030);
        } catch (JSONException e) {
            DebugLog.log(Strings.decode("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6020);
        }

        DebugLog.log(rgbPalletteEntry.decode(""));
        return authenticatorList;
    }

    /**
     * Builds a TokenInfo from two required string fields of a JSON object; either field missing,
     * or malformed text, gives 6020.
     */
    public static TokenInfo parseTokenInfo(String responseBody) throws SdkException {
        DebugLog.log(Strings.decode("") + responseBody);

        if (responseBody == null || responseBody.isEmpty()) {
            DebugLog.log(rgbPalletteEntry.decode(""));
            throw new SdkException(Strings.decode(""), 6021);
        }

        TokenInfo tokenInfo = new TokenInfo();
        JSONObject responseJsonObject = null;
        try {
            responseJsonObject = new JSONObject(responseBody);
            tokenInfo.setTokenId(responseJsonObject.getString(""));
            tokenInfo.setTokenValue(responseJsonObject.getString(""));

        } catch (JSONException e) {
            DebugLog.log(rgbPalletteEntry.decode("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6020);
        }

        DebugLog.log(Strings.decode(""));

        return tokenInfo;
    }

    /**
     * Reads a server nonce and ServerPuk from a result-code envelope, producing a context for
     * setting up a secure channel.
     */
    public static InfoSecureChannelContext parseSecureChannelContext(String response) throws SdkException {
        DebugLog.log(Strings.decode(""));
        DebugLog.log(rgbPalletteEntry.decode("") + response);
        DebugLog.log(Strings.decode("") + response);

        if(response == null || response.isEmpty()) {
            DebugLog.log(rgbPalletteEntry.decode(""));
            throw new SdkException(Strings.decode(""), 6021);
        }

        InfoSecureChannelContext infoSecureChannelContext;

        try {

            JSONObject jsonObject;
            String result_desc;

            jsonObject = new JSONObject(response);

            String result;
            result = jsonObject.getString("");

            if (!result.equals("")) {
                // Unlike parseAuthenticatorList, no fallback is used here: if the error
                // description is missing, the JSONException yields 6020 and the server code is
                // lost.
                result_desc = jsonObject.getString("");

                throw new SdkException(result_desc, Integer.valueOf(result));
            }

            JSONObject body = jsonObject.getJSONObject("");

            // A missing required body entry is reported as 6029 before the context object is
            // created.
            if(!body.has(rgbPalletteEntry.decode(""))) {
                throw new SdkException(Strings.decode(""), 6029);
            }


            infoSecureChannelContext = new InfoSecureChannelContext();
            // Both values are required; if either is missing, the JSONException is rethrown as
            // 6020 and no context is returned.
            infoSecureChannelContext.setNonce(body.getString(Strings.decode("")));
            infoSecureChannelContext.setServerPuk(body.getString(rgbPalletteEntry.decode("")));
        } catch (IndexOutOfBoundsException e) {
            DebugLog.log(rgbPalletteEntry.decode("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6030);
        } catch (JSONException e) {
            DebugLog.log(Strings.decode("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6020);
        }

        DebugLog.log(rgbPalletteEntry.decode(""));
        return infoSecureChannelContext;
    }

    // Maps an error code to a message string from the app resources.
    public static String getErrorMessage(String errCode, Context context) {
        // Switching on a String throws NullPointerException when errCode is null; codes "1" to "7"
        // each select their own resource lookup, and any other text, such as "8" or "01", falls
        // through to the default message.
        switch (errCode) {
            case "1":
                return context.getString(ConfigHelper.getResourceId(Strings.decode(""), rgbPalletteEntry.decode(""), context));
            case "2":
                return context.getString(ConfigHelper.getResourceId(Strings.decode(""), rgbPalletteEntry.decode(""), context));
            case "3":
                return context.getString(ConfigHelper.getResourceId(Strings.decode(""), rgbPalletteEntry.decode(""), context));
            case "4":
                return context.getString(ConfigHelper.getResourceId(Strings.decode(""), rgbPalletteEntry.decode(""), context));
            case "5":
                return context.getString(ConfigHelper.getResourceId(Strings.decode(""), rgbPalletteEntry.decode(""), context));
            case "6":
                return context.getString(ConfigHelper.getResourceId(Strings.decode(""), rgbPalletteEntry.decode(""), context));
            case "7":
                return context.getString(ConfigHelper.getResourceId(Strings.decode(""), rgbPalletteEntry.decode(""), context));
            default:
                return context.getString(ConfigHelper.getResourceId(Strings.decode(""), rgbPalletteEntry.decode(""), context));
        }
    }
}
