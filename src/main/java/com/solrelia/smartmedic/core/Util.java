package com.solrelia.smartmedic.core;

import android.content.Context;
import android.os.Build;

import com.bitdefender.antimalware.BDOfflineAVException;
import com.bitdefender.antimalware.BDOfflineAVSDK;
import com.solrelia.smartmedic.CompressionUtil;
import com.solrelia.smartmedic.VLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

// File helpers of the engine install: bundled folder, version files (key=value), engine file names
public final class Util {
    private Util() {
    }

    // The folder the app ships the engine files in
    public static String getSourceDir(Context context) {
        return context.getApplicationInfo().nativeLibraryDir + File.separator;
    }

    // The CPU family part of the engine file names
    public static String getSuffix() {
        return "_" + Build.SUPPORTED_ABIS[0];
    }

    // The value of key in the key=value file at path; "" when absent
    public static String readText(Context context, String path, String key) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in, key);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // The value of key in the key=value resource the app bundles; "" when absent
    public static String readValue(Context context, String resource, String key) {
        InputStream in = SmartMedicScannerImpl.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException(resource);
        }
        try {
            return read(in, key);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            closeQuietly(in);
        }
    }

    private static String read(InputStream in, String key) throws IOException {
        Properties properties = new Properties();
        properties.load(in);
        return properties.getProperty(key, "");
    }

    // The key=value file name in the files folder, as a map; empty when it is missing
    public static Map loadMap(Context context, String name) {
        Map<String, String> map = new HashMap<>();
        File file = new File(context.getFilesDir(), name);
        if (!file.isFile()) {
            return map;
        }
        try (InputStream in = new FileInputStream(file)) {
            Properties properties = new Properties();
            properties.load(in);
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
        } catch (IOException e) {
            VLog.log(null, e.toString());
        }
        return map;
    }

    // The first of baseName+name in the files folder, then in the bundled folder; null when neither exists
    public static File findFile(Context context, String baseName, String... names) {
        String[] dirs = {context.getFilesDir().getAbsolutePath() + File.separator, getSourceDir(context)};
        for (String dir : dirs) {
            for (String name : names) {
                File file = new File(dir + baseName + name);
                if (file.isFile()) {
                    return file;
                }
            }
        }
        return null;
    }

    public static boolean isValid(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static void copyFile(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target, false)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            VLog.log(null, e.toString());
        }
    }

    // Removes the installed engine files (those named after the engine) from the files folder
    public static void cleanup(Context context) {
        if (Constants.baseName.length() == 0) {
            return;
        }
        File[] files = context.getFilesDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(Constants.baseName)) {
                file.delete();
            }
        }
    }

    public static void closeQuietly(Closeable stream) {
        CompressionUtil.closeStream(stream);
    }

    // What the native check listed while it ran
    public static String getScanLog() {
        return SmartMedicJni.ElfCheckFile == null ? "" : SmartMedicJni.ElfCheckFile.toString();
    }

    public static BDOfflineAVSDK createSdk(Context context, String installPath, String cachePath) throws BDOfflineAVException {
        return BDOfflineAVSDK.initialize(installPath, cachePath);
    }
}
