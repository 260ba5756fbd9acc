package com.dalleria.oms;

import logging.SecureLogger;

import com.dalleria.oms.asm.util.MemoryLogger;
import com.dalleria.oms.auth.utility.crypto.FileUtil;

import java.util.ArrayList;

public class OMSFingerprintManager {

    private final static String logTag = "";
    private static boolean alwaysShowError;
    private static int screenOrientation;
    private static int titleColor;
    private static int hintColor;
    private static int failColor;
    private static int overTryColor;
    private static String titleText;
    private static String hintText;
    private static String overTryText;
    private static String failText;
    private static int hintImgResId;
    private static int failImgResId;
    private static int overTryImgResId;
    private static String biometricTitle;
    private static String biometricSubTitle;
    private static String biometricDescription;
    private static String biometricCancel;
    private static boolean useBiometric;
    public static ArrayList<String> OnUIModelList;

    public static boolean IsAlwaysShowError() {
        return alwaysShowError;
    }

    public static void SetIsAlwaysShowError(boolean alwaysShowErrorIn) {
        alwaysShowError = alwaysShowErrorIn;
    }

    public static void SetScreenOrientation(int ori) {
        screenOrientation = ori;
    }

    public static int GetScreenOrientation() {
        return screenOrientation;
    }

    public static void SetTitleColor(int color) {
        titleColor = color;
    }

    public static int GetTitleColor() {
        return titleColor;
    }

    public static void SetHintColor(int color) {
        hintColor = color;
    }

    public static int GetHintColor() {
        return hintColor;
    }

    public static void SetFailColor(int color) {
        failColor = color;
    }

    public static int GetFailColor() {
        return failColor;
    }

    public static void SetOverTryColor(int color) {
        overTryColor = color;
    }

    public static int GetOverTryColor() {
        return overTryColor;
    }

    public static void SetTitleText(String text) {
        titleText = text;
    }

    public static String GetTitleText() {
        return titleText;
    }

    public static void SetHintText(String text) {
        hintText = text;
    }

    public static String GetHintText() {
        return hintText;
    }

    public static void SetOverTryText(String text) {
        overTryText = text;
    }

    public static String GetOverTryText() {
        return overTryText;
    }

    public static void SetFailText(String text) {
        failText = text;
    }

    public static String GetFailText() {
        return failText;
    }

    public static void SetHintImgResId(int resId) {
        hintImgResId = resId;
    }

    public static int GetHintImgResId() {
        return hintImgResId;
    }

    public static void SetFailImgResId(int resId) {
        failImgResId = resId;
    }

    public static int GetFailImgResId() {
        return failImgResId;
    }

    public static void SetOverTryImgResId(int resId) {
        overTryImgResId = resId;
    }

    public static int GetOverTryImgResId() {
        return overTryImgResId;
    }

    public static String GetBiometricTitle() {
        return biometricTitle;
    }

    public static void SetBiometricTitle(String title) {
        biometricTitle = title;
    }

    public static String GetBiometricSubTitle() {
        return biometricSubTitle;
    }

    public static void SetBiometricSubTitle(String subTitle) {
        biometricSubTitle = subTitle;
    }

    public static String GetBiometricDescription() {
        return biometricDescription;
    }

    public static void SetBiometricDescription(String description) {
        biometricDescription = description;
    }

    public static String GetBiometricCancel() {
        return biometricCancel;
    }

    public static void SetBiometricCancel(String cancel) {
        biometricCancel = cancel;
    }

    public static boolean IsUseBiometric() {
        return useBiometric;
    }

    public static void SetUseBiometric(boolean use) {
        useBiometric = use;
    }

    public static void SetOnUIModelList(String[] modeList) {
        OnUIModelList.clear();
        if (modeList.length > 0) {
            String[] models = modeList;
            int count = modeList.length;

            for (int index = 0; index < count; ++index) {
                String model = models[index];
                SecureLogger.error(logTag, FileUtil.decode("") + model);
                OnUIModelList.add(model);
            }
        } else {
            SecureLogger.error(logTag, MemoryLogger.xorDecode(""));
        }

    }

    public static ArrayList<String> GetOnUIModelList() {
        return OnUIModelList;
    }

    static {
        screenOrientation = -2;
        OnUIModelList = new ArrayList();
    }
}
