/*
 * Runs place searches against a configured server on a background AsyncTask and hands the parsed
 * results to a listener. Each public search method cancels any running task, records the caller's
 * package name, builds a query path and starts a new SearchTask. The task prepends searchServer,
 * fetches the body with httpGet, picks one of two JSON parsers by the path's prefix, and reports
 * either an Item list or a failure. The packageName, listener and searchTask fields are shared by
 * all calls on an instance, so the most recent call sets what a running task reads. Keys and
 * separators pass through decryptString or FidoConstant.decodeXor at run time.
 */
package com.welsarex.psf.sdsi.nativeex.daummap;

import android.content.Context;
import android.os.AsyncTask;

import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import m.client.android.library.core.utils.PLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Searcher {

    private final static String blankConstantA = "";
    public final static String blankConstantB = "";
    private final static String blankConstantC = "";
    private final static String blankConstantD = "";
    public final static String blankConstantE = "";

    /** Address of the search server the queries go to (a setting: system property sdsi.search.server). */
    public static String searchServer = System.getProperty("sdsi.search.server", "");

    /**
     * Set from the Context on each search call and sent as a request header; a null Context keeps
     * the previous value.
     */
    public String packageName;
    /**
     * The task started by the latest search call, or null after cancelSearch.
     */
    public SearchTask searchTask;
    /**
     * Read by the task when results arrive, not when it starts, so a later search call also
     * redirects the callbacks of a task that is still running.
     */
    public OnFinishSearchListener listener;

    /**
     * Fetch, parse and callback all happen inside doInBackground, so the listener methods run on
     * the AsyncTask worker thread rather than the main thread.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {

        @Override
        public Void doInBackground(String... urls) {
            // Only the first argument is used; every search method passes exactly one path.
            String url = urls[0];

            // httpGet adds these to the connection in the map's iteration order.
            Map<String, String> headers = new HashMap<>();
            headers.put("", packageName);
            headers.put("", "");

            String response = httpGetWith(Searcher.this, url, headers);
            // A null body means httpGet caught an IOException or NullPointerException; the task
            // then returns without calling the listener, so neither onSearchFinished nor
            // onSearchFailed fires.
            if (response == null) {
                return null;
            }

            List<Item> items = null;
            // The prefix test chooses the parser: matching paths go through parseKeywordResults,
            // which runs parseResponse on the trimmed body; other paths go through parseResults,
            // which runs parseKeywordResponse on the untrimmed body.
            if (url.startsWith(PinPatternManagerNative.decryptString(""))) {
                items = parseKeywordResults(Searcher.this, response.trim());
            } else {
                items = parseResults(Searcher.this, response);
            }

            // A null list means the root object or the array could not be read; an empty list
            // still counts as success and reaches onSearchFinished.
            if (listener != null) {
                if (items == null) {
                    listener.onSearchFailed();
                } else {
                    listener.onSearchFinished(items, response.trim());
                }
            }
            return null;
        }
    }

    public void searchByKeyword(Context context, String keyword, double latitude, double longitude, int radius, int page, String apiKey, OnFinishSearchListener listener) {
        this.listener = listener;

        // Cancelling first keeps at most one task referenced by this instance; cancel(true) lets
        // AsyncTask interrupt the worker thread.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        if (context != null) {
            this.packageName = context.getPackageName();
        }

        // formatUrl inserts the keyword as given, without the URL encoding that searchNearby
        // applies.
        String queryUrl = formatUrl(keyword, latitude, longitude, radius, page, apiKey);
        searchTask = new SearchTask();
        searchTask.execute(queryUrl);
    }

    public void searchByAddress(Context context, double latitude, double longitude, String inputCoord, String inputCoord2, String outputCoord, String address, int page, String analyze, String apiKey, OnFinishSearchListener listener) {
        this.listener = listener;

        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        if (context != null) {
            this.packageName = context.getPackageName();
        }

        // The address and coordinate strings are joined as given, with no URL encoding applied
        // here.
        String queryUrl = formatAddressQuery(latitude, longitude, inputCoord, inputCoord2, outputCoord, address, page, analyze, apiKey);
        searchTask = new SearchTask();
        searchTask.execute(queryUrl);
    }

    /**
     * Same sequence as searchByKeyword, except that the keyword is URL-encoded by
     * formatNearbyQuery.
     */
    public void searchNearby(Context context, String keyword, double latitude, double longitude, int radius, int page, String apiKey, OnFinishSearchListener listener) {
        this.listener = listener;

        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        if (context != null) {
            this.packageName = context.getPackageName();
        }

        String queryUrl = formatNearbyQuery(keyword, latitude, longitude, radius, page, apiKey);
        searchTask = new SearchTask();
        searchTask.execute(queryUrl);
    }


    private String formatNearbyQuery(String keyword, double latitude, double longitude, int radius, int page, String apiKey) {
        String encodedKeyword = "";
        try {
            // On UnsupportedEncodingException the error is logged and encodedKeyword keeps its
            // initial value, so the query is still built and sent.
            encodedKeyword = URLEncoder.encode(keyword, FidoConstant.decodeXor(""));
        } catch (UnsupportedEncodingException e) {
            PLog.e(decryptString(""), FidoConstant.decodeXor(""));
        }

        // Arguments fill the format's specifiers in this order: keyword, latitude, longitude,
        // radius, page, apiKey.
        return String.format("", encodedKeyword, latitude, longitude, radius, page, apiKey);
    }

    // The analyze argument is not part of the built query.
    private String formatAddressQuery(double latitude, double longitude, String inputCoord, String inputCoord2, String outputCoord, String address, int page, String analyze, String apiKey) {

        // Each value is preceded by a separator. The decryptString separators are keyed on
        // formatAddressQuery and this class, so moving these calls into another method changes the
        // decoded text.
        StringBuilder sbSubColor = new StringBuilder();
        sbSubColor.insert(0, decryptString(""));
        // String.valueOf gives Java's shortest round-trip form: 37.5 stays 37.5, but 0.0001
        // becomes 1.0E-4.
        sbSubColor.append(String.valueOf(latitude));
        sbSubColor.append(FidoConstant.decodeXor(""));
        sbSubColor.append(String.valueOf(longitude));
        sbSubColor.append(decryptString(""));
        sbSubColor.append(inputCoord);
        sbSubColor.append(FidoConstant.decodeXor(""));
        sbSubColor.append(inputCoord2);
        sbSubColor.append(decryptString(""));
        sbSubColor.append(outputCoord);
        sbSubColor.append(FidoConstant.decodeXor(""));
        sbSubColor.append(address);
        sbSubColor.append(decryptString(""));
        sbSubColor.append(String.valueOf(page));
        sbSubColor.append(FidoConstant.decodeXor(""));
        sbSubColor.append(apiKey);

        return sbSubColor.toString();
    }

    private String formatUrl(String keyword, double latitude, double longitude, int radius, int page, String apiKey) {
        return String.format("", keyword, latitude, longitude, radius, page, apiKey);
    }

    /**
     * All or nothing: getString and getDouble throw JSONException for a missing key, and the outer
     * catch then discards every item already parsed and returns null.
     */
    private List<Item> parseKeywordResponse(String response) {
        List<Item> items = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(response);
            JSONObject resultObject = rootObject.getJSONObject(decryptString(""));
            JSONArray addressObjectArray = resultObject.getJSONArray(FidoConstant.decodeXor(""));
            for (int i = 0; i < addressObjectArray.length(); i++) {
                JSONObject itemObject = addressObjectArray.getJSONObject(i);
                Item item = new Item();

                item.title = itemObject.getString(decryptString(""));
                item.imageUrl = itemObject.getString(FidoConstant.decodeXor(""));
                item.address = itemObject.getString(decryptString(""));
                item.newAddress = itemObject.getString(FidoConstant.decodeXor(""));
                item.zipcode = itemObject.getString(decryptString(""));
                item.phone = itemObject.getString(FidoConstant.decodeXor(""));
                item.category = itemObject.getString(decryptString(""));
                // org.json's getDouble also converts numeric strings, so a quoted number is
                // accepted here.
                item.latitude = itemObject.getDouble(FidoConstant.decodeXor(""));
                item.longitude = itemObject.getDouble(decryptString(""));
                item.distance = itemObject.getDouble(FidoConstant.decodeXor(""));
                item.direction = itemObject.getString(decryptString(""));
                item.id = itemObject.getString(FidoConstant.decodeXor(""));
                item.placeUrl = itemObject.getString(decryptString(""));
                item.addressBCode = itemObject.getString(FidoConstant.decodeXor(""));
                items.add(item);

            }
        } catch (NullPointerException | JSONException e) {
            return null;
        }
        return items;
    }

    // Wraps the raw response before parsing it; items that fail to parse are logged and skipped.
    private List<Item> parseResponse(String response) {
        List<Item> items = new ArrayList<>();
        try {
            // The body is wrapped in a fixed prefix and suffix before parsing, so parsing succeeds
            // only if the wrapped text forms a JSON object.
            String jsonText = new StringBuilder().insert(0, decryptString("")).append(response).append(FidoConstant.decodeXor("")).toString();
            // The whole wrapped text is written to the error log on every call.
            PLog.e(decryptString(""), new StringBuilder().insert(0, FidoConstant.decodeXor("")).append(jsonText).toString());
            JSONObject rootObject = new JSONObject(jsonText);
            JSONObject resultObject = rootObject.getJSONObject(decryptString(""));
            JSONArray addressObjectArray = resultObject.getJSONArray(FidoConstant.decodeXor(""));
            for (int i = 0; i < addressObjectArray.length(); i++) {
                JSONObject itemObject = addressObjectArray.getJSONObject(i);
                Item item = new Item();
                // The per-item catch skips and logs only the faulty entry. For example, three
                // entries where the second lacks a key give a list of two.
                try {
                    item.title = itemObject.getString(decryptString(""));
                    // Fields this response format does not supply get the empty literal instead of
                    // staying at their defaults.
                    item.imageUrl = "";
                    item.address = itemObject.getString(FidoConstant.decodeXor(""));
                    item.newAddress = itemObject.getString(decryptString(""));
                    item.zipcode = itemObject.getString(FidoConstant.decodeXor(""));
                    item.phone = itemObject.getString(decryptString(""));
                    item.category = "";
                    item.latitude = itemObject.getDouble(FidoConstant.decodeXor(""));
                    item.longitude = itemObject.getDouble(decryptString(""));
                    item.distance = itemObject.getDouble(FidoConstant.decodeXor(""));
                    item.direction = "";
                    item.id = itemObject.getString(decryptString(""));
                    item.placeUrl = "";
                    item.addressBCode = "";
                    item.roadAddress = itemObject.getString(FidoConstant.decodeXor(""));
                    item.buildingName = itemObject.getString(decryptString(""));
                    item.zoneCode = itemObject.getString(FidoConstant.decodeXor(""));
                    items.add(item);
                } catch (NullPointerException e) {
                    PLog.e(decryptString(""), FidoConstant.decodeXor(""));
                } catch (JSONException e) {
                    PLog.e(decryptString(""), FidoConstant.decodeXor(""));
                }
            }
        } catch (NullPointerException | JSONException e) {
            return null;
        }
        return items;
    }

    /**
     * The listener and packageName stay as they are, so a later search reuses them unless it
     * replaces them.
     */
    public void cancelSearch() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    private String httpGet(String url, Map<String, String> headers) {
        try {
            // searchServer is read on each call, so changing it affects the next request.
            URL obj = new URL(searchServer + url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            // The read timeout is 4 s and the connect timeout 7 s. Expiry throws
            // SocketTimeoutException, an IOException, which makes the method return null.
            con.setReadTimeout(4000);
            con.setConnectTimeout(7000);
            con.setRequestMethod(decryptString(""));
            con.setDoInput(true);

            if (headers != null) {
                Set<String> keys = headers.keySet();
                for (String key : keys) {
                    con.addRequestProperty(key, headers.get(key));
                }
            }

            con.connect();

            String jsonStr = "";
            // HttpURLConnection throws IOException here for HTTP error statuses, so those
            // responses also become null.
            InputStream is = con.getInputStream();
            Scanner s = new Scanner(is);
            // Only the first token before the delimiter is returned; an empty body leaves jsonStr
            // at its initial value.
            s.useDelimiter(FidoConstant.decodeXor(""));
            if (s.hasNext()) {
                jsonStr = s.next();
            }
            is.close();

            return jsonStr;
        } catch (NullPointerException e) {
            return null;
        } catch (IOException io) {
            return null;
        }
    }

    // Delegates to parseResponse.
    public static List parseKeywordResults(Searcher searcher, String response) {
        return searcher.parseResponse(response);
    }

    /**
     * These static bridges let SearchTask reach private instance methods through an explicit
     * Searcher. Their raw List and Map types leave element types unchecked.
     */
    public static String httpGetWith(Searcher searcher, String url, Map headers) {
        return searcher.httpGet(url, headers);
    }

    // Delegates to parseKeywordResponse.
    public static List parseResults(Searcher searcher, String response) {
        return searcher.parseKeywordResponse(response);
    }

    // Decodes a string with a key built from the calling method and class names.
    public static String decryptString(Object ciphertext) {
        // Index 0 of a fresh throwable's stack trace is this method, so index 1 is its caller. The
        // result therefore depends on which method and class make the call.
        StackTraceElement caller = new LinkageError().getStackTrace()[1];
        // insert(0, …) puts the method name before the class name, so a call from httpGet uses
        // httpGet followed by the fully qualified class name.
        String key = new StringBuffer(caller.getClassName()).insert(0, caller.getMethodName()).toString();
        char[] keyChars = key.toCharArray();
        String ciphertextString = (String) ciphertext;
        char[] ciphertextTmp = new char[ciphertextString.length()];

        // Both the text and the key are walked from their last characters. Each key character
        // serves two text characters: the later one is also XORed with 64 and the earlier one with
        // 5.
        int keyArrayLength = keyChars.length - 1;
        int keyArrayIndex = keyArrayLength;
        int ciphertextIndex = ciphertextTmp.length - 1;
        while (ciphertextIndex >= 0) {
            // Example: with a 5-character input and a 3-character key k, index 4 uses k[2] and 64,
            // index 3 uses k[2] and 5, index 2 uses k[1] and 64, index 1 uses k[1] and 5, and
            // index 0 uses k[0] and 64.
            ciphertextTmp[ciphertextIndex] = (char) (ciphertextString.charAt(ciphertextIndex) ^ keyChars[keyArrayIndex] ^ 64);
            ciphertextIndex--;

            if (ciphertextIndex < 0) break;
            ciphertextTmp[ciphertextIndex] = (char) (ciphertextString.charAt(ciphertextIndex) ^ keyChars[keyArrayIndex] ^ 5);
            ciphertextIndex--;
            keyArrayIndex--;

            // When the key runs out it wraps back to its last character, so inputs longer than
            // twice the key reuse it.
            if (keyArrayIndex < 0) keyArrayIndex = keyArrayLength;
        }
        return new String(ciphertextTmp);
    }

    // Hidden string: returned as given.
    public static String decode(Object obj) {
        // A null argument returns null, and any non-String argument throws ClassCastException.
        return (String) obj;
    }

    // Hidden string: returned as given.
    public static String decodeString(Object obj) {
        return (String) obj;
    }

    // Hidden string: returned as given.
    public static String decodeText(Object obj) {
        return (String) obj;
    }

    // Hidden string: returned as given.
    public static String iIIiIIIIii(Object obj) {
        return (String) obj;
    }

    // Hidden string: returned as given.
    public static String parseResponse(Object obj) {
        // This overload takes Object and is separate from the private parseResponse(String).
        // Inside the class, a call with a String argument binds to the String version as the more
        // specific one.
        return (String) obj;
    }
}
