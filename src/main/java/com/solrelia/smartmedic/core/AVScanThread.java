/*
 * Runs an antivirus scan on a background thread and reports results to a Handler as Bundle
 * messages. init must run before start(): it builds the SDK and starts a pool of 100 BDScanThread
 * workers, and dispatchScan and allThreadsDone read every pool slot. run picks an app scan or a
 * storage scan from mode, then polls every 100 ms until no worker has pending work, and finally
 * posts a last message. App scans hand each APK to the first idle worker, while storage scans run
 * on this thread and post one message per matching file. cancelScan sets a flag that both scan
 * loops check and asks the SDK to stop active scans.
 */
package com.solrelia.smartmedic.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bitdefender.antimalware.BDOfflineAVException;
import com.bitdefender.antimalware.BDOfflineAVSDK;
import com.bitdefender.antimalware.BDOfflineAVScanner;
import com.dalleria.mvaccine.crypto.TlvBuilder;
import com.dalleria.mvaccine.crypto.Asn1Codec;

import java.io.File;
import java.util.List;

public final class AVScanThread extends Thread {

    public static final int THREAD_COUNT = 100;
    /**
     * Worker pool indexed 0 to THREAD_COUNT-1; slots stay null until init fills them, so anything
     * that walks the pool needs init to have run first.
     */
    BDScanThread[] scanThreads = new BDScanThread[THREAD_COUNT];
    private Handler handler = null;         // Scan 결과를 받을 핸들러
    private Activity activity = null;       // plainPackageList 생성시 PackageManager를 얻기 위해 필요함.
    private BDOfflineAVSDK sdk = null;      // SDK
    private boolean cancelScan = false;     // 스캔 취소 플래그
    /**
     * Defaults to all installed apps; any value other than MODE_ALL_APPS or MODE_RUNNING_APPS
     * falls through to a storage scan in run.
     */
    private int mode = MODE_ALL_APPS;
    public static final int MODE_ALL_APPS = 1;
    public static final int MODE_RUNNING_APPS = 2;
    public static final int MODE_STORAGE = 3;

    // SDK 생성 및 스캔 스레드 시작
    public void init(Context context, String pathKey, String pathLicense) throws BDOfflineAVException, UnsatisfiedLinkError {
        // The SDK is built before any worker starts, so if creation throws, no worker is started
        // and every pool slot stays null.
        sdk = Util.createSdk(context, pathKey, pathLicense);
        for (int i = 0; i < THREAD_COUNT; i++) {
            scanThreads[i] = new BDScanThread();
            scanThreads[i].start();
        }
    }

    // 생성자
    public AVScanThread(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reset at the start so that a cancel from an earlier run does not abort this one.
        cancelScan = false;

        // 전체 App 또는 구동중인 App 탐지
        if (mode == MODE_ALL_APPS || mode == MODE_RUNNING_APPS) {
            scanApps();
        } else { // Storage 탐지
            scanStorage();
        }

        // pendingCount is the only signal of outstanding work, so this waits for every queued app
        // task to drain, including after a cancel.
        while (!allThreadsDone()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // 스캔 끝났음을 알림.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString(Asn1Codec.decodeString(""), TlvBuilder.decodeString(""));
        msg.obj = data;
        // The final message is posted only after the wait above, so the receiver gets it after
        // every worker reports zero pending work.
        handler.sendMessage(msg);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private void scanApps() {
        List plainPackageList;
        if (Build.VERSION.SDK_INT >= 33) {
            // API 33 added the ApplicationInfoFlags overload; older releases take the int form,
            // and both pass 0 for no extra flags.
            plainPackageList = activity.getPackageManager().getInstalledApplications(PackageManager.ApplicationInfoFlags.of(0));
        } else {
            plainPackageList = activity.getPackageManager().getInstalledApplications(0);
        }

        List<android.app.ActivityManager.RunningAppProcessInfo> list = null;
        if (mode == MODE_RUNNING_APPS) {
            ActivityManager am =(ActivityManager)activity.getSystemService(TlvBuilder.decodeString(""));
            list = am.getRunningAppProcesses();

            // Keeps only installed apps whose package name appears in some running process's
            // pkgList. For example, with [a, b, c] and only b running: a is removed at i=0, then b
            // is re-checked at i=0 and stays, then c is removed at i=1.
            for (int i=0; i<plainPackageList.size(); i++) {
                String pkg = ((ApplicationInfo)plainPackageList.get(i)).packageName;
                boolean found = false;
                for(android.app.ActivityManager.RunningAppProcessInfo appInfo : list){
                    for(String pkgName : appInfo.pkgList){
                        if(pkgName.equals(pkg)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    plainPackageList.remove(i);
                    // Stepping back compensates for remove shifting later elements left, so the
                    // element that moved into slot i is not skipped.
                    i--;
                }
            }
        }

        int max = plainPackageList.size();
        Message msg = new Message();
        Bundle data = new Bundle();
        // The total is posted before any scanning starts, so the receiver knows the item count
        // before progress messages arrive.
        data.putInt(Asn1Codec.decodeString(""), max);
        msg.obj = data;
        handler.sendMessage(msg);

        int i = 1;
        // A cancel stops only the queueing of further apps; tasks already handed to workers are
        // left to the workers and to stopActiveScans, and run still waits for them.
        for (Object obj : plainPackageList) {
            // 취소 플래그 체크
            if (cancelScan) return;

            // Percent done after this item: with max = 8, item 1 gives 12, item 4 gives 50 and
            // item 8 gives 100. An empty list never enters the loop, so there is no division by
            // zero.
            int progress = i * 100 / max;

            // publicSourceDir is the APK path given to the scanner; the label is a decoded prefix
            // plus the package name.
            scanFile(((ApplicationInfo)obj).publicSourceDir, new StringBuilder().insert(0, TlvBuilder.decodeString("")).append(((ApplicationInfo)obj).packageName).toString(), progress);
            i++;
        }
    }

    private void scanStorage() {
        try {
            // Any exception, including the one checkCancelled throws, ends the whole walk with no
            // message.
            scanDirectory(Environment.getExternalStorageDirectory());
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first walk that checks for a cancel on entry to each directory.
     */
    private void scanDirectory(File directory) throws Exception {
        // 취소 여부 체크
        checkCancelled();

        if (directory == null) {
            return;
        }
        File[] files = directory.listFiles();
        // listFiles returns null when the path cannot be listed, which ends this branch quietly.
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                scanDirectory(file.getAbsoluteFile());
            } else if (file.isFile()) {
                if (file.getName().toLowerCase().endsWith(Asn1Codec.decodeString(""))) {
                    // Only files whose lowercased name ends with the decoded suffix are scanned.
                    // Progress is fixed at 1 because no total is known ahead of time.
                    scanAndReport(file.getAbsolutePath(), new StringBuilder().insert(0, TlvBuilder.decodeString("")).append(file.getAbsolutePath()).toString(), 1);
                }
            }
        }
    }

    /**
     * Scans synchronously on the calling thread, builds a result line from the scanner's return
     * code, then posts it together with progress.
     */
    private void scanAndReport(String path, String packageName, int progress) {

        int result;
        String line;
        try {
            BDOfflineAVScanner scanner = BDOfflineAVSDK.createScanner();
            result = scanner.scanFile(path, 0);
            // Codes 2 and 3 report a threat: the line gets a per-code prefix, a tag chosen by
            // threat type (2, 5, 3, 4 or any other), then the threat name. Code 1 and every other
            // code get one of two fixed texts.
            if (result == 2 || result == 3) {
                line = result == 2 ? TlvBuilder.decodeString("") : Asn1Codec.decodeString("");
                int threatType = scanner.getThreatType();
                if (threatType == 2) {
                    line = new StringBuilder().insert(0, line).append(TlvBuilder.decodeString("")).toString();
                }else if (threatType == 5) {
                    line = new StringBuilder().insert(0, line).append(Asn1Codec.decodeString("")).toString();
                }else if (threatType == 3) {
                    line = new StringBuilder().insert(0, line).append(TlvBuilder.decodeString("")).toString();
                }else if (threatType == 4) {
                    line = new StringBuilder().insert(0, line).append(Asn1Codec.decodeString("")).toString();
                }else {
                    line = new StringBuilder().insert(0, line).append(TlvBuilder.decodeString("")).toString();
                }
                line = new StringBuilder().insert(0, line).append(scanner.getThreatName()).toString();
            }else {
                line = result == 1 ? Asn1Codec.decodeString("") : TlvBuilder.decodeString("");
            }
        } catch (BDOfflineAVException exception) {
            // An SDK failure still produces a line, carrying the exception code, so the file is
            // reported either way.
            line = new StringBuilder().insert(0, Asn1Codec.decodeString("")).append(exception.getCode()).toString();
        }

        line = new StringBuilder().insert(0, packageName).append(TlvBuilder.decodeString("")).append(line).toString();

        // 핸들러로 결과를 전달한다.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString(Asn1Codec.decodeString(""), line);
        data.putInt(TlvBuilder.decodeString(""), progress);
        msg.obj = data;
        handler.sendMessage(msg);
    }

    // Thread Scan 구현
    private void scanFile(String path, String packageName, int progress) {
        try {
            BDOfflineAVScanner scanner = BDOfflineAVSDK.createScanner();
            dispatchScan(path, scanner,packageName, progress);
        } catch (BDOfflineAVException exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Blocks until some worker reports zero pending tasks, checking slots from 0 on each pass and
     * sleeping 100 ms when all are busy. Tasks therefore go only to workers whose pendingCount is
     * 0.
     */
    private void dispatchScan(String path, BDOfflineAVScanner scanner, String packageName, int progress){
        while (true) {
            for (int i = 0; i < THREAD_COUNT; i++) {
                // 상태가 0이면 유휴 스레드
                if (scanThreads[i].pendingCount() == 0) {
                    // 스캔 시작
                    scanThreads[i].addTask(path, scanner, packageName, progress, handler);
                    Log.d(Asn1Codec.decodeString(""), new StringBuilder().insert(0, TlvBuilder.decodeString("")).append(i).append(Asn1Codec.decodeString("")).append(packageName).toString());
                    return;
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by run to detect completion; it needs init to have filled every slot.
     */
    boolean allThreadsDone(){
        for(int i=0;i<THREAD_COUNT;i++){
            if (scanThreads[i].pendingCount() != 0) {
                return false;
            }
        }
        return true;
    }

    public void cancelScan() {
        // Uses the same lock as checkCancelled, so the storage walk sees the flag once it is set.
        synchronized (this) {
            cancelScan = true;
        }
        try {
            // Stops scans already running inside the SDK; a failure is ignored because the flag is
            // already set.
            BDOfflineAVSDK.stopActiveScans();
        } catch (BDOfflineAVException exception) {
        }
    }

    /**
     * Throws so that scanDirectory's recursion unwinds all the way to scanStorage's catch.
     */
    private void checkCancelled() throws Exception {
        synchronized (this) {
            if (cancelScan)
                throw new Exception();
        }
    }
}
