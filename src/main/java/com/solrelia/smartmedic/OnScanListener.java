package com.solrelia.smartmedic;

// Progress and results of a scan, as the scanner reports them
public interface OnScanListener {
    void onStart(String target, int total);

    void onResult(String path, String result);

    void onScanResult(String path, String result);

    void onPermissionScore(String packageName, float score);

    void onQueryResult(boolean found);

    void onFinish(String log);
}
