/*
 * Static helpers for push handling. handlePushIntent first makes sure a notification channel
 * exists, then, for one matching action, passes the intent to handleReceivedMessage. That method
 * parses the payload as JSON, hands it to GcmNotifyHelper.processMessage and then confirms receipt
 * through PushManager. The channel id is cached in a static field once createNotificationChannel2
 * registers a high-importance channel named after the package. showPushToast keeps the last shown
 * message id in another static field to drop repeats, and the remaining methods build
 * Handler-backed alert dialogs, check the keyguard and show plain toasts.
 */
package com.welsarex.psf.sdsi.push;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;

import m.client.push.library.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationManager {
    private static final String logTag = "";
    /**
     * Stays empty until createNotificationChannel2 succeeds on Android O or later; getChannelId
     * treats empty as not yet created.
     */
    private static String channelId = "";

    /**
     * Parses the first extra as JSON. Only when action matches the constant does it take the title
     * from one nested object and the body from another; for any other action the toast shows just
     * the separator. Throws when that extra is not a JSON object string or a required nested
     * object is absent.
     */
    public static void showPushToast(Context context, Intent intent, String action) throws Exception {
        String title = "";
        String body = "";

        // getExtras returns null for an intent without extras, so such an intent throws
        // NullPointerException here.
        String pushId = intent.getExtras().getString(ContactData.decodeString(""));
        String notiId = intent.getExtras().getString(ContactData.decodeString(""));

        JSONObject jsonObject = new JSONObject(pushId);

        if (ContactData.decodeString("").equals(action)) {
            JSONObject notiObj = jsonObject.getJSONObject(ContactData.decodeString(""));
            JSONObject pushExtra = jsonObject.getJSONObject(ContactData.decodeString(""));

            if (notiObj.has(ContactData.decodeString(""))) {
                title = notiObj.getString(ContactData.decodeString(""));
            }

            if (pushExtra.has(ContactData.decodeString(""))) {
                body = pushExtra.getString(ContactData.decodeString(""));
            }

            // Skip a message that was already shown
            if (pushExtra.has(ContactData.decodeString(""))) {
                // Only the latest id is kept: ids 7, 7 in a row show one toast, but 7, 8, 7 show
                // three.
                String currentMessageId = pushExtra.getString(ContactData.decodeString(""));
                if (lastMessageId.equals(currentMessageId)) {
                    return;
                } else {
                    lastMessageId = currentMessageId;
                }
            }

        }

        Toast.makeText(context, title + ContactData.decodeString("") + body, Toast.LENGTH_SHORT).show();

    }

    /**
     * Static, so it lasts for the whole process and is shared by every caller without
     * synchronization.
     */
    private static String lastMessageId = "";

    /**
     * Returns null below Android O without touching the cache, because NotificationChannel only
     * exists from API 26. On those versions every getChannelId call therefore runs this again.
     */
    private static String createNotificationChannel2(Context context, String channelId, String channelName) {
        Log.i(logTag, ContactData.decodeString(""));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }

        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notifyChannel = new NotificationChannel(channelId, channelName, importance);
        notifyChannel.setDescription("");
        notifyChannel.enableLights(true);
        notifyChannel.setLightColor(Color.RED);
        notifyChannel.enableVibration(true);
        // Values alternate off and on times in milliseconds: no delay, vibrate 500, pause 1000.
        notifyChannel.setVibrationPattern(new long[]{0, 500, 1000});
        notifyChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        NotificationManager manager = (NotificationManager)context.getSystemService(ContactData.decodeString(""));
        manager.createNotificationChannel(notifyChannel);
        // Cached only after createNotificationChannel returns, so an exception there leaves
        // channelId empty.
        PushNotificationManager.channelId = channelId;
        return PushNotificationManager.channelId;
    }

    /**
     * Creates the channel lazily. On Android O and later the id returned is the package name;
     * below O it stays empty.
     */
    public static String getChannelId(Context context)
    {
        if (TextUtils.isEmpty(PushNotificationManager.channelId))
            ensureChannel(context);

        return PushNotificationManager.channelId;
    }

    private static void ensureChannel(Context context)
    {
        // Re-registering an existing channel id does not add a second channel, so calling this on
        // every intent is harmless.
        PushNotificationManager.createNotificationChannel2(context, context.getPackageName(), ContactData.decodeString(""));
    }

    /**
     * The extras are read before the try, so missing extras still throw to the caller. Inside the
     * try, JSON and other exceptions are logged and swallowed. Confirmation runs only if
     * processMessage returns normally.
     */
    public static void handleReceivedMessage(Context context, Intent intent)
    {
        String pushData  = intent.getExtras().getString(ContactData.decodeString(""));
        String pushId = intent.getExtras().getString(ContactData.decodeString(""));

        try {
            GcmNotifyHelper.processMessage(context, new JSONObject(pushData), intent.getExtras().getString(ContactData.decodeString("")), pushId);

            // Parsed again rather than reused, so the confirmation sends a fresh compact
            // serialization of the payload.
            JSONObject jsonObject = new JSONObject(pushData);
            PushManager.getInstance().pushMessageReceiveConfirm(context, jsonObject.toString());
        }
        catch (JSONException ex)
        {
            Log.e(PushNotificationManager.logTag, ContactData.decodeString(""));
        }
        catch (Exception ex) {
            Log.e(PushNotificationManager.logTag, ContactData.decodeString(""));
        }
    }

    public static void handlePushIntent(Context context, Intent intent, String action)
    {
        // Runs before the action check, so any intent passed here sets up the channel; a null
        // action then throws on equals.
        PushNotificationManager.ensureChannel(context);

        if (action.equals(ContactData.decodeString("")))
        {
            PushNotificationManager.handleReceivedMessage(context, intent);
        }
    }

    public static boolean isScreenLocked(Context context)
    {
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(ContactData.decodeString(""));
        // True while the keyguard restricts input, as when the lock screen is showing.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Each button posts a Message whose what is the DialogInterface constant (BUTTON_POSITIVE is
     * -1, BUTTON_NEGATIVE is -2), with zero args and an Integer 0 object. The handler therefore
     * tells the answer apart by what alone. With a null target, clicks send nothing.
     */
    public static AlertDialog createYesNoDialog(Context context,String title, String message, final Handler target) {
        return new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (target != null) {
                            Message message = target.obtainMessage(DialogInterface.BUTTON_POSITIVE, 0, 0, Integer.valueOf(0));
                            target.sendMessage(message);
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (target != null) {
                            Message message = target.obtainMessage(DialogInterface.BUTTON_NEGATIVE, 0, 0, Integer.valueOf(0));
                            target.sendMessage(message);
                            dialog.dismiss();
                        }
                    }
                })
                .create();
    }

    /**
     * Single-button form of createYesNoDialog: OK posts the same BUTTON_POSITIVE message, so one
     * handler can serve both dialogs.
     */
    public static AlertDialog createOkDialog(Context context,String title, String message, final Handler target) {
        return new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (target != null) {
                            Message message = target.obtainMessage(DialogInterface.BUTTON_POSITIVE, 0, 0, Integer.valueOf(0));
                            target.sendMessage(message);
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                })
                .create();
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the main thread.
     */
    public static void showToast(Context context, String message) throws Exception{
        Toast.makeText(context, message , Toast.LENGTH_SHORT).show();
    }
}
