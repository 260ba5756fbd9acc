package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.WellaVik.mVaccine.b2b2c.BuildConfig;
import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption;
import com.bitdefender.antimalware.BDOfflineAVSDK;
import com.dalvenor.text.TextResolver;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.core.SmartMedicJni;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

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
        new ManagerController(appContext);
    }

    // Remote-control apps that show the screen elsewhere, joined; "" when none is found
    public static String checkRm(Activity activity, boolean checkAll) {
        Set<String> found = new LinkedHashSet<>();
        for (Object pkg : ManagerController.CheckRmControl(activity)) {
            found.add(String.valueOf(pkg));
        }
        if (checkAll) {
            for (Object pkg : ManagerController.checkRmInternal(activity)) {
                found.add(String.valueOf(pkg));
            }
        }
        found.remove("");
        return String.join(",", found);
    }

    // Runs the remote-control check each time a screen of the app comes to the front
    public static void registerCkRmOnResume(Application application, final CheckRemoteOption option,
                                            final ManagerController.CkRmActivityListener listener) {
        application.registerActivityLifecycleCallbacks(new RemoteCheckCallbacks(option, listener));
    }

    static void runRemoteCheck(Activity activity, CheckRemoteOption option, ManagerController.CkRmActivityListener listener) {
        String found = checkRm(activity, option.internalCheck);
        if (found.length() > 0) {
            listener.onDetected(found, activity);
        }
    }

    // Rooting evidence: su files and, for a full check, installed root managers; "" when none
    public static String buildText(Context context, boolean fullCheck) {
        return new SmartMedicJni(context, null).checkRoot1(context, fullCheck);
    }

    // As above; result[0] gets the evidence, result[1] the installed root managers
    public static String buildText(Context context, boolean fullCheck, String[] result) {
        SmartMedicJni jni = new SmartMedicJni(context, null);
        String found = jni.checkRoot1(context, fullCheck);
        if (result != null && result.length > 0) {
            result[0] = found;
        }
        if (result != null && result.length > 1) {
            result[1] = jni.getInstalledRootApps();
        }
        return found;
    }

    // Rooting check, waiting at most timeOut seconds (0: no limit); "" when nothing is found
    public static String checkRooting(final Context context, final boolean fullCheck, final String[] result, int timeOut) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<String> future = executor.submit(() -> new TextResolver().resolveText(context, fullCheck, result));
            return timeOut > 0 ? future.get(timeOut, TimeUnit.SECONDS) : future.get();
        } catch (Exception e) {
            return "";
        } finally {
            executor.shutdownNow();
        }
    }

    public static void checkRooting(final Context context, final boolean fullCheck, final String[] result, final int timeOut,
                                    final CListener listener) {
        new Thread(() -> {
            checkRooting(context, fullCheck, result, timeOut);
            listener.onFinished(context.getPackageName(), result);
        }).start();
    }

    // Whether this device is a white-listed emulator, told to the listener from a worker thread
    public static void checkEm(Context context, CkEmListener listener, String target) {
        new Thread(new ScanTask(context, listener, target)).start();
    }

    // A scan of the installed apps in the background; the threats go to the background scan's result listener.
    // The options bundle's keys are hidden strings, so every option keeps its default.
    public static ScanJob scanMini(Context context, Bundle options) {
        ScanJob job = new ScanJob(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ScanJob.FINISHED && BackgroundScanActivity.getScanListener() != null) {
                    BackgroundScanActivity.getScanListener().onScanComplete(new ArrayList((ArrayList) msg.obj));
                }
            }
        });
        job.start();
        return job;
    }

    public static boolean checkNotiPermission(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    public static String getLocalPatternVersion(Context context) {
        return SmartMedic.createUpdater(context).getUpdateLog();
    }

    public static String getLocalEngineVersion(Context context) {
        return SmartMedic.createUpdater(context).getUpdateMessage();
    }

    // Date of the second engine's signature file, "" when it has none
    public static String getDualEngineDate(Context context) {
        File signatures = new File(context.getFilesDir(), BDOfflineAVSDK.SIGNATURE_FILE);
        if (!signatures.isFile()) {
            return "";
        }
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date(signatures.lastModified()));
    }

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    static final class RemoteCheckCallbacks implements Application.ActivityLifecycleCallbacks {
        final CheckRemoteOption option;
        final ManagerController.CkRmActivityListener listener;

        RemoteCheckCallbacks(CheckRemoteOption option, ManagerController.CkRmActivityListener listener) {
            this.option = option;
            this.listener = listener;
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            if (option.asyncCheck) {
                new Thread(() -> runRemoteCheck(activity, option, listener)).start();
            } else {
                runRemoteCheck(activity, option, listener);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
