/*
 * Declares the contract for a package scanner: calls to start, pause, resume, suspend, stop, reset
 * and release a scan, state queries, per-package threat and clean checks, result lookups and a
 * listener hook.
 */
package com.solrelia.smartmedic;

public interface SmartMedicScanner {
    String SCAN_KEY = "";
    String SCAN_ACTION = "";
    /**
     * Interface fields are implicitly public static final; SCAN_ON and SCAN_OFF are the two int
     * switch values 1 and 0.
     */
    int SCAN_ON = 1;
    String SCAN_EXTRA = "";
    String SCAN_TYPE = "";
    int SCAN_OFF = 0;
    String scanTag = "";
    void startScan();
    boolean isScanRunning();
    void stopScan();
    boolean isScanComplete();
    void pauseScan();
    boolean isScanPaused();
    void resumeScan();
    boolean isScanCancelled();
    OnScanListener getListener();
    String getInstalledRootApps();
    String scanPackage(String paramString);
    String queryScanResultRetry(boolean paramBoolean);
    String queryScanResultRetry(boolean paramBoolean, String[] paramArrayOfString);
    void suspendScan();
    void setListener(OnScanListener paramOnScanListener);
    void setScanScope(String paramString);
    void rescanPackages(boolean paramBoolean);
    boolean initSdk();
    boolean isPackageClean(String paramString);
    String loadScanResult(String paramString);
    void resetScan();
    void setScanDebug(boolean paramBoolean);
    boolean isScanFinished();
    boolean isPackageThreat(String paramString);
    void releaseScanner();

}
