/*
 * Starts a background virus scan from a host Activity and reacts to what it reports. startVaccine
 * checks the notification permission on Android 13 and later, then launchScan sets the scan SDK's
 * static constants and debug flags, registers receivers and listeners, and starts
 * BackgroundScanActivity for a result. Scan results come back through listeners on
 * BackgroundScanActivity and ScanActivity to showScanResults, which shows one toast per item.
 * RaonVaccineReceiver reports an int code: 1000 lets the app continue, and any other code closes
 * the top activity and kills the process. The static receiver fields are shared state, and each
 * launch registers fresh receiver instances and replaces them.
 */
package com.welsarex.psf.sdsi.nativeex.vaccine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.activity.ScanActivity;
import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.receiver.ScanReceiver;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.solrelia.smartmedic.ScanResultListener;
import com.solrelia.smartmedic.core.Constants;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;

public class RaonVaccine
{
    /**
     * Holds the RaonVaccineReceiver registered for the package-prefixed action; it is reassigned
     * on every call to registerScanReceivers.
     */
    public static BroadcastReceiver codeReceiver = null;

    public static final int MESSAGE_ID = 12345;
    public static final int MESSAGE_ID1 = 123456;

    private static AlertDialog dialog;

    /**
     * Holds the ScanReceiver registered with the ScanOption built in registerScanReceivers;
     * clearScanReceiver sets it back to null.
     */
    public static ScanReceiver scanReceiver = null;
    private static final String logTag = "";

    public static void onVaccineDone(Activity $thiz) {
    }

    /**
     * Builds the explicit intent for BackgroundScanActivity, with each scan option passed as an
     * extra. The keys come from two decoding helpers; the values are booleans, plus two ints set
     * to 0. Intent extras live in a Bundle map, so if two keys decode to the same string, the
     * later putExtra wins.
     */
    private static Intent createScanIntent(Activity $thiz) {
        Log.i(logTag, ResponseData.decryptString(""));
        Intent $intent = new Intent($thiz, BackgroundScanActivity.class);

        $intent.putExtra(FidoConstant.decodeXor((Object) ""), true);
        $intent.putExtra(ResponseData.decryptString(""), true);
        $intent.putExtra(FidoConstant.decodeXor((Object) ""), true);
        $intent.putExtra(ResponseData.decryptString(""), true);

        $intent.putExtra(FidoConstant.decodeXor((Object) ""), true);
        $intent.putExtra(ResponseData.decryptString(""), true);

        $intent.putExtra(FidoConstant.decodeXor((Object) ""), true);
        $intent.putExtra(ResponseData.decryptString(""), false);
        $intent.putExtra(FidoConstant.decodeXor((Object) ""), false);
        $intent.putExtra(ResponseData.decryptString(""), 0);
        $intent.putExtra(FidoConstant.decodeXor((Object) ""), false);

        $intent.putExtra(ResponseData.decryptString(""), false);
        $intent.putExtra(FidoConstant.decodeXor((Object) ""), true);

        $intent.putExtra(ResponseData.decryptString(""), false);
        $intent.putExtra(FidoConstant.decodeXor((Object) ""), false);

        $intent.putExtra(ResponseData.decryptString(""), false);
        $intent.putExtra(FidoConstant.decodeXor((Object) ""), false);

        $intent.putExtra(ResponseData.decryptString(""), true);
        $intent.putExtra(FidoConstant.decodeXor((Object) ""), false);

        $intent.putExtra(ResponseData.decryptString(""), true);
        $intent.putExtra(FidoConstant.decodeXor((Object) ""), false);

        $intent.putExtra(ResponseData.decryptString(""), true);
        $intent.putExtra(FidoConstant.decodeXor((Object) ""), 0);

        $intent.putExtra(ResponseData.decryptString(""), true);

        return $intent;
    }

    /**
     * Wiring must finish before the scan activity starts so that no result or broadcast is missed.
     * This sets the code listener, registers ScanReceiver and codeReceiver, and installs the same
     * completion handler on both scan activities, so results reach showScanResults whichever
     * activity runs the scan.
     */
    private static void registerScanReceivers(final Activity $thiz) {
        RaonVaccineReceiver.setListener(new RaonVaccineReceiver.RaonVaccineListener() {
            @Override
            public void onResult(int i) {

                // The toast shows the received code between two decoded text fragments, for
                // example the fragment, then 1000, then the fragment.
                Toast.makeText($thiz, new StringBuilder().insert(0, ((String) (""))).append(i).append(PreviewLayoutInfo.iIIiIIIIii("")).toString(), Toast.LENGTH_SHORT).show();

                // Only 1000 continues. Any other value, such as 0 or 1001, sends the top activity
                // from ActivityHistoryManager to the back, finishes it, and then kills the
                // process, so no code after this block runs.
                if (i != 1000) {
                    Activity topActivity = ActivityHistoryManager.getInstance().getTopActivity();
                    onVaccineDone($thiz);
                    topActivity.moveTaskToBack(true);
                    topActivity.finish();

                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(FidoConstant.decodeXor((Object) ""));
        filter.addAction(ResponseData.decryptString(""));
        filter.addAction(FidoConstant.decodeXor((Object) ""));
        filter.addAction(ResponseData.decryptString(""));
        // Once a filter has a data scheme, it matches only intents whose data URI uses that
        // scheme, so broadcasts without data are ignored.
        filter.addDataScheme(FidoConstant.decodeXor((Object) ""));

        scanReceiver = new ScanReceiver();
        ScanOption.Builder $builder = new ScanOption.Builder();
        // The options turn on phishing scanning and the dual engine, hide the badge, and make the
        // notification clearable.
        scanReceiver.setScanOption($builder.setScanPhishing(true).setShowBadge(false)
                .setNotifyClearable(true).setUseDualEngine(true).build());
        $thiz.registerReceiver(scanReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        // The action is this app's package name plus a decoded suffix, so each app that embeds
        // this listens on its own action.
        filter1.addAction(new StringBuilder().insert(0, $thiz.getPackageName()).append(ResponseData.decryptString("")).toString());
        codeReceiver = new RaonVaccineReceiver();
        $thiz.registerReceiver(codeReceiver, filter1);

        BackgroundScanActivity.SetScanListener(new ScanResultListener() {
            @Override
            public void onScanComplete(ArrayList arraylist) {
                showScanResults(arraylist, $thiz);
            }
        });
        ScanActivity.SetScanListener(new ScanResultListener() {
            @Override
            public void onScanComplete(ArrayList arraylist) {
                showScanResults(arraylist, $thiz);
            }
        });
    }

    /**
     * Compares a stored library variable with a decoded value. On a match it shows a toast;
     * otherwise it writes a variable. What happens therefore depends on what an earlier call
     * stored.
     */
    public static void checkNotiPermission(Activity $thiz) {

        String notiPermissionCheck = CommonLibUtil.getVariable(ResponseData.decryptString(""));
        if (notiPermissionCheck.equals(FidoConstant.decodeXor((Object) ""))) {
            Toast.makeText($thiz.getApplication(), ResponseData.decryptString(""), Toast.LENGTH_SHORT).show();
        } else {
            CommonLibUtil.setVariable(FidoConstant.decodeXor((Object) ""), ResponseData.decryptString(""));
        }
    }

    /**
     * 시작.
     */
    public static void startVaccine(Activity $thiz, int requestCode) {
        // API 33 added the runtime notification permission, so the check only runs there. The scan
        // launches whether or not the permission is granted.
        if (Build.VERSION.SDK_INT >= 33 && !CommonUtil.checkNotiPermission($thiz.getApplicationContext())) {
            checkNotiPermission($thiz);
        }
        launchScan($thiz, requestCode);
    }

    /**
     * 스캔 시작.
     */
    private static void launchScan(Activity $thiz, int requestCode) {
        // These SDK statics are written before the scan activity starts, because it reads them.
        Constants.site_id = "";
        Constants.license_key = "";

        // One local flag sets both Constants.debug and Global.debug, so the two always match.
        boolean isSilentMode = true;
        Constants.debug = isSilentMode;
        Global.debug = isSilentMode;
        registerScanReceivers($thiz);

        Intent $intent = createScanIntent($thiz);

        $thiz.startActivityForResult($intent, requestCode);
    }

    public static void showScanResults(ArrayList result, Activity $thiz) {
        showResultToasts(result, $thiz);
    }

    /**
     * 토스트 메시지 띄움.
     * */
    private static void showResultToasts(ArrayList scanResult, Activity thiz) {
        // Each element must be a Map, or the cast throws ClassCastException. The starting HashMap
        // is replaced on the first pass, and an empty list shows no toasts.
        Map rawResult = new HashMap();
        for (int i = 0; i < scanResult.size(); i++) {
            rawResult = (Map)scanResult.get(i);
            String package_ = (String)rawResult.get("");
            String type = (String)rawResult.get(FidoConstant.decodeXor((Object) ""));
            Toast.makeText(
                    thiz.getApplicationContext(), ResponseData.decryptString("") + package_ + FidoConstant.decodeXor((Object) "") + type, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * ScanReceiver 해제.
     * */
    private static void clearScanReceiver(Activity $thiz) {
        // Logs, then clears the static ScanReceiver reference if one is set.
        Log.i(logTag, ResponseData.decryptString(""));

        if (scanReceiver != null) {
            scanReceiver = null;
        }
    }
}
