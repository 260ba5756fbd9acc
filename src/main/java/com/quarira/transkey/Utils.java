package com.quarira.transkey;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Utils {
    private Utils() {
    }

    public static byte[] copyOfRange(byte[] source, int from, int to) {
        return Arrays.copyOfRange(source, from, to);
    }

    public static String byteArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** Vibrates for ms milliseconds at the given amplitude (1..255, -1 the device default). */
    public static void vibrate(Context context, int ms, int amplitude) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator() || ms <= 0) {
            return;
        }
        vibrator.vibrate(VibrationEffect.createOneShot(ms,
                amplitude == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : amplitude));
    }

    /** The entries of a map of key positions to key codes as {position, code} pairs, in the map's order. */
    public static int[][] convertMapToArray(LinkedHashMap<Integer, Integer> map) {
        int[][] pairs = new int[map.size()][];
        int i = 0;
        for (Map.Entry<Integer, Integer> e : map.entrySet()) {
            pairs[i++] = new int[] {e.getKey(), e.getValue()};
        }
        return pairs;
    }

    public static float convertDpToPixel(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float convertPixelsToDp(int px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
