package com.solrelia.smartmedic;

public interface SmartMedicScanner {
    String SCAN_KEY = "";
    String SCAN_ACTION = "";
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
    String getScanInfo();
    String getScanReport(String paramString);
    String getScanReport(boolean paramBoolean);
    String getScanReport(boolean paramBoolean, String[] paramArrayOfString);
    void clearScanListener();
    void setScanListener(OnScanListener paramOnScanListener);
    void setScanPath(String paramString);
    void setScanRecursive(boolean paramBoolean);
    boolean isScanRecursive();
    boolean isPathExcluded(String paramString);
    String loadScanResult(String paramString);
    void resetScan();
    void setScanDebug(boolean paramBoolean);
    boolean isScanFinished();
    boolean isPackageThreat(String paramString);
    void releaseScanner();

}
