package app.pririra.core;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Finds the TelephonyManager of the SIM that holds a number.
 */
public class SimHelper {
    public static TelephonyManager getTelephonyForNumber(Context context, String number) {
        return TelephonyHelper.findTelephony(context, number);
    }
}
