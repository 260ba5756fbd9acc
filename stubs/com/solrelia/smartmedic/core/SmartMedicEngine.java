// Stand-in for the native SmartMedic engine library that SmartMedicJni's native methods bind to (root, remote-control and package-database checks); its licence check always refuses.
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class SmartMedicEngine {
    // Where the engine looks for su binaries, and the root managers it knows
    static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};
    static final String[] ROOT_APPS = {"com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.kingroot.kinguser"};
    static final String[] REMOTE_APPS = {"com.teamviewer.quicksupport.market", "com.anydesk.anydeskandroid",
            "com.rsupport.mobizen.sec", "com.realvnc.viewer.android", "com.splashtop.remote.pad.v2"};
    static final String SEPARATOR = ",";
    // Package database ("name=threat" lines) and white list (one package or build fingerprint a line)
    static final List<String[]> database = new ArrayList<>();
    static final Set<String> whiteList = new LinkedHashSet<>();
    static String mainDbPath;
    static String subDbPath;
    static volatile boolean cancelled;
    static volatile boolean licensed;
    static String lastLog = "";
    static int checkSuFile;
    static byte[] masterKey;

    private SmartMedicEngine() {
    }

    static synchronized void setDbPathReload(SmartMedicJni jni, Context context, String dbPath, String filesPath, String subPath) {
        mainDbPath = dbPath;
        subDbPath = subPath;
        reload(jni);
    }

    static synchronized void reload(SmartMedicJni jni) {
        database.clear();
        whiteList.clear();
        for (String line : readLines(mainDbPath)) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                database.add(new String[]{line.substring(0, eq).trim(), line.substring(eq + 1).trim()});
            }
        }
        for (String line : readLines(subDbPath)) {
            if (line.trim().length() > 0) {
                whiteList.add(line.trim());
            }
        }
    }

    static List<String> readLines(String path) {
        if (path == null || !new File(path).isFile()) {
            return new ArrayList<>();
        }
        try {
            return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    // The licence server refuses every key and site
    static void strOptionSetup(SmartMedicJni jni, Context context, String licenseKey, String siteId, String option) {
        licensed = false;
    }

    static void optionSetup(SmartMedicJni jni, Context context, int suFile, int delayExit, int reserved) {
        checkSuFile = suFile;
    }

    // Installed remote-control apps; only told under a valid licence
    static String licensedInfo(SmartMedicJni jni, Context context) {
        if (!licensed) {
            return "";
        }
        Set<String> found = new LinkedHashSet<>();
        for (String pkg : REMOTE_APPS) {
            if (isInstalled(context, pkg)) {
                found.add(pkg);
            }
        }
        return String.join(SEPARATOR, found);
    }

    static String checkRoot(SmartMedicJni jni) {
        Set<String> found = new LinkedHashSet<>();
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                found.add(path);
            }
        }
        return String.join(SEPARATOR, found);
    }

    static String checkRoot1(SmartMedicJni jni, Context context, boolean fullCheck) {
        String found = checkRoot(jni);
        if (!fullCheck) {
            return found;
        }
        String apps = getInstRtApps(jni, context);
        return found.length() == 0 ? apps : apps.length() == 0 ? found : found + SEPARATOR + apps;
    }

    static String checkRootAndReturnPackage(SmartMedicJni jni, Context context, boolean fullCheck, String[] packages) {
        Set<String> found = new LinkedHashSet<>();
        String root = checkRoot1(jni, context, fullCheck);
        if (root.length() > 0) {
            found.add(root);
        }
        if (packages != null) {
            for (String pkg : packages) {
                if (pkg != null && isInstalled(context, pkg)) {
                    found.add(pkg);
                }
            }
        }
        return String.join(SEPARATOR, found);
    }

    static String getInstRtApps(SmartMedicJni jni, Context context) {
        Set<String> found = new LinkedHashSet<>();
        for (String pkg : ROOT_APPS) {
            if (isInstalled(context, pkg)) {
                found.add(pkg);
            }
        }
        return String.join(SEPARATOR, found);
    }

    static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Database hit for a package name or file name: the threat name, "" when not listed
    static synchronized String checkFile(SmartMedicJni jni, Context context, String name) {
        if (name == null) {
            return "";
        }
        String base = new File(name).getName();
        for (String[] entry : database) {
            if (entry[0].equals(name) || entry[0].equals(base)) {
                return entry[1];
            }
        }
        return "";
    }

    static String checkFilePath(SmartMedicJni jni, Context context, String path, String subPath) {
        return checkFile(jni, context, subPath == null || subPath.length() == 0 ? path : new File(path, subPath).getPath());
    }

    // Checks every installed package against the database, reporting start, each package and the end
    static int checkAll(SmartMedicJni jni, Context context, boolean firstOption, boolean secondOption) {
        cancelled = false;
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        jni.callbackEvent(0, SmartMedicJni.CB_START, String.valueOf(apps.size()));
        int threats = 0;
        for (ApplicationInfo app : apps) {
            if (cancelled) {
                break;
            }
            jni.callbackEvent(0, SmartMedicJni.CB_FILE_START, app.packageName);
            String result = checkFile(jni, context, app.packageName);
            if (result.length() > 0) {
                threats++;
            }
            jni.callbackEvent(0, SmartMedicJni.CB_FILE_END, result.length() == 0 ? "" : app.packageName + SEPARATOR + result);
        }
        lastLog = apps.size() + SEPARATOR + threats;
        jni.callbackEvent(0, SmartMedicJni.CB_END, lastLog);
        return threats;
    }

    static void checkCancel(SmartMedicJni jni, Context context) {
        cancelled = true;
    }

    static String lastDbLog(SmartMedicJni jni) {
        return lastLog;
    }

    static int getPkgHash(SmartMedicJni jni, Context context, String packageName) {
        try {
            String sourceDir = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream in = new FileInputStream(sourceDir)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, read);
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return jni.pkgHashCallbackEvent(0, hex.toString());
        } catch (Exception e) {
            return -1;
        }
    }

    static int getPkgInfo(SmartMedicJni jni, Context context) {
        int count = 0;
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (app.sourceDir != null) {
                jni.apkInfoEvent(app.sourceDir);
                count++;
            }
        }
        return count;
    }

    static synchronized boolean isWhiteApp(SmartMedicJni jni, String packageName) {
        return whiteList.contains(packageName);
    }

    static synchronized int isWhiteEmDevice(SmartMedicJni jni, Context context) {
        return whiteList.contains(Build.FINGERPRINT) ? 1 : 0;
    }

    static byte[] getKeyedHash(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    static synchronized byte[] getMasterKey() {
        if (masterKey == null) {
            masterKey = new byte[32];
            new SecureRandom().nextBytes(masterKey);
        }
        return masterKey.clone();
    }
}
