/*
 * Hosts a WebView for a web flow started by WebViewManager.openMyData and returns a result string
 * to the caller through setResult before finishing. onCreate configures the WebView and sends link
 * clicks through WebViewManager.followLink. It also registers a JavaScript bridge whose
 * webViewClose call ends the screen, loads the "url" extra, and reads an optional JSON payload
 * whose one field becomes the title. It then publishes itself in the static instance field and
 * starts a recurring one-minute timer. The back, home and close buttons and the system back key
 * all end through finishWithPayload, and onDestroy undoes the static field, the WebView and the
 * timer.
 */
package com.welsarex.psf.sdsi.nativeex.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.nortevia.xecure.certshare.XCSExportCertificate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 마이 데이터 WebView Activity
 * */
public class MyDataWebViewActivity extends AppCompatActivity {
    private static String TAG = "";
    /**
     * Set at the end of onCreate and cleared in onDestroy; WebViewManager.closeMyData reads it to
     * finish this screen from outside.
     */
    public static MyDataWebViewActivity instance;


    /**
     * WebView
     * */
    public WebView webView = null;

    /**
     * 상단 layout
     * */
    public RelativeLayout topBar = null;


    /**
     * Filled from the payload in onCreate and written to the top bar on every onResume; stays
     * empty when there is no payload extra, and optString yields an empty string when the key is
     * absent.
     */
    public String titleText = "";


    private MyDataBridge bridge;

    /**
     * Set only when the payload extra parses as JSON.
     */
    private JSONObject payloadJson = null;


    /**
     * Drives scheduleSessionCheck; onDestroy removes its callbacks and sets it to null.
     */
    private Handler handler = new Handler();

    /**
     * 액티비티 생성
     * */
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_webview_activity);
        this.webView = (WebView)findViewById(R.id.custom_web_view);
        topBar = findViewById(R.id.top);
        webView.onResume();
        // resumeTimers acts on all WebViews in the process, so it also restarts timers another
        // screen may have paused.
        webView.resumeTimers();
        topBar.setVisibility(View.VISIBLE);
        ImageButton closeButton  = findViewById(R.id.top_btn_close);
        closeButton.setVisibility(View.VISIBLE);
        bridge = new MyDataBridge();
        webView.getSettings().setTextZoom(100);

        webView.getSettings().setSupportZoom(true);						// 확대 축소
        webView.getSettings().setJavaScriptEnabled(true);				// 자바 스크립트 실행 유무
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// JS 의 window.open() 에서 실행되는 팝업창 허용.
        webView.getSettings().setSupportMultipleWindows(true);			// 멀티 윈도우 사용 여부
        webView.getSettings().setLoadsImagesAutomatically(true);		// 이미지 자동 로드 여부
        // setCacheMode is called three times in this block; each call replaces the previous mode,
        // so the mode set last is the one the WebView uses.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐쉬 사용 안함
        webView.getSettings().setDomStorageEnabled(true);                      // Local Storage 사용
        webView.getSettings().setDatabaseEnabled(true);                        // Web SQL Database 사용
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);			// 기본 캐시 모드
        webView.getSettings().setAllowFileAccess(true);						// 파일 접근 사용
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);			// 일반 캐시 모드
        webView.getSettings().setGeolocationEnabled(true);						// 위치 접근 사용

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        //WebView Event 관련 Setting
        webView.setWebViewClient(new WebViewClient() {

            // Both dialog buttons cancel the load, so a page with a certificate error never
            // continues to load.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyDataWebViewActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);

                String _message = "";
                _message = MapApiConst.decode("");

                builder.setMessage(_message);
                builder.setPositiveButton(Item.decode(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This handler is the SslErrorHandler parameter, which hides the
                        // activity's Handler field.
                        handler.cancel();
                    }
                });

                builder.setNegativeButton(MapApiConst.decode(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                        // Calls the base class's back handling and skips this class's override, so
                        // no payload is set and the caller gets RESULT_CANCELED unless a result
                        // was set earlier.
                        MyDataWebViewActivity.super.onBackPressed();
                    }
                });

                builder.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Pairs with onPageStarted: the progress dialog is shown when each page starts and
                // released when it finishes.
                ProgressDialogManager.getInstance().release();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                ProgressDialogManager.getInstance().show(MyDataWebViewActivity.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView does not load the URL itself; followLink either
                // loads it in this view or hands it to another app.
                WebViewManager.followLink(MyDataWebViewActivity.this, webView, url);
                return true;
            }
        });

        // 브릿지 설정
        webView.addJavascriptInterface(bridge, RequestData.decode(""));
        //웹 호출 처리
        Bundle extras = getIntent().getExtras();
        // openMyData always puts "url", so a screen started from it loads that address here.
        if(extras.containsKey("url")) {
            String url = extras.getString("url");
            webView.loadUrl(url);
        }

        if(extras.containsKey(MapApiConst.decode(""))) {
            String payload = extras.getString(RequestData.decode(""));

            // A payload that is not valid JSON ends the screen with RESULT_CANCELED, even though
            // the url may already be loading.
            try {
                JSONObject payloadJson = new JSONObject(payload);
                this.payloadJson = payloadJson;
                this.titleText = payloadJson.optString(MapApiConst.decode(""));
            } catch (JSONException e) {
                Log.e(TAG, RequestData.decode(""));
                // With no data Intent, WebViewManager.handleActivityResult reports this as
                // onFailure if the caller forwards the result there.
                this.finishWithResult(RESULT_CANCELED);
            }
        }


        instance = this;

        // The first check runs 60 s after creation.
        scheduleSessionCheck();
        // Releases any progress dialog still showing at creation; onPageStarted shows it again
        // once loading begins.
        ProgressDialogManager.getInstance().release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (instance != null) {
            instance = null;
        }

        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }

        if (this.handler != null) {
            // Passing null drops every pending Runnable, including the next session check, so the
            // recurring chain stops.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ImageButton backButton  = findViewById(R.id.top_btn_back);

        TextView titleName = (TextView) findViewById(R.id.top_title_name);

        titleName.setText(titleText);

        ImageButton homeButton  = findViewById(R.id.top_btn_home);

        // Listeners are set again on every onResume; each button returns RESULT_OK with its own
        // payload string.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPayload(RESULT_OK, Item.decode(""));
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPayload(RESULT_OK, XCSExportCertificate.iIIiIIIIii(""));
            }
        });

        ImageButton closeButton  = findViewById(R.id.top_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPayload(RESULT_OK, ContactId.decode(""));
            }
        });
        webView.resumeTimers();

    }

    /**
     * 액티비티 결과와 payload 반환
     * */
    public void finishWithPayload(int resultCode, String payloadJsonString) {
        Intent intent = new Intent();
        // handleActivityResult looks for this key and hands the string to onSuccessWithData.
        intent.putExtra(MapApiConst.decode(""), payloadJsonString);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * 액티비티 결과 반환
     * */
    public void finishWithResult(int resultCode) {
        // No data Intent: for RESULT_OK, handleActivityResult falls through to onSuccess, and for
        // any other code it calls onFailure.
        setResult(resultCode);
        finish();
    }

    /**
     * 1분 주기로 세션 체크 반복
     * */
    private void scheduleSessionCheck() {
        // Each run posts the next one, so with creation at t=0 the checks run at about 60 s, 120 s
        // and so on until onDestroy removes the pending callback.
        this.handler.postDelayed(() -> {
            if (this.handler != null) {
                InterfaceManager.getInstance().loadMapUrl(this);
            }

            scheduleSessionCheck();
        }, 60000);
    }

    @Override
    public void onBackPressed() {
        // The system back key ends the screen with RESULT_OK and a payload instead of the default
        // finish.
        this.finishWithPayload(RESULT_OK, RequestData.decode(""));
    }

    /**
     * Only methods annotated with JavascriptInterface are reachable from the page.
     */
    private class MyDataBridge {
        @JavascriptInterface
        public void webViewClose() {
            // Lets the page close the screen with RESULT_OK and a payload string.
            finishWithPayload(RESULT_OK, FingerManagerNative.decode((Object)""));
            finish();
        }
    }
}
