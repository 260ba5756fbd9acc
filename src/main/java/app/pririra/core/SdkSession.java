package app.pririra.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * What an info push asks for, done by the SDK's launcher: open an app or a link, or show a notice
 * or a message. The launcher always goes through a notification, on the lock screen or not.
 */
public class SdkSession extends ActionLauncher {
    /** The id of the notice/message notification (the one the launcher's timer cancels for info pushes). */
    public static final int MESSAGE_NOTIFICATION_ID = 6000;

    private final Context context;

    public SdkSession(Context context, Intent sourceIntent, String serviceClass) {
        super(context, sourceIntent, serviceClass);
        this.context = context;
        setIpeEnabled(true);
    }

    public String launchApp(String target, String component, String data, String fallbackUrl, boolean secure, int order) {
        return openOrFallback(target, component, data, fallbackUrl, order);
    }

    public String launchAppCompat(String target, String data, String fallbackUrl, boolean secure, int order) {
        return openOrFallback(target, null, data, fallbackUrl, order);
    }

    public String openLinkWithExtra(String url, String extra, boolean secure, int order) {
        return openVisualLink(url, extra, order);
    }

    public String openLink(String url, boolean secure, int order) {
        return openWebLink(url, order);
    }

    /** A notice: its link opens from the notification, or without a link the text is shown. */
    public void showNotice(String content, String detail, String title, String link, boolean restricted, String pushData) {
        String text = StringUtils.isEmpty(detail) ? content : content + "\n" + detail;
        if (StringUtils.isEmpty(link)) {
            notify(title, text);
            return;
        }
        setNotificationContent(title, text, null, null);
        openWebLink(link, 0);
    }

    public void showNoticeCompat(String content, String title, String link, boolean restricted, String pushData) {
        showNotice(content, null, title, link, restricted, pushData);
    }

    public void showMessageWithOption(String content, String option, boolean restricted, String pushData) {
        notify(option, content);
    }

    public void showMessage(String content, boolean restricted, String pushData) {
        notify(null, content);
    }

    private void notify(String title, String text) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null || StringUtils.isEmpty(text)) {
            return;
        }
        NotificationChannels.createChannels(context);
        Notification.Builder builder = new Notification.Builder(context, context.getPackageName())
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentText(text)
                .setAutoCancel(true);
        if (!StringUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        nm.notify(MESSAGE_NOTIFICATION_ID, builder.build());
    }
}
