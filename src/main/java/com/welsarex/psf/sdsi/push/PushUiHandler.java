/*
 * Receives push-related messages on an Android Handler and forwards their outcome to the web page
 * shown in the app's main screen. handleMessage looks up the top activity and acts only when it is
 * a MainActivity whose activity type is 0. It then parses msg.obj as JSON, reads an action and a
 * callback value, and builds a small JSON reply. A runnable run on the UI thread passes that reply
 * to the activity's WebView through loadUrl. In most cases the URL wraps the push manager's
 * current callback around the reply; MESSAGE_WHAT_4 instead takes a value from the payload and
 * also shows a toast. The only state kept on the handler is the log tag.
 */
package com.welsarex.psf.sdsi.push;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManager;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.nativeex.network.HttpConnections;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.nortevia.xecure.certshare.XCSExportCertificate;
import com.nortevia.xecure.certshare.XCSImportCertificate;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
 * thread that created the instance; the WebView work is still moved to the UI thread by
 * runOnUiThread.
 */
@SuppressWarnings({"unused"})
public class PushUiHandler extends Handler {
    // Set once in the constructor and read both directly in handleMessage and through getLogTag
    // from the runnables.
    private final String logTag;

    // Values matched against msg.what in handleMessage; a message whose what matches no case label
    // is ignored without logging.
    static final public int MESSAGE_WHAT_0 = 0,
            MESSAGE_WHAT_1 = 1,
            MESSAGE_WHAT_2 = 2,
            MESSAGE_WHAT_3 = 3,
            MESSAGE_WHAT_4 = 4,
            MESSAGE_WHAT_5 = 5,
            MESSAGE_WHAT_6 = 6,
            MESSAGE_WHAT_7 = 7,
            MESSAGE_WHAT_8 = 8,
            MESSAGE_WHAT_9 = 9;

    // Takes no arguments; the log tag is fixed here and never changed.
    public PushUiHandler() {
        this.logTag = "";
    }

    @Override
    public void handleMessage(Message msg) {
        // The base Handler implementation is called first; all work below depends on the current
        // top activity rather than on the Handler itself.
        super.handleMessage(msg);

        // The target is resolved at the moment each message is handled, so a message that arrives
        // while another kind of activity is on top is dropped.
        Activity topActivity = ActivityHistoryManager.getInstance().getTopActivity();

        if (topActivity instanceof MainActivity) {

            final MainActivity activity = (MainActivity) topActivity;

            // Read once per message, before the switch, with the application context; the
            // runnables capture this value, so a callback changed after this line does not affect
            // a reply already scheduled.
            final String callback = PushManager.getInstance().getCurrentCallback(activity.getApplicationContext());

            switch (msg.what) {
                case MESSAGE_WHAT_0:
                    try {
                        // msg.obj must be a String holding JSON text; a different object type
                        // fails this cast with a ClassCastException, which the JSONException catch
                        // below does not handle.
                        String message = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(message);
                        // getString throws JSONException when the key is absent, which skips the
                        // reply and lands in the catch at the end of this case.
                        String actionValue = jsonObject.getString(ContactId.decodeString(""));
                        String callbackValue = jsonObject.getString(ResponseData.decryptString(""));
                        // The presence check uses a ContactId-decoded key while the read uses a
                        // ResponseData-decoded key; when the check fails the value is the empty
                        // literal, and when it passes but the read key is missing, getString
                        // throws and the outer catch logs.
                        final String tmpActionValue = jsonObject.has(ContactId.decodeString(""))
                                ? jsonObject.getString(ResponseData.decryptString("")) : "";

                        // An empty tmpActionValue keeps the values read above; otherwise a match
                        // on the first decoded value replaces both callback and action, and a
                        // match on the second replaces only the callback.
                        if (!TextUtils.isEmpty(tmpActionValue)) {
                            if (tmpActionValue.equals(ContactId.decodeString(""))) {
                                callbackValue = ResponseData.decryptString("");
                                actionValue = ContactId.decodeString("");
                            } else if (tmpActionValue.equals(ResponseData.decryptString(""))) {
                                callbackValue = ContactId.decodeString("");
                            }
                        }

                        // Only activity type 0 gets a reply; for any other type control falls
                        // through to the break after the catch and nothing is sent.
                        if (activity.getActivityType() == 0) {
                            // Copies are needed because actionValue and callbackValue may be
                            // reassigned above, and an anonymous class may capture only
                            // effectively final locals.
                            final String finalActionValue = actionValue;
                            final String finalCallbackValue = callbackValue;
                            // WebView calls must happen on the UI thread; if this handler already
                            // runs there, the runnable executes at once instead of being queued.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject();
                                        // The result is picked by whether the final action equals
                                        // a decoded value; it is the first field of the reply
                                        // object.
                                        String result = QRResult.iIIiIIIIii("").equals(finalActionValue) ? "" : "";
                                        object.put(PinPatternManager.decryptString(""), result);
                                        // The raw tmpActionValue is added to the reply as well, so
                                        // the page sees the value that drove the override above,
                                        // even when it was empty.
                                        object.put(QRResult.iIIiIIIIii(""), tmpActionValue);
                                        // The callback value joins the reply only when result
                                        // equals the literal compared here, so the page receives
                                        // it only for that outcome.
                                        if ("".equals(result)) {
                                            object.put(PinPatternManager.decryptString(""), finalCallbackValue);
                                        }
                                        // The URL is a decoded prefix, then the push manager
                                        // callback, a decoded separator, the reply's JSON text and
                                        // a decoded suffix, built in that order.
                                        activity.getWebView().loadUrl(new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(callback).append(PinPatternManager.decryptString("")).append(object.toString()).append(QRResult.iIIiIIIIii("")).toString());
                                    } catch (JSONException e) {
                                        Log.e(getLogTag(PushUiHandler.this), PinPatternManager.decryptString(""));
                                    }
                                }
                            });
                            // Leaves the switch right after scheduling; the break after the catch
                            // is reached only for other activity types or after a parse error.
                            break;
                        }

                    } catch (JSONException e) {
                        // A malformed payload or missing key is only logged, with the handler's
                        // own tag.
                        Log.e(logTag, ResponseData.decryptString(""));
                    }
                    break;
                // Same shape as MESSAGE_WHAT_0 but with no override step: the action and callback
                // are read once and captured directly.
                case MESSAGE_WHAT_1:
                    try {
                        String message = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(message);
                        // Here the action key comes from ResponseData and the callback key from
                        // ContactId, the reverse of MESSAGE_WHAT_0, so senders must use the keys
                        // that match each what value.
                        final String actionValue = jsonObject.getString(ResponseData.decryptString(""));
                        final String callbackValue = jsonObject.getString(ContactId.decodeString(""));

                        if (activity.getActivityType() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject();
                                        // Result and the optional callback field follow the same
                                        // rule as in MESSAGE_WHAT_0, with keys from ResponseData
                                        // and PinPatternManager.
                                        String result = ResponseData.decryptString("").equals(actionValue) ? "" : "";
                                        object.put(PinPatternManager.decryptString(""), result);
                                        if ("".equals(result)) {
                                            object.put(ResponseData.decryptString(""), callbackValue);
                                        }
                                        // Same URL layout as in MESSAGE_WHAT_0: prefix, callback,
                                        // separator, reply JSON, suffix.
                                        activity.getWebView().loadUrl(new StringBuilder().insert(0, PinPatternManager.decryptString("")).append(callback).append(ResponseData.decryptString("")).append(object.toString()).append(PinPatternManager.decryptString("")).toString());
                                    } catch (JSONException e) {
                                        Log.e(getLogTag(PushUiHandler.this), ResponseData.decryptString(""));
                                    }
                                }
                            });
                            break;
                        }
                    } catch (JSONException e) {
                        Log.e(logTag, ResponseData.decryptString(""));
                    }
                    break;
                // Follows the MESSAGE_WHAT_1 pattern; the reply keys and URL prefix and suffix
                // come from ContactData while the separator and callback key come from
                // PinPatternManager.
                case MESSAGE_WHAT_3:
                    try {
                        String message = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(message);
                        final String actionValue = jsonObject.getString(ContactId.decodeString(""));
                        final String callbackValue = jsonObject.getString(ResponseData.decryptString(""));

                        if (activity.getActivityType() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject();
                                        String result = PinPatternManager.decryptString("").equals(actionValue) ? "" : "";
                                        object.put(ContactData.decodeString(""), result);
                                        if ("".equals(result)) {
                                            object.put(PinPatternManager.decryptString(""), callbackValue);
                                        }
                                        activity.getWebView().loadUrl(new StringBuilder().insert(0, ContactData.decodeString("")).append(callback).append(PinPatternManager.decryptString("")).append(object.toString()).append(ContactData.decodeString("")).toString());
                                    } catch (JSONException e) {
                                        Log.e(getLogTag(PushUiHandler.this), PinPatternManager.decryptString(""));
                                    }
                                }
                            });
                            break;
                        }
                    } catch (JSONException e) {
                        Log.e(logTag, ContactId.decodeString(""));
                    }
                    break;
                // Differs from the other cases: the payload object itself is kept final so the
                // runnable can read more fields from it after parsing.
                case MESSAGE_WHAT_4:
                    try {
                        String message = (String) msg.obj;
                        final JSONObject jsonObject = new JSONObject(message);
                        final String actionValue = jsonObject.getString(ResponseData.decryptString(""));
                        final String callbackValue = jsonObject.getString(ContactId.decodeString(""));

                        if (activity.getActivityType() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject();
                                        String result = PinPatternManager.decryptString("").equals(actionValue) ? "" : "";
                                        object.put(Searcher.decryptString(""), result);
                                        // optString returns an empty string when the field is
                                        // missing, so this field is always present in the reply
                                        // even without that key in the payload.
                                        object.put(PinPatternManager.decryptString(""), jsonObject.optString(Searcher.decryptString("")));
                                        if ("".equals(result)) {
                                            object.put(PinPatternManager.decryptString(""), callbackValue);
                                        }
                                        // Logs a payload value under a Searcher-decoded tag;
                                        // toString on the String result is a no-op.
                                        Log.e(Searcher.decryptString(""), jsonObject.optString(PinPatternManager.decryptString("")).toString());

                                        // Unlike the other cases, the URL wraps a value taken from
                                        // the payload with a Searcher-decoded prefix and suffix;
                                        // neither the callback nor the reply object's JSON is part
                                        // of it.
                                        activity.getWebView().loadUrl(new StringBuilder().insert(0, Searcher.decryptString("")).append(jsonObject.optString(PinPatternManager.decryptString(""))).append(Searcher.decryptString("")).toString());
                                        // The result is shown to the user as a long toast after
                                        // the URL has been handed to the WebView.
                                        Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        Log.e(getLogTag(PushUiHandler.this), PinPatternManager.decryptString(""));
                                    }
                                }
                            });
                            break;
                        }
                    } catch (JSONException e) {
                        Log.e(logTag, ResponseData.decryptString(""));
                    }
                    break;
                // Follows the MESSAGE_WHAT_3 pattern; the comparison value and callback key come
                // from Item and the reply's first key and URL prefix and suffix come from
                // HttpConnections.
                case MESSAGE_WHAT_5:
                    try {
                        String message = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(message);
                        final String actionValue = jsonObject.getString(ContactId.decodeString(""));
                        final String callbackValue = jsonObject.getString(ResponseData.decryptString(""));

                        if (activity.getActivityType() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject();
                                        // The decoded value compared with the action here comes
                                        // from Item, so the result for this message type depends
                                        // on that value alone.
                                        String result = Item.decodeString("").equals(actionValue) ? "" : "";
                                        // The cast to Object chooses the
                                        // HttpConnections.decryptString overload that takes an
                                        // Object; the same cast is used for the URL parts below.
                                        object.put(HttpConnections.decryptString((Object) ""), result);
                                        if ("".equals(result)) {
                                            object.put(Item.decodeString(""), callbackValue);
                                        }
                                        activity.getWebView().loadUrl(new StringBuilder().insert(0, HttpConnections.decryptString((Object) "")).append(callback).append(Item.decodeString("")).append(object.toString()).append(HttpConnections.decryptString((Object) "")).toString());
                                    } catch (JSONException e) {
                                        Log.e(getLogTag(PushUiHandler.this), Item.decodeString(""));
                                    }
                                }
                            });
                            break;
                        }
                    } catch (JSONException e) {
                        Log.e(logTag, ContactId.decodeString(""));
                    }
                    break;
                // Same pattern again, with the comparison value, callback key and separator from
                // PrefUtil and the result key and URL ends from Const.
                case MESSAGE_WHAT_6:
                    try {
                        String message = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(message);
                        final String actionValue = jsonObject.getString(ContactId.decodeString(""));
                        final String callbackValue = jsonObject.getString(ResponseData.decryptString(""));

                        if (activity.getActivityType() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject();
                                        String result = PrefUtil.decryptString("").equals(actionValue) ? "" : "";
                                        object.put(Const.decryptString(""), result);
                                        if ("".equals(result)) {
                                            object.put(PrefUtil.decryptString(""), callbackValue);
                                        }
                                        activity.getWebView().loadUrl(new StringBuilder().insert(0, Const.decryptString("")).append(callback).append(PrefUtil.decryptString("")).append(object.toString()).append(Const.decryptString("")).toString());
                                    } catch (JSONException e) {
                                        Log.e(getLogTag(PushUiHandler.this), PrefUtil.decryptString(""));
                                    }
                                }
                            });
                            break;
                        }
                    } catch (JSONException e) {
                        Log.e(logTag, ContactId.decodeString(""));
                    }
                    break;
                // Action and callback keys come from ResponseData and ContactId, as in
                // MESSAGE_WHAT_1; the reply and URL pieces are built from XCSImportCertificate and
                // ContactId values.
                case MESSAGE_WHAT_7:
                    try {
                        String message = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(message);
                        final String actionValue = jsonObject.getString(ResponseData.decryptString(""));
                        final String callbackValue = jsonObject.getString(ContactId.decodeString(""));

                        if (activity.getActivityType() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject();
                                        String result = ContactId.decodeString("").equals(actionValue) ? "" : "";
                                        object.put(XCSImportCertificate.iIIiIIIIii(""), result);
                                        if ("".equals(result)) {
                                            object.put(ContactId.decodeString(""), callbackValue);
                                        }
                                        activity.getWebView().loadUrl(new StringBuilder().insert(0, XCSImportCertificate.iIIiIIIIii("")).append(callback).append(ContactId.decodeString("")).append(object.toString()).append(XCSImportCertificate.iIIiIIIIii("")).toString());
                                    } catch (JSONException e) {
                                        Log.e(getLogTag(PushUiHandler.this), ContactId.decodeString(""));
                                    }
                                }
                            });
                            break;
                        }
                    } catch (JSONException e) {
                        Log.e(logTag, ResponseData.decryptString(""));
                    }
                    break;
                // Shares the result key and URL ends with MESSAGE_WHAT_7 but takes the comparison
                // value, callback key and separator from XCSExportCertificate.
                case MESSAGE_WHAT_8:
                    try {
                        String message = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(message);
                        final String actionValue = jsonObject.getString(ContactId.decodeString(""));
                        final String callbackValue = jsonObject.getString(ResponseData.decryptString(""));

                        if (activity.getActivityType() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject();
                                        // A payload whose action does not equal this decoded value
                                        // still gets a reply, just with the other result and
                                        // without the callback field.
                                        String result = XCSExportCertificate.iIIiIIIIii("").equals(actionValue) ? "" : "";
                                        object.put(XCSImportCertificate.iIIiIIIIii(""), result);
                                        if ("".equals(result)) {
                                            object.put(XCSExportCertificate.iIIiIIIIii(""), callbackValue);
                                        }
                                        activity.getWebView().loadUrl(new StringBuilder().insert(0, XCSImportCertificate.iIIiIIIIii("")).append(callback).append(XCSExportCertificate.iIIiIIIIii("")).append(object.toString()).append(XCSImportCertificate.iIIiIIIIii("")).toString());
                                    } catch (JSONException e) {
                                        Log.e(getLogTag(PushUiHandler.this), XCSExportCertificate.iIIiIIIIii(""));
                                    }
                                }
                            });
                            break;
                        }
                    } catch (JSONException e) {
                        Log.e(logTag, ContactId.decodeString(""));
                    }
                    break;
                // Last handled type; the action and callback keys match MESSAGE_WHAT_1 and the
                // result key and URL ends come from PreviewLayoutInfo.
                case MESSAGE_WHAT_9:
                    try {
                        String message = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(message);
                        final String actionValue = jsonObject.getString(ResponseData.decryptString(""));
                        final String callbackValue = jsonObject.getString(ContactId.decodeString(""));

                        if (activity.getActivityType() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject();
                                        String result = PinPatternManager.decryptString("").equals(actionValue) ? "" : "";
                                        object.put(PreviewLayoutInfo.iIIiIIIIii(""), result);
                                        if ("".equals(result)) {
                                            object.put(PinPatternManager.decryptString(""), callbackValue);
                                        }
                                        activity.getWebView().loadUrl(new StringBuilder().insert(0, PreviewLayoutInfo.iIIiIIIIii("")).append(callback).append(PinPatternManager.decryptString("")).append(object.toString()).append(PreviewLayoutInfo.iIIiIIIIii("")).toString());
                                    } catch (JSONException e) {
                                        Log.e(getLogTag(PushUiHandler.this), PinPatternManager.decryptString(""));
                                    }
                                }
                            });
                            // As in every case above, the inner break ends the switch once the
                            // runnable is scheduled.
                            break;
                        }
                    } catch (JSONException e) {
                        // JSON parse or missing-key failures for this message type end here with
                        // only a log entry.
                        Log.e(logTag, ResponseData.decryptString(""));
                    }
                    break;
            }
        }
    }

    // Gives the anonymous runnables access to the log tag.
    public static String getLogTag(PushUiHandler handler) {
        // Returns the tag of the given instance; a null handler would throw NullPointerException,
        // but the only callers pass PushUiHandler.this.
        return handler.logTag;
    }
}
