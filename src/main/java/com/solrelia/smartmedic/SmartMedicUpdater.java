/*
 * Declares the contract for an updater: setters for URL, channel, interval, handler, Wi-Fi-only,
 * forced and auto-check options, state queries, and steps to check, download, verify and install
 * an update. Progress and outcome are reported through OnUpdateListener.
 */
package com.solrelia.smartmedic;

import android.os.Handler;

public interface SmartMedicUpdater {
    String UPDATE_KEY = "";
    String UPDATE_ACTION = "";
    String UPDATE_EXTRA = "";
    public String UPDATE_TYPE = "";

    /**
     * The only constant here with a non-empty value: a single forward slash.
     */
    String PATH_SEPARATOR = "/";
    String UPDATE_PREFIX = "";
    String UPDATE_DIR = "";
    String UPDATE_FILE = "";
    String UPDATE_VERSION = "";
    String updateName = "";

    /**
     * Each callback receives a String as its first argument; errors and found updates add a
     * message, and progress adds an int value.
     */
    public interface OnUpdateListener {
        void onUpdateComplete(String paramString);
        void onUpdateError(String paramString, String message);
        void onUpdateFound(String paramString, String message);
        void onUpdateProgress(String paramString, int value);
    }

    String getUpdateInfo();
    boolean isUpdateAvailable() ;
    /**
     * Of the listed calls, getLatestVersion, isUpdateRequired, checkForUpdate, downloadUpdateFile,
     * installUpdate, verifyUpdate and isUpdateSupported declare NetworkNotAvailableException, so
     * callers may need to handle it around just those calls.
     */
    String getLatestVersion() throws NetworkNotAvailableException;
    void applyUpdate();
    void setUpdateUrl(String paramString);
    void setUpdateForced(boolean paramBoolean);
    boolean isUpdateRequired() throws NetworkNotAvailableException;
    String getUpdateLog();
    boolean isUpdating();
    String getUpdateMessage();
    boolean isUpdateDownloaded();
    OnUpdateListener getUpdateListener();
    String getUpdateSource();
    void clearUpdateListener();
    void setUpdateInterval(int paramInt);
    void setUpdateHandler(Handler paramHandler);
    void setUpdateListener(OnUpdateListener paramOnUpdateListener);
    void setUpdateChannel(String paramString);
    void setUpdateAutoCheck(boolean paramBoolean);
    boolean checkForUpdate() throws NetworkNotAvailableException;
    String downloadUpdateFile() throws NetworkNotAvailableException;
    void installUpdate() throws NetworkNotAvailableException;
    void saveUpdateTo(String paramString);
    void setUpdateWifiOnly(boolean paramBoolean);
    boolean verifyUpdate() throws NetworkNotAvailableException;
    boolean isUpdateSupported() throws NetworkNotAvailableException;
}
