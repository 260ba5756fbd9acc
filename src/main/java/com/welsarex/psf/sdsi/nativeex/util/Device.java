/*
 * Acts as a single shared bridge that answers native requests about the device and starts other
 * activities. Entry points that take a ResultListener first store it in the shared resultListener
 * field. They then either reply at once through the inherited sendResult and sendError calls, or
 * start an activity or thread whose outcome is replied later. Activities launched for a result use
 * the REQUEST_ codes, and onActivityResult maps those codes back to replies, so the host
 * activity's results must be passed to it. Identifier readers check permissions by SDK tier and
 * fall back to empty strings.
 */
package com.welsarex.psf.sdsi.nativeex.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.common.Const;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.daummap.OnFinishSearchListener;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.manager.PermissionManager;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, built privately and reached through getInstance; its public fields
 * keep state between a request and a later dialog click or callback.
 */
public class Device extends NativeBase {
    /**
     * TAG starts empty and is not final; every PLog and Log call that passes it uses whatever
     * value it holds at that moment.
     */
    private static String TAG = "";

    /**
     * Both package names start as empty strings and feed the install check, setPackage and the
     * page-opening intents below.
     */
    private String getMobilePackage = "";
    private String samsungPackage = "";
    /**
     * These codes are passed to startActivityForResult and matched in onActivityResult, so they
     * must stay distinct; two equal values would also be rejected as duplicate case labels.
     */
    public static final int REQUEST_MAIN = 11111;
    public static final int REQUEST_SETTINGS = 11112;
    public static final int REQUEST_SPEECH = 11113;
    public static final int REQUEST_OPEN_URL = 11114;
    public static final int REQUEST_SAMSUNG_PAY = 11115;
    public static final int REQUEST_MOBILE_PAY = 11116;

    // 음성인식 Intent를 통해 넘어온 데이터를 받을 리스너
    public RecognitionListener listener = new RecognitionListener() {
        @Override public void onReadyForSpeech(Bundle bundle) {
        }

        @Override public void onBeginningOfSpeech() {
        }

        @Override public void onRmsChanged(float v) {
        }

        @Override public void onBufferReceived(byte[] bytes) {
        }

        @Override public void onEndOfSpeech() {
        }

        // Only onError and onResults of this listener do anything, and both only write to the log.
        @Override public void onError(int error) {
            Log.e(PinPatternManagerNative.decryptString(""), MapApiConst.decodeString("") + error);
        }

        @Override
        public void onResults(Bundle results) {
            // 말을 하면 ArrayList에 String 형태로 단어나 문장이 저장된다.
            // ArrayList를 던져주므로 열어보자..
            ArrayList<String> matches = results.getStringArrayList(PinPatternManagerNative.decryptString(""));
            String newString = "";
            for (int i = 0 ; i < matches.size() ; i++) {
                newString = matches.get(i);
            }

            Log.e(MapApiConst.decodeString(""), newString);
        }

        @Override public void onPartialResults(Bundle bundle) {
        }

        @Override public void onEvent(int i, Bundle bundle) {
        }
    };

    /**
     * The JVM initializes this holder class once, on first access, so Device is built lazily and
     * only once even when getInstance is called from several threads.
     */
    private static class InnerInstanceClazz {
        private static final Device INSTANCE = new Device();

        public static Device getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Logs each call, then hands back the one instance held by the holder class.
     */
    public static Device getInstance() {
        PLog.i(TAG, MapApiConst.decodeString(""));
        return InnerInstanceClazz.getInstance();
    }

    /**
     * The private constructor keeps every caller on getInstance.
     */
    private Device() {
    }

    /**
     * Returns true for every state other than SIM_STATE_ABSENT, so unknown, locked or not-ready
     * states also count as a SIM being present.
     */
    public boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Searcher.decryptString(""));
        int simState = telephonyManager.getSimState();
        if (simState != TelephonyManager.SIM_STATE_ABSENT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The context must be an Activity, or the cast below throws ClassCastException; the listener
     * stored here gets the recognized text once onActivityResult sees REQUEST_SPEECH.
     */
    public void startSpeechRecognition(Context context, ResultListener resultListener) {
        this.resultListener = resultListener;

        Intent speechIntent = new Intent(MapApiConst.decodeString(""));
        speechIntent.putExtra(Searcher.decryptString(""), context.getPackageName());
        speechIntent.putExtra(MapApiConst.decodeString(""), Searcher.decryptString(""));
        speechIntent.putExtra(MapApiConst.decodeString(""), 1000);
        speechIntent.putExtra(Searcher.decryptString(""), Locale.getDefault());
        speechIntent.putExtra(MapApiConst.decodeString(""), Searcher.decryptString(""));

        ((Activity) context).startActivityForResult(speechIntent, REQUEST_SPEECH);
    }

    // OnActivityResult 함수에서 받은 결과값을 결과 리스너로 response 해주는 함수
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes not listed here, REQUEST_MAIN among them, pass through the switch with no
        // reply.
        switch (requestCode) {
            case REQUEST_SETTINGS:
                sendResult();
                break;
            case REQUEST_SPEECH:
                // A cancelled or data-less result breaks out of the switch without calling
                // sendResult or sendError.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // Only the first entry of the returned list is sent; an empty list makes
                    // get(0) throw IndexOutOfBoundsException.
                    ArrayList<String> result = intent.getStringArrayListExtra(Searcher.decryptString(""));
                    String recognizedText = result.get(0);
                    sendResult(MapApiConst.decodeString(""), recognizedText);
                    return;
                }
                break;
            case REQUEST_OPEN_URL:
                // This case replies only when resultCode is 0, the value of
                // Activity.RESULT_CANCELED, and an intent came back.
                if (resultCode == 0 && null != intent) {
                    String dataString = intent.getStringExtra(Searcher.decryptString(""));
                    sendResult(MapApiConst.decodeString(""), dataString);
                    return;
                }
                break;
            case REQUEST_SAMSUNG_PAY:
                // RESULT_OK with a true boolean extra replies with the text true, since "" +
                // resultData turns the boolean into a string; a false extra or any other result
                // code logs and sends error -1.
                if (resultCode == Activity.RESULT_OK) {
                    boolean resultData = intent.getBooleanExtra("", false);
                    if (resultData) {
                        sendResult("", "" + resultData);
                    } else {
                        Log.e(Searcher.decryptString(""), MapApiConst.decodeString(""));
                        sendError(-1L);
                    }
                } else {
                    Log.e(Searcher.decryptString(""), MapApiConst.decodeString(""));
                    sendError(-1L);
                }
                break;
            // Same handling as REQUEST_SAMSUNG_PAY, for the app started by openAppFromJson or by
            // the btn_mobile branch of the payment dialog.
            case REQUEST_MOBILE_PAY:
                if (resultCode == Activity.RESULT_OK) {
                    boolean resultData = intent.getBooleanExtra("", false);
                    if (resultData) {
                        sendResult("", "" + resultData);
                    } else {
                        Log.e(Searcher.decryptString(""), MapApiConst.decodeString(""));
                        sendError(-1L);
                    }
                } else {
                    Log.e(Searcher.decryptString(""), MapApiConst.decodeString(""));
                    sendError(-1L);
                }
                break;
        }
    }

    /**
     * Below KitKat this replies with an error at once; otherwise the lookup runs on a new thread,
     * because getAdvertisingIdInfo blocks and must not run on the main thread, so the reply
     * arrives on that worker thread.
     */
    public void requestAdvertisingId(final Context context, ResultListener resultListener) {
        this.resultListener = resultListener;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendError(-1L, MapApiConst.decodeString(""));
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    String adId = info.getId();
                    // A null id is answered with error -1 instead of a result.
                    if (adId != null) {
                        sendResult(PreviewLayoutInfo.iIIiIIIIii(""), adId);
                        PLog.d(TAG, ContactId.decodeString("") + adId);
                    } else {
                        sendError(-1L, "");
                    }
                } catch (IOException | GooglePlayServicesNotAvailableException
                        | GooglePlayServicesRepairableException e) {
                    Log.e(TAG, PreviewLayoutInfo.iIIiIIIIii(""));
                }
            }
        });
        thread.start();
    }

    /**
     * Reads a launch URL from jsonData and launches it inside getMobilePackage for
     * REQUEST_MOBILE_PAY, or shows showMessageDialog when that package is not installed; the
     * context must be an Activity.
     */
    public void openAppFromJson(Context context, String jsonData, ResultListener resultListener) {
        this.resultListener = resultListener;
        Intent intent = new Intent();
        String appSchemeUrl = "";
        try {
            JSONObject object = new JSONObject(jsonData);
            // The value is discarded, but getString throws when the key is missing, so JSON
            // without it jumps to the catch before pay_info is read and appSchemeUrl stays empty.
            object.getString(Searcher.decryptString(""));

            String pay_info = object.getString(MapApiConst.decodeString(""));

            appSchemeUrl = pay_info;
        } catch (JSONException e) {
            Log.e(Searcher.decryptString(""), MapApiConst.decodeString(""));
        }

        // getMobilePackage 패키지 설치됐는지 확인해서 분기
        Activity activity = (Activity) context;
        PackageManager packageManager =  activity.getPackageManager();
        if (isPackageInstalled(getMobilePackage, packageManager)) {
            // replace matches its first argument literally while replaceAll treats its first
            // argument as a regular expression; the second step works on the output of the first.
            appSchemeUrl = appSchemeUrl.replace(Searcher.decryptString(""), MapApiConst.decodeString(""));
            appSchemeUrl = appSchemeUrl.replaceAll(Searcher.decryptString(""), MapApiConst.decodeString(""));
            Uri uri = Uri.parse(appSchemeUrl);

            Intent installedPayAppIntent = new Intent(Searcher.decryptString(""), uri);
            Log.e(MapApiConst.decodeString(""), appSchemeUrl);
            // setPackage limits resolution to that one app, so no chooser or other handler is
            // used; the request code also travels as an extra.
            installedPayAppIntent.setPackage(getMobilePackage);
            installedPayAppIntent.putExtra(Searcher.decryptString(""), REQUEST_MOBILE_PAY);
            activity.startActivityForResult(installedPayAppIntent, REQUEST_MOBILE_PAY);
        } else {
            showMessageDialog(context, MapApiConst.decodeString(""));
            return;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the PackageManager cannot find,
     * which maps to false; flags 0 asks for no extra details.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns a JSON string: a top-level object with a status number and msg, and a nested data
     * object of Build fields plus the carrier name. If a put throws, the entries added before it
     * are still serialized and returned.
     */
    public String getDeviceInfoJson(Context context) {
        PLog.i(TAG, MapApiConst.decodeString(""));
        JSONObject json = new JSONObject();
        try {
            json.put("", 0);
            json.put("msg", "");
            JSONObject data = new JSONObject();
            data.put(Searcher.decryptString(""), Build.BOOTLOADER);
            data.put(MapApiConst.decodeString(""), Build.HARDWARE);
            data.put("", Build.USER);
            data.put(Searcher.decryptString(""), Build.BRAND);
            data.put(MapApiConst.decodeString(""), Build.DEVICE);
            data.put(Searcher.decryptString(""), Build.MANUFACTURER);
            data.put(MapApiConst.decodeString(""), Build.MODEL);
            data.put(Searcher.decryptString(""), Build.PRODUCT);
            // Build.TIME is the build time in milliseconds since the epoch and is stored as a
            // number, as SDK_INT is below.
            data.put(MapApiConst.decodeString(""), Build.TIME);
            data.put(Searcher.decryptString(""), Build.VERSION.CODENAME);
            data.put(MapApiConst.decodeString(""), Build.VERSION.SDK_INT);
            data.put(Searcher.decryptString(""), Build.VERSION.RELEASE);
            // Without the needed permissions getCarrierName returns an empty string, so this key
            // is still written, with an empty value.
            data.put(MapApiConst.decodeString(""), getCarrierName(context));
            json.put("", data);
        } catch (JSONException e) {
            Log.e(TAG, Searcher.decryptString(""));
        }
        return json.toString();
    }

    /**
     * Picks the permission set by SDK tier: API 33 and up, API 30 to 32, or older. Any missing
     * permission returns an empty string before TelephonyManager is touched.
     */
    public static String getCarrierName(Context context) {
        String operator = "";

        // 권한이 없으면 빈 문자열 반환
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 안드로이드 13 이상
            if (!PermissionManager.getInstance().hasPermission(context, Const.PERMISSIONS_API_33)) {
                return operator;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 안드로이드 11 이상
            if (!PermissionManager.getInstance().hasPermission(context, Const.PERMISSIONS_API_30)) {
                return operator;
            }
        } else {
            // 안드로이드 10 이하
            if (!PermissionManager.getInstance().hasPermission(context, Const.PERMISSIONS_DEFAULT)) {
                return operator;
            }
        }

        TelephonyManager manager = (TelephonyManager) context.getSystemService(MapApiConst.decodeString(""));

        // getNetworkOperatorName gives the name of the network the device is registered on, which
        // can be empty without service.
        operator = manager.getNetworkOperatorName();
        // A null or empty name is cleared, and so is any name found as a substring of the decoded
        // reference string; because this uses contains, a short name that matches only part of it
        // is cleared too.
        if (operator == null || "".equals(operator) ||
                Searcher.decryptString("").contains(operator)) {
            operator = "";
        }

        // Removes every occurrence of the decoded substring from the name before it is returned.
        operator = operator.replace(MapApiConst.decodeString(""), "");

        return operator;
    }

    /**
     * Reads one Settings.Secure value, replies with it through sendResult and also returns it, so
     * a caller gets it both ways; the value is written to the debug log as well.
     */
    public String getAndroidId(Context context, ResultListener resultListener) {
        this.resultListener = resultListener;
        String andriodIDValue = Settings.Secure.getString(context.getContentResolver(),
                Searcher.decryptString(""));
        sendResult(MapApiConst.decodeString(""), andriodIDValue);
        PLog.d(TAG, Searcher.decryptString("") + andriodIDValue);
        return andriodIDValue;
    }

    /**
     * Uses the same permission tiers as getCarrierName and reads TelephonyManager.getDeviceId only
     * when they pass; a null or empty id comes back as an empty string, so this never returns
     * null.
     */
    public String getDeviceId3(Context context) {
        // 권한이 없으면 빈 문자열 반환
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 안드로이드 13 이상
            if (!PermissionManager.getInstance().hasPermission(context, Const.PERMISSIONS_API_33)) {
                return "";
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 안드로이드 11 이상
            if (!PermissionManager.getInstance().hasPermission(context, Const.PERMISSIONS_API_30)) {
                return "";
            }
        } else {
            // 안드로이드 10 이하
            if (!PermissionManager.getInstance().hasPermission(context, Const.PERMISSIONS_DEFAULT)) {
                return "";
            }
        }

        String rtnStr = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Searcher.decryptString(""));
        String imei = telephonyManager.getDeviceId();
        if (imei != null && !imei.equals("")) {
            rtnStr = imei;
        }

        return rtnStr;
    }

    /**
     * requestDefaultPermissions must return 0 before any id is built; any other result returns an
     * empty string. The context is cast to Activity.
     */
    public String getDeviceUuid(Context context) {
        int result = PermissionManager.getInstance().requestDefaultPermissions((Activity) context);

        if (result == 0) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(MapApiConst.decodeString(""));

            String tmDevice = "";
            try {
                // If getDeviceId throws SecurityException the concatenation never runs and
                // tmDevice stays empty; a null return instead appends the text null, because
                // string concatenation turns null into "null".
                tmDevice += tm.getDeviceId();
            } catch (SecurityException ignore) {
            }
            String tmSerial = "";
            try {
                tmSerial += tm.getSimSerialNumber();
            } catch (SecurityException ignore) {
            }

            // The same concatenation applies here, so a null setting becomes "null" and still
            // produces a hash below.
            String androidId = "";
            androidId += Settings.Secure.getString(context.getContentResolver(),
                    Searcher.decryptString(""));

            String aosVersion = "";
            aosVersion = Build.VERSION.RELEASE;
            // Trims the release string at the decoded separator and keeps only its first piece.
            if (aosVersion.contains(MapApiConst.decodeString(""))) {
                aosVersion = aosVersion.split(Searcher.decryptString(""))[0];
            }

            // A first piece longer than one character, such as 10 or 14, returns the Android ID
            // alone; a single character, such as 9, takes the UUID path.
            if (aosVersion.length() > 1) {
                return androidId;
            } else {
                // androidId's hash becomes the high 64 bits, and tmDevice's hash shifted left by
                // 32 is ORed with tmSerial's hash to form the low 64 bits; the same three inputs
                // always give the same UUID string.
                UUID deviceUuid = new UUID(androidId.hashCode(),
                        ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                return deviceUuid.toString();
            }
        }

        return "";
    }

    /**
     * Replies with the clipboard text through the one-argument sendResult; an empty clipboard
     * replies with an empty string.
     */
    public void requestClipboardText(Context context, ResultListener resultListener) {
        this.resultListener = resultListener;
        sendResult(getClipboardText(context));
    }

    /**
     * Reads the first clip item: it is coerced to plain text when the description has the checked
     * MIME type, and to HTML text otherwise. No clip, or a NullPointerException from a missing
     * service or description, gives an empty string.
     */
    @SuppressLint("NewApi")
    public String getClipboardText(Context context) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(MapApiConst.decodeString(""));
            if (clipboardManager.hasPrimaryClip()) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();

                if (clipDescription.hasMimeType(Searcher.decryptString(""))) {
                    return clipData.getItemAt(0).coerceToText(context).toString();
                } else {
                    return (String) clipData.getItemAt(0).coerceToHtmlText(context);
                }
            }
        } catch (NullPointerException e) {
            return "";
        }

        return "";
    }

    /**
     * Copies one string field from jsonData to the clipboard and replies with the no-argument
     * sendResult; malformed JSON or a missing key is logged and no reply is sent.
     */
    public void copyTextFromJson(Context context, String jsonData, ResultListener resultListener) {
        this.resultListener = resultListener;
        try {
            JSONObject object = new JSONObject(jsonData);
            String sp_value = object.getString(Searcher.decryptString(""));
            copyToClipboard(context, sp_value);
            sendResult();
            return;
        } catch (JSONException e) {
            Log.e(TAG, MapApiConst.decodeString(""));
            return;
        }
    }

    /**
     * Replaces the primary clip with a plain-text clip labelled by the decoded string; a
     * NullPointerException is logged and the clipboard is left as it was.
     */
    public void copyToClipboard(Context context, String result) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(MapApiConst.decodeString(""));
            ClipData clip = ClipData.newPlainText(Searcher.decryptString(""), result);
            clipboard.setPrimaryClip(clip);
        } catch (NullPointerException e) {
            Log.e(TAG, MapApiConst.decodeString(""));
        }
    }

    /**
     * Wraps data between a decoded prefix and suffix, parses the result as a URI and starts an
     * activity for REQUEST_OPEN_URL; the context must be an Activity.
     */
    public void openUri(Context context, String data, ResultListener resultListener) {
        this.resultListener = resultListener;
        String url = Searcher.decryptString("") + data + MapApiConst.decodeString("");
        Intent i = new Intent();
        Uri uri = Uri.parse(url);
        i.setData(uri);

        Log.e(Searcher.decryptString(""), MapApiConst.decodeString("") + data);

        // NEW_TASK starts the target outside the caller's task, and the platform then delivers a
        // cancelled result right away; this is why the REQUEST_OPEN_URL case accepts result code
        // 0.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        Activity activity = (Activity) context;
        activity.startActivityForResult(i, REQUEST_OPEN_URL);
    }

    /**
     * Chooses the settings intent by SDK level: API 26 and up, API 21 to 25 with the app uid as an
     * extra, or an older fallback that names the app in a URI. The REQUEST_SETTINGS reply is the
     * no-argument sendResult, whatever the result code.
     */
    public void openNotificationSettings(final Activity activity, ResultListener resultListener) {
        this.resultListener = resultListener;
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0 이상과 이하로 나누어서 intent에 전달 데이터를 설정합니다.
            intent.setAction(Searcher.decryptString(""));
            intent.putExtra(MapApiConst.decodeString(""), activity.getPackageName());
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Searcher.decryptString(""));
            intent.putExtra(MapApiConst.decodeString(""), activity.getPackageName());
            intent.putExtra(Searcher.decryptString(""), activity.getApplicationInfo().uid);
        } else {
            intent.setAction(MapApiConst.decodeString(""));
            intent.addCategory(Searcher.decryptString(""));
            intent.setData(Uri.parse(MapApiConst.decodeString("") + activity.getPackageName()));
        }

        // intent에 기록된 전달 데이터를 바탕으로 해당하는 액티비티로 이동하도록 합니다.
        activity.startActivityForResult(intent, REQUEST_SETTINGS);
    }

    /**
     * Holds the latest dialog; each call replaces it, and the click listeners dismiss whatever
     * dialog the field holds when they run.
     */
    public Dialog messageDialog;
    public void showMessageDialog(Context context, String message) {
        messageDialog = new Dialog(context, R.style.SmartDialog);
        messageDialog.setContentView(R.layout.dialog_message);
        // Neither an outside touch nor the back key closes this dialog, so only its buttons
        // dismiss it.
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setCancelable(false);
        TextView title = (TextView) messageDialog.findViewById(R.id.tv_title);
        TextView messageView = (TextView) messageDialog.findViewById(R.id.tv_message);
        title.setText(MapApiConst.decodeString(""));
        messageView.setText(message);

        // btn_exit_sp gets its text but stays hidden; only btn_show and btn_exit are offered.
        Button exit_sp = (Button) messageDialog.findViewById(R.id.btn_exit_sp);
        exit_sp.setText(Searcher.decryptString(""));
        exit_sp.setVisibility(View.GONE);

        Button show = (Button) messageDialog.findViewById(R.id.btn_show);
        Button exit = (Button) messageDialog.findViewById(R.id.btn_exit);

        show.setVisibility(View.VISIBLE);
        exit.setVisibility(View.VISIBLE);

        exit.setText(MapApiConst.decodeString(""));
        show.setText(Searcher.decryptString(""));

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();

            }
        });

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a page built from a decoded prefix plus getMobilePackage, using a plain
                // startActivity that expects no result, then dismisses the dialog.
                Intent callIntent = new Intent(Item.decodeString(""));
                callIntent.setData(Uri.parse(MapApiConst.decodeString("") + getMobilePackage));

                Activity activity = (Activity) context;
                activity.startActivity(callIntent);

                messageDialog.dismiss();
            }
        });

        messageDialog.show();
    }


    /**
     * showPaymentDialog also checks this field, so it will not open a second dialog while the
     * first is showing.
     */
    public Dialog ocrDialog = null;
    /**
     * Reads samsungUrl and mobileUrl from jsonData into the public fields, then shows a dialog
     * with two payment buttons. The text shown is the decoded string assigned below, not the
     * message argument.
     */
    private void showPaymentDialog(Context context, String title,
                                   String message, final String resultcode, String jsonData) {

        // Returns early, with a log line, while a previous payment dialog is still on screen.
        if (ocrDialog != null && ocrDialog.isShowing()) {
            Log.e(TAG, Searcher.decryptString(""));
            return;
        }

        // A missing first key makes getString throw before mobileUrl is read, so both fields keep
        // their earlier values.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            samsungUrl = jsonObject.getString(MapApiConst.decodeString(""));
            mobileUrl = jsonObject.getString(Searcher.decryptString(""));
        } catch (JSONException e) {
            Log.e(MapApiConst.decodeString(""), Searcher.decryptString(""));
        }

        message = MapApiConst.decodeString("");
        ocrDialog = new Dialog(context, R.style.SmartDialog);
        ocrDialog.setContentView(R.layout.dialog_mobile_ocr);
        TextView t_title = (TextView) ocrDialog.findViewById(R.id.tv_title);
        TextView t_message = (TextView) ocrDialog.findViewById(R.id.tv_message);
        t_title.setText(title);
        t_message.setText(message);

        // This dialog stays cancelable, unlike showMessageDialog, and a cancel dismisses it
        // explicitly.
        ocrDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ocrDialog.dismiss();
            }
        });

        View exit = ocrDialog.findViewById(R.id.btn_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ocrDialog.dismiss();
            }
        });

        // One listener serves both payment buttons and branches on the clicked view id; it always
        // dismisses the dialog first.
        View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ocrDialog.dismiss();

                if (view.getId() == R.id.btn_samsung) {
                    // An empty resultcode opens the page for samsungPackage with no result
                    // expected; otherwise the rewritten samsungUrl is launched inside that package
                    // for REQUEST_SAMSUNG_PAY.
                    if ("".equals(resultcode)) {
                        Intent samsungPay = new Intent(GroupId.decodeString(""));
                        samsungPay.setData(Uri.parse(HttpGetStringThread.decrypt("") + samsungPackage));
                        ((Activity) context).startActivity(samsungPay);
                    } else {
                        // The rewritten URL is stored back into the field, so a later click
                        // applies both replacements again to the value that was already rewritten.
                        samsungUrl = samsungUrl.replace(GroupId.decodeString(""), HttpGetStringThread.decrypt(""));
                        samsungUrl = samsungUrl.replaceAll(GroupId.decodeString(""), HttpGetStringThread.decrypt(""));
                        Intent mainIntent = new Intent(GroupId.decodeString(""), Uri.parse(samsungUrl));
                        Log.e(HttpGetStringThread.decrypt(""), samsungUrl);
                        mainIntent.setPackage(samsungPackage);
                        mainIntent.putExtra(GroupId.decodeString(""), REQUEST_SAMSUNG_PAY);
                        ((Activity) context).startActivityForResult(mainIntent, REQUEST_SAMSUNG_PAY);
                    }
                    return;
                }

                // Mirrors the branch above, using getMobilePackage, mobileUrl and
                // REQUEST_MOBILE_PAY.
                if (view.getId() == R.id.btn_mobile) {
                    if ("".equals(resultcode)) {
                        Intent mobilePay = new Intent(HttpGetStringThread.decrypt(""));
                        mobilePay.setData(Uri.parse(GroupId.decodeString("") + getMobilePackage));
                        ((Activity) context).startActivity(mobilePay);
                    } else {
                        mobileUrl = mobileUrl.replace(HttpGetStringThread.decrypt(""), GroupId.decodeString(""));
                        mobileUrl = mobileUrl.replaceAll(HttpGetStringThread.decrypt(""), GroupId.decodeString(""));
                        Intent mainIntent = new Intent(HttpGetStringThread.decrypt(""), Uri.parse(mobileUrl));
                        Log.e(GroupId.decodeString(""), mobileUrl);
                        mainIntent.setPackage(getMobilePackage);
                        mainIntent.putExtra(HttpGetStringThread.decrypt(""), REQUEST_MOBILE_PAY);
                        ((Activity) context).startActivityForResult(mainIntent, REQUEST_MOBILE_PAY);
                    }
                }
            }
        };
        View btn_samsung = ocrDialog.findViewById(R.id.btn_samsung);
        View btn_mobile = ocrDialog.findViewById(R.id.btn_mobile);
        btn_samsung.setOnClickListener(btnListener);
        btn_mobile.setOnClickListener(btnListener);
        ocrDialog.show();
    }

    /**
     * Filled by showPaymentDialog and rewritten by its button listener; they keep their values
     * from one dialog to the next.
     */
    public String samsungUrl = "";
    public String mobileUrl = "";

    public void readSecureSetting(Context context, ResultListener resultListener) {
        this.resultListener = resultListener;
        if (Build.VERSION.SDK_INT >= 29) {
            Settings.Secure.getString(context.getContentResolver(), Searcher.decryptString(""));
        }
    }

    /**
     * Returns this app's versionName from its own PackageInfo; if the lookup fails it logs and
     * returns an empty string.
     */
    public String getAppVersionName(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            PLog.e(TAG, MapApiConst.decodeString(""));
        }
        return "";
    }

    /**
     * Below API 23 this asks WifiManager for the connection's MAC. From API 23 on it scans
     * NetworkInterface entries for the one named by interfaceName and formats that interface's
     * hardware address. Any miss returns an empty string.
     */
    public String getMacAddress(Context context) {
        String interfaceName = Searcher.decryptString("");
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.M) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(MapApiConst.decodeString(""));
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            String macAddress = wifiInfo.getMacAddress();
            return macAddress != null ? macAddress : "";
        } else {
            try {
                // Collections.list copies the enumeration into a list so it can be walked with a
                // for-each loop.
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    // A null name would accept the first interface listed; otherwise names that
                    // differ, ignoring case, are skipped.
                    if (interfaceName != null) {
                        if (!nif.getName().equalsIgnoreCase(interfaceName)) continue;
                    }

                    // The first matching interface decides the result: a missing hardware address
                    // returns an empty string at once, without trying later interfaces.
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    // Every byte goes through the same decoded format pattern; for a six-byte
                    // address the builder holds six formatted pieces, and only its last character
                    // is dropped below.
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format(MapApiConst.decodeString(""), b));
                    }

                    // 마지막 구분자 제거
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            } catch (SocketException ex) {
                PLog.e(TAG, Searcher.decryptString(""));
            }
            return "";
        }
    }

    /**
     * NO_PADDING drops the trailing = signs and NO_WRAP drops line breaks, so the single byte 0x4D
     * encodes to TQ instead of TQ==; the encoded text is also logged.
     */
    private String encodeBase64(byte[] data) {
        String sOut = new String(Base64.encode(data, Base64.NO_PADDING | Base64.NO_WRAP));
        PLog.e(TAG, Searcher.decryptString("") + sOut);
        return sOut;
    }

    /**
     * Hold the most recently parsed search input and persist between calls, so a parse that fails
     * partway leaves earlier values in place.
     */
    public String latitude = "";
    public String longitude = "";
    public String query = "";
    /**
     * Parses coordinates and a query from jsonData, then runs Searcher.searchByAddress and replies
     * from its callback. latitude and longitude must parse as doubles; parseDouble throws
     * NumberFormatException otherwise, including on the initial empty strings.
     */
    public void searchNearbyItems(Context context, String jsonData, ResultListener resultListener) {
        this.resultListener = resultListener;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            latitude = jsonObject.getString(MapApiConst.decodeString(""));
            longitude = jsonObject.getString(Searcher.decryptString(""));
            longitude = jsonObject.getString(MapApiConst.decodeString(""));
            query = jsonObject.getString("");
        } catch (JSONException e) {
            Log.e(Searcher.decryptString(""), MapApiConst.decodeString(""));
        }

        // This method returns before the search ends; the reply comes only from the listener
        // passed as the last argument.
        new Searcher().searchByAddress(context,
                Double.parseDouble(latitude),
                Double.parseDouble(longitude),
                "", query, "", "",
                5, "", "",
                new OnFinishSearchListener() {
                    @Override
                    public void onSearchFinished(List<Item> itemList, String resultData) {
                        // An empty item list is answered as an error, not as an empty result;
                        // otherwise the raw resultData string is sent rather than the parsed
                        // items.
                        if (itemList.size() <= 0) {
                            sendError(-1L, RequestData.decryptString(""));
                            return;
                        }
                        Log.e(DOtpAuthNum.decodeString((Object) ""), resultData);
                        sendResult(RequestData.decryptString(""), resultData);
                    }

                    @Override
                    public void onSearchFailed() {
                        // A failed search replies with error -1 and a decoded message.
                        sendError(-1L, DOtpAuthNum.decodeString((Object) ""));
                    }
                });
    }
}
