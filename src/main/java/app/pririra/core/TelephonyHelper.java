package app.pririra.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * The phone's line: its number, the model name the server takes, and the TelephonyManager of the
 * SIM that holds a given number.
 */
public class TelephonyHelper {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getLineNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The model without spaces. */
    public static String getSanitizedModel() {
        return Build.MODEL == null ? "" : Build.MODEL.replace(" ", "");
    }

    /** The number itself when one of the phone's SIMs holds it, else null. */
    public static String getTelephonyForNumber(Context context, String number) {
        return SimHelper.getTelephonyForNumber(context, number) != null ? number : null;
    }

    @SuppressLint("MissingPermission")
    static TelephonyManager findTelephony(Context context, String number) {
        if (context == null || StringUtils.isEmpty(number)) {
            return null;
        }
        try {
            SubscriptionManager sm = context.getSystemService(SubscriptionManager.class);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<SubscriptionInfo> subs = sm == null ? null : sm.getActiveSubscriptionInfoList();
            if (subs == null || tm == null) {
                return null;
            }
            for (SubscriptionInfo info : subs) {
                if (number.equals(info.getNumber())) {
                    return tm.createForSubscriptionId(info.getSubscriptionId());
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }
}
