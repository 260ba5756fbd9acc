/*
 * Detects remote-control and screen-mirroring sessions by matching Android displays against
 * package lists from the native SmartMedicJni library, and reports them when displays come and go.
 * CheckRmControl walks every display. Displays with one of two exact flag values are judged by
 * ckRmOps, using reflection and getDetectedPkgInfo. Other displays go to CheckSpRmControl, which
 * matches rows from getSpecialPkgInfo. monRmControl stores a listener and context in static fields
 * and registers mDisplayListener, which re-runs CheckRmControl on display add or remove. All state
 * is static, so the ops masks should be set through their setters before any check runs.
 */
package com.solrelia.smartmedic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import com.dalleria.mvaccine.crypto.StringDecoder;
import com.dalleria.mvaccine.crypto.TextDecoder;
import com.solrelia.smartmedic.core.SmartMedicJni;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ManagerController
{
    private static double sensitivity;

    public interface CkRmActivityListener
    {
        public void onDetected(String pkgName, Activity activity);
    }

    /* Control for remote control apps */
    private static int ckRmOps;
    /**
     * Bit mask read only by CheckSpRmControl, and CheckRmControl calls that method only when the
     * mask is non-zero. Bit value 1 enables a flag-and-name match; bit value 2 replaces it with a
     * match that also requires the package to be installed.
     */
    private static int ckSpRmOps;

    private static Context appContext;
    private static RmListener rmListener;
    /**
     * Makes repeated enable calls in monRmControl register mDisplayListener only once; every
     * disable call clears it.
     */
    private static boolean displayListenerRegistered = false;

    private static SensorManager sensorManager;
    private static SensorEventListener sensorListener;

    private final static String logTag = "";

    /**
     * Only stores the context in the shared static field, so the most recent constructor or
     * monRmControl call decides which context the display listener passes to CheckRmControl.
     */
    public ManagerController(Context paramContext)
    {
        appContext = paramContext;
    }

    /**
     * Asks the native layer for a delimited list of package names and splits it. When
     * SmartMedicJni.loaded is false it returns an empty array instead of null. A new SmartMedicJni
     * is built on every call.
     */
    public static String[] getDetectedPkgInfo(Context paramContext)
    {
        String message = TextDecoder.decodeString("");
        VLog.log(logTag, message + SmartMedicJni.loaded);
        SmartMedicJni jni = new SmartMedicJni(paramContext.getApplicationContext(), null);
        if (SmartMedicJni.loaded)
        {
            String pkgInfo = jni.getDetectedPkgInfo();
            message = StringDecoder.decodeString("");
            VLog.log(logTag, message + pkgInfo);
            return pkgInfo.split(TextDecoder.decodeString(""));
        }
        else
        {
            return new String[]{};
        }
    }

    /**
     * Matches one display against the special package table, where each row holds a package name,
     * an integer flag value and a display name compared case-insensitively. The default display
     * (id 0) is skipped at once. Any exception, such as a row with fewer than three fields or a
     * non-numeric flag field, ends the loop and returns the names collected so far.
     */
    public static Set CheckSpRmControl(Context paramContext, Display paramDisplay)
    {
        Set<String> spSet = new HashSet<>();
        try {
            if (paramDisplay.getDisplayId() == 0) {
                return spSet;
            }

            String[][] specialPkgInfo = getSpecialPkgInfo(paramContext);
            if (specialPkgInfo == null || specialPkgInfo.length <= 0) {
                return spSet;
            }
            for (int i = 0; i < specialPkgInfo.length; i++) {
                // entry: package name, display flags, display name
                String[] entry = specialPkgInfo[i];
                boolean matched = (ManagerController.ckSpRmOps & 1) == 1
                        && paramDisplay.getFlags() == Integer.parseInt(entry[1])
                        && paramDisplay.getName().toLowerCase().equals(entry[2].toLowerCase());
                // When bit value 2 is set, its rule overwrites the bit-1 result. For ckSpRmOps = 3
                // only the stricter installed-package rule counts, for 1 only flags and name
                // count, and for 4 nothing matches.
                if ((ManagerController.ckSpRmOps & 2) == 2) {
                    matched = paramDisplay.getFlags() == Integer.parseInt(entry[1])
                            && paramDisplay.getName().toLowerCase().equals(entry[2].toLowerCase())
                            && isInstalledPackage(paramContext, entry[0].toLowerCase());
                }
                if (matched) {
                    spSet.add(entry[0]);
                }
            }
            return spSet;
        }
        catch (Exception ignore) {
        }
        return spSet;
    }

    /**
     * Returns the native internal list as a set, so repeated names collapse. An empty native
     * string or an unloaded library gives an empty set.
     */
    public static Set checkRmInternal(Context paramContext) {
        String internalInfo;
        Set<String> internalSet = new HashSet<>();
        SmartMedicJni localSmartMedicJni = new SmartMedicJni(paramContext, null);
        if (SmartMedicJni.loaded) {
            internalInfo = localSmartMedicJni.getInternalRmInfo();
            if (internalInfo.length() > 0) {
                String[] entries = internalInfo.split(StringDecoder.decodeString(""));

                String[] arr = entries;
                for (final String val : arr) {
                    internalSet.add(val);
                }
            }
        }
        return internalSet;
    }

    /**
     * Passes both strings straight to the native checkFilePath and returns its answer, or an empty
     * string when the library is not loaded. Unlike the other checks, this one needs an instance.
     */
    public String checkRmAllPkg(Context paramContext, String paramString1, String paramString2)
    {
        SmartMedicJni localSmartMedicJni = new SmartMedicJni(paramContext.getApplicationContext(), null);
        String rmAllPkg = StringDecoder.decodeString("");
        VLog.log(logTag, rmAllPkg + SmartMedicJni.loaded);
        if (SmartMedicJni.loaded)
        {
            String result = localSmartMedicJni.checkFilePath(paramString1, paramString2);
            return result;
        }
        return "";
    }

    /**
     * Lists the displays of one DisplayManager category and reports each detected package whose
     * lowercased name appears in a display's lowercased toString text. Below API 17 or with no
     * displays, the set is empty.
     */
    public static Set CheckMir(Context paramContext) {
        Display[] displays;
        Set<String> mirSet = new HashSet<>();
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayManager localDisplayManager = (DisplayManager)paramContext.getSystemService(TextDecoder.decodeString(""));
            displays = localDisplayManager.getDisplays(StringDecoder.decodeString(""));

            if (displays.length > 0) {
                for (Display localDisplay : displays) {
                    VLog.log(logTag, TextDecoder.decodeString("") + localDisplay.toString());
                    String displayText = localDisplay.toString().toLowerCase();

                    // Fetched again for each display, so the native lookup runs once per display.
                    String[] detectedPkgs = getDetectedPkgInfo(paramContext);
                    if (detectedPkgs != null && detectedPkgs.length > 0)
                    {
                        for (String pkg : detectedPkgs)
                        {
                            // Empty entries are skipped because every string contains the empty
                            // string, so one would match every display.
                            if ((!pkg.equals("")) && (displayText.contains(pkg.toLowerCase())))
                            {
                                mirSet.add(pkg);
                            }
                        }
                    }
                }
            }
        }
        return mirSet;
    }

    /**
     * Splits the native table into rows and each row into fields, giving one String[] per row in
     * native order. CheckSpRmControl reads fields 0 to 2 of each row. Returns an empty
     * two-dimensional array when the library is not loaded.
     */
    public static String[][] getSpecialPkgInfo(Context paramContext)
    {
        String message = StringDecoder.decodeString("");
        VLog.log(logTag, message + SmartMedicJni.loaded);
        SmartMedicJni jni = new SmartMedicJni(paramContext.getApplicationContext(), null);
        if (SmartMedicJni.loaded)
        {
            String pkgInfo = jni.getSpecialPkgInfo();
            message = TextDecoder.decodeString("");
            VLog.log(logTag, message + pkgInfo);

            String[] entries = pkgInfo.split(StringDecoder.decodeString(""));

            String[] arr = entries;
            String[][] specialPkgInfo = new String[arr.length][];

            int i = 0;
            for (final String val : arr) {
                specialPkgInfo[i++] = val.split(TextDecoder.decodeString(""));
            }
            return specialPkgInfo;
        }
        return new String[][]{};
    }

    /**
     * Walks the installed packages and returns on the first exact, case-sensitive name match,
     * logging each name it checks. The cost grows with the number of installed packages.
     */
    public static boolean isInstalledPackage(Context paramContext, String paramString) {
        PackageManager localPackageManager = paramContext.getPackageManager();
        List<PackageInfo> packages = localPackageManager.getInstalledPackages(0);
        for (PackageInfo localPackageInfo : packages) {
            Log.d(logTag, StringDecoder.decodeString("") + localPackageInfo.packageName);
            if (paramString.equals(localPackageInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void setCkSpRmOps(int paramInt)
    {
        ckSpRmOps = paramInt;
    }

    public static void setCkRmOps(int paramInt)
    {
        ckRmOps = paramInt;
    }

    /**
     * Checks every display. Those whose flags equal exactly 2 or 8 (Display.FLAG_SECURE or
     * Display.FLAG_PRESENTATION alone) are judged by ckRmOps; all others go to CheckSpRmControl
     * when ckSpRmOps is non-zero. Any exception stops the scan and returns what was found so far.
     */
    public static Set CheckRmControl(Context paramContext) {
        Set<String> rmSet = new HashSet<>();
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                DisplayManager localDisplayManager = (DisplayManager)paramContext.getSystemService(TextDecoder.decodeString(""));
                Display[] arrayOfDisplay = localDisplayManager.getDisplays();
                for (Display localDisplay : arrayOfDisplay) {
                    String displayText = localDisplay.toString();
                    VLog.log(logTag, StringDecoder.decodeString("") + localDisplay.getFlags());
                    VLog.log(logTag, TextDecoder.decodeString("") + displayText);
                    boolean detected = false;
                    if ((localDisplay.getFlags() == 2) || (localDisplay.getFlags() == 8))
                    {
                        displayText = displayText.toLowerCase();
                        String displayPkg = "";
                        try {
                            // Reads a package name from the display through a no-argument declared
                            // method found by reflection. If the lookup or the call fails,
                            // displayPkg keeps its empty initial value.
                            Method method = localDisplay.getClass().getDeclaredMethod(StringDecoder.decodeString(""), new Class[0]);
                            displayPkg = (String)method.invoke(localDisplay, new Object[0]);
                        } catch (Exception ignore) {
                        }
                        VLog.log(logTag, TextDecoder.decodeString("") + displayPkg);
                        String[] detectedPkgs = null;
                        // ckRmOps decides the rule. With bit value 1 set (e.g. 1 or 3) the display
                        // counts with no package match. With 0 it counts only if a detected
                        // package appears in the display text or equals displayPkg ignoring case.
                        // Any other value, such as 2, never counts.
                        if ((ckRmOps & 0x1) == 1) {
                            detected = true;
                        }
                        if (ckRmOps == 0) {
                            detectedPkgs = getDetectedPkgInfo(paramContext);
                            if ((detectedPkgs != null) && (detectedPkgs.length > 0)) {
                                for (String pkg : detectedPkgs)
                                    if ((pkg != null) && (!pkg.equals(""))) {
                                        if ((displayText.contains(pkg.toLowerCase())) || ((displayPkg != null) && (displayPkg.toLowerCase().equals(pkg.toLowerCase())))) {
                                            detected = true;
                                            break;
                                        }
                                        // Reset after each non-matching entry, and the loop breaks
                                        // on a match, so detected ends true only when some entry
                                        // matched.
                                        detected = false;
                                    }
                            }
                        }
                        // The name added is displayPkg, which may be the empty string when
                        // reflection failed. The set still becomes non-empty, and that is all the
                        // display listener checks.
                        if (detected)
                            rmSet.add(displayPkg);
                    } else if (ckSpRmOps != 0) {
                        Set spSet = CheckSpRmControl(paramContext, localDisplay);
                        rmSet.addAll(spSet);
                    }
                }
            }
        }
        catch (Exception ignore) {
        }
        return rmSet;
    }

    /**
     * Stores the listener and context in the static fields that mDisplayListener uses, then
     * registers the listener when paramBoolean is true or unregisters it when false. A null
     * Handler makes the callbacks run on the calling thread's Looper. Any exception is swallowed.
     */
    public static void monRmControl(Context paramContext, boolean paramBoolean, RmListener paramChangeListener)
    {
        rmListener = paramChangeListener;
        appContext = paramContext;
        try {
            String serviceName = StringDecoder.decodeString("");
            if (Build.VERSION.SDK_INT >= 17) {
                DisplayManager localDisplayManager = (DisplayManager)paramContext.getSystemService(serviceName);
                if (paramBoolean) {
                    if (!displayListenerRegistered) {
                        displayListenerRegistered = true;
                        localDisplayManager.registerDisplayListener(mDisplayListener, null);
                    }
                } else {
                    localDisplayManager.unregisterDisplayListener(mDisplayListener);
                    displayListenerRegistered = false;
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Re-runs CheckRmControl when a non-default display (id above 0) is added or removed, and
     * passes code 200 to rmListener if anything was found. It depends on monRmControl having set
     * appContext and rmListener first. Display changes are ignored.
     */
    public static DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener()
    {
        public void onDisplayAdded(int displayId)
        {
            if (displayId > 0) {
                Set rmSet = CheckRmControl(appContext);
                if (!rmSet.isEmpty()) {
                    rmListener.onCompleted(200);
                }
            }
        }

        public void onDisplayChanged(int displayId)
        {
        }

        public void onDisplayRemoved(int displayId)
        {
            if (displayId > 0) {
                Set rmSet = CheckRmControl(appContext);
                if (!rmSet.isEmpty()) {
                    rmListener.onCompleted(200);
                }
            }
        }
    };
}
