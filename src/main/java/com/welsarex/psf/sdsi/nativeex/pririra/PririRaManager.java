/*
 * Manages one launcher SDK link for the app. Each setup path builds a LauncherLinker with this
 * object as its listener, writes a marker under storageKey, sets the service agreement flag and
 * initialises the SDK against the production server. The path that asks for runtime or overlay
 * permission can stop before initialising; onRequestPermissionsResult or
 * handleOverlayPermissionResult then initialise, but only once an agree call has set sdkReady. SDK
 * results come back through recvLauncherResult and go out as local broadcasts, using the context
 * saved by the last setup call.
 */
package com.welsarex.psf.sdsi.nativeex.pririra;

import static com.welsarex.psf.sdsi.nativeex.pririra.Constants.blank;
import static com.welsarex.psf.sdsi.nativeex.pririra.Constants.serverUrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririra.launcher.LauncherLinker;
import com.pririra.launcher.LauncherListener;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

/**
 * This object is not an activity, so permission and activity results reach it only if the host
 * passes them on.
 */
public class PririRaManager extends NativeBase implements LauncherListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Context from the most recent setup call; the callbacks reuse it for broadcasts and overlay
     * checks, and it is cast to Activity for permission requests.
     */
    private Context context;
    private static PririRaManager instance;
    private LauncherLinker linker = null;
    /**
     * Only the agree paths set this; both deferred callbacks check it. setupLauncher and
     * declinePririRa leave it unchanged.
     */
    private Boolean sdkReady = false;

    private static String logTag = "";

    /**
     * Each setup path writes its marker under this key, and loadFromStorage reads it back.
     */
    public static String storageKey = "";

    /**
     * Passed to requestPermissions; the result handler does not filter on it.
     */
    public final int requestCode = 1000;

    /**
     * handleOverlayPermissionResult acts only on results that carry this code.
     */
    static public int overlayRequestCode = 2000;

    // 권한 요청 결과가 모두 허용되면 SDK를 초기화한다.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both flags start false, so a permission absent from the result arrays blocks
        // initialisation.
        boolean firstPermissionGranted = false;
        boolean secondPermissionGranted = false;
        // On API 30 and above, both permissions must be granted in the same result; a result
        // granting only one leaves a flag false and nothing runs.
        if (Build.VERSION.SDK_INT >= 30) {
            for(int index = 0; index < permissions.length; index++){
                if(permissions[index].equals(QRResult.iIIiIIIIii("")) && grantResults[index] == PackageManager.PERMISSION_GRANTED) secondPermissionGranted = true;
                if(permissions[index].equals(ContactId.decodeString("")) && grantResults[index] == PackageManager.PERMISSION_GRANTED) firstPermissionGranted = true;
            }
            // Because sdkReady is checked, a result that arrives before any agree call never
            // reaches linker.
            if(firstPermissionGranted && secondPermissionGranted && sdkReady) linker.initPririraSDK(blank, serverUrl);
        }
        else if (Build.VERSION.SDK_INT >= 23){
            for(int index = 0; index < permissions.length; index++){
                if(permissions[index].equals(QRResult.iIIiIIIIii("")) && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    if (sdkReady) secondPermissionGranted = true;
                }
            }
            if(secondPermissionGranted){
                if(sdkReady) linker.initPririraSDK(blank, serverUrl);
            }
        }
    }
    // 콜게이트 초기화1
    public void agreePririRa(Context context) {
        // Agree path with no permission checks: it sets sdkReady and initialises at once, so a
        // callback forwarded later can initialise again.
        this.context = context;
        try{
            // The constructor may throw; then linker stays null and every later linker call here
            // is skipped, yet sdkReady is still set.
            linker = new LauncherLinker(context, this);
        }
        catch(Exception e){
            linker = null;
            Log.e(logTag, ContactId.decodeString(""));
        }
        sdkReady = true;
        // loadFromStorage later hands this stored marker to the listener.
        CommonLibUtil.setVariableToStorage(storageKey, QRResult.iIIiIIIIii(""), context);
        // true records agreement; setupLauncher and declinePririRa pass false.
        if(null !=linker) linker.setServiceAgreement(blank, blank, true);
        // 콜게이트 초기화2
        if(null !=linker) linker.initPririraSDK(blank, serverUrl);
    };
    // 콜게이트 초기화1
    @SuppressLint("WrongConstant")
    public void agreePririRa(Context context, ResultListener resultListener) {
        this.context = context;
        // Stored in the inherited field that result reporting uses.
        this.resultListener = resultListener;
        try{
            linker = new LauncherLinker(context, this);
        }
        catch(Exception e){
            linker = null;
            Log.e(logTag, ContactId.decodeString(""));
        }
        sdkReady = true;

        CommonLibUtil.setVariableToStorage(storageKey, QRResult.iIIiIIIIii(""), context);
        if(null !=linker) linker.setServiceAgreement(blank, blank, true);
        // requestPermissions returns at once, so the code below can initialise before the user
        // answers, and onRequestPermissionsResult can initialise again once the permissions are
        // granted.
        if(Build.VERSION.SDK_INT >= 30){
            // 권한체크
            if(this.context.checkSelfPermission(ContactId.decodeString("")) == PackageManager.PERMISSION_DENIED || this.context.checkSelfPermission(QRResult.iIIiIIIIii("")) == PackageManager.PERMISSION_GRANTED) {
                // 권한 허용 요청 팝업
                ((Activity) this.context).requestPermissions(new String[]{ContactId.decodeString(""), QRResult.iIIiIIIIii("")}, requestCode);
            }
        }
        else if(Build.VERSION.SDK_INT >= 23) {
            if(((Activity) this.context).checkSelfPermission(ContactId.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
                ((Activity) this.context).requestPermissions(new String[]{QRResult.iIIiIIIIii("")}, requestCode);
            }
        }

        // Without overlay permission, the settings screen opens and the method returns before
        // initialising; handleOverlayPermissionResult continues once the host forwards the
        // activity result.
        if(Build.VERSION.SDK_INT >= 23) {
            // 오버레이권한을 체크한다.
            if(!Settings.canDrawOverlays(context)) {
                // The data URI ends with this app's package name.
                Intent intent = new Intent(ContactId.decodeString(""), Uri.parse(QRResult.iIIiIIIIii("") + context.getPackageName()));
                ((Activity) this.context).startActivityForResult(intent, overlayRequestCode);
                return;
            }
        }
        // 콜게이트 초기화2
        if(null !=linker) linker.initPririraSDK(blank, serverUrl);
    };

    // 콜게이트 초기화1
    @SuppressLint("WrongConstant")
    public void setupLauncher(Context context, ResultListener resultListener) {
        // Sets up the link with agreement false and initialises at once, with no permission or
        // overlay checks and no change to sdkReady.
        this.context = context;
        this.resultListener = resultListener;
        try{
            linker = new LauncherLinker(context, this);
        }
        catch(Exception e){
            linker = null;
            Log.e(logTag, ContactId.decodeString(""));
        }
        CommonLibUtil.setVariableToStorage(storageKey, QRResult.iIIiIIIIii(""), context);
        if(null !=linker) linker.setServiceAgreement(blank, blank, false);
        // 콜게이트 초기화2
        if(null !=linker) linker.initPririraSDK(blank, serverUrl);
    };
    // 저장된 값을 결과로 전달한다.
    @SuppressLint("WrongConstant")
    public void loadFromStorage(Context context, ResultListener resultListener) {
        this.resultListener = resultListener;
        // Reports the stored marker through the listener; it needs no linker and no earlier setup
        // call.
        sendResult(blank, CommonLibUtil.getVariableFromStorage(storageKey, context));
    };

    public static PririRaManager getInstance(){
        // Creates the instance on the first call; the private constructor stops any other code
        // from making more.
        if(instance == null){
            instance = new PririRaManager();
        }
        return instance;
    }

    // 콜게이트 SDK초기화에 대한 콜백결과
    @Override
    public void recvLauncherResult(int launcherCode,  String launcherMsg) {
        // Logs the code and message, then broadcasts both, with the code turned into a string
        // extra and the message under msg.
        PLog.d(logTag, ContactId.decodeString("") +
                String.valueOf(launcherCode) +
                QRResult.iIIiIIIIii("") + launcherMsg);
        // Relies on the context stored by the most recent setup call.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent()
                .setAction(ContactId.decodeString("")).putExtra(QRResult.iIIiIIIIii(""), String.valueOf(launcherCode)).putExtra("msg", launcherMsg));
    };

    @SuppressLint("RestrictedApi")
    public void declinePririRa(Context context) {
        // Decline path: builds a linker, writes the marker, sets agreement to false, and sends its
        // own broadcast with an empty msg in place of SDK initialisation.
        this.context = context;
        try{
            linker = new LauncherLinker(context, this);
        }
        catch(Exception e){
            linker = null;
            Log.e(logTag, ContactId.decodeString(""));
        }
        CommonLibUtil.setVariableToStorage(storageKey, QRResult.iIIiIIIIii(""), context);
        if(null !=linker) linker.setServiceAgreement(blank, blank, false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent()
                .setAction(ContactId.decodeString("")).putExtra(QRResult.iIIiIIIIii(""), ContactId.decodeString("")).putExtra("msg", blank));
    };

    private PririRaManager(){ };

    /**
     * Resumes the overlay path only on API 23 and above, only for overlayRequestCode, and only
     * when overlay permission is now held and an agree call left sdkReady set with a non-null
     * linker; resultCode and data are not used.
     */
    public void handleOverlayPermissionResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (requestCode == overlayRequestCode) {
                if(Settings.canDrawOverlays(context)) {
                    if(sdkReady && null != linker)
                        // 콜게이트 초기화2
                        linker.initPririraSDK(blank, serverUrl);
                }
            }
        }
    }
};
