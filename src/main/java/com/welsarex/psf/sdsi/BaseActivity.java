/*
 * Hosts the app's main WebView screen on top of the library MainActivity. onCreate sets up the
 * WebView, installs a chrome client that handles HTML file inputs and popup windows, wires an
 * accelerometer shake listener and starts a repeating five-second check. File uploads share the
 * fileUploadCallback, acceptType, captureEnabled and cameraImageUri fields: onShowFileChooser
 * stores the callback, launchFileChooser starts a camera or picker activity or asks for
 * permission, and onActivityResult or onRequestPermissionsResult then answer or retry the request.
 * onActivityResult also routes other request codes to native managers, and the URL hooks either
 * hand intent links to other apps or reload pages with extra headers.
 */
package com.welsarex.psf.sdsi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.welsarex.psf.sdsi.nativeex.pririra.PririRaManager;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.EpostFinderManager;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.keypad.RaonKeypad;
import com.welsarex.psf.sdsi.nativeex.manager.ContactsManager;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.manager.PermissionManager;
import com.welsarex.psf.sdsi.nativeex.nfc.NfcManager;
import com.welsarex.psf.sdsi.nativeex.ocr.OCR;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.qrscan.QRScanManager;
import com.welsarex.psf.sdsi.nativeex.shake.ShakeDetector;
import com.welsarex.psf.sdsi.nativeex.util.Device;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.welsarex.psf.sdsi.nativeex.webview.WebViewManager;
import com.welsarex.psf.sdsi.push.PushMessageManager;
import com.nortevia.xecure.certshare.XCSImportCertificate;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.CallBackWebView;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.MainActivity;

/**
 * The shake listener and the WebView are resumed in onResume and paused in onPause, so those two
 * overrides must stay paired.
 */
public class BaseActivity extends MainActivity {

    private final static String LOG_TAG = "";

    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private ShakeDetector shakeDetector;
    /**
     * Raw callback for the WebView file chooser that is still waiting. It is answered once, with a
     * Uri array or with null on cancel or failure, and then set back to null so that later
     * requests start clean.
     */
    private ValueCallback fileUploadCallback;
    private static final int REQUEST_GALLERY = 100;
    /**
     * The value 101 is also in the WebViewManager list at the end of onActivityResult, so a result
     * with this code can reach both handlers.
     */
    private static final int REQUEST_FILE_CHOOSER = 101;
    public static final int REQUEST_KEYPAD = 10006;

    /**
     * Set by the capture branch of launchFileChooser before the camera starts. onActivityResult
     * reads it when the camera result carries no data URI.
     */
    private Uri cameraImageUri = null;
    private boolean captureEnabled = false;
    /**
     * Joined accept types from the last chooser request. Only the pre-API-33 picker intent uses
     * it, as its MIME type.
     */
    private String acceptType = "";

    /**
     * The negative button of showPermissionDialog sets this as the result just before it finishes
     * the activity.
     */
    public static final int RESULT_CODE_EXIT = 2;

    /**
     * Despite its name, onCreate fills this with Device.getDeviceUuid. shouldOverrideUrlLoading
     * then sends it as an extra request header value.
     */
    private String currentUrl = "";

    private WebView webView = null;
    /**
     * Created when the activity is constructed, so the tasks that scheduleRootCheck posts run on
     * that thread's looper.
     */
    private final Handler handler = new Handler();
    private final Activity activity = this;

    /**
     * Keeps the library CallBackWebView behaviour by passing the activity and its JavaScript
     * interface to super. It adds file chooser and popup handling on top.
     */
    public class CustomWebChromeClient extends CallBackWebView {
        public CustomWebChromeClient(MainActivity mainActivity, InterfaceJavascript interfaceJavascript) {
            super(mainActivity, interfaceJavascript);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Collect the accept types
            acceptType = "";
            // Joins the accept types with the separator string from PinPatternManagerNative. Two
            // types a and b give "a", the separator, then "b". One type gives itself, and an empty
            // array leaves acceptType as "".
            for (int index = 0; index < fileChooserParams.getAcceptTypes().length; index++) {
                if (acceptType.isEmpty()) {
                    acceptType = fileChooserParams.getAcceptTypes()[index];
                } else {
                    acceptType += PinPatternManagerNative.decryptString("") + fileChooserParams.getAcceptTypes()[index];
                }
            }

            // If there's an existing callback, cancel it
            if (fileUploadCallback != null) {
                // An earlier request that was never answered is cancelled with null before the new
                // callback takes its place, so the field only ever holds one pending callback.
                fileUploadCallback.onReceiveValue(null);
                fileUploadCallback = null;
            }
            fileUploadCallback = filePathCallback;

            // Use capture mode from FileChooserParams
            captureEnabled = fileChooserParams.isCaptureEnabled();
            // Returning true tells the WebView that the app owns the chooser and will answer
            // filePathCallback itself.
            launchFileChooser(captureEnabled);
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
            // The popup gets a fresh WebView, passed back through the WebViewTransport in
            // message.obj. sendToTarget hands it to the opener.
            WebView newWebView = new WebView(BaseActivity.this);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
            transport.setWebView(newWebView);
            message.sendToTarget();

            // Every URL override in the popup returns true, so the popup never loads pages itself.
            // Matching URLs are sent to the main WebView or to another app, and all others are
            // dropped.
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // String overload: a URL containing the marker string loads into the main
                    // WebView, prefixed with Utils.getIntroMessage(). URLs starting with either
                    // prefix open through an Intent whose action comes from DynamicResource.
                    if (url.contains(DynamicResource.decodeString(""))) {
                        BaseActivity.this.getWebView().loadUrl(Utils.getIntroMessage() + Searcher.parseResponse(""));
                    } else if (url.startsWith(DynamicResource.decodeString("")) || url.startsWith(Searcher.parseResponse(""))) {
                        Intent intent = new Intent(DynamicResource.decodeString(""), Uri.parse(url));
                        BaseActivity.this.startActivity(intent);
                    }
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                    // Request overload used on newer WebViews. It has the same shape, but its
                    // markers, prefixes and action come from the helper calls shown here.
                    String url = webResourceRequest.getUrl().toString();
                    if (url.contains(Searcher.parseResponse(""))) {
                        BaseActivity.this.getWebView().loadUrl(Utils.getIntroMessage() + DynamicResource.decodeString(""));
                    } else if (url.startsWith(Searcher.parseResponse("")) || url.startsWith(DynamicResource.decodeString(""))) {
                        Intent intent = new Intent(Searcher.parseResponse(""), Uri.parse(url));
                        BaseActivity.this.startActivity(intent);
                    }
                    return true;
                }
            }); // handle redirects within the new WebView

            // Returning true reports that the popup window was created.
            return true; // Indicate popup has been handled
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PLog.i(LOG_TAG, PrefUtil.decryptString("") + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Remote debugging of WebView contents is switched on for KitKat and later, but only when
        // Utils.isDefaultMode() is false.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!Utils.isDefaultMode()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        currentUrl = Device.getInstance().getDeviceUuid(this);

        // The service name string has to name the sensor service for the cast to SensorManager to
        // hold.
        sensorManager = (SensorManager) getSystemService(PrefUtil.decryptString(""));
        // getDefaultSensor returns null on devices that have no accelerometer.
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        shakeDetector = new ShakeDetector();
        // On a shake, reads a URL kept in library storage and loads it through InterfaceManager.
        // An empty value does nothing. A null value throws inside isEmpty and is logged by the
        // NullPointerException catch.
        shakeDetector.setListener(shakeEvent -> {
            String url = CommonLibUtil.getVariableFromStorage(PrefUtil.decryptString(""), activity.getApplicationContext());
            try {
                if (!url.isEmpty()) {
                    InterfaceManager.getInstance().loadFormattedUrl(activity, url, "");
                }
            } catch (NullPointerException e) {
                Log.e(LOG_TAG, PrefUtil.decryptString(""));
            } catch (Exception e) {
                Log.e(LOG_TAG, PrefUtil.decryptString(""));
            }
        });

        webView = getWebView();
        WebSettings settings = webView.getSettings();
        // window.open reaches onCreateWindow only when JavaScript may open windows and multiple
        // windows are supported, so both settings are needed by CustomWebChromeClient.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true); // 이미지 자동 로드
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 기본 캐시 모드
        settings.setDomStorageEnabled(true); // 로컬 스토리지를 통한 웹 데이터 저장
        settings.setLoadWithOverviewMode(true); // 화면을 웹 페이지의 전체로 맞춤
        settings.setTextZoom(100); // 텍스트 크기 조절
        settings.setBuiltInZoomControls(false);

        // Legacy rendering and layout settings, applied only on API 26 and below.
        if(Build.VERSION.SDK_INT <= 26) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setEnableSmoothTransition(true);
        }

        // Built with the interface object from the WebView's WN interface manager so that the
        // JavaScript bridge keeps working under the custom chrome client.
        WebChromeClient baseWebChromeClient = new CustomWebChromeClient(this, this.getWebView().getWNInterfaceManager().getInterfaceJS());
        webView.setWebChromeClient(baseWebChromeClient);
        webView.onResume();
        webView.resumeTimers();
        // Starts the five-second polling chain once. Each run schedules the next one itself.
        scheduleRootCheck();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so shakes are only detected while the
        // activity is in the foreground.
        sensorManager.registerListener(shakeDetector, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * These static accessors let other classes read and change the upload state of a given
     * instance. The setters return the value they just assigned.
     */
    public static ValueCallback getFileUploadCallback(BaseActivity activity) {
        return activity.fileUploadCallback;
    }

    public static ValueCallback setFileUploadCallback(BaseActivity activity, ValueCallback val) {
        return activity.fileUploadCallback = val;
    }

    public static String getAcceptType(BaseActivity activity) {
        return activity.acceptType;
    }

    public static String setAcceptType(BaseActivity activity, String val) {
        return activity.acceptType = val;
    }

    /**
     * Gives outside callers access to the private launchFileChooser, for example to start the
     * chooser again after a permission flow.
     */
    public static void launchFileChooser(BaseActivity activity, boolean isCaptureEnabled) {
        activity.launchFileChooser(isCaptureEnabled);
    }

    public static boolean isCaptureEnabled(BaseActivity activity) {
        return activity.captureEnabled;
    }

    public static boolean setCaptureEnabled(BaseActivity activity, boolean isCaptureEnabled) {
        return activity.captureEnabled = isCaptureEnabled;
    }

    /**
     * Builds the name from a prefix, a timestamp in the configured pattern and a suffix.
     * createTempFile adds random characters and the extension, and puts the file in the public
     * Pictures directory. An IOException goes up to launchFileChooser, which cancels the upload.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat(PrefUtil.decryptString("")).format(new Date());
        String imageFileName = PrefUtil.decryptString("") + timeStamp + PrefUtil.decryptString("");
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, PrefUtil.decryptString(""), storageDir);
    }

    /**
     * URLs with the intent prefix are parsed into an Intent and sent to another app. All other
     * URLs are loaded again by hand with extra headers, and true is returned so that the WebView
     * does not load them a second time.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        PLog.d(LOG_TAG, PrefUtil.decryptString("") + url);
        if (url.startsWith(PrefUtil.decryptString(""))) {
            try {
                Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // The BROWSABLE category is added, component and selector are cleared, and the URI
                // grant flags are removed. The parsed intent can then only reach activities that
                // accept browsable implicit intents, and it carries no URI permission grants.
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setComponent(null);
                i.setSelector(null);
                i.setFlags(i.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // The order of attempts is: an installed app that resolves the intent, then the
                // fallback URL inside the WebView, then an intent built from fixed strings.
                String fallbackUrl = i.getStringExtra(PrefUtil.decryptString(""));
                if (i.resolveActivity(getPackageManager()) != null) {
                    PLog.d(LOG_TAG, PrefUtil.decryptString("") + i.resolveActivity(getPackageManager()));
                    startActivity(i);
                    return true;
                }
                if (fallbackUrl != null) {
                    PLog.d(LOG_TAG, PrefUtil.decryptString("") + fallbackUrl);
                    getWebView().loadUrl(fallbackUrl);
                    return true;
                }
                PLog.d(LOG_TAG, PrefUtil.decryptString(""));
                startActivity(new Intent(PrefUtil.decryptString(""), Uri.parse(PrefUtil.decryptString(""))));
                return true;
            } catch (URISyntaxException e) {
                // A URL that cannot be parsed as an intent falls back to the library's default
                // handling.
                return super.shouldOverrideUrlLoading(view, url);
            } catch (ActivityNotFoundException e) {
                // If no activity can be started even though resolution passed, the same
                // fixed-string intent is used as in the no-handler case.
                startActivity(new Intent(PrefUtil.decryptString(""), Uri.parse(PrefUtil.decryptString(""))));
                return true;
            }
        }
        // Load with extra headers
        else {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put(PrefUtil.decryptString(""), currentUrl);
            WebBackForwardList backForwardList = view.copyBackForwardList();
           // The second header is added only when the current history index is above 1, that is,
           // with at least three entries. At index 1 nothing is added. At index 2 the header
           // carries the URL of item 2, the page the user is leaving.
           if (backForwardList.getCurrentIndex() > 1) {
               extraHeaders.put(PrefUtil.decryptString("")
                       , backForwardList.getItemAtIndex(backForwardList.getCurrentIndex()).getUrl());
           }
           view.loadUrl(url, extraHeaders);
            return true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window gains focus, the clipboard text is read through Device and logged.
        if (hasFocus) {
            String str = Device.getInstance().getClipboardText(this);
            PLog.d(LOG_TAG, PrefUtil.decryptString("") + str);
        }
    }

    /**
     * The dialog cannot be cancelled. The positive button opens an intent with the FidoConstant
     * action and a data URI of a prefix plus this package name. The negative button finishes the
     * activity, which requires the context to be an Activity.
     */
    public void showPermissionDialog(final Context context) {
        new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog).setTitle(context.getString(R.string.permisstion_dialog_title)).setMessage(context.getString(R.string.permisstion_dialog_noti)).setCancelable(false).setPositiveButton(PrefUtil.decryptString(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                context.startActivity(
                        new Intent(FidoConstant.decodeXor((Object) ""))
                                .setData(Uri.parse(PinPatternManagerNative.decryptString("") + context.getPackageName()))
                );
            }
        }).setNegativeButton(PrefUtil.decryptString(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).setResult(BaseActivity.RESULT_CODE_EXIT);
                ((Activity) context).finish();
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Each request-code check below is a separate if rather than an else-if, so a code that
     * matches several blocks reaches every one of them. super runs first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PLog.i(LOG_TAG, PrefUtil.decryptString(""));
        PLog.d(LOG_TAG, PrefUtil.decryptString("") + requestCode);
        PLog.d(LOG_TAG, PrefUtil.decryptString("") + resultCode);
        PLog.d(LOG_TAG, PrefUtil.decryptString("") + data);
        PLog.d(LOG_TAG, PrefUtil.decryptString("") + Build.VERSION.SDK_INT);
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 11112 to 11116 are all passed to Device, each in its own block.
        if (requestCode == 11113)
        {
            Device.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 11114)
        {
            Device.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 11115)
        {
            Device.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 11116)
        {
            Device.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        // Code 3003 goes to PermissionManager.
        if (requestCode == 3003)
        {
            PermissionManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        /* raonkeypad */
        if (requestCode == REQUEST_KEYPAD) {
            RaonKeypad.getInstance().onActivityResult(resultCode, data);
        }

        /**
         * OCR
         */
        if (requestCode == 300 || requestCode == 301 || requestCode == 400) {
            OCR.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        // Code 49374 goes to QRScanManager.
        if (requestCode == 49374) {
            QRScanManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        /**
         * NFC
         */
        if (requestCode == 10000) {
            NfcManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
        /**
         * PririRaManager
         */
        if (requestCode == PririRaManager.overlayRequestCode) {
            PririRaManager.getInstance().handleOverlayPermissionResult(requestCode, resultCode, data);
        }
        // 인증서 가져오기
        if(requestCode == 73160) {
            XCSImportCertificate.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        // 포스트파인더
        if(requestCode == 222){
            EpostFinderManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        }

        // 주소록
        if (requestCode == 111) {
            ContactsManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 11112)
        {
            Device.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        // A successful result with no pending callback returns from the method at once, so for
        // code 101 the WebViewManager block at the end is skipped in that case.
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (resultCode == Activity.RESULT_OK) {
                if (fileUploadCallback == null) return;
                // A camera that writes to its output URI may return no intent or no data. The URI
                // saved in cameraImageUri is put in, so parseResult still yields the photo.
                if (data == null) data = new Intent();
                // If no data URI is returned, use the camera image Uri instead
                if (data.getData() == null) {
                    data.setData(cameraImageUri);
                }
                fileUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                fileUploadCallback = null;
            } else {
                // Cancelling answers with null so that the page's file input is reset.
                if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(null);
                    fileUploadCallback = null;
                }
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {

                // 복수 선택 시 처리 (ClipData)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && data != null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                    ClipData clipData = data.getClipData();
                    Uri[] results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < results.length; i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                    fileUploadCallback.onReceiveValue(results);
                }
                // 단일 선택 처리 (Data)
                else if (data != null && data.getData() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        fileUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    } else {
                        fileUploadCallback.onReceiveValue(new Uri[]{data.getData()});
                    }
                }
                // Cleared after any successful result, whichever branch delivered the value.
                fileUploadCallback = null;
            } else {
                if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(null);
                    fileUploadCallback = null;
                }
            }
        }

        // Codes 101 to 105 are passed to WebViewManager.
        if (requestCode == 102 || requestCode == 103 || requestCode == 101 || requestCode == 104 || requestCode == 105) {
            WebViewManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1000 is the request that the capture branch of launchFileChooser makes. If a file
        // upload is pending, it is handled here. Otherwise it is forwarded to PermissionManager.
        if (requestCode == 1000) {
            if (fileUploadCallback != null) {
                boolean allGranted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }

                // An empty grantResults array counts as a denial because of the length test. When
                // all permissions are granted, the chooser is started again with the stored
                // captureEnabled. Any denial shows the settings dialog.
                if (grantResults.length > 0 && allGranted) {
                    launchFileChooser(captureEnabled);
                } else {
                    showPermissionDialog(this);
                }
            } else {
                PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        // super is called for every request code, including the ones handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Depending on the URL tests, the progress dialog is ensured and shown. onPageFinished
     * releases it.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

        super.onPageStarted(webView, url, bitmap);
        PLog.e(LOG_TAG, PrefUtil.decryptString("") + url);
        if (!url.contains("") && !url.contains(PrefUtil.decryptString(""))) {
            if (url.contains("") || url.contains(PrefUtil.decryptString(""))) {
                ProgressDialogManager.getInstance().ensureShown(this);
                ProgressDialogManager.getInstance().show(this);
            }
        } else {
            ProgressDialogManager.getInstance().ensureShown(this);
            ProgressDialogManager.getInstance().show(this);
        }

    }

    /**
     * Capture mode starts the camera, writing into a new image file. Otherwise a picker for one or
     * more files is started. Either path first checks a permission and, if it is missing, asks for
     * it instead.
     */
    private void launchFileChooser(boolean isCaptureEnabled) {
        if (isCaptureEnabled) {
            Intent takePictureIntent = new Intent(PrefUtil.decryptString(""));
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                Log.e(LOG_TAG, PrefUtil.decryptString(""));
                // If the file cannot be created, the pending upload is cancelled and no camera is
                // started.
                if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(null);
                    fileUploadCallback = null;
                }
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = getApplicationContext().getPackageName() + PrefUtil.decryptString("");
                cameraImageUri = FileProvider.getUriForFile(this, authority, photoFile);
            } else {
                cameraImageUri = Uri.fromFile(photoFile);
            }
            takePictureIntent.putExtra(PrefUtil.decryptString(""), cameraImageUri);
            // When the permission is granted, the camera starts under REQUEST_FILE_CHOOSER. When
            // it is missing, a request is made with code 1000, and onRequestPermissionsResult
            // relaunches the chooser.
            if (PermissionManager.getInstance().hasPermission(this, PrefUtil.decryptString(""))) {
                startActivityForResult(takePictureIntent, REQUEST_FILE_CHOOSER);
            } else {
                if (ActivityCompat.checkSelfPermission(this, PrefUtil.decryptString("")) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{PrefUtil.decryptString("")}, 1000);
                }
            }
        } else {
            // On API 33 and above, a different permission, intent action and fixed MIME type are
            // used. Older versions use acceptType as the type.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                // Tiramisu (API 33) 이상
                if (PermissionManager.getInstance().hasPermission(this, PrefUtil.decryptString(""))) {
                    Intent galleryIntent = new Intent(PrefUtil.decryptString(""));
                    galleryIntent.putExtra(PrefUtil.decryptString(""), true);
                    galleryIntent.setType(PrefUtil.decryptString(""));
                    startActivityForResult(galleryIntent, REQUEST_GALLERY);
                } else {
                    PermissionManager.getInstance().requestMissingPermissions(this, new String[]{PrefUtil.decryptString("")});
                }
            } else {
                if (PermissionManager.getInstance().hasPermission(this, PrefUtil.decryptString(""))) {
                    Intent selectImageIntent = new Intent(PrefUtil.decryptString(""));
                    selectImageIntent.addCategory(PrefUtil.decryptString(""));
                    selectImageIntent.putExtra(PrefUtil.decryptString(""), true);
                    selectImageIntent.setType(acceptType);
                    startActivityForResult(selectImageIntent, REQUEST_GALLERY);
                } else {
                    PermissionManager.getInstance().requestMissingPermissions(this, new String[]{PrefUtil.decryptString("")});
                }
            }

        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Pairs with the show calls in onPageStarted. The push state is refreshed after every
        // finished page.
        ProgressDialogManager.getInstance().release();
        PushMessageManager.refreshPushState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shake listener and WebView timers that onResume started.
        sensorManager.unregisterListener(shakeDetector);
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onDestroy() {
        PLog.i(LOG_TAG, PrefUtil.decryptString(""));
        super.onDestroy();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            // For failing URLs whose lowercase form starts with either prefix, three substrings
            // are removed to get a path. The library error page under g_strHTMLDirForWeb is then
            // loaded with that path and the description appended. Any exception, including a null
            // URL, is logged and ignored.
            if (failingUrl.toLowerCase().startsWith(PrefUtil.decryptString("")) ||
                    failingUrl.toLowerCase().startsWith(PrefUtil.decryptString(""))) {
                String path = failingUrl.replace(PrefUtil.decryptString(""), "")
                        .replace(PrefUtil.decryptString(""), "")
                        .replace(PrefUtil.decryptString(""), "");

                view.loadUrl(CommonLibHandler.getInstance().g_strHTMLDirForWeb + PrefUtil.decryptString("") + path + PrefUtil.decryptString("") + description);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, PrefUtil.decryptString(""));
        }
    }

    // Looks up the application label of a package
    public String getAppLabel(String packageName) {
        PackageManager pm = getPackageManager();
        String appLabel;

        // replaceAll treats both strings as regular expressions. The package name is stripped by
        // them before the lookup.
        packageName = packageName.replaceAll(PrefUtil.decryptString("") , "").replaceAll(PrefUtil.decryptString(""), "");
        try
        {
            ApplicationInfo ai;
            // GET_UNINSTALLED_PACKAGES lets the lookup also find packages that were uninstalled
            // but kept their data. NameNotFoundException returns null.
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

            appLabel = (String) pm.getApplicationLabel(ai);

        }  catch (PackageManager.NameNotFoundException e) {
            Log.e(PrefUtil.decryptString(""), PrefUtil.decryptString(""));
            return null;
        }
        return appLabel;
    }

    // Checks every 5 seconds and shows a blocking dialog once a package is reported
    private void scheduleRootCheck() {
        // Each run posts one task 5000 ms ahead. An empty result schedules the next run, and a
        // non-empty one ends the chain and shows the dialog.
        handler.postDelayed(() -> {
            String rmPackageName = "";
            if (handler != null) {
                // The result of CommonUtil.checkRm is turned into a string, and a regex pattern is
                // stripped from it. A result that is empty after stripping counts as nothing
                // found.
                rmPackageName = CommonUtil.checkRm(this, true).toString().replaceAll(PrefUtil.decryptString("") , "");
            }
            if ("".equals(rmPackageName)) {
                scheduleRootCheck();
            } else {
                // The dialog cannot be cancelled and has only one button. On Jelly Bean and later,
                // that button calls finishAffinity, which closes this activity and the activities
                // below it in the same task.
                AlertDialog.Builder ad = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
                ad.setCancelable(false);
                ad.setTitle(PrefUtil.decryptString(""));
                ad.setMessage(PrefUtil.decryptString("") + getAppLabel(rmPackageName) + PrefUtil.decryptString(""));
                ad.setPositiveButton(PrefUtil.decryptString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        }
                    }
                });
                ad.create().show();
            }
        }, 5000);
    }
}
