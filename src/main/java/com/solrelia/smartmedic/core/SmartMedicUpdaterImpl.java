package com.solrelia.smartmedic.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solrelia.smartmedic.CompressionUtil;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedicUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

// Engine updates: the update server answers its address with "version=", "revision=" and "file=" lines;
// the named zip (next to that address) is unpacked into the files folder and the installed version kept
public final class SmartMedicUpdaterImpl implements SmartMedicUpdater {
    static final String PREFS = "smartmedic_update";
    final Context context;
    String updateUrl = "";
    String channel = "";
    String savePath;
    boolean forced;
    boolean autoCheck;
    boolean wifiOnly;
    int interval;
    Handler handler;
    OnUpdateListener listener;
    Properties latest;
    File downloaded;
    volatile boolean updating;

    public SmartMedicUpdaterImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public String getUpdateLog() {
        return prefs().getString("version", "0");
    }

    @Override
    public String getUpdateMessage() {
        return prefs().getString("revision", "0");
    }

    @Override
    public String getUpdateInfo() {
        return latest == null ? "" : latest.getProperty("version", "") + "." + latest.getProperty("revision", "");
    }

    Properties fetchInfo() throws NetworkNotAvailableException {
        if (updateUrl == null || updateUrl.length() == 0) {
            throw new NetworkNotAvailableException("no update server");
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(updateUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                Properties properties = new Properties();
                properties.load(in);
                latest = properties;
                return properties;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new NetworkNotAvailableException(e.toString());
        }
    }

    @Override
    public String getLatestVersion() throws NetworkNotAvailableException {
        return fetchInfo().getProperty("version", "");
    }

    @Override
    public boolean isUpdateRequired() throws NetworkNotAvailableException {
        Properties info = fetchInfo();
        try {
            int version = Integer.parseInt(info.getProperty("version", "0").trim());
            int revision = Integer.parseInt(info.getProperty("revision", "0").trim());
            int installed = Integer.parseInt(getUpdateLog());
            int installedRevision = Integer.parseInt(getUpdateMessage());
            return forced || version > installed || (version == installed && revision > installedRevision);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public boolean checkForUpdate() throws NetworkNotAvailableException {
        boolean required = isUpdateRequired();
        if (required && listener != null) {
            listener.onUpdateFound(updateUrl, getUpdateInfo());
        }
        return required;
    }

    @Override
    public boolean isUpdateAvailable() {
        try {
            return isUpdateRequired();
        } catch (NetworkNotAvailableException e) {
            return false;
        }
    }

    @Override
    public String downloadUpdateFile() throws NetworkNotAvailableException {
        if (latest == null) {
            fetchInfo();
        }
        String name = latest.getProperty("file", "").trim();
        if (name.length() == 0 || name.contains("/") || name.contains("..")) {
            throw new NetworkNotAvailableException("no update file");
        }
        String base = updateUrl.substring(0, updateUrl.lastIndexOf('/') + 1);
        File target = new File(savePath != null ? savePath : context.getFilesDir().getAbsolutePath(), name);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + name).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                long total = 0;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    total += read;
                    if (listener != null) {
                        listener.onUpdateProgress(name, (int) total);
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            target.delete();
            throw new NetworkNotAvailableException(e.toString());
        }
        downloaded = target;
        return target.getAbsolutePath();
    }

    @Override
    public boolean verifyUpdate() throws NetworkNotAvailableException {
        if (downloaded == null || !downloaded.isFile()) {
            return false;
        }
        byte[] head = new byte[2];
        try (InputStream in = new java.io.FileInputStream(downloaded)) {
            return in.read(head) == 2 && head[0] == 'P' && head[1] == 'K';
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void installUpdate() throws NetworkNotAvailableException {
        if (!verifyUpdate()) {
            throw new NetworkNotAvailableException("update file not valid");
        }
        try {
            CompressionUtil.extract(downloaded.getAbsolutePath(), context.getFilesDir().getAbsolutePath());
        } catch (IOException e) {
            throw new NetworkNotAvailableException(e.toString());
        }
        downloaded.delete();
        downloaded = null;
        prefs().edit().putString("version", latest.getProperty("version", "0").trim())
                .putString("revision", latest.getProperty("revision", "0").trim()).commit();
    }

    // Check, download and install on a worker thread, telling the listener
    @Override
    public void applyUpdate() {
        if (updating) {
            return;
        }
        updating = true;
        new Thread(() -> {
            try {
                if (checkForUpdate()) {
                    downloadUpdateFile();
                    installUpdate();
                }
                if (listener != null) {
                    listener.onUpdateComplete(getUpdateLog());
                }
            } catch (NetworkNotAvailableException e) {
                if (listener != null) {
                    listener.onUpdateError(updateUrl, e.getMessage());
                }
            } finally {
                updating = false;
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    @Override
    public boolean isUpdateSupported() throws NetworkNotAvailableException {
        fetchInfo();
        return true;
    }

    @Override
    public void setUpdateUrl(String url) {
        this.updateUrl = url;
    }

    @Override
    public void setUpdateForced(boolean forced) {
        this.forced = forced;
    }

    @Override
    public boolean isUpdating() {
        return updating;
    }

    @Override
    public boolean isUpdateDownloaded() {
        return downloaded != null && downloaded.isFile();
    }

    @Override
    public OnUpdateListener getUpdateListener() {
        return listener;
    }

    @Override
    public String getUpdateSource() {
        return updateUrl;
    }

    @Override
    public void clearUpdateListener() {
        listener = null;
    }

    @Override
    public void setUpdateInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public void setUpdateHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setUpdateListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUpdateChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public void setUpdateAutoCheck(boolean autoCheck) {
        this.autoCheck = autoCheck;
    }

    @Override
    public void saveUpdateTo(String path) {
        this.savePath = path;
    }

    @Override
    public void setUpdateWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }
}
