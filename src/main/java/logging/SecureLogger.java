/*
 * Android logging helpers. The five level methods write through android.util.Log only when
 * oms_cn.m holds and the level threshold allows it, and each prefixes the message with the calling
 * file and method via buildMessage. logLong writes long text in pieces and skips both checks.
 */
package logging;

import android.util.Log;

import com.priretec.fido.s.oms_cn;
import com.dalleria.oms.asm.util.oms_dc;
import com.dalleria.oms.b.oms_c;

import java.util.Calendar;

public class SecureLogger
{

    /**
     * This is the lowest threshold, so every level passes its level test, and only oms_cn.m gates
     * the output.
     */
    private static int level = Log.VERBOSE;

    public static final void error(String logTag, String logMessage)
    {
        if (oms_cn.m
                    && level <= Log.ERROR) {
            Log.e(logTag, buildMessage(logMessage));
        }
    }

    public static final void warn(String logTag, String logMessage)
    {
        if (oms_cn.m
                    && level <= Log.WARN) {
            Log.w(logTag, buildMessage(logMessage));
        }
    }

    public static final void info(String logTag, String logMessage)
    {
        if (oms_cn.m
                    && level <= Log.INFO) {
            Log.i(logTag, buildMessage(logMessage));
        }
    }

    public static final void debug(String logTag, String logMessage)
    {
        if (oms_cn.m
                    && level <= Log.DEBUG) {
            Log.d(logTag, buildMessage(logMessage));
        }
    }

    public static final void verbose(String logTag, String logMessage)
    {
        if (oms_cn.m
                    && level <= Log.VERBOSE) {
            Log.v(logTag, buildMessage(logMessage));
        }
    }

    /**
     * Prefixes the message with the file and method name of the code that called the logger.
     */
    public static String buildMessage(String logMessage)
    {
        // Depth 4 relies on buildMessage being reached through exactly one level method; calling
        // it directly, or through another wrapper, reports a different frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];

        String callerClazz = caller.getFileName();
        String callerMethod = caller.getMethodName();

        return oms_c.n("") + callerClazz + oms_dc.n_4("") + callerMethod + oms_c.n("") + logMessage;
    }

    private static String timestamp()
    {
        Calendar calendar = Calendar.getInstance();
        return String.format(oms_dc.n_4(""),
                             calendar.get(Calendar.YEAR),
                             calendar.get(Calendar.MONTH) + 1,
                             calendar.get(Calendar.DAY_OF_MONTH),
                             calendar.get(Calendar.HOUR_OF_DAY),
                             calendar.get(Calendar.MINUTE),
                             calendar.get(Calendar.SECOND));
    }

    /**
     * Logs long text in chunks of 1000 characters.
     */
    public static void logLong(String tag, String str)
    {
        // Example: 2500 characters are written as 1000, 1000 and 500; text of 1000 characters or
        // fewer goes out in a single call.
        while (str.length() > 1000) {
            Log.d(tag, str.substring(0, 1000));
            str = str.substring(1000);
        }
        // Unlike the level methods, this writes at debug level without checking oms_cn.m or level.
        Log.d(tag, str);
    }
}
