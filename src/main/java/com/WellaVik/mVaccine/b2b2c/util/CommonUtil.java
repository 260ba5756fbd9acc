package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Process;
import android.view.Display;

import java.util.LinkedHashSet;
import java.util.Set;

public final class CommonUtil {
    public static final String TAG = CommonUtil.class.getSimpleName();
    public static boolean isRun;
    static Context appContext;
    static int initMode;

    public interface CListener {
        void onFinished(String packageName, String[] result);
    }

    public interface CkEmListener {
        void OnFinished(boolean isRunning);
    }

    private CommonUtil() {
    }

    // The application class also runs in the isolated service's process; the vaccine starts only in the app's own process
    public static boolean isMvcIsolService(Context context) {
        return Build.VERSION.SDK_INT >= 28 && Process.isIsolated();
    }

    public static void initMvaccine(Context context, int mode) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initMode = mode;
    }

    // Packages that control the screen remotely, joined; "" when none is found
    public static String checkRm(Activity activity, boolean checkAll) {
        Set<String> found = new LinkedHashSet<>();
        DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null) {
            for (Display display : displayManager.getDisplays()) {
                if (display.getDisplayId() != Display.DEFAULT_DISPLAY
                        && (display.getFlags() == Display.FLAG_PRIVATE || display.getFlags() == Display.FLAG_PRESENTATION)) {
                    found.add(display.getName());
                }
            }
        }
        return String.join(",", found);
    }
}
