/*
 * Builds URLs from pieces returned by helper decode calls plus the caller's arguments, then loads
 * them into the web view of the top activity that ActivityHistoryManager reports. Each load method
 * reads that top activity on the calling thread and casts it to MainActivity, then posts a
 * Runnable that builds the URL on the UI thread and passes it to getWebView().loadUrl. Some
 * methods fill positional arguments with String.format. Others append a JSONObject that one of the
 * private build helpers makes from a code, a message and data. Callers share one lazily created
 * instance from getInstance, and xorDecode restores strings using its caller's method and class
 * names as the key.
 */
package com.welsarex.psf.sdsi.nativeex.manager;

import android.app.Activity;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.daummap.ViewToBitmap;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManager;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.nortevia.xecure.certshare.XCSExportCertificate;
import com.nortevia.xecure.certshare.XCSImportCertificate;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 최상단 액티비티의 웹뷰에 URL을 로드하는 인터페이스 관리자
 */
public class InterfaceManager {
    private final String baseUrl;

    // 싱글톤
    private static InterfaceManager instance;

    // 생성자
    public InterfaceManager() {
        baseUrl = "";
    }

    /**
     * The top activity is read before posting, so the web view that is current at call time is the
     * one that loads, even if another activity rises before the Runnable runs. A top activity of
     * another type makes the cast throw ClassCastException on the calling thread.
     */
    public void loadFormattedUrl(Activity activity, String path, String state) {
        MainActivity mainActivity = ((MainActivity) ActivityHistoryManager.getInstance().getTopActivity());
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String baseUrl = HttpGetStringThread.decrypt("");
                String completeUrl = baseUrl + path + ContactId.decodeString("");
                // The joined text, including path, acts as the format pattern, so a literal
                // percent sign in path must be written as %% or formatting fails. state fills the
                // pattern's first specifier.
                String url = String.format(completeUrl, state);
                mainActivity.getWebView().loadUrl(url);
            }
        });
    }

    public void loadCompositeUrl(Activity activity, String path, String major, String minor, String userAction) {
        MainActivity mainActivity = ((MainActivity) ActivityHistoryManager.getInstance().getTopActivity());
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String baseUrl = HttpGetStringThread.decrypt("");
                String completeUrl = baseUrl + path + RequestData.decryptString("");
                // major, minor and userAction fill the pattern's specifiers in that order.
                // String.format ignores surplus arguments, and a missing one throws
                // MissingFormatArgumentException inside run.
                String url = String.format(completeUrl, major, minor, userAction);
                mainActivity.getWebView().loadUrl(url);
            }
        });
    }

    public void loadUrlWithJsonData(Activity activity, String path, JSONObject data) {
        MainActivity mainActivity = ((MainActivity) ActivityHistoryManager.getInstance().getTopActivity());
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String baseUrl = DOtpAuthNum.decodeString((Object) "");
                // data is appended through its toString, which gives compact JSON text. There is
                // no format step here, so percent signs in path or data need no escaping.
                String fullUrl = baseUrl + path + SmartAuthLogin.decodeString("") + data + DOtpAuthNum.decodeString((Object) "");
                mainActivity.getWebView().loadUrl(fullUrl);
            }
        });
    }

    public void loadFormattedUrlWithTwoArgs(Activity activity, String urlPath, String firstParam, String secondParam) {
        MainActivity mainActivity = ((MainActivity) ActivityHistoryManager.getInstance().getTopActivity());
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String baseUrl = PreviewLayoutInfo.iIIiIIIIii("");
                String endPart = XCSImportCertificate.iIIiIIIIii("");
                String finalUrl = baseUrl + urlPath + endPart;
                String formattedUrl = String.format(finalUrl, firstParam, secondParam);
                mainActivity.getWebView().loadUrl(formattedUrl);
            }
        });
    }

    public void loadRawUrl(Activity activity, String url) {
        MainActivity mainActivity = ((MainActivity) ActivityHistoryManager.getInstance().getTopActivity());
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The url is loaded exactly as given, with no decoding, joining or formatting.
                String completeUrl = url;
                mainActivity.getWebView().loadUrl(completeUrl);
            }
        });
    }

    public void loadUrlWithFourArgs(Activity activity, String secondPath, String param1, String param2, String param3, String param4) {
        // 현재 최상단 액티비티 가져오기
        MainActivity mainActivity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();

        // 메인 스레드에서 실행
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 기본 URL 디코딩
                String baseUrl = SmartAuthLogin.decodeString("");
                // The four parameters go to String.format after the pieces are joined. A pattern
                // with fewer specifiers drops the extras, and one with more throws on the UI
                // thread.
                String encodedSuffix = HttpGetStringThread.decrypt("");

                // URL 조합
                String fullUrl = baseUrl + secondPath + encodedSuffix;

                // 파라미터 포맷팅하여 최종 URL 생성
                String formattedUrl = String.format(fullUrl, param1, param2, param3, param4);

                // WebView에 로드
                mainActivity.getWebView().loadUrl(formattedUrl);
            }
        });
    }

    public void loadResponseUrl(String encUrl, final int code, String msg, final String data) {
        MainActivity mainActivity = ((MainActivity) ActivityHistoryManager.getInstance().getTopActivity());
        // Posts through the top activity itself rather than a passed Activity, so the only input
        // the caller supplies is the data.
        mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The same PreviewLayoutInfo call supplies both the prefix and the closing suffix.
                // The JSON text from buildJsonResponseStr sits between path and suffix. For
                // example, code 0, msg "ok" and data "x" give an object whose data value is the
                // quoted string "x", not a nested object.
                String responseUrl = PreviewLayoutInfo.iIIiIIIIii("") + encUrl + PinPatternManager.decryptString("") +
                        InterfaceManager.this.buildJsonResponseStr(code, msg, data) + PreviewLayoutInfo.iIIiIIIIii("");
                mainActivity.getWebView().loadUrl(responseUrl);
            }
        });
    }

    public void loadPinUrl(String path, final int code, String msg, final JSONObject data) {
        MainActivity mainActivity = ((MainActivity) ActivityHistoryManager.getInstance().getTopActivity());
        mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String prefix = PinPatternManagerNative.decryptString("");
                String authPath = Const.decryptString("");
                // Unlike loadResponseUrl, data here is a JSONObject, so it nests as an object
                // inside the response text.
                String url = prefix + path + authPath +
                        InterfaceManager.this.buildJsonResponse(code, msg, data) + PinPatternManagerNative.decryptString("");
                mainActivity.getWebView().loadUrl(url);
            }
        });
    }

    public void loadMapUrl(Activity activity) {
        MainActivity mainActivity = ((MainActivity) ActivityHistoryManager.getInstance().getTopActivity());
        // The try covers only the posting call. If activity is null, the NullPointerException is
        // caught here. Anything thrown later inside run happens on the UI thread and escapes these
        // handlers, as does a failed cast on the line above.
        try {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Logs a decoded message before loading a decoded map URL that takes no caller
                    // arguments.
                    Log.e("InterfaceManager", FingerManagerNative.decodeText((Object) ""));
                    mainActivity.getWebView().loadUrl(MapApiConst.decodeString(""));
                }
            });
        } catch (NullPointerException npe) {
            Log.e("InterfaceManager", ResponseData.decryptString(""));
        } catch (Exception e) {
            Log.e("InterfaceManager", XCSImportCertificate.iIIiIIIIii(""));
        }
    }

    /**
     * On JSONException the error is logged and the partly filled object is still returned. With
     * Android's org.json, putting a null msg or data removes the key instead of storing null, so
     * that key is absent from the output.
     */
    private JSONObject buildJsonResponse(int code, String msg, JSONObject data) {
        JSONObject response = new JSONObject();

        try {
            response.put("code", code);
            response.put("msg", msg);
            response.put("data", data);
        } catch (JSONException e) {
            Log.e("InterfaceManager", ResponseData.decryptString(""));
        }

        return response;
    }

    /**
     * Created on the first call and returned on every later call. The check is not synchronized,
     * and the constructor is public, so separate instances can still be made.
     */
    public static InterfaceManager getInstance() {
        if (instance == null) {
            instance = new InterfaceManager();
        }
        return instance;
    }

    public void loadDynamicUrl(Activity activity, String path, String state, JSONObject data) {
        final MainActivity mainActivity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String baseUrl = DynamicResource.decodeString("");
                String combinedPath = baseUrl + path + ContactData.decodeString("");
                // Formatting happens before data is appended, so percent signs inside the JSON
                // text are never read as format specifiers. Only path and the decoded pieces form
                // the pattern.
                String routePath = String.format(combinedPath, state);
                String finalUrl = routePath + data + DynamicResource.decodeString("");
                mainActivity.getWebView().loadUrl(finalUrl);
            }
        });
    }

    public void loadPrefUrl(final String path, final String major, final String minor, JSONObject data) {
        MainActivity mainActivity = ((MainActivity) ActivityHistoryManager.getInstance().getTopActivity());
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String baseUrl = XCSExportCertificate.iIIiIIIIii("");
                // buildJsonResponseObj stores major under "code" and minor under "msg", so the
                // page receives them under those keys.
                String url = baseUrl + path + PrefUtil.decodeString("") +
                        InterfaceManager.this.buildJsonResponseObj(major, minor, data) + XCSExportCertificate.iIIiIIIIii("");
                mainActivity.getWebView().loadUrl(url);
            }
        });
    }

    public void loadViewBitmapUrl(String path, final String code, String msg, final String data) {
        MainActivity mainActivity = ((MainActivity) ActivityHistoryManager.getInstance().getTopActivity());
        {
            mainActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The same ViewToBitmap call supplies the prefix, the separator after path and
                    // the suffix. code is a String here, so "code" holds a JSON string rather than
                    // the number that loadResponseUrl produces.
                    mainActivity.getWebView().loadUrl(ViewToBitmap.decodeString("") + path
                            + ViewToBitmap.decodeString("") + InterfaceManager.this.buildJsonResponseFromStrings(code, msg, data) + ViewToBitmap.decodeString(""));
                }
            });

        }
    }

    private JSONObject buildJsonResponseStr(int code, String msg, String data) {
        JSONObject response = new JSONObject();

        try {
            response.put("code", code);
            response.put("msg", msg);
            // data is stored as a string value, so its quotes and backslashes are escaped when the
            // object is turned into text.
            response.put("data", data); // 문자열 데이터를 JSONObject로 설정할 때 put 메소드 사용 가능
        } catch (JSONException e) {
            Log.e("InterfaceManager", ResponseData.decryptString(""));
        }

        return response;
    }

    /**
     * Same shape as buildJsonResponse, but the code is a String, so "code" becomes a quoted JSON
     * string.
     */
    private JSONObject buildJsonResponseObj(String code, String msg, JSONObject data) {
        JSONObject response = new JSONObject();

        try {
            response.put("code", code);
            response.put("msg", msg);
            response.put("data", data);
        } catch (JSONException e) {
            Log.e("InterfaceManager", XCSImportCertificate.iIIiIIIIii(""));
        }

        return response;
    }

    private JSONObject buildJsonResponseFromStrings(String code, String msg, String data) {
        JSONObject response = new JSONObject();

        try {
            response.put("code", code);
            response.put("msg", msg);
            response.put("data", data); // 문자열 데이터를 JSONObject로 설정할 때 put 메소드 사용 가능
        } catch (JSONException e) {
            Log.e("InterfaceManager", XCSImportCertificate.iIIiIIIIii(""));
        }

        return response;
    }

    // 호출한 메서드와 클래스 이름을 키로 삼아 XOR로 문자열을 복원한다
    public static String xorDecode(Object encoded) {
        // Frame 0 is xorDecode itself, where the LinkageError is created, so frame 1 is the
        // calling method. The same encoded text therefore decodes differently if the call moves to
        // another method or class. The key is the method name followed by the fully qualified
        // class name.
        StackTraceElement element = new LinkageError().getStackTrace()[1];
        String key = new StringBuffer(element.getMethodName()).append(element.getClassName()).toString();
        int mask = 0x4b;
        int altMask = 0x14;
        // A non-String argument throws ClassCastException, and null throws NullPointerException on
        // length. An empty string returns an empty string.
        String str = (String)encoded;
        char[] s = new char[str.length()];
        int kl = key.length();
        int j=kl-1;
        // Walks backward through the text, two characters per key character. The later character
        // of each pair is XORed with the key character and 0x4b, the earlier one with the same key
        // character and 0x14, and then j steps back, wrapping to the key's end. For example, with
        // length 5 and key length 2, indexes 4 and 3 use key[1], indexes 2 and 1 use key[0], and
        // index 0 wraps to key[1] with 0x4b.
        for (int count=str.length()-1;count>=0;count--) {
            s[count]=(char)(str.charAt(count) ^ key.charAt(j) ^ mask);
            // Stops when an odd-length text leaves its first character unpaired, so s is never
            // indexed below zero.
            if (--count<0){
                break;
            }
            s[count]=(char)(str.charAt(count) ^ key.charAt(j) ^ altMask);
            j--;
            if(j<0){
                j=kl-1;
            }
        }
        return new String(s);
    }

    /**
     * Returns the argument unchanged. decodeString below does the same.
     */
    public static String decode(String value) {
        return value;
    }

    public static String decodeString(String value) {
        return value;
    }
}
