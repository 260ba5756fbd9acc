/*
 * Wraps a native component (SmartMedicJni) and the Bitdefender offline SDK behind the
 * SmartMedicScanner interface, checking installed packages first against the native database and
 * scanning the APK file with the SDK only when that check gives an empty verdict. Native scans
 * report back through the callback built in the constructor: CB_START gives the file count,
 * CB_FILE_START sets currentFile, CB_FILE_END forwards a verdict or runs the SDK fallback, and
 * CB_END waits for scan-thread slots to drain before calling onFinish. Most entry points set
 * paused to true, set scanTarget, run the native scan or the synchronous permission-score loop in
 * scanPackages, then clear scanTarget to null and paused to false. The waiting flag, guarded by
 * lock, lets suspendScan block that loop and resetScan or releaseScanner wake it. Package source
 * directories are cached once in packageSourceDirs and shared by the callback and the lookup
 * methods.
 */
package com.solrelia.smartmedic.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.bitdefender.antimalware.BDOfflineAVException;
import com.bitdefender.antimalware.BDOfflineAVSDK;
import com.bitdefender.antimalware.BDOfflineAVScanner;
import com.bitdefender.antimalware.BDOfflineUpdater;
import com.dalleria.mvaccine.crypto.TlvBuilder;
import com.dalleria.mvaccine.crypto.Asn1Codec;
import com.dalleria.mvaccine.crypto.ErrorMessages;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.SmartMedicScanner;
import com.solrelia.smartmedic.VLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fields are plain, non-volatile members shared by the caller's thread and the native callback;
 * only waiting is written under lock.
 */
public final class SmartMedicScannerImpl implements SmartMedicScanner {

    /**
     * Sets both the size of scanThreads and the bound of the slot loops in dispatchScan and
     * allThreadsIdle.
     */
    public static final int maxThreads = 100;

    /**
     * Read by startJniScan and listCandidatePackages to choose the native call and the candidate
     * package list; it changes only through setScanScope.
     */
    String scanScope = "";

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#loadScanResult(java.lang.String)
     */
    @Override
    public String loadScanResult(String pkgName) {
        // Delegates to lookupScanResult, which returns "" instead of null when neither the
        // database nor the SDK gives a result.
        return lookupScanResult(pkgName);
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#setScanScope(java.lang.String)
     */
    @Override
    public void setScanScope(String scope) {
        this.scanScope = scope;
    }

    /**
     * With value 1, SDK file scans skip packages flagged FLAG_SYSTEM, both in CB_FILE_END and in
     * scanInstalledApp; any other value scans every package.
     */
    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#setScanDebug(boolean)
     */
    @Override
    public void setScanDebug(boolean debug) {
        // Writes scanEnabled. When it is false, startScan returns at once, initSdk reports success
        // without creating the SDK, and the lookup methods return the native result without an SDK
        // file scan.
        this.scanEnabled = debug;
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#stopScan()
     */
    @Override
    public void stopScan() {
        // queryScanActive fires onStart, onQueryResult and onFinish on the listener, and returns
        // true when jni.checkRoot differs from its marker; in that case no scan runs.
        if (queryScanActive()) {
            return;
        }

        // scanPackages runs synchronously on the caller's thread, so isScanFinished reports true
        // for the whole loop and false once paused is cleared after it.
        setPaused(true);
        setScanTarget("");
        setScanTarget("");
        scanPackages();
        setScanTarget(null);
        setPaused(false);
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#isScanFinished()
     */
    @Override
    public boolean isScanFinished() {
        // Reports the paused flag. It is true between each entry point's setPaused(true) and
        // setPaused(false). After pauseScan or startScan it stays true until the CB_END handler
        // clears it, which happens only in the scanTarget branch of that handler.
        return paused;
    }


    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#pauseScan()
     */
    @Override
    public void pauseScan() {
        // Clearing initialized makes CB_FILE_END report an empty result for files with no native
        // verdict, instead of falling back to an SDK scan of the package's APK.
        initialized = false;
        setPaused(true);
        setScanTarget("");
        startJniScan();
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#resetScan()
     */
    @Override
    public void resetScan() {
        // Acts only while paused is true; otherwise it returns without touching the native scan or
        // the waiting flag.
        if (!isScanFinished()) {
            return;
        }

        if ("".equals(scanTarget)) {
            // The native check is cancelled before setWaiting(false), and setWaiting(false) calls
            // notifyAll on lock so a scanPackages loop blocked in wait resumes.
            jni.cancelCheck();
            setPaused(false);
            setWaiting(false);

        } else if ("".equals(scanTarget)) {
            setPaused(false);
            setWaiting(false);
        }
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#rescanPackages(boolean)
     */
    @Override
    public void rescanPackages(boolean delete) {

        // Any non-null result from the native call makes the rescan stop before it starts;
        // scanArgs goes to the native call unchanged.
        if (queryScanResult(delete, scanArgs) != null) {
            return;
        }
        // Starts the native scan, then runs the permission-score loop in scanPackages on the
        // caller's thread, and resets scanTarget and paused afterwards.
        setPaused(true);
        setScanTarget("");
        startJniScan();
        setScanTarget("");
        scanPackages();
        setScanTarget(null);
        setPaused(false);
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#resumeScan()
     */
    @Override
    public void resumeScan() {
        // Same sequence as stopScan without the queryScanActive check, so the permission-score
        // loop always runs.
        setPaused(true);
        setScanTarget("");
        scanPackages();
        setScanTarget(null);
        setPaused(false);
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#suspendScan()
     */
    @Override
    public void suspendScan() {
        // Blocking takes effect only while paused is true; scanPackages checks waiting at the
        // start of each package, so the package in progress finishes first.
        if (!isScanFinished()) {
            return;
        }

        if ("".equals(scanTarget)) {
            // Setting waiting wakes no one; callbacks from the native side are suppressed in
            // addition.
            setWaiting(true);
            jni.suppressCallbacks();

        } else if ("".equals(scanTarget)) {
            setWaiting(true);
        }
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#startScan()
     */
    @Override
    public void startScan() {
        // With scanEnabled false, nothing is initialised and no native scan starts.
        if (!scanEnabled) {
            return;
        }

        // The install path is the app's files directory plus a decoded suffix; the cache directory
        // is passed alongside it to Util.createSdk.
        String install = context.getApplicationContext().getFilesDir().getPath() + Asn1Codec.decode("");
        new File(install);
        String cachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        // Creation failures are only printed in debug builds, and sdk keeps its previous value.
        // Because initialized is still set afterwards, CB_FILE_END will call initSdk again when
        // sdk is null.
        try {
            sdk = Util.createSdk(context, install, cachePath);
        } catch (UnsatisfiedLinkError e) {
            if (Constants.debug) {
                e.printStackTrace();
            }
        } catch (BDOfflineAVException e1) {
            if (Constants.debug) {
                e1.printStackTrace();
            }
        }

        initialized = true;  //sdk 초기화 상태...
        // The native scan starts only after the flags are set, because the CB_END handler reads
        // scanTarget and clears paused.
        setPaused(true);
        setScanTarget("");
        startJniScan();
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#releaseScanner()
     */
    @Override
    public void releaseScanner() {
        // Acts only when both paused and waiting are true, which is the state left by suspendScan.
        if (!isScanFinished()) {
            return;
        }
        if (!isScanRunning()) {
            return;
        }

        if ("".equals(scanTarget)) {
            // Clearing waiting notifies lock first, so a blocked scanPackages loop resumes before
            // the native scan is restarted with checkAll(true).
            setWaiting(false);
            jni.checkAll(true);

        } else if ("".equals(scanTarget)) {
            setWaiting(false);
        }
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#scanPackage(java.lang.String)
     */
    @Override
    public String scanPackage(String packageName) {
        // Delegates to scanInstalledApp, which adds the scanMode system-app filter and a
        // PackageManager fallback for the source directory.
        return scanInstalledApp(packageName);
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#setListener(com.solrelia.smartmedic.OnScanListener)
     */
    @Override
    public void setListener(OnScanListener listener) {
        this.listener = listener;
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#getListener()
     */
    @Override
    public OnScanListener getListener() {
        return this.listener;
    }

    /**
     * Brackets one native root/package query with listener events, using a count of 1.
     * onQueryResult receives true when the result differs from a decoded marker, and the raw
     * native result is returned unchanged, null included.
     */
    String queryScanResult(boolean isNotInstallingState, String[] UNINSTALL_TABLE_COULMN_ARGS) {
        String result = null;

        if (listener != null) {
            listener.onStart("", 1);
        }

        result = jni.checkRootAndReturnPackage(context, isNotInstallingState, UNINSTALL_TABLE_COULMN_ARGS);

        boolean noResult = ErrorMessages.decode("").equals(result);

        if (listener != null) {
            listener.onQueryResult(!noResult);
            listener.onFinish("");
        }

        return result;
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#queryScanResultRetry(boolean)
     */
    @Override
    public String queryScanResultRetry(boolean isNotInstallingState) {
        // Integer.parseInt throws NumberFormatException on a null or non-numeric result, and that
        // exception reaches the caller. A positive code triggers up to three more queries 500 ms
        // apart, stopping early on 0. For example, results 2, 1, 0 make two retries and return
        // "0". A zero or negative first code is returned at once.
        String result = queryScanResult(isNotInstallingState, scanArgs);

        int resultCode = Integer.parseInt(result);
        if (resultCode > 0) {
            // At most four queries and about 1.5 s of sleep in total; each query fires its own
            // onStart, onQueryResult and onFinish events.
            for (int i = 0; i < 3; i++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                result = queryScanResult(isNotInstallingState, scanArgs);
                resultCode = Integer.parseInt(result);
                if (resultCode == 0) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#queryScanResultRetry(boolean, java.lang.String[])
     */
    @Override
    public String queryScanResultRetry(boolean isNotInstallingState, String[] UNINSTALL_TABLE_COULMN_ARGS) {
        // Same retry rule as the one-argument overload, but with caller-supplied arguments instead
        // of scanArgs.
        String result = queryScanResult(isNotInstallingState, UNINSTALL_TABLE_COULMN_ARGS);

        int resultCode = Integer.parseInt(result);
        if (resultCode > 0) {
            for (int i = 0; i < 3; i++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                result = queryScanResult(isNotInstallingState, UNINSTALL_TABLE_COULMN_ARGS);
                resultCode = Integer.parseInt(result);
                if (resultCode == 0) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * @see com.solrelia.smartmedic.SmartMedicScanner#isScanPaused()
     */
    @Override
    public boolean isScanPaused() {
        // Returns true only when the static BDOfflineAVSDK.destroy call does not throw; an
        // instance is created first if sdk is null.
        boolean paused = false;
        if (sdk == null) {
            sdk = new BDOfflineAVSDK();
        }
        try {
            // The sdk field stays non-null after destroy, so methods that call initSdk only when
            // sdk is null will not reinitialise the SDK.
            BDOfflineAVSDK.destroy();
            paused = true;
        } catch (BDOfflineAVException e) {
            e.printStackTrace();
        }

        return paused;
    }

    /**
     * Monitor for the waiting flag: scanPackages waits on it and setWaiting notifies it.
     */
    Object lock = new Object();

    final int poolSize = 2;

    int state = 0;
    int lastError = 0;
    /**
     * Total count parsed from CB_START data and passed to onStart.
     */
    int totalFiles;

    int phase = 1;
    OnScanListener listener;
    /**
     * Set by the entry points before a scan and reset to null when it ends; resetScan,
     * suspendScan, releaseScanner and the CB_END handler branch on it.
     */
    String scanTarget;
    long startTime;

    /**
     * sdk 활성화 상태....
     */
    boolean initialized = false;

    BDOfflineUpdater updater;
    /**
     * Scans go through static BDOfflineAVSDK methods, so this field mainly tells callers whether
     * initialisation succeeded; null means file scans are skipped.
     */
    BDOfflineAVSDK sdk = null;

    /**
     * Written under lock by setWaiting; scanPackages reads it under lock, while isScanRunning
     * reads it without locking.
     */
    boolean waiting;
    boolean paused;
    /**
     * scanPackages stops before the next package when this is true.
     */
    boolean cancelled;

    /**
     * Set by CB_FILE_START; CB_FILE_END uses it both as the reported name and as the key into
     * packageSourceDirs.
     */
    String currentFile;

    /**
     * Source of per-permission rows, holding a score and a group level, for
     * computePermissionScore.
     */
    AppDao appDao;
    boolean scanEnabled;

    /**
     * May be an Activity; the root-exit handler finishes it directly in that case and otherwise
     * launches an intent.
     */
    Context context;

    /**
     * Raw map from package name to APK source path, filled once in the constructor. Apps installed
     * later are missing from it: lookupScanResult and CB_FILE_END then skip the SDK scan, while
     * scanInstalledApp asks PackageManager instead.
     */
    Map packageSourceDirs = null;

    SmartMedicJni jni;

    int scanMode = 0;
    int pendingCount;
    /**
     * Recreated lazily in scanInstalledApp if it is null.
     */
    PackageManager packageManager;

    /**
     * Two-element argument array passed unchanged to the native root/package query by
     * rescanPackages and the one-argument retry.
     */
    String[] scanArgs = new String[2];

    /**
     * Busy-waits until a slot has no pending tasks. Slots are tried in order from index 0, so
     * lower slots are filled first, and the caller blocks, retrying every 100 ms, while all 100
     * slots are busy. An interrupt is printed and the loop keeps going.
     */
    private void dispatchScan(final String path, BDOfflineAVScanner scanner, final String packageName, final int uId) {
        boolean finished = false;
        while (!finished) {
            for (int i = 0; i < maxThreads; i++) {
                if (scanThreads[i].pendingCount() == 0) {

                    // The listener is captured at hand-off, so a later setListener call does not
                    // affect a task already queued.
                    scanThreads[i].addTask(path, scanner, packageName, uId, listener);

                    finished = true;

                    if (Constants.debug) {
                        Log.d("", Asn1Codec.decode("") + i + ErrorMessages.decode("") + packageName);
                    }
                    break;
                }
            }
            if (!finished) {
                try {
                    Thread.sleep(100);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A new SDK scanner is created for each task; if creation throws, the error is printed and the
     * task is never dispatched.
     */
    private void scanWithNewScanner(String path, String packageName, int uId) {
        BDOfflineAVScanner scanner = null;
        try {
            scanner = BDOfflineAVSDK.createScanner();

            dispatchScan(path, scanner, packageName, uId);

        } catch (BDOfflineAVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed array of slots; allThreadsIdle treats null slots as idle, while dispatchScan calls
     * pendingCount on every slot it reaches.
     */
    BDScanThread[] scanThreads = new BDScanThread[maxThreads];

    /**
     * Sets the flags to their idle state, enables scanning, builds the package-to-source map, and
     * wires the native callbacks. A failure while listing applications is swallowed and leaves the
     * map partial or empty.
     */
    public SmartMedicScannerImpl(Context context) {
        if (Constants.debug) {
            Log.d("", ErrorMessages.decode(""));
        }

        this.context = context;

        this.paused = false;
        this.waiting = false;
        this.cancelled = false;

        this.appDao = new AppDao();

        this.scanEnabled = true;

        this.packageSourceDirs = new HashMap();
        PackageManager pm = this.context.getApplicationContext().getPackageManager();
        this.packageManager = this.context.getApplicationContext().getPackageManager();
        try {
            List<ApplicationInfo> appInfos;
            // From API 33 the ApplicationInfoFlags overload of getInstalledApplications is used;
            // older releases only have the int-flag overload.
            if (Build.VERSION.SDK_INT >= 33) {
                appInfos = pm.getInstalledApplications(PackageManager.ApplicationInfoFlags.of(0));
            } else {
                appInfos = pm.getInstalledApplications(0);
            }
            for (ApplicationInfo info : appInfos) {
                this.packageSourceDirs.put(info.packageName, info.sourceDir);
            }
        } catch (Exception e) {
        }

        this.jni = new SmartMedicJni(this.context.getApplicationContext(), new SmartMedicJni.Callback() {

            @Override
            public void onEvent(int event, String data) {
                // A null payload skips the per-file handling, but the second switch still handles
                // CB_END.
                if (data != null) {
                    switch (event) {
                        case SmartMedicJni.CB_START:
                            // Integer.parseInt throws on non-numeric data, and that exception
                            // propagates out of the callback.
                            totalFiles = Integer.parseInt(data);
                            if (listener != null) {
                                listener.onStart("", totalFiles);
                            }
                            break;

                        case SmartMedicJni.CB_FILE_START:
                            currentFile = data;
                            break;

                        case SmartMedicJni.CB_FILE_END:
                            // A non-empty payload is the native verdict and is forwarded as it is;
                            // an empty payload falls through to the SDK file scan.
                            final boolean dataToIssue = data.length() > 0;

                            if (dataToIssue) {
                                if (listener != null) {
                                    listener.onResult(currentFile, data);
                                }

                            } else {
                                if (!initialized) {
                                    listener.onResult(currentFile, "");
                                    break;
                                }
                                String packageName = currentFile;
                                // A package missing from the cached map produces no onResult call
                                // for that file.
                                String sourceDir = (String) packageSourceDirs.get(packageName);
                                if (sourceDir != null) {
                                    String str = null;
                                    // initSdk's return value is ignored here; the sdk != null
                                    // check after it decides whether the scan happens, and with
                                    // sdk still null, str stays null and the file is reported
                                    // clean.
                                    if (sdk == null) {
                                        initSdk();
                                    }
                                    if (Constants.debug) {
                                        Log.d("", Asn1Codec.decode("") + sdk);
                                    }

                                    if (sdk != null) {
                                        // With scanMode 1, a package PackageManager cannot find
                                        // maps to "", and a FLAG_SYSTEM package maps to null; only
                                        // user packages reach the SDK scan. Both outcomes are
                                        // reported as clean.
                                        if(scanMode == 1){
                                            Context c = context.getApplicationContext();
                                            PackageManager pm = c.getPackageManager();//获取packagemanager
                                            PackageInfo packinfo = null;
                                            try {
                                                packinfo = pm.getPackageInfo(currentFile, 0);//获取packageinfo
                                            } catch (PackageManager.NameNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            //系统预装，不扫描
                                            if(packinfo == null)
                                                str = "";
                                            else {
                                                if (0 != (packinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) {
                                                    str = null;
                                                }
                                                else{
                                                    str = "";
                                                    //사용자용
                                                    try {
                                                        if(Constants.debug)Log.d("", ErrorMessages.decode("") + sourceDir);
                                                        // Any BDOfflineAVException leaves str at the ""
                                                        // assigned just above, so a failed scan is reported
                                                        // as clean.
                                                        str = BDOfflineAVSDK.scanFile(sourceDir);
                                                        if(Constants.debug)Log.d("", Asn1Codec.decode("") + str);
                                                    } catch (BDOfflineAVException e) {
                                                        if (Constants.debug) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                        else {
                                            str = "";
                                            try {
                                                if (Constants.debug) {
                                                    Log.d("", ErrorMessages.decode("") + sourceDir);
                                                }
                                                str = BDOfflineAVSDK.scanFile(sourceDir);
                                                if (Constants.debug) {
                                                    Log.d("", Asn1Codec.decode("") + str);
                                                }
                                            } catch (BDOfflineAVException e) {
                                                if (Constants.debug) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                    // The == test matches the literal "" assigned above by
                                    // identity; an empty string returned by scanFile as a
                                    // different object takes the else branch and is reported with
                                    // the decoded prefix.
                                    if (str == null || str == "") {
                                        listener.onResult(currentFile, "");
                                    } else {
                                        listener.onResult(currentFile, ErrorMessages.decode("") + str);
                                    }
                                }

                            }
                            break;
                    }
                }

                switch (event) {
                    case SmartMedicJni.CB_END:
                        // Blocks the callback's thread, polling every 100 ms, until no scan-thread
                        // slot has pending tasks, so onFinish comes after every dispatched task.
                        while (!allThreadsIdle()) {
                            try {
                                Thread.sleep(100);

                                if (Constants.debug) {
                                    Log.d("", Asn1Codec.decode(""));
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // 스캔 결과 값 최종 전달
                        String feedString = Util.getScanLog();

                        // In this branch the native database log replaces the Util log, and paused
                        // is cleared; otherwise paused is left as the entry point set it.
                        if ("".equals(scanTarget)) {
                            feedString = jni.lastDbLog();
                            setPaused(false);
                        }

                        // scanTarget is cleared before onFinish, so a listener that starts a new
                        // scan from onFinish sees no stale target.
                        setScanTarget(null);

                        if (listener != null) {
                            listener.onFinish(feedString);
                        }
                        break;
                }
            }

            @Override
            public void onRootEvent(int event, final String data) {
                // Only RT_EXIT_PROC is handled; its payload is a count of seconds, and a
                // non-numeric payload makes Integer.parseInt throw.
                if (data != null) {
                    switch (event) {
                        case SmartMedicJni.RT_EXIT_PROC:
                            Log.d("", ErrorMessages.decode("") + data);
                            final int sec = Integer.parseInt(data);

                            // The countdown runs on a new thread so the callback returns at once.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    int exitCounterTmp = sec;
                                    // The do-while always sleeps at least once. Data "3" logs 3, 2
                                    // and 1 and waits about 3 s, while "0" or a negative value
                                    // still waits 1 s.
                                    do {
                                        Log.d("", TlvBuilder.decode("") + exitCounterTmp);

                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                    } while (--exitCounterTmp > 0);
                                    // An Activity context is sent to the back and finished; any
                                    // other context gets an intent built from decoded action and
                                    // category strings.
                                    if (context instanceof Activity) {
                                        ((Activity) context).moveTaskToBack(true);
                                        ((Activity) context).finish();

                                    } else {
                                        Intent home = new Intent();

                                        home.setAction(Asn1Codec.decode(""));
                                        home.addCategory(TlvBuilder.decode(""));
                                        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is
                                        // called from a context that is not an Activity.
                                        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        context.startActivity(home);
                                    }
                                    // Ends the app's own process after the countdown and UI step,
                                    // whichever branch ran.
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }).start();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread: it lists candidate packages, reports the count through onStart,
     * then scores each package's permissions and reports it through onPermissionScore. A failure
     * on one package is printed and the loop moves on, and onFinish("") fires even after
     * cancellation.
     */
    void scanPackages() {
        List packages = listCandidatePackages();

        if (listener != null) {
            listener.onStart("", packages.size());
        }

        for (int i = 0; i < packages.size() && !cancelled; i++) {
            synchronized (lock) {
                // The check happens once per package before scoring, so suspendScan pauses between
                // packages, not in the middle of one.
                if (waiting) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            String packageName = (String) packages.get(i);

            try {
                float apermissionscore = computePermissionScore(packageName);
                if (listener != null) {
                    listener.onPermissionScore(packageName, apermissionscore);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (listener != null) {
            listener.onFinish("");
        }
    }

    /**
     * Sums table scores for the requested permissions that start with a decoded prefix, looked up
     * by the part after the last decoded separator. Each row's group level increments one of three
     * counters, and a level matching none still adds its score. For example, three permissions
     * scoring 5, 10 and 2, one in each group, total 17 + 30 = 47.
     */
    private float computePermissionScore(String packageName) throws Exception {
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = null;
        // NameNotFoundException propagates, so the caller's catch skips this package.
        pInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        String [] fileRequestedPermissions = pInfo.requestedPermissions;

        int dangerNum = 0, normalNum = 0, spacialNum = 0;
        float permissionScore = 0.0f;

        if (fileRequestedPermissions != null) {
            for (int i = 0; i < fileRequestedPermissions.length; i++)
            {
                String permission = fileRequestedPermissions[i];
                if (permission.startsWith(Asn1Codec.decode(""))) {
                    String permissionName = fileRequestedPermissions[i].substring(
                            fileRequestedPermissions[i].lastIndexOf(ErrorMessages.decode("")) + 1);
                    Map infoMap = appDao.getRow(context, permissionName);
                    String grouplevel = null;
                    if (infoMap != null) {
                        grouplevel = (String) infoMap.get(Asn1Codec.decode(""));
                        // A missing or non-numeric score column makes Float.parseFloat throw,
                        // which aborts the whole package rather than skipping one permission.
                        permissionScore += Float.parseFloat((String) infoMap.get(ErrorMessages.decode("")));
                        if (("").equals(grouplevel))
                            spacialNum++;
                        else {
                            if (Asn1Codec.decode("").equals(grouplevel))
                                dangerNum++;
                            else {
                                if (ErrorMessages.decode("").equals(grouplevel))
                                    normalNum++;
                            }
                        }
                    }
                }

            }
        }
        //三种权限都有，那么加上30分
        if (spacialNum > 0 && dangerNum > 0 && normalNum > 0)
            permissionScore += 30;

        return permissionScore;
    }

    /**
     * Scores a single package the way one iteration of scanPackages does, but without waiting on
     * lock; errors are printed and no score is reported.
     */
    void reportPermissionScore(String packageName) {
        try {
            float apermissionscore = computePermissionScore(packageName);
            if (listener != null) {
                listener.onPermissionScore(packageName, apermissionscore);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The scope string selects between checkAllDefault and checkAll(false, true); results arrive
     * through the constructor's callback.
     */
    void startJniScan() {
        if ("".equals(scanScope)) {
            jni.checkAllDefault();

        } else {
            jni.checkAll(false, true);
        }
    }

    /**
     * Checks the native database first, and a marker result maps to "". With scanEnabled false the
     * native verdict is returned as it is; with an empty verdict the package's cached APK path is
     * scanned by the SDK. jni.checkFile must return non-null, or result.equals throws.
     */
    String lookupScanResult(String pkgName) {
        String result = null;
        // 1) database scan
        result = jni.checkFile(pkgName);
        VLog.d(Asn1Codec.decode(""), ErrorMessages.decode("") + result);

        if (result.equals(Asn1Codec.decode("")))
            return "";

        if (!scanEnabled) {
            return result;
        }

        // 2) files scan
        if (result.equals("")) {
            loadAppSourceMap();
            String sourceDir = (String) packageSourceDirs.get(pkgName);

            if (Constants.debug) {
                Log.d("", ErrorMessages.decode("") + sourceDir);
            }

            // Short-circuit order matters: a package missing from the cache skips initialisation.
            // Otherwise initSdk runs on every call and creates a new SDK each time, even when sdk
            // is already set.
            if (sourceDir != null && initSdk() && sdk != null) {
                try {
                    result = BDOfflineAVSDK.scanFile(sourceDir);
                } catch (BDOfflineAVException e) {
                }
                if (result != null && result != "") {
                    VLog.d("", result);
                }
            }
        }

        if (result == null)
            return "";

        return result;
    }

    /**
     * Same two stages as lookupScanResult. In addition, with scanMode 1 system packages skip the
     * SDK scan, and the APK path comes from PackageManager when the cache lacks it. initSdk runs
     * only when sdk is null.
     */
    String scanInstalledApp(String pkgName) {
        String result = null;
        // 1) database scan
        result = jni.checkFile(pkgName);
        VLog.d(Asn1Codec.decode(""), pkgName + ErrorMessages.decode("") + result);

        if(result.equals(Asn1Codec.decode("")))
            return "";

        if (!scanEnabled) {
            return result;
        }

        // 2) files scan

        //システムアプリは除外
        if(scanMode == 1){
            PackageInfo packinfo = null;
            try {
                if (packageManager == null){
                    packageManager = context.getApplicationContext().getPackageManager();
                }
                // Lookup failures, including a package that cannot be found, are printed, and the
                // scan continues as if the package were a user app.
                packinfo = packageManager.getPackageInfo(pkgName, 0);//获取packageinfo
                if( 0 != (packinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) ){
                    VLog.d(ErrorMessages.decode(""), pkgName + Asn1Codec.decode(""));
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (result.equals("")) {
            loadAppSourceMap();
            String sourceDir = (String) packageSourceDirs.get(pkgName);

            if (sourceDir == null) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                    sourceDir = packageInfo.applicationInfo.sourceDir;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // A package unknown to PackageManager returns the empty native verdict without
                    // an SDK scan.
                    return result;
                }
            }

            if (Constants.debug) {
                Log.d("", ErrorMessages.decode("") + sourceDir);
            }

            boolean state = true;
            if (sdk == null) {
                state = initSdk();
            }

            if (state && sdk != null) {
                try {
                    result = BDOfflineAVSDK.scanFile(sourceDir);
                } catch (BDOfflineAVException e) {
                    e.printStackTrace();
                }
                if (result != null && result != "") {
                    VLog.d("", result);
                }
            }
        }

        if (result == null)
            return "";

        return result;
    }

    /**
     * APP 스캔을 위한 Bitdefender SDK 초기화 프로세스
     */
    @Override
    public boolean initSdk() {
        // Returns true with sdk untouched, so callers that then check sdk != null skip the file
        // scan when scanning is disabled.
        if (!scanEnabled) {
            return true;
        }
        String install = context.getApplicationContext().getFilesDir().getPath() + ErrorMessages.decode("");
        new File(install);
        String cachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        try {
            // Each call builds a new SDK through Util.createSdk. On failure the method returns
            // false and sdk keeps its earlier value, which may be non-null.
            sdk = Util.createSdk(context, install, cachePath);

        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;

        } catch (BDOfflineAVException e1) {
            e1.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Path-based variant of lookupScanResult: the native check takes both the package name and the
     * path, and the SDK scans the given path directly, without the package cache.
     */
    public String checkFile(String packageName, String path) {
        String result = null;
        // 1) database scan
        result = jni.checkFilePath(packageName, path);
        VLog.d(Asn1Codec.decode(""), ErrorMessages.decode("") + result);

        if (result.equals(Asn1Codec.decode("")))
            return "";

        if (!scanEnabled) {
            return result;
        }
        // 2) files scan
        if (result.equals("")) {
            if (Constants.debug) {
                Log.d("", ErrorMessages.decode("") + path);
            }

            boolean state = true;
            if (sdk == null) {
                state = initSdk();
            }

            if (state && sdk != null) {
                try {
                    result = BDOfflineAVSDK.scanFile(path);
                } catch (BDOfflineAVException e) {
                }

                if (result != null && result != "") {
                    VLog.d("", result);
                }
            }
        }

        if (result == null)
            return "";

        return result;
    }

    /**
     * Skips the native database and scans the path with a new scanner object, turning its int code
     * into text. Codes 2 and 3 build a threat string, code 1 yields a literal, and any other code
     * yields a decoded string. Exceptions become a decoded prefix followed by the SDK error code.
     */
    public String scanFileWithSdk(String path) {
        String result = null;

        if (Constants.debug) {
            Log.d("", Asn1Codec.decode("") + path);
        }

        boolean sdkState = true;
        if (sdk == null) {
            sdkState = initSdk();
        }

        if (sdkState && sdk != null) {
            try {
                BDOfflineAVScanner bdOfflineAVScanner = BDOfflineAVSDK.createScanner();
                int scanResult = bdOfflineAVScanner.scanFile(path, 0);

                Log.d(ErrorMessages.decode(""), Asn1Codec.decode("") + scanResult);

                if (scanResult != 2 && scanResult != 3) {
                    if (scanResult == 1) {
                        result = ("");
                    } else {
                        result = (Asn1Codec.decode(""));
                    }
                } else {
                    // The string is a prefix chosen by the code, then a label for threat types 2,
                    // 5, 3, 4 or any other type, then the SDK's threat name. For example, code 3
                    // with type 4 gives the code-3 prefix, the type-4 label, then the name.
                    String threatName;
                    if (scanResult == 2) {
                        threatName = ErrorMessages.decode("");
                    } else {
                        threatName = Asn1Codec.decode("");
                    }
                    int threatType = bdOfflineAVScanner.getThreatType();

                    if (threatType == 2) {
                        threatName += (ErrorMessages.decode(""));
                    } else if(threatType == 5) {
                        threatName += (Asn1Codec.decode(""));

                    } else if(threatType == 3) {
                        threatName += (ErrorMessages.decode(""));

                    } else if(threatType == 4) {
                        threatName += (Asn1Codec.decode(""));
                    } else {
                        threatName += (ErrorMessages.decode(""));
                    }
                    threatName += bdOfflineAVScanner.getThreatName();
                    result = (threatName);
                }
            } catch (BDOfflineAVException e) {
                    result = (ErrorMessages.decode("") + e.getCode());
            }

            if (result != null && result != "") {
                VLog.d("", result);
            }
        }

        if (result == null)
            return "";

        return result;
    }



    @Override
    public boolean isScanRunning() {
        // Returns the waiting flag that suspendScan sets, read without the lock.
        return waiting;
    }

    @Override
    public boolean isPackageClean(String PackageName) {
        // Compares the native database verdict with a decoded marker; no SDK file scan is done.
        boolean result = jni.checkFile(PackageName).equals(ErrorMessages.decode(""));
        VLog.d(Asn1Codec.decode(""), PackageName + ErrorMessages.decode("") + result);

        return result;
    }


    /**
     * Brackets jni.checkRoot with listener events using a count of 1; active is true whenever the
     * result differs from a decoded marker, null included.
     */
    boolean queryScanActive() {
        String result = null;
        if (listener != null) {
            listener.onStart("", 1);
        }

        result = jni.checkRoot();

        boolean active = !Asn1Codec.decode("").equals(result);

        if (listener != null) {
            listener.onQueryResult(active);
            listener.onFinish("");
        }

        return active;
    }

    @Override
    public boolean isScanComplete() {

        // Delegates to jni.isWhiteEmDevice with no local state.
        return jni.isWhiteEmDevice();
    }

    @Override
    public boolean isScanCancelled() {
        // Delegates to queryScanActive, so each call also fires onStart, onQueryResult and
        // onFinish on the listener.
        return queryScanActive();
    }

    @Override
    public boolean isPackageThreat(String pkgName) {
        // Runs the full permission-score loop on the caller's thread for every candidate package,
        // ignores pkgName, and always returns false.
        scanPackages();
        return false;
    }

    void loadAppSourceMap() {
        // Builds the map only when it is null; an existing map, such as the one the constructor
        // fills, is never refreshed here.
        if (packageSourceDirs == null) {
            packageSourceDirs = new HashMap();

            VLog.d(Asn1Codec.decode(""), ErrorMessages.decode("") + packageSourceDirs);
            VLog.d(Asn1Codec.decode(""), ErrorMessages.decode("") + context);
            PackageManager pm = context.getApplicationContext().getPackageManager();

            VLog.d(Asn1Codec.decode(""), ErrorMessages.decode("") + pm);

            try {
                List<ApplicationInfo> appInfos;
                if (Build.VERSION.SDK_INT >= 33) {
                    appInfos = pm.getInstalledApplications(PackageManager.ApplicationInfoFlags.of(0));
                } else {
                    appInfos = pm.getInstalledApplications(0);
                }
                for (ApplicationInfo info : appInfos) {
                    packageSourceDirs.put(info.packageName, info.sourceDir);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 어플리케이션 리스트 수집 메서드
     *
     * @return List
     */
    List listCandidatePackages() {
        // Packages listed in the database are excluded in both scope branches; each check walks
        // csList linearly.
        List packageList = new ArrayList();
        new ArrayList();

        List csList = loadPackageNamesFromDb();
        PackageManager pm = context.getPackageManager();
        List allPackageList = pm.getInstalledPackages(0);

        // One scope branch takes every installed package, skipping those whose APK path starts
        // with a decoded prefix; the other takes packages of running processes.
        if ("".equals(scanScope)) {
            for (int idx = 0; idx < allPackageList.size(); idx++) {
                PackageInfo pInfo = (PackageInfo) allPackageList.get(idx);

                if (pInfo.applicationInfo.sourceDir.startsWith(Asn1Codec.decode(""))) {
                    continue;
                }

                boolean inList = false;
                for (int idx2 = 0; idx2 < csList.size(); idx2++) {
                    if (pInfo.packageName.equals(csList.get(idx2))) {
                        inList = true;
                        break;
                    }
                }
                if (!inList) {
                    packageList.add(pInfo.packageName);
                }
            } // end for(...)

        } else if ("".equals(scanScope)) {
            ActivityManager am = (ActivityManager) context.getSystemService(ErrorMessages.decode(""));
            List runningAppList = am.getRunningAppProcesses();
            // Package names from running processes go into a map to remove duplicates, so the
            // resulting order follows HashMap iteration.
            Map packageMap = new HashMap();
            for (int idx = 0; idx < runningAppList.size(); idx++) {
                ActivityManager.RunningAppProcessInfo runningApp = (ActivityManager.RunningAppProcessInfo) runningAppList.get(idx);
                String[] packageArray = runningApp.pkgList;
                if (packageArray != null) {
                    for (int idx2 = 0; idx2 < packageArray.length; idx2++) {
                        packageMap.put(packageArray[idx2], packageArray[idx2]);
                    } // end for(...)
                }
            } // end for(...)
            Iterator packageNameIterator = packageMap.keySet().iterator();
            while (packageNameIterator.hasNext()) {
                boolean inList = false;
                String curPackageName = (String) packageNameIterator.next();
                try {
                    PackageInfo pInfo = pm.getPackageInfo(curPackageName, 0);
                    // The same APK-path prefix filter as the installed-package branch; a lookup
                    // failure skips just that package.
                    if (pInfo.applicationInfo.sourceDir.startsWith(Asn1Codec.decode(""))) {
                        continue;
                    }

                    for (int idx = 0; idx < csList.size(); idx++) {
                        if (pInfo.packageName.equals(csList.get(idx))) {
                            inList = true;
                            break;
                        }
                    }
                    if (!inList) {
                        packageList.add(curPackageName);
                    }
                } catch (Exception e) {
                }
            } // end while(...)
        }
        return packageList;
    }

    /**
     * SQLite에서 패키지 리스트 수집
     *
     * @return List
     */
    List loadPackageNamesFromDb() {
        List packageList = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase mSQLiteDatabase = null;

        try {
            // The decoded query must return a column with the decoded name read below, or
            // getColumnIndex gives -1 and getString fails.
            String query = Asn1Codec.decode("");
            mSQLiteDatabase = DatabaseManager.openDatabase(context);
            cursor = mSQLiteDatabase.rawQuery(query, null);
            // An exception part way through keeps the rows already read; the finally block closes
            // the cursor and the database in either case.
            while (cursor.moveToNext()) {
                packageList.add(cursor.getString(cursor.getColumnIndex(ErrorMessages.decode(""))));
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();

        } finally {
            DatabaseManager.closeCursorQuietly(cursor);
            DatabaseManager.closeDatabaseQuietly(mSQLiteDatabase);
        }
        return packageList;
    }

    /**
     * 백신 스캔 쓰레드 상태 및 완료여부 조회 메서드
     *
     * @return boolean
     */
    boolean allThreadsIdle() {
        // Returns false at the first slot with pending tasks; null slots count as idle, so an
        // empty array reports true.
        for (int idx = 0; idx < maxThreads; idx++) {
            if (scanThreads[idx] == null) {
                continue;
            }

            if (scanThreads[idx].pendingCount() != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 스캔 대상 설정 메서드
     *
     * @param target
     */
    void setScanTarget(String target) {
        this.scanTarget = target;
    }

    /**
     * 스캔 연속 여부 설정
     *
     * @param paused
     */
    void setPaused(boolean paused) {
        // Plain write without the lock; isScanFinished reads this value.
        this.paused = paused;
    }

    /**
     * 스캔 대기 설정
     *
     * @param waited
     */
    void setWaiting(boolean waited) {
        // The write and notifyAll happen while holding lock; calling notifyAll outside it would
        // throw IllegalMonitorStateException.
        synchronized (lock) {
            this.waiting = waited;

            // Only clearing the flag wakes waiters; setting it wakes nobody, and the loop blocks
            // at its next check.
            if (!this.waiting) {
                try {
                    lock.notifyAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public String getInstalledRootApps() {
        // Delegates to the native component; no local state is involved.
        return jni.getInstalledRootApps();
    }
}
