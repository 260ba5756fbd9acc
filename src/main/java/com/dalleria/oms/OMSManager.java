package com.dalleria.oms;

import android.content.Context;

import com.dalleria.oms.asm.api.dialog.samsungpass.SPassManagerActivitry;
import com.dalleria.oms.asm.session.AuthDatabase;
import com.dalleria.oms.auth.storage.AuthenticatorStore;
import com.dalleria.oms.validator.IOnePassPinValidator;

import java.util.HashMap;
import java.util.Map;

public class OMSManager {

    private static IOnePassPinValidator validator;
    public static final String AUTHTYPE_EYE = "";
    public static final String AUTHTYPE_FINGER = "finger";
    public static final String AUTHTYPE_FACE = "face";
    public static final String AUTHTYPE_VOICE = "voice";
    public static final String AUTHTYPE_HAND = "hand";
    public static final String AUTHTYPE_PATTERN = "pattern";
    public static final String AUTHTYPE_PASSCODE = "passcode";
    public static final String AUTHTYPE_LOCATION = "location";
    private static String tkAccessibilityFormat = "번째 자리까지 입력되었습니다.";
    private static String tkAccessibilityZero = "입력된 PIN번호가 없습니다.";
    private static int samsungPassMajorVer;
    private static int samsungPassMinorVer;
    private static boolean preventCapture;
    private static Map<String, Object> viewResIdMap = null;
    public static boolean mIsPINConfFinish;
    public static boolean mIsPINCancelFinish;
    public static int mKeyType;
    public static int mKeyShape;
    public static int mMaxInput;
    public static int mMinInput;
    public static boolean mIsPwSame;
    public static boolean mIsPwSeq;

    public static void SetViewCertficateInfoViewResID(String viewID, int resID) {
        if (viewResIdMap == null) {
            viewResIdMap = new HashMap();
        }

        viewResIdMap.put(viewID, resID);
    }

    public static int GetViewCertficateInfoViewResID(String viewID) {
        if (viewResIdMap != null && viewResIdMap.size() > 0) {
            Object errObj = viewResIdMap.get(viewID);
            return errObj == null ? -1 : (Integer)errObj;
        } else {
            return -1;
        }
    }

    public static void setSamsungPassVersion(int majorVer, int minorVer) {
        samsungPassMajorVer = majorVer;
        samsungPassMinorVer = minorVer;
    }

    public static int getSamsungPassMajorVer() {
        return samsungPassMajorVer;
    }

    public static int getSamsungPassMinorVer() {
        return samsungPassMinorVer;
    }

    public static void setPinFinish(boolean flag) {
        mIsPINConfFinish = flag;
    }

    public static void setCancelFinish(boolean flag) {
        mIsPINCancelFinish = flag;
    }

    public static void Release() {
        viewResIdMap = null;
    }

    public static void setPinType(int keyType, int keyShape, int maxInput, int minInput) {
        mKeyType = keyType;
        mKeyShape = keyShape;
        mMaxInput = maxInput;
        mMinInput = minInput;
    }

    public static void setUseSamePin(boolean set) {
        mIsPwSame = set;
    }

    public static void setUseConsecutivePin(boolean set) {
        mIsPwSeq = set;
    }

    public static void SetPreventCapture(boolean preventCapture) {
        OMSManager.preventCapture = preventCapture;
    }

    public static boolean IsPreventCapture() {
        return preventCapture;
    }

    public static void PrepareInit(Context context) {
        AuthDatabase.getInstance(context);
        AuthenticatorStore.getInstance(context);
        SPassManagerActivitry.isSupportSPass(context);
    }

    public static void SetValidator(IOnePassPinValidator onePassPinValidator) {
        validator = onePassPinValidator;
    }

    public static IOnePassPinValidator GetValidator() {
        return validator;
    }

    public static void SetTKAccessibilityFormat(String format) {
        tkAccessibilityFormat = format;
    }

    public static void SetTKAccessibilityZero(String format) {
        tkAccessibilityZero = format;
    }

    public static String GetTKAccessibilityFormat() {
        return tkAccessibilityFormat;
    }

    public static String GetTKAccessibilityZero() {
        return tkAccessibilityZero;
    }

    static {
        samsungPassMajorVer = samsungPassMinorVer = -1;
        mIsPINConfFinish = true;
        mIsPINCancelFinish = true;
        mKeyType = mKeyShape = mMaxInput = mMinInput = -1;
        mIsPwSame = true;
        mIsPwSeq = true;
    }
}
