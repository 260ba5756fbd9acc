package com.welsarex.psf.sdsi.nativeex.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsarex.psf.sdsi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewManagerTest {

    private final List<JSONObject> results = new ArrayList<>();

    @Test
    public void giftScreenOpensOnTheGivenAddressAndAnswersOnReturn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WebViewManager.getInstance().openGift(activity, "{\"url\":\"https://127.0.0.1/gift\"}", results::add);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GiftWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("https://127.0.0.1/gift", started.intent.getStringExtra("url"));
        assertEquals(WebViewManager.GIFT_REQUEST_CODE, started.requestCode);
        assertEquals("https://127.0.0.1/gift", loadedUrl(Robolectric.buildActivity(GiftWebViewActivity.class, started.intent).setup().get(), R.id.wb_webview));

        WebViewManager.getInstance().handleActivityResult(WebViewManager.GIFT_REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(0L, results.get(0).getLong("code"));
    }

    @Test
    public void ecidScreenOpensOnTheGivenAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WebViewManager.getInstance().openEcid(activity, "{\"url\":\"https://127.0.0.1/ecid\"}", results::add);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EcidWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://127.0.0.1/ecid", started.getStringExtra("url"));
        assertEquals("https://127.0.0.1/ecid", loadedUrl(Robolectric.buildActivity(EcidWebViewActivity.class, started).setup().get(), R.id.custom_web_view));
    }

    @Test
    public void walletAndMyDataScreensOpenOnTheGivenAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WebViewManager.getInstance().openHanaWallet(activity, "{\"url\":\"https://127.0.0.1/wallet\"}", results::add);
        WebViewManager.getInstance().openMyData(activity, "{\"url\":\"https://127.0.0.1/mydata\"}", results::add);

        Intent myData = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://127.0.0.1/mydata", loadedUrl(Robolectric.buildActivity(MyDataWebViewActivity.class, myData).setup().get(), R.id.custom_web_view));
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://127.0.0.1/wallet", loadedUrl(Robolectric.buildActivity(HanaWalletWebViewActivity.class, wallet).setup().get(), R.id.wb_webview));
    }

    @Test
    public void wireBarleyScreenWithoutAuthTokenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WebViewManager.getInstance().openWireBarley(activity, "{\"url\":\"https://127.0.0.1/wire\"}", results::add);

        assertTrue(Robolectric.buildActivity(WireBarleyWebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().isFinishing());
    }

    @Test
    public void giftScreenKeepsOnlyItsOwnSiteInside() {
        Activity gift = Robolectric.buildActivity(GiftWebViewActivity.class,
                new Intent().putExtra("url", "https://127.0.0.1/gift")).setup().get();
        WebView webView = gift.findViewById(R.id.wb_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.shouldOverrideUrlLoading(webView, "https://127.0.0.1/gift/next");
        client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/page");

        assertEquals("https://127.0.0.1/gift/next", shadowOf(webView).getLastLoadedUrl());
        Intent outside = shadowOf(gift).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/page", outside.getDataString());
    }

    @Test
    public void certificateErrorStopsThePageAlsoWhenTheUserGoesOn() {
        Object[][] screens = {{GiftWebViewActivity.class, R.id.wb_webview}, {MyDataWebViewActivity.class, R.id.custom_web_view},
                {HanaWalletWebViewActivity.class, R.id.wb_webview}};
        for (Object[] screen : screens) {
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0],
                    new Intent().putExtra("url", "https://127.0.0.1/page")).setup().get();
            WebView webView = activity.findViewById((int) screen[1]);
            boolean[] proceeded = {false};
            boolean[] cancelled = {false};
            SslErrorHandler handler = new SslErrorHandler() {
                @Override
                public void proceed() {
                    proceeded[0] = true;
                }

                @Override
                public void cancel() {
                    cancelled[0] = true;
                }
            };

            shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(screen[0].toString(), proceeded[0]);
            assertTrue(screen[0].toString(), cancelled[0]);
        }
    }

    private static String loadedUrl(Activity screen, int webViewId) {
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void payloadWithoutUrlOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WebViewManager.getInstance().openMyData(activity, "{}", results::add);

        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelledScreenAnswersError() throws Exception {
        WebViewManager.getInstance().closeMyData(results::add);
        results.clear();

        WebViewManager.getInstance().handleActivityResult(WebViewManager.MYDATA_REQUEST_CODE, Activity.RESULT_CANCELED, null);

        assertEquals(-1L, results.get(0).getLong("code"));
    }
}
