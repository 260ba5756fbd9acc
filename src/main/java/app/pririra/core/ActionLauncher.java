package app.pririra.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.service.callquest.visualLink.VLWebView;
import com.pririra.util.PririRaLog;
import com.pririra.util.ResourceUtil;

public class ActionLauncher {

    private final Context context;
    private final Intent sourceIntent;
    private boolean ipeEnabled = false;
    private String title;
    private String contentText;
    private String delaySeconds;
    private String activityName;
    private final String serviceClassName;

    public ActionLauncher(Context context, Intent sourceIntent, String serviceClassName) {
        this.context = context;
        this.sourceIntent = sourceIntent;
        if (StringUtils.isEmpty(serviceClassName)) {
            this.serviceClassName = IntentHolder.xorDecode("");
        } else {
            this.serviceClassName = serviceClassName;
        }
    }

    public void setIpeEnabled(boolean enabled) {
        this.ipeEnabled = enabled;
    }

    public void setNotificationContent(String contentTitle, String text, String delay, String component) {
        this.title = contentTitle;
        this.contentText = text;
        this.delaySeconds = delay;
        this.activityName = component;
    }

    private void sendFeedback(RequestFeedbackData feedbackData) {
        FeedbackReporter reporter = new FeedbackReporter(context, feedbackData, sourceIntent);
        reporter.sendFeedback();
    }

    private String launchNotification(Intent linkIntent) {
        if (context == null || linkIntent == null) {
            return IntentHolder.xorDecode("");
        }
        NotificationManager notificationManager = (NotificationManager) 
            context.getSystemService(NfcFeedbackBuilder.unscramble(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && 
            !notificationManager.canUseFullScreenIntent()) {
            RequestFeedbackData feedbackData = new RequestFeedbackData(context);
            feedbackData.setServiceClass(serviceClassName);
            feedbackData.setFeedbackCode(IntentHolder.xorDecode(""));
            sendFeedback(feedbackData);
        }
        NotificationChannels.createChannels(context);
        PririRaLog.d(NfcFeedbackBuilder.unscramble(""), IntentHolder.xorDecode("") + linkIntent);
        Notification.Builder builder = null;
        if (ipeEnabled) {
            NotificationChannels.createChannel(context, NfcFeedbackBuilder.unscramble(""));
            builder = new Notification.Builder(context, IntentHolder.xorDecode(""));
        } else {
            NotificationChannels.createChannel(context, NfcFeedbackBuilder.unscramble(""));
            builder = new Notification.Builder(context, IntentHolder.xorDecode(""));
        }
        boolean isChannelEnabled;
        if (NfcFeedbackBuilder.unscramble("").equals(serviceClassName)) {
            isChannelEnabled = NotificationChannels.isChannelEnabled(context, IntentHolder.xorDecode(""));
        } else {
            isChannelEnabled = NotificationChannels.isChannelEnabled(context, NfcFeedbackBuilder.unscramble(""));
        }
        if (!isChannelEnabled) {        
            RequestFeedbackData feedbackData = new RequestFeedbackData(context);
            feedbackData.setServiceClass(serviceClassName);
            feedbackData.setFeedbackCode(IntentHolder.xorDecode(""));
            sendFeedback(feedbackData);
            return NfcFeedbackBuilder.unscramble("");
        }
        PendingIntent pendingIntent = null;
        if (IntentHolder.xorDecode("").equalsIgnoreCase(activityName)) { 
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(context, 0, linkIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, linkIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            Intent emptyIntent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(context, 0, emptyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, emptyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        if (StringUtils.isEmpty(title)) {
            builder.setContentTitle(NfcFeedbackBuilder.unscramble(""));
        } else {
            builder.setContentTitle(title);
        }
        if (StringUtils.isEmpty(contentText)) {
            builder.setContentText(IntentHolder.xorDecode(""));
        } else {
            builder.setContentText(contentText);
        }
        int smallIconId = ResourceUtil.getIdentifier(context, NfcFeedbackBuilder.unscramble(""), IntentHolder.xorDecode(""));
        builder.setSmallIcon(smallIconId);
        builder.setAutoCancel(true);
        builder.setCategory(NfcFeedbackBuilder.unscramble(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (notificationManager.canUseFullScreenIntent()) {
                builder.setFullScreenIntent(pendingIntent, true); 
            }
        }
        builder.setContentIntent(pendingIntent);
        int notificationId = 1000; 
        if (ipeEnabled) {
            notificationId = 6000;
            notificationManager.notify(notificationId, builder.build());
        } else {
            notificationManager.notify(notificationId, builder.build());
        }
        long delayMillis = Long.parseLong(delaySeconds) * 1000;
        if (delayMillis <= 0) {
            return IntentHolder.xorDecode("");
        }
        NotificationCancelTimer2 timer = new NotificationCancelTimer2(this, delayMillis, delayMillis, notificationManager);
        timer.start();
        return NfcFeedbackBuilder.unscramble("");
    }

    public String openWebLink(String url, int navbarMenuIndex) {
        if (StringUtils.isEmpty(url)) {
            return NfcFeedbackBuilder.unscramble("");
        }
        String normalizedUrl = url.indexOf(IntentHolder.xorDecode("")) > 0 ? 
            url + NfcFeedbackBuilder.unscramble("") : url + IntentHolder.xorDecode("");
        Intent webIntent = new Intent(NfcFeedbackBuilder.unscramble(""), Uri.parse(normalizedUrl));
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String result = launchNotification(webIntent);
        if (!IntentHolder.xorDecode("").equals(result)) {
            return result;
        }
        ServiceListener serviceListener = LauncherPririRa.getInstance().getServiceListener();
        if (serviceListener != null) {
            PririRaLog.d(NfcFeedbackBuilder.unscramble(""), IntentHolder.xorDecode(""));
            serviceListener.notifyConnected();
            serviceListener.notifyServiceClass(serviceClassName);
        }
        RequestFeedbackData feedbackData = new RequestFeedbackData(context);
        feedbackData.setServiceClass(serviceClassName);
        if (ipeEnabled) {
            feedbackData.setIPEOrder(navbarMenuIndex);
        }
        feedbackData.setFeedbackCode(NfcFeedbackBuilder.unscramble(""));
        sendFeedback(feedbackData);
        return IntentHolder.xorDecode("");
    }

    public String openVisualLink(String url, String errorCode, int navbarMenuIndex) {
        if (StringUtils.isEmpty(url)) {
            return NfcFeedbackBuilder.unscramble("");
        }
        String normalizedUrl = url.indexOf(IntentHolder.xorDecode("")) > 0 ? 
            url + NfcFeedbackBuilder.unscramble("") : url + IntentHolder.xorDecode("");
        Intent webIntent = new Intent(context, VLWebView.class);
        webIntent.putExtra(NfcFeedbackBuilder.unscramble(""), IntentHolder.xorDecode(""));
        webIntent.putExtra(NfcFeedbackBuilder.unscramble(""), normalizedUrl);
        webIntent.putExtra(IntentHolder.xorDecode(""), "");
        webIntent.putExtra(NfcFeedbackBuilder.unscramble(""), IntentHolder.xorDecode(""));
        webIntent.putExtra(NfcFeedbackBuilder.unscramble(""), 0);
        webIntent.putExtra(IntentHolder.xorDecode(""), ipeEnabled);
        webIntent.putExtra(NfcFeedbackBuilder.unscramble(""), serviceClassName);
        webIntent.putExtra(IntentHolder.xorDecode(""), sourceIntent);
        webIntent.putExtra(NfcFeedbackBuilder.unscramble(""), navbarMenuIndex);
        webIntent.putExtra(IntentHolder.xorDecode(""), errorCode);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        String result = launchNotification(webIntent);
        if (!NfcFeedbackBuilder.unscramble("").equals(result)) {
            return result;
        }
        ServiceListener serviceListener = LauncherPririRa.getInstance().getServiceListener();
        if (serviceListener != null) {
            PririRaLog.d(IntentHolder.xorDecode(""), NfcFeedbackBuilder.unscramble(""));
            serviceListener.notifyConnected();
            serviceListener.notifyServiceClass(serviceClassName);
        }
        return result;
    }

    private String resolveLink(String url, String packageName, String extraParam) {
        if (StringUtils.isEmpty(url)) {
            return IntentHolder.xorDecode("");
        }
        String trimmedUrl = url.trim();
        if (url.indexOf(NfcFeedbackBuilder.unscramble("")) > 0) {
            return openUriWithAction(trimmedUrl, extraParam);
        } else {
            if (StringUtils.isEmpty(packageName)) {
                return IntentHolder.xorDecode("");
            }
            return openComponent(trimmedUrl, packageName.trim(), extraParam);
        }
    }

    public String openOrFallback(String url, String packageName, String extraParam, String fallbackUrl, int navbarMenuIndex) {
        if (StringUtils.isEmpty(url)) {
            return NfcFeedbackBuilder.unscramble("");
        }
        String resolvedUrl = resolveLink(url, packageName, extraParam);
        if (!IntentHolder.xorDecode("").equals(resolvedUrl)) {
            ServiceListener serviceListener = LauncherPririRa.getInstance().getServiceListener();
            if (serviceListener != null) {
                PririRaLog.d(IntentHolder.xorDecode(""), NfcFeedbackBuilder.unscramble(""));
                serviceListener.notifyConnected();
                serviceListener.notifyServiceClass(serviceClassName);
            }
            RequestFeedbackData feedbackData = new RequestFeedbackData(context);
            feedbackData.setServiceClass(serviceClassName);
            feedbackData.setFeedbackCode(IntentHolder.xorDecode(""));
            if (ipeEnabled) {
                feedbackData.setIPEOrder(navbarMenuIndex);
            }
            sendFeedback(feedbackData);
            return NfcFeedbackBuilder.unscramble("");
        } else {
            if (fallbackUrl == null || fallbackUrl.length() == 0) {
                return NfcFeedbackBuilder.unscramble("");
            }
            return openWebLink(fallbackUrl, navbarMenuIndex);
        }
    }

    public static Context getContext(ActionLauncher actionLauncher) {
        return actionLauncher.context;
    }

    public static boolean isIpeEnabled(ActionLauncher launcher) {
        return launcher.ipeEnabled;
    }

    private String openComponent(String url, String packageName, String extraParam) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(packageName)) {
            return IntentHolder.xorDecode("");
        }
        Intent componentIntent = new Intent(NfcFeedbackBuilder.unscramble(""));
        componentIntent.addCategory(IntentHolder.xorDecode(""));
        componentIntent.setPackage(url);
        componentIntent.setClassName(url, packageName);
        if (extraParam != null && extraParam.trim().length() > 0) {
            componentIntent.setData(Uri.parse(extraParam));
        }
        componentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launchNotification(componentIntent);
    }

    private String openUriWithAction(String scheme, String path) {
        if (StringUtils.isEmpty(scheme)) {
            return NfcFeedbackBuilder.unscramble("");
        }
        String fullUri = scheme;
        if (!StringUtils.isEmpty(path)) {
            fullUri = fullUri + IntentHolder.xorDecode("") + path;
        }
        Intent actionIntent = new Intent();
        actionIntent.setAction(NfcFeedbackBuilder.unscramble(""));
        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        actionIntent.setData(Uri.parse(fullUri));
        return launchNotification(actionIntent);
    }

    // Restores an obfuscated string: XOR from the end, alternating 0x3b and 0x17
    public static String decode(String text) {
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;
        while (index >= 0) {
            char current = text.charAt(index);
            int next = index - 1;
            chars[index] = (char) (current ^ 0x3b);
            if (next < 0) {
                break;
            }
            index = next - 1;
            chars[next] = (char) (text.charAt(next) ^ 0x17);
        }
        return new String(chars);
    }
}
