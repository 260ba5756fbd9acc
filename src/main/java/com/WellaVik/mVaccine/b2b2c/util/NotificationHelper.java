/*
 * Builds the app's notifications, using Notification.Builder when isSupported reports API
 * HONEYCOMB or later and the legacy constructor otherwise. createNotification is the entry point:
 * on the builder path it creates the channel first and then builds, so on API 26+ the channel the
 * builder names already exists. createDefaultNotification resolves its text and icon from
 * resources looked up by name and delegates to createNotification. hasActiveNotification and
 * cancelNotification query and remove posted notifications by id.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.solrelia.smartmedic.VLog;

import java.lang.reflect.Method;

public final class NotificationHelper {
    private static String TAG = "";

    /**
     * Taken only when isSupported is false; the content setter is called reflectively, and any
     * failure is swallowed, leaving a notification with just icon, ticker and time.
     */
    private static Notification buildLegacyNotification(Context context, PendingIntent intent,
                                                        String title, String ticker,
                                                        String text, int iconResId,
                                                        boolean isOngoing) {
        Notification notification = new Notification(iconResId, ticker, System.currentTimeMillis());
        try {
            // The legacy content setter is looked up reflectively
            Method method = notification.getClass().getMethod(
                    LogPrefix.decode(""),
                    Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
            method.invoke(notification, context, title, text, intent);
        } catch (Throwable ignored) {
        }
        if (!isOngoing) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        return notification;
    }

    /**
     * On API 26+ the builder is tied to the same channel id that createChannel registers and gets
     * the default notification sound; older versions use the channel-less constructor.
     */
    private static Notification buildNotification(Context context, PendingIntent intent,
                                                  String title, String ticker,
                                                  String text, int iconResId,
                                                  boolean isOngoing) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(context, "");
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setContentTitle(title);
        builder.setTicker(ticker);
        builder.setContentText(text);
        builder.setContentIntent(intent);
        builder.setSmallIcon(iconResId);
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(!isOngoing);

        // Above API 33, a non-ongoing build attaches an immutable broadcast PendingIntent with
        // request code 0 as its delete intent, sent when the user dismisses the notification.
        if (!isOngoing && Build.VERSION.SDK_INT > 33) {
            Intent deleteIntent = new Intent();
            deleteIntent.setAction(StringDecoder.decode((Object) ""));
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.setDeleteIntent(pendingIntent);
        }

        // build() exists from API 16; getNotification() covers older builders.
        if (Build.VERSION.SDK_INT >= 16) {
            return builder.build();
        } else {
            return builder.getNotification();
        }
    }

    /**
     * Only API 23+ can list the app's active notifications, so older versions always return false;
     * otherwise it returns true when any has id 12345 or 123456.
     */
    public static boolean hasActiveNotification(Context context) {
        boolean found = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(StringDecoder.decode((Object) ""));
            StatusBarNotification[] active = manager.getActiveNotifications();
            for (StatusBarNotification sbn : active) {
                if (sbn.getId() == 12345) {
                    found = true;
                    break;
                }
                if (sbn.getId() == 123456) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * The channel has low importance, no vibration and no sound; calling again with the same id
     * does not add a second channel, and below API 26 nothing happens.
     */
    private static void createChannel(Context context, String title, boolean showBadge) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("",
                    title, NotificationManager.IMPORTANCE_LOW);

            channel.setShowBadge(showBadge);
            channel.enableVibration(false);
            channel.setSound(null, null);

            NotificationManager manager = getNotificationManager(context);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Logs the SDK level and the result on every call, so each createNotification writes two log
     * lines.
     */
    private static boolean isSupported() {
        boolean supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

        VLog.log(TAG, LogPrefix.decode("") + Build.VERSION.SDK_INT);
        VLog.log(TAG, StringDecoder.decode((Object) "") + supported);

        return supported;
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(
                StringDecoder.decode((Object) ""));
    }

    /**
     * Looks up three string resources by name and discards the first result; the second becomes
     * the title and the third both ticker and text, built with no content intent, isOngoing true
     * and no badge.
     */
    public static Notification createDefaultNotification(Context context) {
        // channelId holds a resource name chosen by API level and is used only for the icon lookup
        // below.
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? LogPrefix.decode("")
                : StringDecoder.decode((Object) "");

        // If a name does not resolve, getResourceId returns 0 and getString then throws
        // Resources.NotFoundException.
        context.getString(
                getResourceId(context, LogPrefix.decode(""), StringDecoder.decode((Object) "")));

        String statusText = context.getString(
                getResourceId(context, LogPrefix.decode(""), StringDecoder.decode((Object) "")));

        String progressText = context.getString(
                getResourceId(context, LogPrefix.decode(""), StringDecoder.decode((Object) "")));

        int iconResId = getResourceId(context, LogPrefix.decode(""), channelId);

        return createNotification(context, null, statusText, progressText, progressText, iconResId, true, false);
    }

    public static Notification createNotification(Context context,
                                                  PendingIntent intent,
                                                  String title, String ticker,
                                                  String text, int iconResId,
                                                  boolean isOngoing,
                                                  boolean showBadge) {
        Notification notification;

        if (isSupported()) {
            createChannel(context, title, showBadge);
            notification = buildNotification(context, intent, title, ticker, text, iconResId, isOngoing);
        } else {
            notification = buildLegacyNotification(context, intent, title, ticker, text, iconResId, isOngoing);
        }

        return notification;
    }

    /**
     * getIdentifier returns 0 when no resource matches, and that 0 is passed on unchanged.
     */
    private static int getResourceId(Context context, String type, String name) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(name, type, packageName);
    }

    /**
     * Cancels by id with no tag, so it removes only notifications posted without a tag.
     */
    public static void cancelNotification(Context context, int id) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(LogPrefix.decode(""));
        manager.cancel(id);
    }
}
