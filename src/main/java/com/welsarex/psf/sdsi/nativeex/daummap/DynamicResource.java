/*
 * Looks up Android resource ids by type and name at run time through reflection instead of
 * compile-time fields. The constructor loads a class whose name is the app package name plus a
 * helper-supplied suffix, and it indexes that class's nested classes by simple name. getResourceId
 * then reads a named static int field from the nested class stored under the given type. If the
 * field is missing or unreadable, it logs, finishes the owning activity and returns -1.
 */
package com.welsarex.psf.sdsi.nativeex.daummap;

import android.app.Activity;

import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;

import java.lang.reflect.Field;
import java.util.Hashtable;

import m.client.android.library.core.utils.PLog;

public class DynamicResource {
    public Activity activity;
    /**
     * The keys are the simple names of the loaded class's nested classes. The table is filled
     * once, in the constructor.
     */
    public Hashtable<String, Class> classes = null;

    public int getResourceId(String type, String name) {
        int id;
        // An unknown type gives null here, and getDeclaredField on null throws
        // NullPointerException, which neither catch block handles.
        Class res = classes.get(type);

        try {
            Field field = res.getDeclaredField(name);

            try {
                // For a static field the target argument is ignored. A non-static field fails with
                // IllegalArgumentException, which is caught below.
                id = field.getInt(res);
                return id;
            } catch (IllegalArgumentException | IllegalAccessException e) {
                PLog.e(SmartAuthLogin.decodeString(""), FingerManagerNative.decodeText(""));
                // The activity is finished but -1 is still returned, so callers must check for -1
                // before using the id.
                activity.finish();
            }

        } catch (SecurityException | NoSuchFieldException e) {
            PLog.e(SmartAuthLogin.decodeString(""), FingerManagerNative.decodeText(""));
            activity.finish();
        }
        return -1;
    }

    public DynamicResource(Activity activity) throws ClassNotFoundException {

        this.activity = activity;
        classes = new Hashtable<String, Class>();
        String path = activity.getApplication().getPackageName();

        // If the built name does not exist, ClassNotFoundException propagates to the caller before
        // any entries are added.
        Class parent = Class.forName(new StringBuilder().insert(0, path).append(FingerManagerNative.decodeText("")).toString());
        Class child[] = parent.getDeclaredClasses();

        for (int i = 0; i < child.length; i++) {
            Class c = child[i];
            classes.put(c.getSimpleName(), c);
        }
    }

    // Decodes an obfuscated string, keyed by the calling class and method name.
    public static String decodeString(Object obj) {
        // The key is the calling class name followed by the method name, taken from stack frame 1.
        StackTraceElement stackTraceElement = new LinkageError().getStackTrace()[1];
        StringBuffer stringBuffer = new StringBuffer(stackTraceElement.getMethodName());
        String key = stringBuffer.insert(0, stackTraceElement.getClassName()).toString();
        int keyLength = key.length();
        String string = (String) obj;
        int stringLength = string.length();
        char[] result = new char[stringLength];
        int i = keyLength - 1;
        // Pairs are read from the end: the last char is XORed with key[i] and 116, and the one
        // before with key[i] and 71; i then wraps at 0.
        for (int j = stringLength - 1; j >= 0; j -= 1) {
            result[j] = (char) (string.charAt(j) ^ key.charAt(i) ^ 116);
            j -= 1;
            if (j < 0) break;
            result[j] = (char) (string.charAt(j) ^ key.charAt(i) ^ 71);
            i--;
            if (i < 0) i = keyLength - 1;
        }
        return new String(result);
    }

    // Hidden string: returned as given.
    public static String decode(Object obj) {
        return (String) obj;
    }

    // Hidden string: returned as given.
    public static String iIIiIIIIii(Object obj) {
        return (String) obj;
    }
}
