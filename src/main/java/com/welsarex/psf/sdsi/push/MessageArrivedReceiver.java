/*
 * Handles a push-arrival broadcast addressed to this app's package. It parses the JSON payload and
 * updates the launcher badge from a nested count. If the current activity is a MainActivity, it
 * passes the payload and extra value to that activity's web view as a JavaScript call on the UI
 * thread. Finally it passes the intent to PushNotificationManager.handlePushIntent.
 */
package com.welsarex.psf.sdsi.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.network.Const;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메시지 수신시 ui로 전달하는 리시버
 */
public class MessageArrivedReceiver extends BroadcastReceiver {

    private final String tag = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals(context.getPackageName() + DynamicResource.decodeString(""))) {
                final String jsonData = intent.getExtras().getString(ContactId.decodeString(""));
                final String extraValue = intent.getExtras().getString(DynamicResource.decodeString(""));
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONObject pushObj = jsonObject.getJSONObject(ContactId.decodeString(""));
                String badgeCount = pushObj.getString(DynamicResource.decodeString(""));
                try {
                    // A count like "3" sets the badge, while "0", a negative number or an empty
                    // string leaves it alone. A non-number such as "x" is only logged, so
                    // processing still continues.
                    if (!TextUtils.isEmpty(badgeCount) && Integer.parseInt(badgeCount) > 0) {
                        PushManager.getInstance().setDeviceBadgeCount(context, badgeCount);
                    }
                } catch (NumberFormatException e) {
                    Log.e(tag, ContactId.decodeString(""));
                }
                final Activity topActivity =
                        ActivityHistoryManager.getInstance().getTopActivity();
                // When the top activity is missing or not a MainActivity, the web view step is
                // skipped, but the notification handling below still runs.
                if (topActivity != null && topActivity instanceof MainActivity) {

                    topActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // jsonData and extraValue are final so the anonymous Runnable can
                            // capture them; the whole payload is stored as one string value, not
                            // as a nested object.
                            JSONObject jsonPushData = new JSONObject();
                            try {
                                jsonPushData.put(PinPatternManagerNative.decryptString(""), jsonData);
                                jsonPushData.put("",
                                        Const.decryptString(""));
                                jsonPushData.put(PinPatternManagerNative.decryptString(""),
                                        Const.decryptString(""));
                                jsonPushData.put(PinPatternManagerNative.decryptString(""), extraValue);
                                // A javascript: URL is percent-decoded before it runs, so '%' is kept literal
                                ((MainActivity) topActivity).getCurrentMPWebView().loadUrl(Const.decryptString(
                                                "") + jsonPushData.toString().replace("%", "%25")
                                                + PinPatternManagerNative.decryptString(""));
                            } catch (JSONException e) {
                                Log.e(tag, Const.decryptString(""));
                            }
                        }
                    });
                }
                PushNotificationManager.handlePushIntent(context, intent,
                        DynamicResource.decodeString(""));
            }
        } catch (JSONException e) {
            // Invalid JSON, a missing nested object or a missing count field lands here before any
            // badge, web view or notification work is done.
            Log.e(tag, ContactId.decodeString(""));
        }
    }
}
