/*
 * Hosts an anti-malware scan and root-check integration. onCreate sets the site id and license
 * key, registers a scan receiver and a vaccine-result receiver, and installs result listeners on
 * the two scan activities. It then starts a background scan with fixed extras. The other scan
 * launchers build their options from optionCheckBoxes, scanMode and phishingLevel, so the array
 * must be filled before they run. Results come back through the static forward methods, and the
 * receivers are kept in static fields and released together by unregisterReceivers, which also
 * finishes the activity.
 */
package com.welsarex.psf.sdsi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.activity.ScanActivity;
import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.receiver.ScanReceiver;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManager;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.vaccine.RaonVaccineReceiver;
import com.solrelia.smartmedic.ScanResultListener;
import com.solrelia.smartmedic.core.Constants;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.view.AbstractActivity;

/**
 * Besides the AbstractActivity lifecycle, the class exposes public launchers for three scan
 * screens, a mini scan, notification-permission handling and two root-check variants.
 */
public class MainActivity_sample extends AbstractActivity {
    /**
     * All three startActivityForResult calls share this code, so onActivityResult cannot tell
     * which scan screen returned; it only checks that the result came from one of them.
     */
    public static final int scanRequestCode = 777;
    /**
     * Static entry point that lets an anonymous listener reach the private showScanResult of a
     * specific instance; runRootCheck's listener uses it.
     */
    public static void forwardScanResult(MainActivity_sample mainActivity, String packageName, String malwareId){
        mainActivity.showScanResult(packageName, malwareId);
    }

    /**
     * Both scan listeners registered in onCreate route their result lists through here into
     * parseScanResults.
     */
    public static void forwardScanResults(MainActivity_sample mainActivity, ArrayList results) {
        mainActivity.parseScanResults(results);
    }

    /**
     * Sent as an int option by startScanActivity, startUiScanActivity and startMiniScan; it is
     * public and not assigned in this class, so callers set it before launching.
     */
    public int scanMode;
    public int phishingLevel;
    /**
     * Must be assigned before any checkbox-driven launcher runs: startScanActivity reads up to
     * index 24 (at least 25 elements), startMiniScan up to 23, and startUiScanActivity up to 22.
     */
    public CheckBox[] optionCheckBoxes;
    /**
     * Static so the static unregisterReceivers can reach it; each onCreate replaces it with a new
     * receiver.
     */
    public static ScanReceiver scanReceiver;

    public static final int defaultCodeSmall = 12345;

    public static final int defaultCodeLarge = 123456;

    /**
     * Static for the same reason as scanReceiver; unregisterVaccineReceiver clears it to null, but
     * unregisterReceivers leaves it set.
     */
    public static BroadcastReceiver vaccineReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass setup runs before the SDK configuration and receiver registration below.
        super.onCreate(savedInstanceState);

        // 사이트 아이디, 라이센스 키 입력
        Constants.site_id = "";
        // The site id and license key are written into static Constants before any receiver or
        // scan activity is created, so the scan components see them from their first use.
        Constants.license_key = "";

        // 백신 결과 리스너 등록 (정상 코드가 아니면 앱 종료)
        RaonVaccineReceiver.setVaccineListener(new RaonVaccineReceiver.RaonVaccineListener() {
            @Override
            public void onVaccineResult(int returnCode) {

                // 1000 is the only return code treated as normal; any other value shuts the app
                // down.
                if (returnCode != 1000) {

                    // The top activity recorded by ActivityHistoryManager can be a different
                    // screen, so it is sent to the back and finished separately, because
                    // unregisterReceivers finishes only this activity.
                    Activity topActivity = ActivityHistoryManager.getInstance().getTopActivity();
                    MainActivity_sample.unregisterReceivers(MainActivity_sample.this);
                    topActivity.moveTaskToBack(true);
                    topActivity.finish();
                    // Killing this process ends the whole app, so nothing after this line runs.
                    android.os.Process.killProcess(android.os.Process.myPid());

                }
            }
        });

        // 스캔 리시버 인텐트 필터 등록
        IntentFilter vaccineIntentFilter = new IntentFilter();
        // Because the filter also declares a data scheme, only broadcasts whose intent carries
        // data with that scheme match any of these actions.
        vaccineIntentFilter.addAction(Searcher.parseResponse(""));
        vaccineIntentFilter.addAction(DOtpAuthNum.decodeString((Object) ""));
        vaccineIntentFilter.addAction(Searcher.parseResponse(""));
        vaccineIntentFilter.addAction(DOtpAuthNum.decodeString((Object) ""));
        vaccineIntentFilter.addDataScheme(Searcher.parseResponse(""));

        // 스캔 리시버 생성 및 스캔 옵션 설정
        scanReceiver = new ScanReceiver();

        // Options for the scan receiver: phishing scanning on, badge off, a clearable
        // notification, and the dual engine on.
        ScanOption.Builder systemAppScanOption = new ScanOption.Builder();
        ScanOption systemAppOption = systemAppScanOption
                .setScanPhishing(true)
                .setShowBadge(false)
                .setNotifyClearable(true)
                .setUseDualEngine(true)
                .build();
        // The option is set before registration so the receiver already has it when the first
        // matching broadcast arrives.
        scanReceiver.setScanOption(systemAppOption);

        // 4 = RECEIVER_NOT_EXPORTED
        if (Build.VERSION.SDK_INT >= 26) {
            // The three-argument overload with flags is used only from API 26; older devices fall
            // back to the two-argument form.
            registerReceiver(scanReceiver, vaccineIntentFilter, 4);
        } else {
            registerReceiver(scanReceiver, vaccineIntentFilter);
        }

        IntentFilter vaccineResultFilter = new IntentFilter();
        // The action is prefixed with this app's package name, so the vaccine receiver listens for
        // an action specific to this app.
        vaccineResultFilter.addAction(getPackageName() + DOtpAuthNum.decodeString((Object) ""));
        vaccineReceiver = new RaonVaccineReceiver();
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(vaccineReceiver, vaccineResultFilter, 4);
        } else {
            registerReceiver(vaccineReceiver, vaccineResultFilter);
        }

        // Both listeners forward to parseScanResults on this instance, so results from the
        // background scan and the scan screen are handled the same way.
        BackgroundScanActivity.SetScanListener(new ScanResultListener() {
            @Override
            public void onScanComplete(ArrayList list) {
                MainActivity_sample.forwardScanResults(MainActivity_sample.this, list);
            }
        });
        ScanActivity.SetScanListener(new ScanResultListener() {
            @Override
            public void onScanComplete(ArrayList list) {
                MainActivity_sample.forwardScanResults(MainActivity_sample.this, list);
            }
        });

        // The background scan starts last, after both receivers and both listeners are in place,
        // so its results and broadcasts have somewhere to go.
        startBackgroundScan();
    }

    /**
     * 스캔 결과 목록을 받는 콜백입니다.
     * 각 결과는 Map 객체로 감싸져 있으며, Key, Value로 구성되어 있습니다.
     */
    private void parseScanResults(ArrayList getData) {

        // Each list element is cast to Map, so an element of another type throws
        // ClassCastException; an empty list skips the loop entirely.
        Map map = new HashMap<>();

        int i = 0;
        while (i < getData.size()) {
            map = (Map) getData.get(i);

            // The package name and malware name are read from each entry's map; both are local to
            // one loop pass.
            String PackageName = (String) map.get("");
            String MalwareName = (String) map.get(Searcher.parseResponse(""));

            ++i;
        }

    }

    /**
     * Unregisters through the application context and then clears the static field, so a second
     * call does nothing.
     */
    private void unregisterVaccineReceiver(Activity activity) {
        if (vaccineReceiver != null) {
            activity.getApplication().unregisterReceiver(vaccineReceiver);
            vaccineReceiver = null;
        }
    }

    /**
     * Unlike the other launchers, every option here is a constant rather than a checkbox value, so
     * it can run from onCreate before optionCheckBoxes is assigned; it sends 24 extras, two of
     * them the int 0.
     */
    public void startBackgroundScan(){
        Intent intent = new Intent(this, BackgroundScanActivity.class);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), true);
        intent.putExtra(Searcher.parseResponse(""), false);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), true);
        intent.putExtra(Searcher.parseResponse(""), true);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), true);
        intent.putExtra(Searcher.parseResponse(""), true);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), true);
        intent.putExtra(Searcher.parseResponse(""), false);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), false);
        intent.putExtra(Searcher.parseResponse(""), 0);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), false);
        intent.putExtra(Searcher.parseResponse(""), false);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), false);
        intent.putExtra(Searcher.parseResponse(""), false);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), false);
        intent.putExtra(Searcher.parseResponse(""), true);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), false);
        intent.putExtra(Searcher.parseResponse(""), false);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), false);
        intent.putExtra(Searcher.parseResponse(""), true);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), false);
        intent.putExtra(Searcher.parseResponse(""), true);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), 0);
        intent.putExtra(Searcher.parseResponse(""), true);

        // The result arrives in onActivityResult under scanRequestCode.
        startActivityForResult(intent, scanRequestCode);
    }

    /**
     * Sends 17 checkbox values plus scanMode and phishingLevel, 19 extras in all; index 24 is read
     * here, which is why the array needs at least 25 elements.
     */
    public void startScanActivity(){
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[17].isChecked());
        intent.putExtra(Searcher.parseResponse(""), optionCheckBoxes[18].isChecked());

        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[9].isChecked());
        intent.putExtra(Searcher.parseResponse(""), optionCheckBoxes[10].isChecked());
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[11].isChecked());
        intent.putExtra(Searcher.parseResponse(""), optionCheckBoxes[24].isChecked());
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[5].isChecked());
        intent.putExtra(Searcher.parseResponse(""), optionCheckBoxes[6].isChecked());
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[19].isChecked());
        intent.putExtra(Searcher.parseResponse(""), optionCheckBoxes[20].isChecked());
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[21].isChecked());
        intent.putExtra(Searcher.parseResponse(""), scanMode);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[13].isChecked());
        intent.putExtra(Searcher.parseResponse(""), optionCheckBoxes[14].isChecked());
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[15].isChecked());
        intent.putExtra(Searcher.parseResponse(""), optionCheckBoxes[7].isChecked());
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[22].isChecked());
        intent.putExtra(Searcher.parseResponse(""), phishingLevel);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[23].isChecked());

        // A result code other than 1000 from this screen makes onActivityResult unregister both
        // receivers and finish this activity.
        startActivityForResult(intent, scanRequestCode);
    }

    /**
     * Sends the same options as startScanActivity except checkbox indices 5, 6, 23 and 24, so it
     * needs 13 checkbox values plus scanMode and phishingLevel.
     */
    public void startUiScanActivity(){
        Intent intent = new Intent(this, UiScanActivity.class);
        intent.putExtra(Searcher.parseResponse(""), optionCheckBoxes[17].isChecked());
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[18].isChecked());

        intent.putExtra(Searcher.parseResponse(""), optionCheckBoxes[9].isChecked());
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[10].isChecked());
        intent.putExtra(Searcher.parseResponse(""), optionCheckBoxes[11].isChecked());
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[19].isChecked());
        intent.putExtra(Searcher.parseResponse(""), optionCheckBoxes[20].isChecked());
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[21].isChecked());
        intent.putExtra(Searcher.parseResponse(""), scanMode);
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[13].isChecked());
        intent.putExtra(Searcher.parseResponse(""), optionCheckBoxes[14].isChecked());
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[15].isChecked());
        intent.putExtra(Searcher.parseResponse(""), optionCheckBoxes[7].isChecked());
        intent.putExtra(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[22].isChecked());
        intent.putExtra(Searcher.parseResponse(""), phishingLevel);
        startActivityForResult(intent, scanRequestCode);
    }

    /**
     * Packs 22 checkbox values, namely every index from 0 to 23 except 5 and 6, plus scanMode and
     * phishingLevel, into a Bundle instead of intent extras.
     */
    public void startMiniScan(){
        Bundle miniBundle = new Bundle();

        miniBundle.putBoolean(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[17].isChecked());
        miniBundle.putBoolean(Searcher.parseResponse(""), optionCheckBoxes[18].isChecked());

        miniBundle.putBoolean(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[9].isChecked());
        miniBundle.putBoolean(Searcher.parseResponse(""), optionCheckBoxes[10].isChecked());
        miniBundle.putBoolean(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[11].isChecked());
        miniBundle.putBoolean(Searcher.parseResponse(""), optionCheckBoxes[0].isChecked());
        miniBundle.putBoolean(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[19].isChecked());
        miniBundle.putBoolean(Searcher.parseResponse(""), optionCheckBoxes[20].isChecked());
        miniBundle.putBoolean(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[21].isChecked());
        miniBundle.putInt(Searcher.parseResponse(""), scanMode);
        miniBundle.putBoolean(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[13].isChecked());
        miniBundle.putBoolean(Searcher.parseResponse(""), optionCheckBoxes[14].isChecked());
        miniBundle.putBoolean(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[12].isChecked());
        miniBundle.putBoolean(Searcher.parseResponse(""), optionCheckBoxes[1].isChecked());
        miniBundle.putBoolean(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[2].isChecked());
        miniBundle.putBoolean(Searcher.parseResponse(""), optionCheckBoxes[15].isChecked());
        miniBundle.putBoolean(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[7].isChecked());
        miniBundle.putBoolean(Searcher.parseResponse(""), optionCheckBoxes[3].isChecked());
        miniBundle.putBoolean(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[8].isChecked());
        miniBundle.putBoolean(Searcher.parseResponse(""), optionCheckBoxes[4].isChecked());
        miniBundle.putBoolean(DOtpAuthNum.decodeString((Object) ""), optionCheckBoxes[16].isChecked());
        miniBundle.putBoolean(Searcher.parseResponse(""), optionCheckBoxes[22].isChecked());
        miniBundle.putInt(DOtpAuthNum.decodeString((Object) ""), phishingLevel);
        miniBundle.putBoolean(Searcher.parseResponse(""), optionCheckBoxes[23].isChecked());

        // The scan is handed to CommonUtil with the application context rather than started for a
        // result, so onActivityResult never sees it.
        CommonUtil.scanMini(getApplicationContext(), miniBundle);
    }

    /**
     * 스캔 결과에 따라 메인 스레드에서 토스트를 표시합니다.
     */
    private void showScanResult(String packageName, String malwareId){
        // Posting to the main looper lets callers on any thread use this method, such as the
        // root-check listener, because the Toasts are then shown from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The checks run in order and each one returns after a single Toast, so only the
                // first matching code produces a message. packageName must be non-null because
                // equals is called on it.
                if(packageName.equals("")){
                    Toast.makeText(getApplicationContext(), FingerManager.decodeText((Object) ""), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(packageName.equals("") || packageName.equals("")) {
                    Toast.makeText(getApplicationContext(), MapApiConst.decodeString(""), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(packageName.equals("")){
                    // This is the only branch that puts malwareId into the message, appending the
                    // fixed text to it.
                    Toast.makeText(getApplicationContext(), malwareId + FingerManager.decodeText((Object) ""), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(packageName.equals(MapApiConst.decodeString(""))){
                    Toast.makeText(getApplicationContext(), FingerManager.decodeText((Object) ""), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reached when no earlier code matched, so every unrecognised code gets this
                // default message.
                Toast.makeText(getApplicationContext(), MapApiConst.decodeString(""), Toast.LENGTH_SHORT).show();


            }
        });
    }

    /* 알림 권한 요청 (targetSdkVersion 33 이상)
     */
    private static final int NOTIFICATION_REQUEST_CODE = 12233;
    /**
     * For targetSdkVersion 33 and above, it either shows a rationale dialog or requests the
     * permission directly. Below 33 it requests nothing at runtime and shows a Toast, unless the
     * Util.restartEnabled flag is set.
     */
    public void requestNotificationPermission() {
        //targetSdkVersion 33 이상 대응
        if (getApplicationContext().getApplicationInfo().targetSdkVersion >= 33) {

            // shouldShowRequestPermissionRationale returns true once the user has denied the
            // permission before, so the explanation dialog is shown instead of a direct request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, DOtpAuthNum.decodeString((Object) ""))) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(Searcher.parseResponse(""));
                builder.setMessage(DOtpAuthNum.decodeString((Object) ""));
                builder.setPositiveButton(Searcher.parseResponse(""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface param1DialogInterface, int param1Int) {
                                try {
                                    // The intent opens a settings screen for this package; if no
                                    // activity can handle it, the catch block retries with the
                                    // same kind of action but no package data.
                                    Intent intent = new Intent(MapApiConst.decodeString(""))
                                            .setData(Uri.parse(Searcher.parseResponse("") + getPackageName()));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException activityNotFoundException) {
                                    activityNotFoundException.printStackTrace();

                                    Intent intent = new Intent(MapApiConst.decodeString(""));
                                    startActivity(intent);
                                }
                            }
                        });
                builder.setNegativeButton(DOtpAuthNum.decodeString((Object) ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface param1DialogInterface, int param1Int) {
                        Toast.makeText(MainActivity_sample.this.getApplication(), DynamicResource.decodeString(""), Toast.LENGTH_SHORT).show();
                    }
                });
                builder.create().show();
            }else {
                // The user's answer comes back in onRequestPermissionsResult with
                // NOTIFICATION_REQUEST_CODE.
                ActivityCompat.requestPermissions(this, new String[] { Searcher.parseResponse("") }, NOTIFICATION_REQUEST_CODE);
            }
        //targetSdkVersion 33 미만 대응
        }else {
            // restartEnabled works as a one-shot flag: when set, it suppresses the Toast once and
            // is reset, so the next call shows the Toast again.
            if (!Util.restartEnabled) {
                Toast.makeText(getApplication(), DOtpAuthNum.decodeString((Object) ""), Toast.LENGTH_SHORT).show();
            }else{
                Util.restartEnabled=false;
            }

        }
    }

    /**
     * Handles results for every request code, not only NOTIFICATION_REQUEST_CODE, and returns
     * early only when the first permission was granted; an empty grantResults, as on a cancelled
     * request, also leads to the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity_sample.this);
        builder.setTitle(Searcher.parseResponse(""));
        builder.setMessage(DOtpAuthNum.decodeString((Object) ""));
        builder.setPositiveButton(Searcher.parseResponse(""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface param1DialogInterface, int param1Int) {
                        try {
                            // Same pattern as in requestNotificationPermission: open the settings
                            // page for this package, and if no activity handles it, fall back to
                            // an intent without package data.
                            Intent intent = new Intent(PreviewLayoutInfo.iIIiIIIIii(""))
                                    .setData(Uri.parse(InterfaceManager.xorDecode("") + getPackageName()));
                            startActivity(intent);
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            activityNotFoundException.printStackTrace();

                            Intent intent = new Intent(PreviewLayoutInfo.iIIiIIIIii(""));
                            startActivity(intent);
                        }
                    }
                });
        builder.setNegativeButton(DOtpAuthNum.decodeString((Object) ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface param1DialogInterface, int param1Int) {
                Toast.makeText(MainActivity_sample.this.getApplication(), ResponseData.decryptString(""), Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }

    /**
     * Only results for scanRequestCode are acted on; a scan screen returning 1000 leaves both
     * receivers registered, and any other code tears them down and closes this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == scanRequestCode) {
            if (resultCode != 1000) {
                unregisterReceivers(this);
            }
        }
    }

    /**
     * Each unregister call has its own try block, so an IllegalArgumentException for a receiver
     * that is not registered does not skip the other one. The static fields are not cleared, so a
     * repeated call lands in the catch blocks and logs.
     */
    public static void unregisterReceivers(Activity activity) {
        try {
            activity.unregisterReceiver(scanReceiver);
        } catch (IllegalArgumentException e) {
            Log.e(Searcher.parseResponse(""), DOtpAuthNum.decodeString((Object) ""));
        }

        try {
            activity.unregisterReceiver(vaccineReceiver);
        } catch (IllegalArgumentException e) {
            Log.e(Searcher.parseResponse(""), DOtpAuthNum.decodeString((Object) ""));
        }
        // Finishes only the activity passed in; the vaccine listener in onCreate separately
        // finishes the top activity and kills the process.
        activity.finish();
    }

    @Override
    public void onDestroy() {
        // finish is called after the superclass teardown; onBackPressed reaches this method
        // directly.
        super.onDestroy();

        finish();
    }

    /*
     * 루팅 점검 (비동기, 결과는 리스너로 전달)
     */
    public void runRootCheck(int timeOut) {
            // checkRooting fills this two-element array; the listener reports the check result by
            // passing the package name and result[0] through forwardScanResult into
            // showScanResult, which switches to the main thread.
            String[] arrResult = new String[2];
            CommonUtil.CListener listener = new CommonUtil.CListener() {
                @Override
                public void onFinished(String packageName, String[] result) {
                    MainActivity_sample.forwardScanResult(MainActivity_sample.this, packageName, result[0]);
                }
            };
            // A timeout of zero or less is passed as 0, and positive values are passed unchanged;
            // for example, -5 becomes 0 and 3000 stays 3000.
            if(timeOut>0){
                CommonUtil.checkRooting(this, true,
                        arrResult, timeOut, listener);
            }else{
                CommonUtil.checkRooting(this, true,
                        arrResult, 0, listener);
            }

    }

    /**
     * This variant takes the result string directly from checkRooting instead of through a
     * listener, then shows it with the same branches as the asynchronous check.
     */
    public void runRootCheckSync(int timeOut) {
        String[] arrResult = new String[2];

        String result;
        // Same clamping as runRootCheck: non-positive timeouts become 0.
        if(timeOut>0){
            result = CommonUtil.checkRooting(this, true,
                    arrResult, timeOut);
        }else{
            result = CommonUtil.checkRooting(this, true,
                    arrResult, 0);
        }

        // The returned string is passed in the packageName position, so it is matched against
        // showScanResult's codes, and arrResult[0] is passed as the detail text.
        showScanResult(result,arrResult[0]);

    }


    /**
     * Left empty; this activity does no work when a capture view finishes.
     */
    @Override
    public void onFinishedCaptureView() {

    }

    /**
     * Left empty; nothing is released here on application termination, since receivers are
     * released only through unregisterReceivers and unregisterVaccineReceiver.
     */
    @Override
    public void onApplicationWillTerminate() {

    }

    /**
     * Left empty; no state is restored from the passed Parameters.
     */
    @Override
    public void onRestoreActivity(Parameters bundle) {

    }

    // 백 버튼 시 onDestroy 호출
    @Override
    public void onBackPressed() {
        // The back button does not call super.onBackPressed; it calls onDestroy directly, whose
        // finish call closes the activity.
        onDestroy();
    }



    /**
     * Left empty; this activity issues no network requests through the framework.
     */
    @Override
    public void requestData(String client, String nextUrl, DataHandler handler, NetReqOptions options) {

    }

    /**
     * Left empty; network responses are ignored.
     */
    @Override
    public void responseData(int statusCode, String actionId, String msg, String response, NetReqOptions options) {

    }

    /**
     * Left empty; network errors are not reported to the user.
     */
    @Override
    public void handlingError(String client, String keyCode, String actionId, String responseData, NetReqOptions options) {

    }
}
