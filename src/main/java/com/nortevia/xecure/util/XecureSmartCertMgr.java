/*
 * Holds shared integer codes for operation results, certificate types, storage locations, content
 * levels and search types, plus server base address strings. It also picks a default storage
 * location from the running Android API level when the class loads.
 */
package com.nortevia.xecure.util;

import android.os.Build;

public class XecureSmartCertMgr {
    /**
     * Result codes are spread over three groups: 0 to 3 here, 6 to 11 below, and 4 and 5 after
     * those. Together they cover 0 through 11 with no value repeated.
     */
    public static final int mResultForVerifyOwner = 0;
    public static final int mResultForChangePassword = 1;
    public static final int mResultForInputVID = 2;
    public static final int mResultForMoveCertificateAppData = 3;

    /**
     * Certificate type codes run 0 to 3, and ALL takes the last value.
     */
    public static final int mCERT_TYPE_ROOT = 0;
    public static final int mCERT_TYPE_CA = 1;
    public static final int mCERT_TYPE_USER = 2;
    public static final int mCERT_TYPE_ALL = 3;

    /**
     * Storage location codes are spaced out rather than consecutive; the last two match the two
     * values mDefaultMediaID picks between.
     */
    public static final int mCERT_LOCATION_HDD = 1;
    public static final int mCERT_LOCATION_SDCARD = 101;
    public static final int mCERT_LOCATION_PKCS11 = 401;
    public static final int mCERT_LOCATION_APPDATA = 1401;

    public static final int mCERT_CONTENT_LEVEL_FULL = 0;
    public static final int mCERT_CONTENT_LEVEL_SIMPLE_LIST = 5;

    public static final int mCERT_SEARCH_TYPE_ANY = 0;
    public static final int mCERT_SEARCH_TYPE_ANY_EXCLUDE_EXPIRE = 25;
    public static final int mResultCopyCertToUsim = 6;
    public static final int mResultCopyCertToUsimFail = 7;
    public static final int mResultDeleteUsimCertSuccess = 8;
    public static final int mResultDeleteUsimCertFail = 9;

    public static final int mResultVerifyCertOwnerSuccess = 10;
    public static final int mResultVerifyCertOwnerFail = 11;

    public static final int mResultPwPinLock = 4;
    public static final int mResultPwPinInitState = 5;

    /**
     * Base addresses for different server deployments; the two test/dev entries use plain http on
     * a custom port, the others https.
     */
    public static final String T_WAS_ADDR = "http://test-share.example:20080/xCertShare";

    public static final String D_WAS_ADDR = "http://dev-share.example:20080/xCertShare";
    public static final String P_WAS_ADDR = "https://m.bank.example/hwc";
    public static final String OUT_T_WAS_ADDR = "https://mtest.bank.example/hwc";
    /**
     * More search type codes, in addition to the two above.
     */
    public static final int mCERT_SEARCH_TYPE_SUBJECTRDN_FULL = 14;
    public static final int mCERT_SEARCH_TYPE_ISSUERRDN_CN = 20;
    public static final int mCERT_SEARCH_TYPE_OFFICAIL_ANY = 30;
    public static final int mCERT_SEARCH_TYPE_PRIVATE_ANY = 50;

    // Above API 29 certificates default to app data storage instead of the SD card
    public static final int mDefaultMediaID = Build.VERSION.SDK_INT > 29 ? 1401 : 101;

}
