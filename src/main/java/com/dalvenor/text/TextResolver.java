/*
 * Returns text for a Context and flag through resolveText, whose switch is driven by selectMode.
 * Because selectMode always returns 3, the two-argument overload reaches loadPrimaryText and the
 * three-argument overload reaches loadSenaryText. Each load method first calls ConfigHolder.decode
 * and writes its own count into the shared loopCount field. It then takes its result from
 * CommonUtil.buildText or from the decode call, and runs a StringBuilder loop whose output is not
 * kept before returning that result. The static resolve and decodeText helpers share no state with
 * this path.
 */
package com.dalvenor.text;

import android.content.Context;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.LogPrefix;
import com.WellaVik.mVaccine.b2b2c.util.ConfigHolder;

public final class TextResolver {
    /**
     * Shared by every load method: each one overwrites it before its loop, so the value left
     * afterwards comes from the last load call, for example 7 after loadPrimaryText.
     */
    int loopCount;

    /**
     * Fixed at 3, so both resolveText overloads always take their case 3 branch.
     */
    int selectMode(Context ctx) {
        return 3;
    }

    String loadPrimaryText(Context ctx, boolean flag) {
        ConfigHolder.decode((Object) "");
        loopCount = 7;
        // The returned value comes only from this call; the loop below never changes result.
        String result = CommonUtil.buildText(ctx, flag);
        int i = 0;
        while (i < loopCount) {
            StringBuilder sb = new StringBuilder();
            sb.insert(0, LogPrefix.decodeText(""));
            sb.append(loopCount);
            sb.toString();
            i++;
        }
        return result;
    }

    String loadSecondaryText(Context ctx, boolean flag) {
        ConfigHolder.decode((Object) "");
        loopCount = 7;
        String result = CommonUtil.buildText(ctx, flag);
        int i = 0;
        while (i < loopCount) {
            StringBuilder sb = new StringBuilder();
            sb.insert(0, LogPrefix.decodeText(""));
            sb.append(loopCount);
            sb.toString();
            i++;
        }
        return result;
    }

    int selectFallbackMode(Context ctx) {
        return 6;
    }

    String loadTertiaryText(Context ctx, boolean flag) {
        ConfigHolder.decode((Object) "");
        loopCount = 4;
        String result = CommonUtil.buildText(ctx, flag);
        int i = 0;
        while (i < loopCount) {
            StringBuilder sb = new StringBuilder();
            sb.insert(0, LogPrefix.decodeText(""));
            sb.append(loopCount);
            sb.toString();
            i++;
        }
        return result;
    }

    String loadQuaternaryText(Context ctx, boolean flag) {
        // Here the decode call itself supplies the result, and CommonUtil is not consulted.
        String result = ConfigHolder.decode((Object) "");
        loopCount = 6;
        int i = 0;
        while (i < loopCount) {
            StringBuilder sb = new StringBuilder();
            sb.insert(0, LogPrefix.decodeText(""));
            sb.append(loopCount);
            sb.toString();
            i++;
        }
        return result;
    }

    String loadQuinaryText(Context ctx, boolean flag) {
        String result = ConfigHolder.decode((Object) "");
        loopCount = 5;
        int i = 0;
        while (i < loopCount) {
            StringBuilder sb = new StringBuilder();
            sb.insert(0, LogPrefix.decodeText(""));
            sb.append(loopCount);
            sb.toString();
            i++;
        }
        return result;
    }

    String loadSenaryText(Context ctx, boolean flag, String[] params) {
        ConfigHolder.decode((Object) "");
        loopCount = 7;
        // Passes params on to the three-argument buildText, unlike the other loaders.
        String result = CommonUtil.buildText(ctx, flag, params);
        int i = 0;
        while (i < loopCount) {
            StringBuilder sb = new StringBuilder();
            sb.insert(0, LogPrefix.decodeText(""));
            sb.append(loopCount);
            sb.toString();
            i++;
        }
        return result;
    }

    public String resolveText(Context ctx, boolean flag) {
        // Computed before the switch and returned only when selectMode yields a value outside 1 to
        // 6.
        String result = ConfigHolder.decode((Object) "");
        switch (selectMode(ctx)) {
            case 1:
                return loadSecondaryText(ctx, flag);
            case 2:
                return loadPrimaryText(ctx, flag);
            case 3:
                return loadPrimaryText(ctx, flag);
            case 4:
                return loadQuaternaryText(ctx, flag);
            case 5:
                return loadQuinaryText(ctx, flag);
            case 6:
                return loadTertiaryText(ctx, flag);
            default:
                return result;
        }
    }

    /**
     * Differs from the two-argument overload only in case 3, which forwards params via
     * loadSenaryText, and in drawing its default from LogPrefix.decodeText.
     */
    public String resolveText(Context ctx, boolean flag, String[] params) {
        String result = LogPrefix.decodeText("");
        switch (selectMode(ctx)) {
            case 1:
                return loadSecondaryText(ctx, flag);
            case 2:
                return loadPrimaryText(ctx, flag);
            case 3:
                return loadSenaryText(ctx, flag, params);
            case 4:
                return loadQuaternaryText(ctx, flag);
            case 5:
                return loadQuinaryText(ctx, flag);
            case 6:
                return loadTertiaryText(ctx, flag);
            default:
                return result;
        }
    }

    /** Hidden-string holder for callers of TextResolver.resolve: returns its argument unchanged. */
    public static String resolve(String s) {
        return s;
    }

    /** Decodes text by XOR-ing its characters, from the end, alternately with 0xb and 0x4b. */
    public static String decodeText(Object encoded) {
        String text = (String) encoded;
        char[] buf = new char[text.length()];
        // Working from the end means the last character always takes 0xb: for a three-character
        // text, indices 2 and 0 take 0xb and index 1 takes 0x4b. An empty string skips the loop
        // and yields an empty string.
        int i = text.length() - 1;
        while (i >= 0) {
            buf[i] = (char) (text.charAt(i) ^ 0xb);
            i--;
            // Stops after an odd-length text's first character, so the second XOR never reads
            // index -1.
            if (i < 0) {
                return new String(buf);
            }
            buf[i] = (char) (text.charAt(i) ^ 0x4b);
            i--;
        }
        return new String(buf);
    }
}
