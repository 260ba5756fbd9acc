package app.pririra.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

/**
 * The SDK's notification channels: made when missing, and checked before a service is started in
 * the foreground.
 */
public class NotificationChannels {
    private static NotificationManager manager(Context context) {
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void createChannel(Context context, String channelId) {
        NotificationManager nm = manager(context);
        if (nm == null || StringUtils.isEmpty(channelId) || nm.getNotificationChannel(channelId) != null) {
            return;
        }
        nm.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
    }

    /** The SDK's default channel. */
    public static void createChannels(Context context) {
        createChannel(context, context == null ? null : context.getPackageName());
    }

    /** Puts a visual-ARS service in the foreground under its notification id, on the default channel. */
    public static void startForeground(Service service, int notificationId) {
        createChannels(service);
        Notification notification = new Notification.Builder(service, service.getPackageName())
                .setSmallIcon(android.R.drawable.stat_sys_phone_call)
                .build();
        service.startForeground(notificationId, notification);
    }

    /** A channel that exists and is not switched off. */
    public static boolean isChannelEnabled(Context context, String channelId) {
        NotificationManager nm = manager(context);
        if (nm == null || StringUtils.isEmpty(channelId)) {
            return false;
        }
        NotificationChannel channel = nm.getNotificationChannel(channelId);
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    /** A service may show in the foreground: the app's notifications are on, and its channel too if it has one. */
    public static boolean isAvailable(Context context, String channelId) {
        NotificationManager nm = manager(context);
        if (nm == null || !nm.areNotificationsEnabled()) {
            return false;
        }
        return StringUtils.isEmpty(channelId) || nm.getNotificationChannel(channelId) == null || isChannelEnabled(context, channelId);
    }

    /** The app's notifications are on. */
    public static boolean checkSafeEnvironment(Context context) {
        NotificationManager nm = manager(context);
        return nm != null && nm.areNotificationsEnabled();
    }
}
