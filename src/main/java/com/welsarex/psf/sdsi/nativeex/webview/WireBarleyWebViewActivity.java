/*
 * Hosts a WebView page for an account and authentication flow and links it to native data through
 * a JavaScript bridge. onCreate reads a JSON parameter from the launching intent, and only when
 * that yields a usable authToken does fetchUserInfo call the server. A successful reply supplies
 * the phone number and the cipher key, and only then does setupWebView build the bridge and load
 * the "url" extra. The page calls the bridge's annotated methods, which read the fields filled in
 * onCreate, run native authentication or server requests, and answer by loading a URL that carries
 * a callback id and AES256Cipher-encrypted JSON. A main-looper Handler repeats an
 * InterfaceManager.loadMapUrl call every minute until onDestroy clears it.
 */
package com.welsarex.psf.sdsi.nativeex.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.daummap.ViewToBitmap;
import com.welsarex.psf.sdsi.nativeex.fido.FIDOAuth;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManager;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManager;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.keypad.RaonKeypad;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.network.NetworkManager;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.nortevia.xecure.certshare.XCSExportCertificate;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 와이어발리 디지털 웹뷰 기능 담당 액티비티
 */
public class WireBarleyWebViewActivity extends AppCompatActivity {

    /**
     * Created in setupWebView, so it stays null until the user info request succeeds; onDestroy
     * destroys it and clears it together with bridge.
     */
    private WebView webView = null;
    private final String userId = "";
    private final String returnUrl = "";
    private WirebarleyBridge bridge = null;
    /**
     * Main-looper handler that carries the repeating refresh from scheduleRefresh; onDestroy
     * removes its pending callbacks and sets it to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filled from the user info reply in fetchUserInfo, unlike the identity fields below, which
     * come from the intent parameter in onCreate.
     */
    private String phoneNumber = "";
    private String userPhone = "";
    private String residentId = "";
    private String memberId = "";
    private String customerId = "";
    /**
     * Copied from the intent parameter and sent in the request bodies of requestAcctCheck and
     * requestPsblAmt.
     */
    private String pinCode = "";
    /**
     * Set by handleResponse; an empty value makes it forward psblList through sendAcctList instead
     * of loading the post URL directly.
     */
    private String dealNo = "";
    private String bankCode = "";
    private String encPin = "";
    private String dealName = "";
    private String authToken = "";
    /**
     * Candidate account array from the intent parameter; it stays null when the parameter lacks
     * that key, because optJSONArray returns null then.
     */
    private JSONArray psblList = null;
    /**
     * Collects the validated account objects that loadPostUrl encrypts into its URL; getAcctList
     * replaces it with an empty array before each rebuild so entries from an earlier call are not
     * repeated.
     */
    private JSONArray acctList = new JSONArray();
    /**
     * Holds whatever data the FIDO manager's result listener delivered last; each callback
     * overwrites it.
     */
    private JSONObject lastResult;
    /**
     * Set when the first page finishes loading and never reset; onBackPressed closes the screen
     * while it is still false.
     */
    private boolean pageLoaded = false;

    /**
     * Request codes that onActivityResult uses to tell the file chooser result from the camera
     * capture result; they must differ from each other and from 10006, which goes to the keypad.
     */
    private final int requestCodeFile = 10001;
    private final int requestCodeCamera = 10002;

    /**
     * Pending callbacks of the two upload paths: uploadMessage for the single-URI openFileChooser
     * path and filePathCallback for onShowFileChooser; onActivityResult answers each of them.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Target of the camera capture: cameraFile is the temp file in app storage and cameraUri its
     * FileProvider URI, passed to the camera app and returned to the page when the capture result
     * has no intent.
     */
    private Uri cameraUri;
    private File cameraFile;

    public static final int PERMISSION_REQUEST_CODE = 50;

    // 스토리지 접근 권한 요청
    private void requestStoragePermission() {
        // On Android 6.0 and later the permission is requested only when checkSelfPermission does
        // not return 0, which is PackageManager.PERMISSION_GRANTED; on older versions there are no
        // runtime grants and nothing happens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                    FidoConstant.decode((Object) "")) != 0) {
                // Both branches call requestPermissions with PERMISSION_REQUEST_CODE and return;
                // the rationale check only picks the branch, and no explanation is shown to the
                // user.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        QRResult.iIIiIIIIii(""))) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{FidoConstant.decode((Object) "")},
                            PERMISSION_REQUEST_CODE);
                    return;
                }
                ActivityCompat.requestPermissions(this,
                        new String[]{QRResult.iIIiIIIIii("")},
                        PERMISSION_REQUEST_CODE);
                return;
            }
        } catch (Exception e) {
            // Any failure while checking or requesting is only logged, and the screen carries on
            // without the permission.
            Log.e("", FidoConstant.decode((Object) ""));
            PLog.e(QRResult.iIIiIIIIii(""), FidoConstant.decode((Object) ""));
        }
    }

    public WireBarleyWebViewActivity() {
        super();

    }

    /**
     * 액티비티 생성시 호출된다.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain R.id.wb_webview, which setupWebView looks up later.
        setContentView(R.layout.wirebarley_webview);

        /** fido 데이터 바인딩 */
        final FidoManagerNative fidoManager = FidoManagerNative.getInstance(this);
        // The listener only stores the delivered data in lastResult; the code and the message are
        // dropped.
        fidoManager.setResultListener((code, message, data) -> lastResult = data);
        fidoManager.fetchPhoneInfo();

        Intent intent = getIntent();
        // Extras are read without a null check, so the launching intent must carry extras.
        Bundle extras = intent.getExtras();
        // When the parameter key is missing, every field keeps its empty default, authToken stays
        // empty, and the check below finishes the activity.
        if (extras.containsKey(FidoConstant.decode((Object) ""))) {
            String param = extras.getString(QRResult.iIIiIIIIii(""));
            try {
                JSONObject paramObj = new JSONObject(param);
                Log.i("", FidoConstant.decode((Object) ""));
                // optString returns an empty string for a missing key, so a parameter without a
                // token leads to the finish branch below rather than to an exception.
                authToken = paramObj.optString(QRResult.iIIiIIIIii(""));
                residentId = paramObj.optString(FidoConstant.decode((Object) ""));
                memberId = paramObj.optString(QRResult.iIIiIIIIii(""));
                userPhone = paramObj.optString(FidoConstant.decode((Object) ""));
                customerId = paramObj.optString(QRResult.iIIiIIIIii(""));
                psblList = paramObj.optJSONArray(FidoConstant.decode((Object) ""));
                pinCode = paramObj.optString(QRResult.iIIiIIIIii(""));
            } catch (NullPointerException e) {
                Log.e("", FidoConstant.decode((Object) ""));
                String result = QRResult.iIIiIIIIii("");
                Intent callbackIntent = new Intent();
                callbackIntent.putExtra(QRResult.iIIiIIIIii(""), result);
                setResult(RESULT_CANCELED, callbackIntent);
                // finish() does not leave onCreate, so the token check, scheduleRefresh and the
                // permission request below still run.
                finish();
            } catch (JSONException e) {
                Log.e("", FidoConstant.decode((Object) ""));
                String result = QRResult.iIIiIIIIii("");
                Intent callbackIntent = new Intent();
                callbackIntent.putExtra(QRResult.iIIiIIIIii(""), result);
                setResult(RESULT_CANCELED, callbackIntent);
                finish();
            }
        }

        // authToken이 잘 들어왔는지 확인
        if (!authToken.equals("") && !authToken.equals(FidoConstant.decode((Object) ""))) {
            fetchUserInfo();
        } else {
            // 토큰 데이터가 틀린경우
            finish();
        }

        // Scheduled on every create, whatever the outcome of the token check.
        scheduleRefresh();

        requestStoragePermission();
        // Released here after the permission request; when fetchUserInfo runs, it holds its own
        // acquire until its reply arrives.
        ProgressDialogManager.getInstance().release();
    }

    /**
     * 액티비티 종료시 발생.
     */
    @Override
    public void onDestroy() {
        // Destroying the WebView and clearing the handler's callbacks keep page scripts and the
        // one-minute refresh from reaching a finished activity.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
            bridge = null;
        }
        if (handler != null) {
            // Passing null removes every pending callback and message, including the next refresh
            // posted by scheduleRefresh.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }


    // =========================
    // 웹뷰 설정 시작
    // =========================


    private void setupWebView(String keyDataKey) {
        // The cipher key comes from the user info reply; initCipher runs before any bridge method
        // encrypts or decrypts.
        bridge = new WirebarleyBridge();
        bridge.initCipher(keyDataKey);
        webView = (WebView) findViewById(R.id.wb_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        // JavaScript must stay enabled so the page can call the bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        // Gives the web database a private app directory; MODE_PRIVATE keeps it unreadable to
        // other apps.
        webSettings.setDatabasePath(getApplicationContext().getDir(QRResult.iIIiIIIIii(""), Context.MODE_PRIVATE).getPath());
        webSettings.setDatabaseEnabled(true);

        // This second setCacheMode call, with -1 (WebSettings.LOAD_DEFAULT), replaces the
        // LOAD_NO_CACHE set above, because only the last value set takes effect.
        webSettings.setCacheMode(-1);
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(false);

        // 웹뷰 랜더링 우선도 변경
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); // 가장자리에 스크롤바 연출
        webView.setScrollbarFadingEnabled(true);

        // Custom navigation, SSL, page progress and error handling for every load in this WebView.
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 클릭시 이벤트 처리
             * @param view 보기
             * @param url 요청받을 URL
             * @return 처리 성공 여부
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PLog.d("", PrefUtil.decode("") + url);

                // Because true is returned below, the WebView never loads a link on its own: the
                // first prefix is handed to another activity with the URL, the next two are loaded
                // again into this WebView, and any other URL is dropped.
                if (url.startsWith(Item.decode(""))) {
                    Intent intent = new Intent(PrefUtil.decode(""), Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith(Item.decode(""))) {
                    webView.loadUrl(url);
                } else if (url.startsWith(PrefUtil.decode(""))) {
                    webView.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Both buttons cancel the SSL handler, so a page with a certificate error is never
                // shown; the negative button also closes the screen through the base
                // onBackPressed, which skips this class's override.
                AlertDialog.Builder builder = new AlertDialog.Builder(WireBarleyWebViewActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
                String message = PrefUtil.decode("");
                builder.setMessage(message)
                        .setPositiveButton(Item.decode(""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        })
                        .setNegativeButton(PrefUtil.decode(""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                                WireBarleyWebViewActivity.super.onBackPressed();

                            }
                        })
                        .show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                PLog.d("", PrefUtil.decode("") + url);
                super.onPageStarted(view, url, favicon);

                // Paired with forceDismiss in onPageFinished, so the progress dialog covers each
                // page load.
                ProgressDialogManager.getInstance().acquire(WireBarleyWebViewActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                PLog.d("", Item.decode("") + url);
                super.onPageFinished(view, url);

                // Marks that at least one page has finished, which onBackPressed checks before
                // closing.
                pageLoaded = true;
                ProgressDialogManager.getInstance().forceDismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Load errors are only logged; no error page or retry is shown.
                PLog.d("", Item.decode("") + error);
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> value, WebChromeClient.FileChooserParams fileChooserParams) {
                // An earlier callback is dropped without being answered; only the newest one
                // receives the result.
                if (filePathCallback != null) {
                    filePathCallback = null;
                }
                filePathCallback = value;

                try {
                    String img_path = getFilesDir().getAbsolutePath() + FidoManagerNative.decodeText((Object) "");
                    File subDir = new File(img_path);
                    // Creates the capture subdirectory on first use.
                    if (!subDir.exists()) {
                        subDir.mkdir();
                    }

                    // createTempFile gives the file a unique name inside that subdirectory, so
                    // repeated captures do not overwrite each other.
                    cameraFile = File.createTempFile(HttpGetStringThread.decrypt(""), FidoManagerNative.decodeText((Object) ""), subDir);
                    if (!cameraFile.exists()) {
                        cameraFile.createNewFile();
                    }
                    // The authority must match a FileProvider declared for the app, or
                    // getUriForFile throws IllegalArgumentException.
                    cameraUri = FileProvider.getUriForFile(WireBarleyWebViewActivity.this, HttpGetStringThread.decrypt(""), cameraFile);

                    Intent imageCaptureIntent = new Intent(FidoManagerNative.decodeText((Object) ""));
                    // The URI goes to the capturing app as an extra, together with an integer
                    // flag, and the result comes back with requestCodeCamera.
                    imageCaptureIntent.putExtra(HttpGetStringThread.decrypt(""), cameraUri);
                    imageCaptureIntent.putExtra(FidoManagerNative.decodeText((Object) ""), 1);
                    startActivityForResult(imageCaptureIntent, requestCodeCamera);

                } catch (IOException e) {
                    PLog.e("", HttpGetStringThread.decrypt(""));
                }

                return true;
            }


            // These are not overrides in the current WebChromeClient API; older WebView versions
            // looked these methods up by name. All three overloads end here with a chooser whose
            // result returns under requestCodeFile, and acceptType is not used.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                WireBarleyWebViewActivity.this.uploadMessage = uploadMsg;

                Intent i = new Intent(FidoManagerNative.decodeText((Object) ""));
                i.addCategory(HttpGetStringThread.decrypt(""));
                i.setType(FidoManagerNative.decodeText((Object) ""));

                startActivityForResult(Intent.createChooser(i, HttpGetStringThread.decrypt("")), requestCodeFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Delegates with an empty accept type.
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

        });

        // Registers the bridge under a decoded name; from here on, page scripts can call its
        // annotated methods.
        webView.addJavascriptInterface(bridge, FidoConstant.decode((Object) ""));
        webView.setNetworkAvailable(true);

        // The first URL loads only after the bridge and both clients are in place, so the first
        // page can already call the bridge.
        loadInitialUrl();
    }


    /**
     * Reads one user configuration value and compares it with several decoded values; every path,
     * including the fallback, returns an empty string, and some paths and the fallback show an
     * alert first.
     */
    private String resolveUserConfig() {
        String userConfig = CommonLibUtil.getUserConfigInfomation(QRResult.iIIiIIIIii(""), this);
        if (userConfig.equals(FidoConstant.decode((Object) ""))) {
            return "";
        } else if (userConfig.equals(QRResult.iIIiIIIIii(""))) {
            return "";
        } else if (userConfig.equals(FidoConstant.decode((Object) ""))) {
            return "";
        } else if (userConfig.equals(QRResult.iIIiIIIIii(""))) {
            Utils.showAlert(this, QRResult.iIIiIIIIii(""));
            return "";
        } else if (userConfig.equals(FidoConstant.decode((Object) ""))
                || userConfig.equals(QRResult.iIIiIIIIii(""))
                || userConfig.equals(FidoConstant.decode((Object) ""))) {
            Utils.showAlert(this, FidoConstant.decode((Object) ""));
            return "";
        } else if (userConfig.equals(QRResult.iIIiIIIIii(""))
                || userConfig.equals(FidoConstant.decode((Object) ""))) {
            Utils.showAlert(this, QRResult.iIIiIIIIii(""));
            return "";
        }
        Utils.showAlert(this, FidoConstant.decode((Object) ""));
        return "";
    }


    /**
     * 토큰에 대한 사용자 정보를 조회
     */
    private void fetchUserInfo() {
        // The request body carries only the authToken.
        JSONObject body = new JSONObject();
        try {
            body.put(QRResult.iIIiIIIIii(""), authToken);
        } catch (JSONException e) {

            Log.e("", FidoConstant.decode((Object) ""));
        }

        // Acquired before the request and released first thing in the reply, before the result is
        // inspected.
        ProgressDialogManager.getInstance().acquire(this);

        NetworkManager.getInstance().sendRequest(this, "", body.toString(), new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject result) {
                try {
                    ProgressDialogManager.getInstance().release();

                    // A result code of 0 means success; any other code shows the server's "msg"
                    // and closes the screen.
                    if (result.getInt("") == 0) {
                        JSONObject data = result.getJSONObject("");
                        phoneNumber = data.optString(XCSExportCertificate.iIIiIIIIii(""), "");

                        // The WebView is built only here, with the cipher key from the reply, so
                        // without a successful reply no page is ever loaded.
                        setupWebView(data.optString(PinPatternManager.decode(""), ""));
                    } else {
                        Utils.showAlert(getApplicationContext(), result.getString("msg"));
                        finish();
                    }

                } catch (JSONException e) {
                    // JSON 변환 에러
                    Log.e("", XCSExportCertificate.iIIiIIIIii(""));
                    // A malformed reply shows a toast but leaves the activity open with no
                    // WebView.
                    Toast.makeText(getApplicationContext(), PinPatternManager.decode(""), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                    Log.e("", XCSExportCertificate.iIIiIIIIii(""));
                    Toast.makeText(getApplicationContext(), PinPatternManager.decode(""), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 처음 웹뷰에서 로드된다.
     */
    private void loadInitialUrl() {

        // Remote debugging of page content is turned on only outside default mode and on API 19 or
        // later, where setWebContentsDebuggingEnabled exists.
        if (!Utils.isDefaultMode() && Build.VERSION.SDK_INT >= 19 && !Utils.isDefaultMode()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Resumes the WebView and its JavaScript timers before loading; resumeTimers affects every
        // WebView in the process.
        webView.onResume();
        webView.resumeTimers();

        String url;


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Without a "url" extra nothing is loaded and the WebView stays blank.
        if (extras.containsKey("url")) {
            url = extras.getString("url");
            webView.loadUrl(url);
        }


        webView.requestFocus();
    }

    // =========================
    // 웹뷰 설정 끝
    // =========================

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * openFileChooser callback
     *
     * @param requestCode request code
     * @param resultCode  결과 코드
     * @param intent      전달 intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        PLog.d("", QRResult.iIIiIIIIii("") + requestCode + FidoConstant.decode((Object) "") + resultCode);

        // Single-URI path from openFileChooser: a missing intent or a non-OK result delivers null,
        // and the callback is cleared so it is answered only once.
        if (requestCode == requestCodeFile) {
            if (uploadMessage == null) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        } else if (requestCode == requestCodeCamera) {
            // On cancel or failure the unused temp file is deleted and the page receives null,
            // which ends its pending file request.
            if (resultCode != RESULT_OK) {
                if (cameraFile != null && cameraFile.exists()) {
                    cameraFile.delete();
                }
                filePathCallback.onReceiveValue(null);
                return;
            }

            // Starts empty; on OK it becomes the URIs parsed from the intent, or cameraUri alone
            // when the capture app returned no intent.
            Uri[] results = new Uri[]{};
            // filePathCallback is answered only on Lollipop and later, where onShowFileChooser
            // exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This check always holds, because non-OK results have already returned above.
                if (resultCode == RESULT_OK) {
                    if (intent == null) {
                        results = new Uri[]{cameraUri};
                    } else {
                        results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                    }
                }
                filePathCallback.onReceiveValue(results);
            }
        } else if (requestCode == 10006) {
            // Request code 10006 belongs to the keypad, which reads the result itself.
            RaonKeypad.getInstance().onActivityResult(resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back in the page history when it can; the check below decides separately whether to
        // close.
        if (webView.canGoBack()) {
            webView.goBack();
        }

        // Closes through the bridge when no page has finished loading yet or there is no earlier
        // history entry; on a first page with no history this finishes the activity.
        if (!pageLoaded || !webView.canGoBack()) {
            bridge.wbClose();
        }
    }

    // =========================
    // wb 연결 설정 시작
    // =========================

    // 1분마다 반복 실행
    private void scheduleRefresh() {
        // Each run posts the next one 60 * 1000 = 60000 ms later, so a single call starts an
        // endless one-minute chain that only handler.removeCallbacksAndMessages in onDestroy
        // stops.
        handler.postDelayed(() -> {
            if (handler != null) {
                InterfaceManager.getInstance().loadMapUrl(this);
            }
            scheduleRefresh();
        }, 60 * 1000);
    }

    /**
     * Object exposed to page JavaScript. Its annotated methods run on a WebView background thread,
     * not the main thread, which is why every method that touches the WebView posts to it first.
     */
    private class WirebarleyBridge {
        /**
         * initCipher replaces this with getInstance again and sets the key; the encrypt and
         * decrypt helpers below call AES256Cipher's static methods rather than this field.
         */
        private AES256Cipher aes256cbc = AES256Cipher.getInstance();

        public void initCipher(String secret) {
            aes256cbc = AES256Cipher.getInstance();
            aes256cbc.setKey(secret);
        }


        @JavascriptInterface
        public void getUserInfo() {
            // Same token rule as in onCreate: a valid token sends the user info to the page, and
            // any other value closes the activity.
            if (!authToken.equals("") && !authToken.equals(ViewToBitmap.decode(""))) {
                sendUserInfo();
            } else {
                finish();
            }
        }

        /**
         * Not annotated, so the page cannot call it directly; it is reached through getUserInfo.
         */
        public void sendUserInfo() {
            JSONObject data = new JSONObject();
            try {
                data.put(PreviewLayoutInfo.iIIiIIIIii(""), authToken);
                // Only the first six characters of residentId are sent, so the value must be at
                // least six characters long for substring(0, 6).
                data.put(ViewToBitmap.decode(""), residentId.substring(0, 6));
                data.put(PreviewLayoutInfo.iIIiIIIIii(""), memberId);
                data.put(ViewToBitmap.decode(""), customerId);
                data.put(PreviewLayoutInfo.iIIiIIIIii(""), userPhone);
                data.put(ViewToBitmap.decode(""), phoneNumber);
            } catch (JSONException e) {
                PLog.e(PreviewLayoutInfo.iIIiIIIIii(""), ViewToBitmap.decode(""));
            }
            // Reaches the page through dispatchToWeb, which encrypts the JSON and loads it on the
            // main thread.
            dispatchToWeb(PreviewLayoutInfo.iIIiIIIIii(""), data);
        }

        /**
         * Wraps one result value in a JSON object and sends it to the page under a fixed callback
         * id; getAuthPin uses it for every outcome.
         */
        public void sendAuthResult(String retVal) {
            JSONObject data = new JSONObject();
            try {
                data.put(ViewToBitmap.decode(""), retVal);
            } catch (JSONException e) {
                PLog.e("", PreviewLayoutInfo.iIIiIIIIii(""));
            }
            dispatchToWeb(ViewToBitmap.decode(""), data);
        }


        @JavascriptInterface
        public void getAuthPin() {
            // 사용자별 설정 정보를 받는다.
            String authType = resolveUserConfig();

            if (!authType.equals("") && !authType.equals("") && !authType.equals("")) {
                Utils.showAlert(WireBarleyWebViewActivity.this, ViewToBitmap.decode(""));
                sendAuthResult(PreviewLayoutInfo.iIIiIIIIii(""));
            } else if (authType.equals("") && !FidoManager.getInstance(WireBarleyWebViewActivity.this).isBiometricAvailable((Context) WireBarleyWebViewActivity.this)) {
                //fido 인증 불가
                sendAuthResult(PreviewLayoutInfo.iIIiIIIIii(""));
            } else {
                // The callback maps result code 0 to one value and any other code to another; a
                // reply without the code field is only logged, and the page gets no answer.
                FIDOAuth.getSharedInstance().requestAuth(WireBarleyWebViewActivity.this, authType, json -> {
                    try {
                        int result_code = json.getInt("");
                        if (result_code == 0) {
                            // 성공
                            sendAuthResult(PreviewLayoutInfo.iIIiIIIIii(""));
                        } else {
                            // 실패
                            sendAuthResult(ViewToBitmap.decode(""));
                        }
                    } catch (JSONException e) {

                        Log.e("", PreviewLayoutInfo.iIIiIIIIii(""));
                    }
                });
            }
        }

        /**
         * Posts to the main thread because bridge calls arrive on a background thread. The URL is
         * a decoded prefix, then the encrypted acctList, then a decoded suffix, and it is loaded
         * with one extra header.
         */
        public void loadPostUrl() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put(ResponseData.decryptString(""), ContactId.decodeString(""));
                    PLog.d("", ResponseData.decryptString("") + acctList.toString());
                    webView.loadUrl(ContactId.decodeString("") + encryptValue(acctList.toString()) + ResponseData.decryptString(""), extraHeaders);
                }
            });
        }

        /**
         * Copies each entry that passes isValidAcctNo into acctList with three fields, the last
         * with a decoded substring removed. The first JSONException stops the loop but keeps the
         * entries already added, and loadPostUrl runs either way; a null array only shows an
         * alert.
         */
        private void handleAcctArray(JSONArray jsonAcctArray) {
            // 입출금 계좌 정보 처리
            if (jsonAcctArray != null) {
                try {
                    for (int i = 0; i < jsonAcctArray.length(); i++) {
                        JSONObject acctObj = new JSONObject();
                        if (isValidAcctNo(jsonAcctArray.getJSONObject(i).getString(ViewToBitmap.decode("")))) {
                            acctObj.put(PreviewLayoutInfo.iIIiIIIIii(""), jsonAcctArray.getJSONObject(i).getString(ViewToBitmap.decode("")));
                            acctObj.put(PreviewLayoutInfo.iIIiIIIIii(""), jsonAcctArray.getJSONObject(i).getString(ViewToBitmap.decode("")));
                            acctObj.put(PreviewLayoutInfo.iIIiIIIIii(""), jsonAcctArray.getJSONObject(i).getString(ViewToBitmap.decode("")).replace(PreviewLayoutInfo.iIIiIIIIii(""), ""));
                            acctList.put(acctObj);
                        }
                    }
                } catch (JSONException e) {

                    Log.e("", ViewToBitmap.decode(""));
                }
                loadPostUrl();
            } else {
                Utils.showAlert(WireBarleyWebViewActivity.this, PreviewLayoutInfo.iIIiIIIIii(""));
            }
        }

        /**
         * 사용이 가능한 계좌 확인 시작
         */
        private void sendAcctList() {
            // An empty psblList shows an alert instead of loading the post URL; psblList comes
            // from the intent parameter and must not be null here.
            if (psblList.length() > 0) {
                handleAcctArray(psblList);
            } else {
                Utils.showAlert(WireBarleyWebViewActivity.this, ViewToBitmap.decode(""));
            }
        }

        @JavascriptInterface
        public void getAcctList() {
            // Reset first so each call sends only the accounts gathered by this call.
            acctList = new JSONArray();
            sendAcctList();
        }


        //checkInptAcctRmrk
        public void sendResult(String retVal) {
            JSONObject data = new JSONObject();
            try {
                data.put(ViewToBitmap.decode(""), retVal);
            } catch (JSONException e) {
                PLog.e("", PreviewLayoutInfo.iIIiIIIIii(""));
            }
            dispatchToWeb(ViewToBitmap.decode(""), data);
        }

        /**
         * 사용이 가능한 계좌 확인시 서비스를 실행한다
         * @param jsonString 받은 데이터
         */
        @JavascriptInterface
        public void checkInptAcctRmrk(String jsonString) {
            try {
                // The page sends encrypted JSON. When decryption fails, decryptValue returns an
                // empty string, the JSONObject constructor throws, and the call ends in the log
                // below without any answer to the page.
                JSONObject receivedObj = new JSONObject(decryptValue(jsonString));
                String acctNo = receivedObj.getString(PreviewLayoutInfo.iIIiIIIIii(""));
                String rmrk = receivedObj.getString(ViewToBitmap.decode(""));
                // 계좌 확인 요청
                requestAcctCheck(acctNo, rmrk);
            } catch (JSONException e) {

                PLog.e(PreviewLayoutInfo.iIIiIIIIii(""), ViewToBitmap.decode(""));
            }
        }

        /**
         * 인출 금액 확인시
         * @param jsonString 받은 데이터
         */
        @JavascriptInterface
        public void getPsblAmt(String jsonString) {
            try {
                // Same decryption path as checkInptAcctRmrk; the decrypted account number is what
                // requestPsblAmt receives as its bankCode parameter.
                JSONObject receivedObj = new JSONObject(decryptValue(jsonString));
                String acctNo = receivedObj.getString(PreviewLayoutInfo.iIIiIIIIii(""));
                requestPsblAmt(acctNo);
            } catch (JSONException e) {

                PLog.e("", ViewToBitmap.decode(""));
            }
        }

        /**
         * 브릿지 close
         */
        @JavascriptInterface
        public void wbClose() {
            // Ends the activity; onBackPressed also calls this to close.
            finish();
        }

        /**
         * 웹뷰에 지정된 URL을 다시 로드한다
         */
        public void reload() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Loads one fixed decoded URL on the main thread rather than reloading the
                    // current page.
                    webView.loadUrl(ViewToBitmap.decode(""));
                }
            });
        }

        /**
         * Builds the target from callId, a decoded separator, the encrypted JSON and a decoded
         * suffix, then logs and loads it on the main thread; the page receives its answer through
         * this URL.
         */
        private void dispatchToWeb(String callId, JSONObject data) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    PLog.d("", PreviewLayoutInfo.iIIiIIIIii("") + callId + ViewToBitmap.decode("") + encryptValue(data.toString()) + PreviewLayoutInfo.iIIiIIIIii(""));
                    webView.loadUrl("" + callId + ViewToBitmap.decode("") + encryptValue(data.toString()) + PreviewLayoutInfo.iIIiIIIIii(""));
                }
            });
        }


        /**
         * Each cryptographic failure is logged and yields an empty string, so callers always get a
         * non-null string and the page receives an empty payload instead of an error.
         */
        private String encryptValue(String input) {
            String seg = "";
            try {
                seg = AES256Cipher.encryptBase64(input);
            } catch (UnsupportedEncodingException e) {
                PLog.e("", ViewToBitmap.decode(""));
                seg = "";
            } catch (NoSuchAlgorithmException e) {
                PLog.e("", PreviewLayoutInfo.iIIiIIIIii(""));
                seg = "";
            } catch (NoSuchPaddingException e) {

                PLog.e("", ViewToBitmap.decode(""));
                seg = "";
            } catch (InvalidKeyException e) {

                PLog.e("", PreviewLayoutInfo.iIIiIIIIii(""));
                seg = "";
            } catch (InvalidAlgorithmParameterException e) {

                PLog.e("", ViewToBitmap.decode(""));
                seg = "";
            } catch (IllegalBlockSizeException e) {

                PLog.e("", PreviewLayoutInfo.iIIiIIIIii(""));
                seg = "";
            } catch (BadPaddingException e) {

                PLog.e("", ViewToBitmap.decode(""));
                seg = "";
            }
            // Logs the result in its encrypted form.
            PLog.d("", PreviewLayoutInfo.iIIiIIIIii("") + seg);
            return seg;
        }

        /**
         * Mirrors encryptValue: any failure yields an empty string, which callers then pass to the
         * JSONObject constructor.
         */
        private String decryptValue(String input) {
            String result = "";
            try {
                result = AES256Cipher.decryptBase64(input);
            } catch (UnsupportedEncodingException e) {
                PLog.e("", PreviewLayoutInfo.iIIiIIIIii(""));
                result = "";
            } catch (NoSuchAlgorithmException e) {

                PLog.e("", ViewToBitmap.decode(""));
                result = "";
            } catch (NoSuchPaddingException e) {

                PLog.e("", PreviewLayoutInfo.iIIiIIIIii(""));
                result = "";
            } catch (InvalidKeyException e) {

                PLog.e("", ViewToBitmap.decode(""));
                result = "";
            } catch (InvalidAlgorithmParameterException e) {

                PLog.e("", PreviewLayoutInfo.iIIiIIIIii(""));
                result = "";
            } catch (IllegalBlockSizeException e) {

                PLog.e("", ViewToBitmap.decode(""));
                result = "";
            } catch (BadPaddingException e) {
                PLog.e("", PreviewLayoutInfo.iIIiIIIIii(""));
                result = "";
            }
            // Only the encrypted input is logged, not the decrypted result.
            PLog.d("", ViewToBitmap.decode("") + input);
            return result;
        }

        /**
         * Stores the deal and bank fields from data and adds the valid accounts from its array to
         * acctList. When dealNo is empty it forwards psblList through sendAcctList; otherwise it
         * loads the post URL with the accounts gathered so far. A null data only shows an alert.
         */
        private void handleResponse(JSONObject data) {
            if (data != null) {
                try {
                    bankCode = data.optString(PreviewLayoutInfo.iIIiIIIIii(""), "");
                    dealName = data.optString(ViewToBitmap.decode(""), "");
                    encPin = data.optString(PreviewLayoutInfo.iIIiIIIIii(""), "");
                    encPin = data.optString(ViewToBitmap.decode(""), "");
                    // optString without a default returns an empty string for a missing key, so a
                    // reply without a deal number takes the sendAcctList branch below.
                    dealNo = data.optString(PreviewLayoutInfo.iIIiIIIIii(""));
                    // getJSONArray throws when the key is missing; that skips the account loop but
                    // still reaches the dealNo check.
                    JSONArray jsonAcctArray = data.getJSONArray(ViewToBitmap.decode(""));
                    for (int i = 0; i < jsonAcctArray.length(); i++) {
                        JSONObject acctObj = new JSONObject();
                        if (isValidAcctNo(jsonAcctArray.getJSONObject(i).getString(PreviewLayoutInfo.iIIiIIIIii("")))) {
                            acctObj.put(ViewToBitmap.decode(""), jsonAcctArray.getJSONObject(i).getString(PreviewLayoutInfo.iIIiIIIIii("")));
                            acctObj.put(ViewToBitmap.decode(""), jsonAcctArray.getJSONObject(i).getString(PreviewLayoutInfo.iIIiIIIIii("")));
                            acctObj.put(ViewToBitmap.decode(""), jsonAcctArray.getJSONObject(i).getString(PreviewLayoutInfo.iIIiIIIIii("")));
                            acctList.put(acctObj);
                        }
                    }
                } catch (JSONException e) {

                    Log.e("", ViewToBitmap.decode(""));
                }
                if (dealNo.equals("")) {
                    sendAcctList();
                } else {
                    loadPostUrl();
                }
            } else {
                Utils.showAlert(WireBarleyWebViewActivity.this, PreviewLayoutInfo.iIIiIIIIii(""));
            }
        }

        /**
         * The parameters shadow the bankCode field of the same name; only the values passed in are
         * sent.
         */
        private void sendCallback(String bankCode, String acctNo, String errMsg) {
            JSONObject data = new JSONObject();
            try {
                data.put(ViewToBitmap.decode(""), bankCode);
                data.put(PreviewLayoutInfo.iIIiIIIIii(""), acctNo);
                data.put(ViewToBitmap.decode(""), errMsg);
            } catch (JSONException e) {

                PLog.e("", PreviewLayoutInfo.iIIiIIIIii(""));
            }
            dispatchToWeb(ViewToBitmap.decode(""), data);
        }

        /**
         * Sends the account number, a date range from 14 days before today up to today, one fixed
         * decoded value, several empty fields and pinCode, and then checks whether the reply lists
         * the given remark.
         */
        private void requestAcctCheck(String acctNo, String rmrk) {
            JSONObject body = new JSONObject();
            try {
                Calendar calendar = Calendar.getInstance();
                // regDate is both the end of the range and the base for shiftDate, which parses it
                // with its own pattern argument, so both patterns must describe the same format
                // for that parse to succeed.
                SimpleDateFormat sdf = new SimpleDateFormat(PreviewLayoutInfo.iIIiIIIIii(""));
                String regDate = sdf.format(calendar.getTime());
                body.put(ViewToBitmap.decode(""), acctNo);
                body.put(PreviewLayoutInfo.iIIiIIIIii(""), "");
                body.put(ViewToBitmap.decode(""), "");
                // -14 with Calendar.DATE moves back fourteen days and rolls into the previous
                // month when needed; the 20th of a month gives the 6th.
                body.put(PreviewLayoutInfo.iIIiIIIIii(""), shiftDate(regDate, -14, ViewToBitmap.decode(""), Calendar.DATE));
                body.put(PreviewLayoutInfo.iIIiIIIIii(""), regDate);
                body.put(ViewToBitmap.decode(""), PreviewLayoutInfo.iIIiIIIIii(""));
                body.put(ViewToBitmap.decode(""), "");
                body.put(PreviewLayoutInfo.iIIiIIIIii(""), "");
                body.put(ViewToBitmap.decode(""), "");
                body.put(PreviewLayoutInfo.iIIiIIIIii(""), "");
                body.put(ViewToBitmap.decode(""), "");
                body.put(PreviewLayoutInfo.iIIiIIIIii(""), "");
                body.put(ViewToBitmap.decode(""), "");
                body.put(PreviewLayoutInfo.iIIiIIIIii(""), pinCode);
            } catch (JSONException e) {

                Log.e("", ViewToBitmap.decode(""));
            }


            ProgressDialogManager.getInstance().acquire(WireBarleyWebViewActivity.this);

            NetworkManager.getInstance().sendRequest(WireBarleyWebViewActivity.this, "", body.toString(), new NativeBase.ResultListener() {
                @Override
                public void onResult(JSONObject result) {
                    try {
                        ProgressDialogManager.getInstance().release();

                        // For code 0, retVal starts at one decoded value and switches to another
                        // when a returned entry's trimmed field equals rmrk exactly; the loop
                        // stops at the first match. For other codes the server message is shown
                        // and the page gets no result.
                        if (result.getInt("") == 0) {
                            //result OK
                            JSONArray reqAcctNoList = result.getJSONObject("").getJSONArray(PreviewLayoutInfo.iIIiIIIIii(""));
                            String retVal = ViewToBitmap.decode("");
                            for (int i = 0; i < reqAcctNoList.length(); i++) {
                                if (reqAcctNoList.getJSONObject(i).optString(PreviewLayoutInfo.iIIiIIIIii("")).trim().equals(rmrk)) {
                                    retVal = ViewToBitmap.decode("");
                                    break;
                                }
                            }
                            sendResult(retVal);
                        } else {
                            Utils.showAlert(WireBarleyWebViewActivity.this, result.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // JSON 변환 에러

                        Log.e("", PreviewLayoutInfo.iIIiIIIIii(""));
                        Toast.makeText(getApplicationContext(), ViewToBitmap.decode(""), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                        Log.e("", PreviewLayoutInfo.iIIiIIIIii(""));
                        Toast.makeText(getApplicationContext(), ViewToBitmap.decode(""), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * The argument is the account number from getPsblAmt, and the parameter shadows the
         * bankCode field, which stays unchanged.
         */
        private void requestPsblAmt(String bankCode) {
            JSONObject body = new JSONObject();
            try {
                body.put(PreviewLayoutInfo.iIIiIIIIii(""), bankCode);
                body.put(ViewToBitmap.decode(""), pinCode);
            } catch (Exception e) {

                Log.e("", PreviewLayoutInfo.iIIiIIIIii(""));
            }

            ProgressDialogManager.getInstance().acquire(WireBarleyWebViewActivity.this);

            NetworkManager.getInstance().sendRequest(WireBarleyWebViewActivity.this, "", body.toString(), new NativeBase.ResultListener() {
                @Override
                public void onResult(JSONObject result) {
                    try {
                        ProgressDialogManager.getInstance().release();

                        if (result.getInt("") == 0) {
                            JSONObject data = result.getJSONObject("");
                            // Missing fields are sent as empty strings, because each optString has
                            // an empty default.
                            sendCallback(data.optString(ViewToBitmap.decode(""), ""), data.optString(PreviewLayoutInfo.iIIiIIIIii(""), ""), data.optString(ViewToBitmap.decode(""), ""));
                        } else {
                            Utils.showAlert(WireBarleyWebViewActivity.this, result.getString("msg"));
                        }
                    } catch (Exception e) {
                        // JSON 변환 에러

                        Log.e("", PreviewLayoutInfo.iIIiIIIIii(""));
                        // Any exception, including a JSON error, ends with a toast and no answer
                        // to the page.
                        Toast.makeText(getApplicationContext(), ViewToBitmap.decode(""), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Returns true for an empty number. Otherwise it removes a decoded substring, accepts 14
         * remaining characters outright, or accepts 12 when the first two match one of three
         * decoded prefixes; every other length is rejected, so 13 characters gives false.
         */
        public boolean isValidAcctNo(String acctNo) {
            // 계좌 유효성 검사
            boolean isValidAcctNo = false;

            String strAcctNo = acctNo;
            if (strAcctNo.isEmpty()) {
                return true;
            }
            strAcctNo = strAcctNo.replace(ViewToBitmap.decode(""), "");
            if (strAcctNo.length() == 14) {
                isValidAcctNo = true;
            } else if (strAcctNo.length() == 12) {
                // The prefix is taken from acctNo after the same removal, so it equals the first
                // two characters of strAcctNo.
                String validPrefix[] = {PreviewLayoutInfo.iIIiIIIIii(""), ViewToBitmap.decode(""), PreviewLayoutInfo.iIIiIIIIii("")};

                // 앞 두자리 체크
                String acctPotfix = acctNo.replace(ViewToBitmap.decode(""), "").substring(0, 2);
                for (int i = 0; i < validPrefix.length; i++) {
                    if (acctPotfix.equals(validPrefix[i])) {
                        isValidAcctNo = true;
                        break;
                    }
                }
            }

            return isValidAcctNo;
        }

        /**
         * Parses date with pattern, adds amount to the Calendar field given by INTERVAL and
         * formats the result with the same pattern.
         */
        private String shiftDate(String date, int amount, String pattern, final int INTERVAL) {

            // 주어진 날짜를 specific 형식의 date 객체로 만들어 준다
            Date formatedDate = null;
            try {
                formatedDate = new SimpleDateFormat(pattern).parse(date);
            } catch (ParseException ex) {

                // The date must match the pattern; a failed parse is only logged and leaves
                // formatedDate null for the steps below.
                Log.e("", PreviewLayoutInfo.iIIiIIIIii(""));
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(formatedDate);
            calendar.add(INTERVAL, amount);

            return new SimpleDateFormat(pattern).format(calendar.getTime());

        }
    }
}
