/*
 * Wraps the SmartMedicEngine calls used for root checks, file and package checks, and licensed
 * package queries. Nearly every public method takes the static jniLock before reaching the engine
 * and swallows failures, returning an empty or preset string instead. The root checks wait at most
 * 60 seconds for that lock. The callback methods forward results to the interfaces declared at the
 * end. The three-argument constructor registers the database paths once per process; if the native
 * code is not linked, it reloads the library from SmartMedic.libraryPath and retries.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.util.Log;

import com.dalleria.mvaccine.crypto.Asn1Codec;
import com.dalleria.mvaccine.crypto.ErrorMessages;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class SmartMedicJni {
    public static final int RT_EXIT_PROC = 1;
    /**
     * Event codes passed to callbackEvent; CB_FILE_END (2) is the one still delivered while
     * callbacks are suppressed.
     */
    public static final int CB_START = 0;
    public static final int CB_FILE_START = 1;
    public static final int CB_FILE_END = 2;
    public static final int CB_END = 3;
    public static SmartMedicJni smartMedicJni;
    /**
     * One lock shared by all instances, so engine calls made through different SmartMedicJni
     * objects never overlap.
     */
    public static ReentrantLock jniLock = new ReentrantLock();
    public static boolean loaded = false;
    /**
     * Set once the database paths have been registered, so later constructors skip that step until
     * a link failure clears it.
     */
    public static boolean dbLoaded = false;
    /**
     * Read as engine options at the start of each checkRootAndReturnPackage call.
     */
    public static int checkSUFile = 0;
    public static int rooting_DelayExit = 0;
    /**
     * Static, so every instance shares it; each three-argument constructor replaces it and
     * callbackElfCheckList appends to it.
     */
    public static StringBuilder ElfCheckFile;
    Callback callback;
    ApkInfoCallback apkInfoCallback;
    PkgHashCallback pkgHashCallback;
    Context context;
    /**
     * Set by suppressCallbacks and cleared at the start of each checkAll; while set, the callback
     * methods mostly return 0 without notifying.
     */
    boolean callbacksSuppressed;
    boolean flag;

    /**
     * Stores only the context and the package-hash callback and registers no database paths.
     */
    public SmartMedicJni(Context context, Callback callback,
                         PkgHashCallback pkgHashCallback) {
        this.context = context;
        this.pkgHashCallback = pkgHashCallback;
    }

    /**
     * Stores only the context and the APK-info callback and registers no database paths.
     */
    public SmartMedicJni(Context context, Callback callback,
                         ApkInfoCallback apkInfoCallback) {
        this.context = context;
        this.apkInfoCallback = apkInfoCallback;
    }

    public SmartMedicJni(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        ElfCheckFile = new StringBuilder(com.dalleria.mvaccine.crypto.Asn1Codec.decode(""));
        String mainDbPath;
        String subDbPath;
        // Strict mode picks a different pair of database file names; filesDirPath below is the
        // same in both modes.
        if (SmartMedic.strictMode) {
            mainDbPath =
                    new StringBuilder().insert(0, context.getFilesDir().getAbsolutePath()).append(com.dalleria.mvaccine.crypto.ErrorMessages.decode("")).toString();
            subDbPath =
                    new StringBuilder().insert(0, context.getFilesDir().getAbsolutePath()).append(com.dalleria.mvaccine.crypto.Asn1Codec.decode("")).toString();
        } else {
            mainDbPath =
                    new StringBuilder().insert(0, context.getFilesDir().getAbsolutePath()).append("").toString();
            subDbPath =
                    new StringBuilder().insert(0, context.getFilesDir().getAbsolutePath()).append(com.dalleria.mvaccine.crypto.ErrorMessages.decode("")).toString();
        }
        String filesDirPath =
                new StringBuilder().insert(0, context.getFilesDir().getAbsolutePath()).append("").toString();
        jniLock.lock();
        try {
            Log.d(com.dalleria.mvaccine.crypto.Asn1Codec.decode(""),
                    new StringBuilder().insert(0, com.dalleria.mvaccine.crypto.ErrorMessages.decode(""))
                            .append(dbLoaded).toString());
            // Registration happens at most once per process while dbLoaded stays true.
            if (!dbLoaded) {
                nativeSetDbPathReload(context, mainDbPath, filesDirPath, subDbPath);
                dbLoaded = true;
            }
        } catch (UnsatisfiedLinkError e) {
            VLog.log(null, e.getMessage());
            loaded = false;
            dbLoaded = false;
            if (SmartMedic.libraryPath.length() > 0)
                loadLibrary(SmartMedic.libraryPath);
            try {
                nativeSetDbPathReload(context, mainDbPath, filesDirPath, subDbPath);
            } catch (UnsatisfiedLinkError e2) {
                VLog.log(null, e.getMessage());
                loaded = false;
                dbLoaded = false;
            }
        } finally {
            jniLock.unlock();
        }
    }

    void nativeSetDbPathReload(Context context,
                                      String dbPath, String filesPath, String subDbPath) { SmartMedicEngine.setDbPathReload(this, context, dbPath, filesPath, subDbPath); }

    public String getSpecialPkgInfo() {
        String str = "";
        jniLock.lock();
        try {
            // The license key and site id from Constants are set before each query. The engine
            // call is the same licensedInfo used by getDetectedPkgInfo, getInternalRmInfo and
            // checkRmAllPkg.
            nativeStrOptionSetup(context, Constants.license_key, Constants.site_id, "");
            str = nativeGetSpecialPkgInfo(context);
        } catch (UnsatisfiedLinkError e) {
        } finally {
            jniLock.unlock();
        }
        // A reply equal to one decoded text is swapped for another; a null reply is returned
        // unchanged.
        if ((str != null)
                && (str.equalsIgnoreCase(ErrorMessages.decode(""))))
            str = Asn1Codec.decode("");
        return str;
    }

    String nativeGetSpecialPkgInfo(Context context) { return SmartMedicEngine.licensedInfo(this, context); }

    public String checkRoot1(Context context, boolean fullCheck) {
        String str = ErrorMessages.decode("");
        try {
            // Waits up to 60 seconds for the lock. On timeout or interrupt it returns the preset
            // text, and the interrupt flag is restored so callers can still see it.
            if (!jniLock.tryLock(60000L, TimeUnit.MILLISECONDS)) {
                return str;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return str;
        }
        try {
            return nativeCheckRoot1(context, fullCheck);
        } catch (Exception e) {
            return str;
        } finally {
            jniLock.unlock();
        }
    }

    String nativeCheckRoot1(Context context, boolean fullCheck) { return SmartMedicEngine.checkRoot1(this, context, fullCheck); }

    public void cancelCheck() {
        // Takes the same lock as checkAll, so a cancel from another thread waits until a running
        // locked call releases it.
        jniLock.lock();
        try {
            nativeCheckCancel(context);
        } catch (UnsatisfiedLinkError e) {
        } finally {
            jniLock.unlock();
        }
    }

    void nativeCheckCancel(Context context) { SmartMedicEngine.checkCancel(this, context); }

    public void checkAll(boolean firstOption, boolean secondOption) {
        // Each full check re-enables callbacks that suppressCallbacks may have turned off.
        callbacksSuppressed = false;
        jniLock.lock();
        try {
            nativeCheckAll(context, firstOption, secondOption);
        } catch (Exception e) {
        } finally {
            jniLock.unlock();
        }
    }

    int nativeCheckAll(Context context,
                              boolean firstOption, boolean secondOption) { return SmartMedicEngine.checkAll(this, context, firstOption, secondOption); }

    public String getInstalledRootApps() {
        jniLock.lock();
        try {
            String apps = nativeGetInstRtApps(context);
            return apps;
        } catch (Exception e) {
        } finally {
            jniLock.unlock();
        }
        return "";
    }

    String nativeGetInstRtApps(Context context) { return SmartMedicEngine.getInstRtApps(this, context); }

    public String lastDbLog() {
        jniLock.lock();
        try {
            String log = nativeLastDbLog();
            return log;
        } catch (UnsatisfiedLinkError e) {
        } finally {
            jniLock.unlock();
        }
        return "";
    }

    String nativeLastDbLog() { return SmartMedicEngine.lastDbLog(this); }

    public void callNativeGetPkgHash(String packageName) {
        jniLock.lock();
        try {
            nativeGetPkgHash(context, packageName);
            return;
        } catch (Exception e) {
            return;
        } finally {
            jniLock.unlock();
        }
    }

    public int pkgHashCallbackEvent(int id, String hash) {
        // While suppressed, returns 0 without notifying; otherwise passes the hash on and returns
        // 1. The id argument is not used.
        if (this.callbacksSuppressed)
            return 0;
        this.pkgHashCallback.onPkgHash(hash);
        return 1;
    }

    int nativeGetPkgHash(Context context,
                                String packageName) { return SmartMedicEngine.getPkgHash(this, context, packageName); }

    public void callNatvieGetPkgInfo() {
        jniLock.lock();
        try {
            nativeGetPkgInfo(context);
            return;
        } catch (Exception e) {
            return;
        } finally {
            jniLock.unlock();
        }
    }

    int nativeGetPkgInfo(Context context) { return SmartMedicEngine.getPkgInfo(this, context); }

    public String getDetectedPkgInfo() {
        String str = "";
        jniLock.lock();
        try {
            nativeStrOptionSetup(context, Constants.license_key, Constants.site_id, "");
            str = nativeGetDetectedPkgInfo(context);
        } catch (UnsatisfiedLinkError e) {
        } finally {
            jniLock.unlock();
        }
        if ((str != null)
                && (str.equalsIgnoreCase(ErrorMessages.decode(""))))
            str = Asn1Codec.decode("");
        return str;
    }

    String nativeGetDetectedPkgInfo(Context context) { return SmartMedicEngine.licensedInfo(this, context); }

    public String checkRoot() {
        String str = ErrorMessages.decode("");
        try {
            // Same timeout and interrupt handling as checkRoot1; an engine exception leaves the
            // preset text as the result.
            if (!jniLock.tryLock(60000L, TimeUnit.MILLISECONDS)) {
                return str;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return str;
        }
        try {
            str = nativeCheckRoot();
        } catch (Exception ignored) {
        } finally {
            jniLock.unlock();
        }
        return str;
    }

    String nativeCheckRoot() { return SmartMedicEngine.checkRoot(this); }

    public String getInternalRmInfo() {
        String str = "";
        jniLock.lock();
        try {
            nativeStrOptionSetup(context, Constants.license_key, Constants.site_id, "");
            // Any exception leaves the empty string, and unlike the other licensed queries no
            // reply substitution follows.
            str = nativeCheckRmInternal(context);
        } catch (Exception ignored) {
        } finally {
            jniLock.unlock();
        }
        return str;
    }

    String nativeCheckRmInternal(Context context) { return SmartMedicEngine.licensedInfo(this, context); }

    public String checkRootAndReturnPackage(Context context, boolean fullCheck, String[] packages){
        String result;
        result = Asn1Codec.decode("") ;
        try {
            if(!jniLock.tryLock(60000L, TimeUnit.MILLISECONDS))
                return result;
        }catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            return result;
        }
        try {
            // Options are read from the static fields on every call, so changes to them take
            // effect from the next call.
            nativeOptionSetup( context , checkSUFile, rooting_DelayExit, 0);
            return nativeCheckRootAndReturnPackage( context, fullCheck, packages);
        } catch (Exception e) {
            // fall back to the plain root check
            try {
                // Runs while the lock is still held; if it also throws, result keeps the preset
                // text. Link errors skip both catches and leave after the unlock.
                result = nativeCheckRoot1(context, fullCheck);
            } catch (Exception e1) {
            }
        } finally {
            jniLock.unlock();
        }
        return result ;
    }
    String nativeCheckRootAndReturnPackage(Context context, boolean fullCheck, String[] packages) { return SmartMedicEngine.checkRootAndReturnPackage(this, context, fullCheck, packages); }
    void nativeOptionSetup(Context context, int checkSuFile, int delayExit, int reserved) { SmartMedicEngine.optionSetup(this, context, checkSuFile, delayExit, reserved); }

    public String checkRmAllPkg(String licenseKey, String siteId) {
        String str = "";
        jniLock.lock();
        try {
            // Unlike the other licensed queries, here the caller supplies the license key and site
            // id.
            nativeStrOptionSetup(context, licenseKey, siteId, "");
            str = nativeCheckRmAllPkg(context);
        } catch (Exception e) {
        } finally {
            jniLock.unlock();
        }
        // A reply matching the decoded text is logged and turned into an empty string.
        if ((str != null)
                && (str.equalsIgnoreCase(Asn1Codec.decode("")))) {
            VLog.log(ErrorMessages.decode(""), Asn1Codec.decode(""));
            return "";
        }
        return str;
    }

    String nativeCheckRmAllPkg(Context context) { return SmartMedicEngine.licensedInfo(this, context); }

    public String checkFile(String path) {
        jniLock.lock();
        try {
            String result = nativeCheckFile(context, path);
            return result;
        } catch (Exception e) {
        } finally {
            jniLock.unlock();
        }
        return "";
    }

    String nativeCheckFile(Context context, String path) { return SmartMedicEngine.checkFile(this, context, path); }

    public int callbackEvent(int id, int event, String message) {
        // While suppressed, only CB_FILE_END events with a non-empty message still reach the
        // callback, and 0 is returned. Otherwise every event is forwarded and 1 is returned.
        if (this.callbacksSuppressed) {
            if ((event == 2) && (message.length() > 0))
                this.callback.onEvent(event, message);
            return 0;
        }
        this.callback.onEvent(event, message);
        return 1;
    }

    public String checkFilePath(String path,  String subPath) {
        jniLock.lock();
        try {
            String result = nativeCheckFilePath(context, path, subPath);
            return result;
        } catch (Exception e) {
            return "";
        } finally {
            jniLock.unlock();
        }
    }

    String nativeCheckFilePath(Context context, String path, String subPath) { return SmartMedicEngine.checkFilePath(this, context, path, subPath); }

    public void cancelCheckNow() {
        // Behaves exactly like cancelCheck, including waiting for the shared lock.
        jniLock.lock();
        try {
            nativeCheckCancel(context);
        } catch (UnsatisfiedLinkError e) {
        } finally {
            jniLock.unlock();
        }
    }

    public void checkAll(boolean firstOption) {
        callbacksSuppressed = false;
        jniLock.lock();
        try {
            // The second engine option is fixed to false; checkAllDefault also sets the first to
            // false.
            nativeCheckAll(context, firstOption, false);
        } catch (Exception e) {
        } finally {
            jniLock.unlock();
        }
    }

    public int apkInfoEvent(String info) {
        ArrayList list = new ArrayList();
        // split treats the separator as a regular expression and drops trailing empty fields
        // before the parts are copied into the list.
        String[] parts = info.split(ErrorMessages.decode(""));
        for (int i = 0; i < parts.length; i++)
            list.add(parts[i]);
        this.apkInfoCallback.onApkInfo(list);
        return 1;
    }

    public void reload() {
        jniLock.lock();
        try {
            nativeReload();
        } catch (UnsatisfiedLinkError e) {
        } finally {
            jniLock.unlock();
        }
    }

    void nativeReload() { SmartMedicEngine.reload(this); }

    public void suppressCallbacks() {
        this.callbacksSuppressed = true;
    }

    public void checkAllDefault() {
        checkAll(false);
    }

    public int rootCallbackEvent(int id, int event, String message) {
        // Unlike callbackEvent, no root event gets through while suppressed.
        if (this.callbacksSuppressed) {
            return 0;
        }
        this.callback.onRootEvent(event, message);
        return 1;
    }

    public int callbackElfCheckList(String name) {
        // Appends a decoded prefix plus the name to the shared static buffer, so entries from
        // every instance pile up until the next three-argument constructor replaces it.
        ElfCheckFile.append(new StringBuilder().insert(0, Asn1Codec.decode("")) .append(name).toString());
        return 1;
    }

    public boolean isWhiteEmDevice() {
        int i = 0;
        jniLock.lock();
        try {
            i = nativeIsWhiteEmDevice(context);
        } catch (UnsatisfiedLinkError e) {
        } finally {
            jniLock.unlock();
        }
        // Only an engine reply of exactly 1 counts as true; a link failure leaves i at 0, giving
        // false.
        return i == 1;
    }

    /**
     * System.load takes an absolute path. Success records it in SmartMedic.libraryPath so the
     * constructor's link-failure branch can load it again; failures are logged and return false.
     */
    public static boolean loadLibrary(String path) {
        try {
            System.load(path);
            loaded = true;
            SmartMedic.libraryPath = path;
            VLog.log(Asn1Codec.decode(""), ErrorMessages.decode(""));
            return true;
        } catch (Exception ignored) {
            VLog.log(Asn1Codec.decode(""), ignored.getMessage());
            return false;
        } catch (UnsatisfiedLinkError e) {
            VLog.log(ErrorMessages.decode(""), e.getMessage());
        }
        return false;
    }

    public boolean isWhiteApp(String packageName) {
        // Reaches the engine without taking jniLock, unlike the other instance methods that call
        // it.
        boolean bool = nativeIsWhiteApp(packageName);
        return bool;
    }

    boolean nativeIsWhiteApp(String packageName) { return SmartMedicEngine.isWhiteApp(this, packageName); }
    /**
     * Static pass-throughs to the engine that also bypass jniLock.
     */
    public static byte[] getKeyedHash(byte[] key, byte[] data) { return SmartMedicEngine.getKeyedHash(key, data); }
    public static byte[] getMasterKey() { return SmartMedicEngine.getMasterKey(); }
    void nativeStrOptionSetup(Context context,
                                     String licenseKey, String siteId, String option) { SmartMedicEngine.strOptionSetup(this, context, licenseKey, siteId, option); }
    int nativeIsWhiteEmDevice(Context context) { return SmartMedicEngine.isWhiteEmDevice(this, context); }

    public static abstract interface ApkInfoCallback
    {
        /**
         * Receives the fields that apkInfoEvent split out of the engine's text.
         */
        public abstract void onApkInfo(List apkInfo);
    }

    public static abstract interface Callback
    {
        public abstract void onRootEvent(int event, String message);
        public abstract void onEvent(int event, String message);
    }

    public static abstract interface PkgHashCallback
    {
        public abstract void onPkgHash(String hash);
    }
}
