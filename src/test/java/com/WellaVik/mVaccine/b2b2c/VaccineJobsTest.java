package com.WellaVik.mVaccine.b2b2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.activity.ScanActivity;
import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.receiver.ScanReceiver;
import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;
import com.welsarex.psf.sdsi.nativeex.vaccine.RaonVaccine;
import com.welsarex.psf.sdsi.nativeex.vaccine.RaonVaccineReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.ScanJob;
import com.bitdefender.antimalware.BDOfflineAVSDK;
import com.solrelia.smartmedic.core.SmartMedicJni;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VaccineJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    void install(String packageName, String apkText) throws Exception {
        File apk = folder.newFile(packageName + ".apk");
        Files.write(apk.toPath(), apkText.getBytes(StandardCharsets.ISO_8859_1));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void rootingCheckReportsInstalledRootManager() throws Exception {
        String[] result = new String[2];
        assertEquals("", CommonUtil.checkRooting(app(), true, result, 5));
        install("com.topjohnwu.magisk", "apk");
        assertEquals("com.topjohnwu.magisk", CommonUtil.checkRooting(app(), true, result, 5));
        assertEquals("com.topjohnwu.magisk", result[1]);
    }

    @Test
    public void rootingCheckOnAnInterruptedThreadGivesUpAndKeepsTheInterrupt() {
        Thread.currentThread().interrupt();
        assertEquals("", new SmartMedicJni(app(), null).checkRoot1(app(), true));
        assertTrue(Thread.interrupted());
    }

    // The engine's licence server refuses every key: the remote-control lists stay empty even with such an app installed
    @Test
    public void remoteControlInfoRefusedWithoutLicence() throws Exception {
        install("com.teamviewer.quicksupport.market", "apk");
        SmartMedicJni jni = new SmartMedicJni(app(), null);
        assertEquals("", jni.checkRmAllPkg("any-key", "any-site"));
        assertEquals("", jni.getDetectedPkgInfo());
    }

    @Test
    public void backgroundScanFindsInfectedApp() throws Exception {
        install("com.example.clean", "plain app");
        install("com.example.bad", "xx" + BDOfflineAVSDK.EICAR + "yy");
        final List<ArrayList> told = new ArrayList<>();
        BackgroundScanActivity.SetScanListener(told::add);
        ActivityController<BackgroundScanActivity> controller = Robolectric.buildActivity(BackgroundScanActivity.class).setup();
        waitFor(told);
        assertEquals(1, told.size());
        Map threat = (Map) told.get(0).get(0);
        assertEquals("com.example.bad", threat.get(ScanJob.KEY_PACKAGE));
        assertEquals("EICAR-Test-File", threat.get(ScanJob.KEY_TYPE));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, BackgroundScanActivity.resultCode);
        controller.pause().stop().destroy();
    }

    @Test
    public void scanScreenReportsThreatToItsListener() throws Exception {
        install("com.example.bad", BDOfflineAVSDK.EICAR);
        final List<ArrayList> told = new ArrayList<>();
        ScanActivity.SetScanListener(told::add);
        Robolectric.buildActivity(ScanActivity.class).setup();
        waitFor(told);
        assertEquals(1, told.get(0).size());
    }

    // The UI scan moves from its scan page to the result list, whose "all" box marks every threat
    @Test
    public void uiScanShowsResultPage() throws Exception {
        install("com.example.bad", BDOfflineAVSDK.EICAR);
        UiScanActivity activity = Robolectric.buildActivity(UiScanActivity.class).setup().get();
        for (int i = 0; i < 300 && activity.getPage() != UiScanActivity.PAGE_RESULT; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(UiScanActivity.PAGE_RESULT, activity.getPage());
        ShadowLooper.idleMainLooper();
        ListView list = findView(activity.getWindow().getDecorView(), ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        CheckBox all = findView(activity.getWindow().getDecorView(), CheckBox.class);
        all.setChecked(true);
        assertTrue(((Map) list.getAdapter().getItem(0)).containsValue("1"));
    }

    @Test
    public void installedAppIsScannedByReceiver() throws Exception {
        install("com.example.bad", BDOfflineAVSDK.EICAR);
        ScanReceiver receiver = new ScanReceiver();
        receiver.onReceive(app(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bad")));
        assertEquals("EICAR-Test-File", receiver.lastResult);
        receiver.onReceive(app(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.none")));
        assertEquals("", receiver.lastResult);
    }

    @Test
    public void startVaccineOpensBackgroundScan() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RaonVaccine.startVaccine(activity, 7);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackgroundScanActivity.class.getName(), started.getComponent().getClassName());
    }

    // A choice on a vaccine screen reaches the app's result receiver with its code
    @Test
    public void reportReachesVaccineReceiver() {
        final int[] told = new int[1];
        RaonVaccineReceiver.setListener(new RaonVaccineReceiver.RaonVaccineListener() {
            @Override
            public void onResult(int code) {
                told[0] = code;
            }
        });
        app().registerReceiver(new RaonVaccineReceiver(), new IntentFilter(app().getPackageName() + ReportUtil.ACTION_SUFFIX));
        ReportUtil.report(app(), 1210, new String[]{"x"});
        ShadowLooper.idleMainLooper();
        assertEquals(1210, told[0]);
        RaonVaccineReceiver.setListener(null);
    }

    static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitFor(List<?> told) throws InterruptedException {
        for (int i = 0; i < 300 && told.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
