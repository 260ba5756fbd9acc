/*
 * Turns a push payload held in a JSONObject into a system notification that opens a broadcast to
 * PushStatusCheckReceiver. processMessage reads a link from the payload's nested data object.
 * Links with one prefix are first fetched through HttpGetStringThread, and their text is rewritten
 * on the Handler's thread before it goes on. Any other link goes straight to dispatchPush, which
 * splits the text into segments and picks one of three routes: a plain notification, one with a
 * large icon loaded through the ImageLoader singleton, or a big-picture notification. Every route
 * derives its notification id from a message id in the payload and reuses that id as the
 * PendingIntent request code.
 */
package com.welsarex.psf.sdsi.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.network.HttpConnections;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nortevia.xecure.certshare.XCSExportCertificate;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmNotifyHelper {
    private static final String TAG = "";

    /**
     * Lets the anonymous Handler in processMessage log under the same tag as the static methods.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Stops at the fetch branch and returns before any notification exists. In that case the
     * notification is built later, from the Handler callback. Any other link is dispatched
     * synchronously on the caller's thread. A missing nested object is thrown as JSONException to
     * the caller.
     */
    public static void processMessage(final Context context, final JSONObject jsondata, final String from, final String collapse_key) throws Exception {
        // The result is discarded, but getJSONObject throws JSONException when the key is absent
        // or is not an object. So this line aborts processing before anything is shown.
        jsondata.getJSONObject(XCSExportCertificate.decodeString(""));
        JSONObject data = jsondata.getJSONObject(ErrorResultParse.decodeString(""));

        // Defaults to a non-null value, so the startsWith check below never sees null even when
        // the payload has no link key.
        String link = "";
        if (data.has(XCSExportCertificate.decodeString(""))) {
            link = data.getString(ErrorResultParse.decodeString(""));
            System.out.println(XCSExportCertificate.decodeString("") + link);
        }
        final String finalLink = link;
        if (finalLink.startsWith(ErrorResultParse.decodeString(""))) {
            // The link points to a remote message text that is fetched first
            @SuppressLint("HandlerLeak") final Handler dictionaryHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only what == 0 is acted on. A message with any other code is dropped, and no
                    // notification is shown for it.
                    if (msg.what == 0) {
                        String message = (String) msg.obj;

                        // A null body skips the rewriting but still reaches handlePush. There,
                        // dispatchPush sees a null string and shows nothing.
                        if (message != null) {
                            // Both calls are regex replaceAll, applied in this order. The first
                            // argument is a pattern and the second is replacement syntax, where
                            // '$' and '\' have special meaning.
                            message = message.replaceAll(PrefUtil.decodeString(""), HttpConnections.decryptString(""))
                                    .replaceAll(PrefUtil.decodeString(""), HttpConnections.decryptString(""));
                            try {
                                // Substitution runs only when the top-level key exists and equals
                                // the expected value. A JSONException here leaves the message with
                                // only the two replacements above, and it is still passed on.
                                if (jsondata.has(PrefUtil.decodeString("")) && jsondata.getString(HttpConnections.decryptString("")).equals(
                                        PrefUtil.decodeString(""))) {
                                    String dicData = jsondata.getString(HttpConnections.decryptString(""));
                                    Map<String, String> dicmap = new HashMap<String, String>();
                                    if (dicData != null) {
                                        // Numbered placeholders in the message are replaced by the dictionary values
                                        String[] dicDatas = dicData.split(PrefUtil.decodeString(""));
                                        for (int i = 0; i < dicDatas.length; i++) {
                                            // Keys are numbered from 1 while the array is indexed
                                            // from 0. For a dictionary string that splits into
                                            // three parts, parts 0, 1 and 2 are stored under keys
                                            // built with 1, 2 and 3.
                                            dicmap.put(HttpConnections.decryptString("") + (i + 1) + PrefUtil.decodeString(""),
                                                       dicDatas[i]);
                                        }
                                        Set<String> keys = dicmap.keySet();
                                        // HashMap iteration order is unspecified, so the keys are
                                        // replaced in no fixed order. Each value is used as regex
                                        // replacement text.
                                        for (String key : keys) {
                                            message = message.replaceAll(key, dicmap.get(key));
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // The failure is only logged, and the partly rewritten message
                                // still goes to handlePush below.
                                Log.e(getTag(), HttpConnections.decryptString(""));
                            }
                        }
                        // The fetched text is passed in the imageLink position. It goes through
                        // the same segment parsing in dispatchPush that a direct link would.
                        handlePush(context, jsondata, from, collapse_key, message);
                    }
                }
            };

            // The anonymous Handler was created on the calling thread, so handleMessage runs on
            // that thread's Looper. The no-argument Handler constructor throws if the thread has
            // no Looper.
            HttpGetStringThread sendsms = new HttpGetStringThread(dictionaryHandler, link);
            sendsms.start();

            return;
        }

        dispatchPush(context, jsondata, from, collapse_key, link);
    }


    /**
     * Public entry that forwards unchanged to dispatchPush. The fetch callback in processMessage
     * uses it once the remote text is ready.
     */
    public static void handlePush(Context context, JSONObject jsondata, String from, String collapse_key, String imageLink) {
        dispatchPush(context, jsondata, from, collapse_key, imageLink);
    }

    /**
     * Nothing happens for a null imageLink. Otherwise the text is split into segments, stored back
     * into the payload, and routed by its first segment. Every JSON or runtime failure inside the
     * routing is logged and swallowed, so a bad payload yields no notification rather than an
     * exception.
     */
    private static void dispatchPush(Context context, JSONObject jsondata, String from, String collapse_key, String imageLink) {
        ArrayList<String> imgLink = null;

        if (imageLink != null) {
            // String.split treats its argument as a regex and removes trailing empty parts. Text
            // with trailing separators therefore yields fewer segments than separators would
            // suggest.
            String[] imgLinks = imageLink.split(XCSExportCertificate.decodeString(""));
            imgLink = new ArrayList<String>(Arrays.asList(imgLinks));
        }


        // The size check matters when the text consists only of separators. In that case split
        // drops every empty part and returns no elements.
        if (imgLink != null && imgLink.size() > 0) {
            try {
                // The unsplit text replaces the old entry in the nested object. That is how
                // PushStatusCheckReceiver sees it inside jsondata.toString() in the intent extras.
                JSONObject dataInfo = jsondata.getJSONObject(ErrorResultParse.decodeString(""));
                dataInfo.remove(XCSExportCertificate.decodeString(""));
                dataInfo.put(ErrorResultParse.decodeString(""),imageLink);
                jsondata.put(XCSExportCertificate.decodeString(""), dataInfo);

                // The first element selects the kind of notification
                if (imgLink.get(0).equals("") || imgLink.get(0).equals("")
                        || imgLink.get(0).equals(ErrorResultParse.decodeString(""))) {

                    // Reading segment 1 needs at least two segments. A shorter list throws
                    // IndexOutOfBoundsException, which the generic catch below logs.
                    buildNotification(context, jsondata, imgLink.get(1), from, imageLink, collapse_key, null);

                } else if (imgLink.get(0).equals(XCSExportCertificate.decodeString(""))) {

                    // Segment 2 is taken as the image URL, so this route needs at least three
                    // segments.
                    loadImageAndNotify(context, jsondata, imgLink.get(1), from, imageLink, collapse_key,
                            imgLink.get(2));
                } else {

                    if (imgLink.size() > 2) {

                        String bigImageUrl = imgLink.get(2);
                        // A big picture is used only when the third segment is non-empty and
                        // differs from the marker value. Otherwise the notification falls back to
                        // plain text.
                        if (!TextUtils.isEmpty(bigImageUrl) && !ErrorResultParse.decodeString("").equals(bigImageUrl)) {
                            showImageNotification(context, jsondata, imgLink.get(1), imgLink.get(2), from, imageLink);
                        } else {

                            buildNotification(context, jsondata, imgLink.get(1), from, imageLink, collapse_key, null);
                        }

                    } else {

                        // With one or two segments, the whole unsplit text is passed in instead of
                        // a single segment.
                        buildNotification(context, jsondata, imageLink, from, imageLink, collapse_key, null);
                    }

                }

            } catch (JSONException e) {
                Log.e(TAG, XCSExportCertificate.decodeString(""));
            } catch (Exception e) {
                Log.e(TAG, ErrorResultParse.decodeString(""));
            }
        }
    }


    /**
     * The URL may be rewritten first, and the singleton loader is started on first use. Both the
     * success and the failure callback end in showNotification, so a notification appears with or
     * without the image. Cancellation is not overridden, so a cancelled load shows nothing.
     */
    private static void loadImageAndNotify(final Context context, final JSONObject jsondata, final String from, final String collapse_key,
                                           final String imageLink, final String link, String imgUrl) {

        // A URL without the expected prefix has every regex match of one pattern replaced before
        // loading.
        if (!imgUrl.startsWith(XCSExportCertificate.decodeString(""))) {
            imgUrl = imgUrl.replaceAll(ErrorResultParse.decodeString(""), XCSExportCertificate.decodeString(""));
        }

        // Only the first caller builds a default configuration, because init runs only while the
        // loader is not yet initialised.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
            ImageLoader.getInstance().init(config);
        }

        ImageLoader.getInstance().loadImage(imgUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                System.out.println(ContactId.decodeString("") + loadedImage.getWidth());
                System.out.println(PreviewLayoutInfo.decodeString("") + loadedImage.getHeight());
                // Passed straight to createScaledBitmap, which takes pixels. The bitmap is
                // therefore 192 by 192 pixels on every screen density, with no dp conversion.
                int heightInDp = 192;
                int widthInDp = 192;

                // A filter value of false scales without bilinear filtering.
                Bitmap larImage = Bitmap.createScaledBitmap(loadedImage, widthInDp, heightInDp, false);

                // createScaledBitmap may return the source itself when no scaling is needed
                if (loadedImage != null && loadedImage != larImage) {
                    // After recycling, only larImage is used. The original bitmap must not be
                    // touched again.
                    loadedImage.recycle();
                }

                showNotification(context, jsondata, from, collapse_key, imageLink, link, larImage);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A null bitmap makes buildNotification keep the launcher icon as the large icon.
                Bitmap larImage = null;

                showNotification(context, jsondata, from, collapse_key, imageLink, link, larImage);
            }
        });
    }

    /**
     * Builds the text notification. Its text comes from a JSON string nested in the payload, and
     * its id from the payload's message id. The parameter named from supplies the fallback body. A
     * larImage, when given, replaces the launcher icon.
     */
    private static void buildNotification(Context context, JSONObject jsondata, String from, String collapse_key,
                                          String imageLink, String link, Bitmap larImage) {
        // Stays as the from argument whenever the nested object or its string key is missing.
        String bodyInfo = from;
        try {
            JSONObject payload = jsondata.getJSONObject(ErrorResultParse.decodeString(""));
            bodyInfo = payload.getString(XCSExportCertificate.decodeString(""));
        } catch (JSONException e) {
            Log.e(TAG, ErrorResultParse.decodeString(""));
        }

        String bodyTitle = null;
        String bodyText = null;
        try {
            // The body is itself parsed as JSON. getString throws on a missing key, so if the key
            // logged second is absent, bodyTitle and bodyText both stay null.
            JSONObject bodyjObj = new JSONObject(bodyInfo);
            Log.w(XCSExportCertificate.decodeString(""), ErrorResultParse.decodeString("") + bodyjObj.getString(XCSExportCertificate.decodeString("")));
            Log.w(ErrorResultParse.decodeString(""), XCSExportCertificate.decodeString("") + bodyjObj.getString(ErrorResultParse.decodeString("")));
            bodyTitle = bodyjObj.getString(XCSExportCertificate.decodeString(""));
            bodyText = bodyjObj.getString(ErrorResultParse.decodeString(""));
        } catch (JSONException e) {
            Log.e(TAG, XCSExportCertificate.decodeString(""));
        }

        // Stays 0 when the message id is missing or not an int, so all such pushes share id 0 and
        // replace one another. Two pushes with id 17 also replace each other.
        int requestID = 0;
        try {
            JSONObject data = jsondata.getJSONObject(ErrorResultParse.decodeString(""));
            String messageId = data.getString(XCSExportCertificate.decodeString(""));
            int uniqueMessageId = Integer.parseInt(messageId);
            requestID = uniqueMessageId;
        } catch (NumberFormatException e) {
            Log.e(TAG, ErrorResultParse.decodeString(""));
        } catch (JSONException e) {
            Log.e(TAG, XCSExportCertificate.decodeString(""));
        }

        // TextUtils.isEmpty also treats null as empty, so the text passed to the builder is never
        // null.
        if (TextUtils.isEmpty(bodyInfo))
            bodyInfo = "";

        String ContentTitle = bodyTitle;
        String ContentText = bodyInfo;

        // The launcher icon is decoded on every call, even when larImage then replaces it.
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        if (null != larImage)
            largeIconBitmap = larImage;

        Intent notificationIntent = new Intent(context, PushStatusCheckReceiver.class);
        // The action is the package name followed by a fixed suffix. That scopes the broadcast to
        // this app's receiver action.
        notificationIntent.setAction(new StringBuilder().insert(0, context.getPackageName()).append(ErrorResultParse.decodeString(""))
                                             .toString());
        notificationIntent.putExtra(XCSExportCertificate.decodeString(""), jsondata.toString());
        notificationIntent.putExtra(ErrorResultParse.decodeString(""), collapse_key);
        notificationIntent.putExtra(XCSExportCertificate.decodeString(""), bodyInfo);
        notificationIntent.putExtra(ErrorResultParse.decodeString(""), imageLink);
        notificationIntent.putExtra(XCSExportCertificate.decodeString(""), link);
        notificationIntent.putExtra(ErrorResultParse.decodeString(""), XCSExportCertificate.decodeString(""));

        // FLAG_UPDATE_CURRENT makes a later push with the same request code replace the extras of
        // the pending broadcast. FLAG_IMMUTABLE is added from API 23, the first level that defines
        // it.
        int pending_intent_flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            pending_intent_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestID, notificationIntent,
                                                                 pending_intent_flag);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(ErrorResultParse.decodeString(""));
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // PRIORITY_MAX only affects devices below Android 8. On later versions, the importance of
        // the channel from PushNotificationManager decides.
        NotificationCompat.Builder notiBuilder =
                new NotificationCompat.Builder(context.getApplicationContext(),
                                               PushNotificationManager.getChannelId(context))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(largeIconBitmap)
                        .setContentTitle(ContentTitle)
                        .setTicker(ContentTitle)
                        .setSound(soundUri)
                        .setPriority(Notification.PRIORITY_MAX);

        // If bodyText is empty, for example because the body was not JSON, the raw body string is
        // shown as both the text and the expanded text. Otherwise the parsed text is shown.
        if (TextUtils.isEmpty(bodyText)) {
            notiBuilder.setContentText(ContentText).setStyle(new NotificationCompat.BigTextStyle().bigText(ContentText));
        } else {
            notiBuilder.setContentTitle(ContentTitle).setContentText(bodyText).setStyle(
                    new NotificationCompat.BigTextStyle().bigText(bodyText));
        }

        // Pattern entries alternate delay and on/off times: start at once, vibrate for 500 ms,
        // then pause for 1000 ms.
        notiBuilder.setVibrate(new long[]{0, 500, 1000});
        Notification notification = notiBuilder.build();

        // The system identifies a notification by the pair of tag and id. Posting again with the
        // same requestID therefore updates the earlier notification.
        notificationManager.notify(XCSExportCertificate.decodeString(""), requestID, notification);
    }

    /**
     * Public entry used by both ImageLoader callbacks in loadImageAndNotify, which forwards
     * unchanged to buildNotification.
     */
    public static void showNotification(Context context, JSONObject jsondata, String from, String collapse_key,
                                        String imageLink, String link, Bitmap larImage) {
        buildNotification(context, jsondata, from, collapse_key, imageLink, link, larImage);
    }

    /**
     * Public entry used by the loader callback in showImageNotification, which forwards unchanged
     * to showBigPictureNotification.
     */
    public static void buildBigPictureNotification(Context context,
                                                   JSONObject jsondata,
                                                   String from, String collapse_key,
                                                   int icon, Bitmap picture,
                                                   String link, String imageLink) {
        showBigPictureNotification(context, jsondata, from, collapse_key, icon, picture, link, imageLink);
    }


    /**
     * Same intent and id scheme as buildNotification. The title comes from the from argument, the
     * summary from collapse_key, and the expanded view shows picture. The body text is read
     * straight from the payload without any JSON parsing.
     */
    private static void showBigPictureNotification(Context context,
                                                   JSONObject jsondata,
                                                   String from, String collapse_key,
                                                   int icon, Bitmap picture,
                                                   String link, String imageLink) {
        // Falls back to collapse_key when the nested object or its key is missing.
        String bodyInfo = collapse_key;

        try {
            JSONObject payload = jsondata.getJSONObject(XCSExportCertificate.decodeString(""));
            bodyInfo = payload.getString(ErrorResultParse.decodeString(""));
        } catch (JSONException e) {
            Log.e(TAG, XCSExportCertificate.decodeString(""));
        }

        if (TextUtils.isEmpty(bodyInfo))
            bodyInfo = "";

        String ContentTitle = from;
        String ContentText = bodyInfo;

        Intent notificationIntent = new Intent(context, PushStatusCheckReceiver.class);

        notificationIntent.setAction(new StringBuilder().insert(0, context.getPackageName()).append(ErrorResultParse.decodeString(""))
                                             .toString());
        notificationIntent.putExtra(XCSExportCertificate.decodeString(""), jsondata.toString());
        notificationIntent.putExtra(ErrorResultParse.decodeString(""), link);
        notificationIntent.putExtra(XCSExportCertificate.decodeString(""), bodyInfo);
        notificationIntent.putExtra(ErrorResultParse.decodeString(""), imageLink);
        notificationIntent.putExtra(XCSExportCertificate.decodeString(""), ErrorResultParse.decodeString(""));

        // Derived exactly like requestID in buildNotification, with the same default of 0.
        // Big-picture and plain notifications from one push can therefore share a request code and
        // an id.
        int intentKey = 0;
        try {

            JSONObject data = jsondata.getJSONObject(XCSExportCertificate.decodeString(""));

            String messageId = data.getString(ErrorResultParse.decodeString(""));

            int uniqueMessageId = Integer.parseInt(messageId);
            intentKey = uniqueMessageId;
        } catch (NumberFormatException e) {
            Log.e(TAG, XCSExportCertificate.decodeString(""));
        } catch (JSONException e) {
            Log.e(TAG, ErrorResultParse.decodeString(""));
        }

        Intent intent = notificationIntent;

        int pending_intent_flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            pending_intent_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pIntent = PendingIntent.getBroadcast(context, intentKey, intent,
                                                           pending_intent_flag);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,
                                               PushNotificationManager.getChannelId(context))
                        .setSmallIcon(icon)
                        .setTicker(from)
                        .setContentTitle(ContentTitle)
                        .setContentText(ContentText)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX);

        // The expanded view repeats from as its title and shows collapse_key as the summary line
        // under the picture.
        NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
        bps.setBigContentTitle(from);
        bps.setSummaryText(collapse_key);
        bps.bigPicture(picture);
        mBuilder.setStyle(bps);
        mBuilder.setContentIntent(pIntent);
        // Uses the default vibration instead of the explicit pattern that buildNotification sets.
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(XCSExportCertificate.decodeString(""));

        notificationManager.notify(ErrorResultParse.decodeString(""), intentKey, mBuilder.build());
    }

    /**
     * Rewrites the URL only when it contains the marker, then loads the picture and posts a
     * big-picture notification titled with the app name.
     */
    private static void showImageNotification(final Context context, final JSONObject jsondata, final String collapse_key,
                                              String bigImageUrl, final String link, final String imageLink) {
        // Read before the callback, so the anonymous listener captures a final value.
        final String appName = context.getString(R.string.app_name);

        // When the marker is present, two regex replacements run in order. Otherwise the URL is
        // used as given.
        final String bigPictureUrl = bigImageUrl.contains(ErrorResultParse.decodeString(""))
                ? bigImageUrl.replaceAll(XCSExportCertificate.decodeString(""), ErrorResultParse.decodeString(""))
                .replaceAll(XCSExportCertificate.decodeString(""), ErrorResultParse.decodeString(""))
                : bigImageUrl;

        // Unlike loadImageAndNotify, this route calls init on every call, without checking
        // isInited first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        ImageLoader.getInstance().init(config);
        // Only completion is overridden. A failed or cancelled load posts no notification at all,
        // unlike the fallback in loadImageAndNotify.
        ImageLoader.getInstance().loadImage(bigPictureUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                buildBigPictureNotification(context, jsondata, appName, collapse_key,
                                            R.mipmap.ic_launcher, loadedImage, link, imageLink);
            }
        });
    }
}
