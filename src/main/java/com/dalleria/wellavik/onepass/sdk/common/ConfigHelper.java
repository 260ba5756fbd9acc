package com.dalleria.wellavik.onepass.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.widget.TextView;

import com.samsung.android.authfw.pass.sdk.PassService;
import com.samsung.android.authfw.pass.sdk.PassStatus;

import java.security.MessageDigest;

/** OnePass SDK 공용 도우미: 리소스 찾기, 다이제스트, 로그 구간, Samsung Pass 확인. */
public final class ConfigHelper {
    private static final String DIGEST = "SHA-256";

    private ConfigHelper() {
    }

    public static byte[] hash(byte[] data) throws Exception {
        return MessageDigest.getInstance(DIGEST).digest(data);
    }

    /** 이름과 종류(layout, id, string, style …)로 앱 리소스 번호를 찾는다. 없으면 0. */
    public static int getResId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(String name, String type, Context context) {
        return getResId(name, type, context);
    }

    public static void begin(String tag) {
        DebugLog.log("[begin] " + tag);
    }

    public static void end(String tag) {
        DebugLog.log("[end] " + tag);
    }

    public static void logStart(String tag) {
        begin(tag);
    }

    public static void logEnd(String tag) {
        end(tag);
    }

    /** 다른 프로세스 화면에 넘길 수 있도록 ResultReceiver 를 플랫폼 ResultReceiver 로 다시 만든다. */
    public static ResultReceiver wrapReceiver(ResultReceiver receiver) {
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ResultReceiver plain = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return plain;
    }

    /** Samsung Pass 는 삼성 단말에서만 쓸 수 있다. */
    public static boolean isSpassSupported() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSpassRegistered(Context context) {
        PassService service = PassService.getInstance(context);
        try {
            service.initialize();
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
            return false;
        }
        return service.getState() != PassStatus.NOT_AVAILABLE && service.hasPassLicense();
    }

    /** 제목(title = true)은 굵게, 본문은 보통 글꼴로 보인다. */
    public static void applyTextStyle(Activity activity, TextView view, boolean title) {
        view.setTypeface(null, title ? Typeface.BOLD : Typeface.NORMAL);
    }
}
