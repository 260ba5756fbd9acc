/*
 * Hosts a gift web page in a WebView and answers the page's calls through GiftBridge, which is
 * registered as a JavaScript interface. onCreate sets up the view, loads the url extra and parses
 * a JSON extra into the user fields that the bridge later returns to the page. The replying bridge
 * methods build a JSONObject and post a loadUrl of a prefix, the JSON text and a suffix onto the
 * WebView's thread. Transaction auth runs from getTxAuthKey or getTxAuthKeyWithAcno through
 * requestTxAuth and NetworkManager to setTxAuthKey. Contacts run from getContactsList through
 * ContactListActivity and onActivityResult to setContactsList, matched by requestCode.
 */
package com.welsarex.psf.sdsi.nativeex.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactListActivity;
import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.nativeex.network.NetworkManager;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.nortevia.xecure.certshare.XCSExportCertificate;
import com.nortevia.xecure.certshare.XCSImportCertificate;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;

import m.client.android.library.core.utils.PLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftWebViewActivity extends AppCompatActivity {

    private GiftBridge giftBridge;
    private final String logTag = "";
    /**
     * Shared by getContactsList, which starts ContactListActivity with it, and onActivityResult,
     * which only accepts a result carrying the same code.
     */
    private final int requestCode = 10000;
    public static String defaultText = "";

    private final String fallbackText = "";
    private final String placeholder = "";


    private JSONObject payload = null;

    /**
     * Created on the thread that runs the activity, so the delayed refresh posts run there too;
     * onDestroy clears it and sets it to null.
     */
    private Handler handler = new Handler();

    /**
     * Holds the text the page passed to getContactsList until the picked contacts come back and
     * setContactsList echoes it.
     */
    private String contacts;
    /**
     * This and the next five fields stay at their defaults unless the JSON extra parses in
     * onCreate; txKey is the default auth key for requestTxAuth.
     */
    private String userId = "";
    private String userName = "";
    private String accountNo = "";
    private String userBirth = "";
    private JSONArray items = null;
    private String txKey = "";

    public WebView webView = null;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gift_webview);

        giftBridge = new GiftBridge();
        // Both the local and the field point to the same view; the bridge and the client callbacks
        // reach it through the field.
        WebView webView = this.webView = (WebView) findViewById(R.id.wb_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // setCacheMode is called three times in this block; only the last value set, LOAD_NORMAL,
        // is in force once onCreate returns.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        webSettings.setGeolocationEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL itself, so every
                // navigation the page starts goes through WebViewManager.followLink.
                WebViewManager.followLink(GiftWebViewActivity.this, GiftWebViewActivity.this.webView, url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, SslError error) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(GiftWebViewActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
                alertDialog.setMessage(Const.decryptString(""));

                // Both buttons cancel the SSL handler, so a page with a certificate error is never
                // loaded; the choice only decides whether the activity is left.
                alertDialog.setPositiveButton(RequestData.decryptString(""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sslHandler.cancel();
                            }
                        });
                alertDialog.setNegativeButton(Const.decryptString(""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sslHandler.cancel();
                                // Calls the superclass back action directly, because this class's
                                // onBackPressed would route to the page's goPrev and not leave the
                                // screen.
                                GiftWebViewActivity.super.onBackPressed();
                            }
                        });
                alertDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with the acquire in onPageStarted so the progress dialog stays up exactly
                // while a page loads.
                ProgressDialogManager.getInstance().release();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ProgressDialogManager.getInstance().acquire(GiftWebViewActivity.this);
                super.onPageStarted(view, url, favicon);
            }
        });
        // Registers the bridge under a fixed name; each of its @JavascriptInterface methods runs
        // on a WebView background thread, not the UI thread, which is why they post their WebView
        // work.
        webView.addJavascriptInterface(giftBridge, Const.decryptString(""));

        // The intent must carry extras: getExtras returns null otherwise, and containsKey would
        // then throw.
        Bundle bundle_data01 = getIntent().getExtras();
        if (bundle_data01.containsKey("url")) {
            final String fallbackUrl = bundle_data01.getString("url");
            webView.loadUrl(fallbackUrl);
        }

        if (bundle_data01.containsKey(QRResult.iIIiIIIIii(""))) {
            final String str = bundle_data01.getString(Const.decryptString(""));

            try {
                // Fields are set in order, so a failure stops partway. If the items key is absent,
                // optString gives "" and new JSONArray("") throws, leaving userId, userName,
                // accountNo and userBirth set but items null and txKey "".
                final JSONObject jSonObject = this.payload = new JSONObject(str);
                userId = jSonObject.getString(QRResult.iIIiIIIIii(""));
                userName = jSonObject.getString(Const.decryptString(""));
                accountNo = jSonObject.getString(QRResult.iIIiIIIIii(""));
                userBirth = jSonObject.getString(Const.decryptString(""));
                items = new JSONArray(jSonObject.optString(QRResult.iIIiIIIIii("")));
                txKey = jSonObject.getString(Const.decryptString(""));
            } catch (JSONException e) {
                Log.e(logTag, QRResult.iIIiIIIIii(""));
                Toast.makeText(this.getApplicationContext(),
                        Const.decryptString(""),
                        0).show();
            }
        }

        // Starts the 60-second refresh cycle; the release right after closes any progress dialog
        // left open.
        this.scheduleRefresh();
        ProgressDialogManager.getInstance().release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is destroyed after super.onDestroy and nulled, so later bridge posts cannot
        // reach a live view.
        if (webView != null) {
            webView.destroy();
            webView = null;
            this.giftBridge = null;
        }

        if (this.handler != null) {
            // Passing null removes every pending callback, which drops the queued refresh and ends
            // the scheduleRefresh cycle.
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }


    private void requestTxAuth(final String txAuthKeyWithAcno, final String userId, final String tKey) {
        JSONObject jSonObject = new JSONObject();
        try {
            // When tKey equals fallbackText, as getTxAuthKey always passes, the stored txKey from
            // the intent is sent; any other tKey goes in place of it.
            if (tKey.equals(fallbackText)) {
                jSonObject.put(QRResult.iIIiIIIIii(""), this.txKey);
            } else {
                jSonObject.put(Const.decryptString(""), tKey);
            }
            jSonObject.put(QRResult.iIIiIIIIii(""), this.userId);
            jSonObject.put(Const.decryptString(""), placeholder);
        } catch (Exception e) {
            Log.e(this.logTag, QRResult.iIIiIIIIii(""));
            Toast.makeText(this.getApplicationContext(), Const.decryptString(""), 0).show();
        }
        // Shown before the request and released first thing in the response callback, so it closes
        // whether the status is success or not.
        ProgressDialogManager.getInstance().acquire(this);

        NetworkManager.getInstance().sendRequest(this, "", jSonObject.toString(),
                response -> {
                    try {
                        ProgressDialogManager.getInstance().release();
                        // A status of 0 means success; the account number and token from the
                        // response data go back to the page through setTxAuthKey. Any other status
                        // shows the server's msg text in an alert.
                        if (response.getInt("") == 0) {
                            JSONObject responseData = response.getJSONObject("");
                            String receivedAccountNo = responseData.optString(Const.decryptString(""));
                            String receivedToken = responseData.optString(QRResult.iIIiIIIIii(""));
                            giftBridge.setTxAuthKey(txAuthKeyWithAcno, receivedAccountNo, receivedToken);
                            return;
                        }
                        this.showAlert(this, response.getString("msg"));
                    } catch (Exception jSonException) {
                        Log.e(this.logTag, Const.decryptString(""));
                        Toast.makeText(this.getApplicationContext(), QRResult.iIIiIIIIii(""), 0).show();
                    }
                });
    }


    /**
     * These static accessors let the inner GiftBridge read and write the activity's private
     * fields.
     */
    public static String getUserId(GiftWebViewActivity giftWebViewActivity) {
        return giftWebViewActivity.userId;
    }

    public static String getContacts(GiftWebViewActivity giftWebViewActivity) {
        return giftWebViewActivity.contacts;
    }

    public static String getAccountNo(GiftWebViewActivity giftWebViewActivity) {
        return giftWebViewActivity.accountNo;
    }

    public static String getUserName(GiftWebViewActivity giftWebViewActivity) {
        return giftWebViewActivity.userName;
    }

    public static String getUserBirth(GiftWebViewActivity giftWebViewActivity) {
        return giftWebViewActivity.userBirth;
    }

    /**
     * Returns the value it just stored.
     */
    public static String setContacts(GiftWebViewActivity giftWebViewActivity, String str) {
        return giftWebViewActivity.contacts = str;
    }

    public static JSONArray getItems(GiftWebViewActivity giftWebViewActivity) {
        return giftWebViewActivity.items;
    }

    /**
     * Entry point the bridge uses to start requestTxAuth; the argument order is txAuthKeyWithAcno,
     * userId, tKey.
     */
    public static void startTxAuth(GiftWebViewActivity giftWebViewActivity, String txAuthKeyWithAcno, String userId, String tKey) {
        giftWebViewActivity.requestTxAuth(txAuthKeyWithAcno, userId, tKey);
    }

    public static String getLogTag(GiftWebViewActivity giftWebViewActivity) {
        return giftWebViewActivity.logTag;
    }

    @Override
    public void onResume() {
        super.onResume();
        WebView webView2 = this.webView;
        // resumeTimers acts on the timers of all WebViews in the process, not only this one.
        webView2.resumeTimers();
    }

    /**
     * Reschedules itself after every run, so loadMapUrl is called once a minute until onDestroy
     * clears the handler's queue.
     */
    private void scheduleRefresh() {
        handler.postDelayed(() -> {
            if (handler != null) {
                InterfaceManager.getInstance().loadMapUrl(GiftWebViewActivity.this);
            }
            this.scheduleRefresh();
        }, 60000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        PLog.d(logTag, Const.decryptString("") + requestCode + QRResult.iIIiIIIIii("") + resultCode);
        // Only a result from the contact picker with RESULT_OK is used; a cancel or a different
        // code leaves the page waiting.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            try {
                // Parsing first means text that is not a JSON array is caught here and never
                // reaches setContactsList.
                final JSONArray jArray = new JSONArray(intent.getStringExtra(Const.decryptString("")));
                giftBridge.setContactsList(jArray.toString());
            } catch (Exception jSonException) {
                Log.e(this.logTag, QRResult.iIIiIIIIii(""));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key does not finish the activity; goPrev hands the back step to the page.
        this.giftBridge.goPrev();
    }

    public void showAlert(Context context, String str) {
        new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog)
                .setMessage(str)
                .setPositiveButton(QRResult.iIIiIIIIii(""),
                        (dialogInterface, i) -> {
                        })
                .show();
    }


    /**
     * Methods the page calls by name. Those that answer build a reply and post it to the WebView,
     * since they run off the UI thread.
     */
    private class GiftBridge {

        private GiftBridge() {
        }

        @JavascriptInterface
        public void setTxAuthKey(final String userid, final String accountNo, final String token) {
            final JSONObject root = new JSONObject();
            final JSONObject tmp = new JSONObject();
            try {
                root.put(ContactData.decodeString(""), userid);
                tmp.put(XCSImportCertificate.iIIiIIIIii(""), accountNo);
                tmp.put(ContactData.decodeString(""), token);
                // The inner object goes in under its own key, so the reply nests the account
                // number and token one level below the user id.
                root.put("", tmp);
            } catch (JSONException e) {
                PLog.e(XCSImportCertificate.iIIiIIIIii(""), ContactData.decodeString(""));
            }
            // Runs on the WebView's thread, as loadUrl must; root is final so the Runnable can
            // read it after this method returns.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // the payload carries the transaction auth key, so it is not logged
                    PLog.d(GiftWebViewActivity.getLogTag(GiftWebViewActivity.this),
                            DOtpAuthNum.decodeString((Object) ""));
                    webView.loadUrl(ErrorResultParse.decodeString("") + root.toString() +
                            DOtpAuthNum.decodeString((Object) ""));
                }
            });
        }

        @JavascriptInterface
        public void setContactsList(final String contactsList) {
            final JSONObject root = new JSONObject();
            try {
                // Echoes the text the page passed to getContactsList, so the page can match this
                // reply to its request.
                root.put(ContactData.decodeString(""), GiftWebViewActivity.getContacts(GiftWebViewActivity.this));
                JSONArray contacts = new JSONArray(contactsList);
                JSONArray data = new JSONArray();
                // Copies two fields from each picked contact into a new object. If the second of
                // three contacts lacks a field, getString throws, the loop stops and data is never
                // added, so root holds only the echoed text.
                for (int idx = 0; idx < contacts.length(); idx++) {
                    JSONObject contactsObj = contacts.getJSONObject(idx);
                    JSONObject result = new JSONObject();
                    result.put(XCSImportCertificate.iIIiIIIIii(""), contactsObj.getString(ContactData.decodeString("")));
                    result.put(XCSImportCertificate.iIIiIIIIii(""), contactsObj.getString(ContactData.decodeString("")));
                    data.put(result);
                }
                root.put("", data);
            } catch (JSONException jSonException) {
                Log.e(GiftWebViewActivity.getLogTag(GiftWebViewActivity.this), XCSImportCertificate.iIIiIIIIii(""));
                PLog.e(ContactData.decodeString(""), XCSImportCertificate.iIIiIIIIii(""));
            }

            // The reply is posted even after a parse failure, with whatever root held at that
            // point.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    PLog.d(GiftWebViewActivity.getLogTag(GiftWebViewActivity.this),
                            SmartAuthLogin.decodeString("") + root.toString());
                    webView.loadUrl(XCSExportCertificate.iIIiIIIIii("") + root.toString() +
                            SmartAuthLogin.decodeString(""));
                }
            });
        }

        @JavascriptInterface
        public void getContactsList(String contacts) {
            PLog.d(GiftWebViewActivity.getLogTag(GiftWebViewActivity.this), ContactData.decodeString("") + contacts);
            GiftWebViewActivity.setContacts(GiftWebViewActivity.this, contacts);
            final Intent intent = new Intent(GiftWebViewActivity.this.getApplicationContext(), ContactListActivity.class);
            // Starts the picker for a result; the chosen contacts come back through
            // onActivityResult.
            intent.putExtra("", XCSImportCertificate.iIIiIIIIii(""));
            startActivityForResult(intent, requestCode);
        }

        @JavascriptInterface
        public void getTxAuthKey(final String userId, final String txAuthKeyWithAcno) {
            PLog.d(GiftWebViewActivity.getLogTag(GiftWebViewActivity.this), ContactData.decodeString("") + txAuthKeyWithAcno);
            if (userId != null && txAuthKeyWithAcno != null) {
                // fallbackText as tKey makes requestTxAuth use the txKey stored from the intent.
                GiftWebViewActivity.startTxAuth(GiftWebViewActivity.this, userId, txAuthKeyWithAcno, fallbackText);
            }
        }

        @JavascriptInterface
        public void getUserInfo(String placeholderUrl) {
            PLog.d(GiftWebViewActivity.getLogTag(GiftWebViewActivity.this), ContactData.decodeString("") + placeholderUrl);
            if (placeholderUrl != null) {
                // Any non-null argument is echoed straight back as the token in setUserInfo's
                // reply.
                this.setUserInfo(placeholderUrl);
            }
        }

        @JavascriptInterface
        public void setUserInfo(String token) {
            final JSONObject root = new JSONObject();
            JSONObject userInfo = new JSONObject();

            try {
                root.put(XCSImportCertificate.iIIiIIIIii(""), token);
                userInfo.put(ContactData.decodeString(""), GiftWebViewActivity.getUserId(GiftWebViewActivity.this));
                userInfo.put(XCSImportCertificate.iIIiIIIIii(""), GiftWebViewActivity.getUserName(GiftWebViewActivity.this));
                userInfo.put(ContactData.decodeString(""), GiftWebViewActivity.getAccountNo(GiftWebViewActivity.this));
                userInfo.put(XCSImportCertificate.iIIiIIIIii(""), GiftWebViewActivity.getUserBirth(GiftWebViewActivity.this));
                // If the intent's JSON failed before items was set, items is null, and put with a
                // null value leaves the key out of userInfo.
                userInfo.put(ContactData.decodeString(""), GiftWebViewActivity.getItems(GiftWebViewActivity.this));
                root.put("", userInfo);
            } catch (JSONException jSonException) {
                PLog.e(XCSImportCertificate.iIIiIIIIii(""), ContactData.decodeString(""));
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    PLog.d(GiftWebViewActivity.getLogTag(GiftWebViewActivity.this),
                            QRResult.iIIiIIIIii("") +
                                    root.toString());
                    webView.loadUrl(Item.decodeString("") + root.toString() +
                            QRResult.iIIiIIIIii(""));
                }
            });
        }


        @JavascriptInterface
        public void confirmUserInfo(final String userId, final String accountNo, final String init) {
            PLog.d(GiftWebViewActivity.getLogTag(GiftWebViewActivity.this),
                    XCSImportCertificate.iIIiIIIIii("") + accountNo + ContactData.decodeString("") + init);
            // All three arguments must be non-null; otherwise the page gets no reply.
            if (userId != null && accountNo != null && init != null) {
                this.setInfoConfirm(userId, accountNo, init);
            }
        }

        @JavascriptInterface
        public void setInfoConfirm(String userId, String accountNo, String init) {
            final JSONObject root = new JSONObject();
            JSONObject tmp = new JSONObject();
            try {
                root.put(XCSImportCertificate.iIIiIIIIii(""), userId);
                PLog.d(GiftWebViewActivity.getLogTag(GiftWebViewActivity.this),
                        ContactData.decodeString("") + accountNo + XCSImportCertificate.iIIiIIIIii("") + init);
                PLog.d(GiftWebViewActivity.getLogTag(GiftWebViewActivity.this),
                        ContactData.decodeString("") + GiftWebViewActivity.getUserId(GiftWebViewActivity.this) + XCSImportCertificate.iIIiIIIIii("") + GiftWebViewActivity.getUserBirth(GiftWebViewActivity.this));
                // Both checks must hold: the second argument must equal the stored userId and init
                // must equal the stored userBirth. Both branches write the same key and differ
                // only in its value.
                if (accountNo.equals(GiftWebViewActivity.getUserId(GiftWebViewActivity.this)) && init.equals(GiftWebViewActivity.getUserBirth(GiftWebViewActivity.this))) {
                    tmp.put(ContactData.decodeString(""), XCSImportCertificate.iIIiIIIIii(""));
                } else {//If not mine
                    tmp.put(ContactData.decodeString(""), XCSImportCertificate.iIIiIIIIii(""));
                }

                root.put("", tmp);
            } catch (JSONException jSonException) {
                PLog.e(ContactData.decodeString(""), XCSImportCertificate.iIIiIIIIii(""));
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    PLog.d(GiftWebViewActivity.getLogTag(GiftWebViewActivity.this),
                            SmartAuthLogin.decodeString("") + root.toString());
                    webView.loadUrl(InterfaceManager.decodeString("") + root.toString() +
                            SmartAuthLogin.decodeString(""));
                }
            });
        }

        @JavascriptInterface
        public void getTxAuthKeyWithAcno(final String providerId, final String srcId, final String Title) {
            PLog.d(GiftWebViewActivity.getLogTag(GiftWebViewActivity.this), XCSImportCertificate.iIIiIIIIii("") + srcId);
            // The three arguments go to requestTxAuth as txAuthKeyWithAcno, userId and tKey, so
            // Title replaces the stored txKey unless it equals fallbackText.
            if (providerId != null && srcId != null) {
                GiftWebViewActivity.startTxAuth(GiftWebViewActivity.this, providerId, srcId, Title);
            }
        }

        @JavascriptInterface
        public void webViewClose() {
            // Closes the activity directly, bypassing onBackPressed and goPrev.
            GiftWebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void goPrev() {
            // Also called from onBackPressed on the UI thread; the post keeps the load on the
            // WebView's thread either way.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    PLog.d(GiftWebViewActivity.getLogTag(GiftWebViewActivity.this), RequestData.decryptString(""));
                    webView.loadUrl(SmartAuthLogin.decodeString(""));
                }
            });
        }
    }
}
