/*
 * Shared constants for the recognition and seal-scan screens: intent extra keys, activity request
 * and result codes, result status strings and numeric settings that the seal scanner uses.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr;

public class AppConstants {
    public static final String KEY_GUIDE_ROI = "guide_roi";
    public static final String KEY_SCREEN_ROI = "screen_roi";
    public static final String KEY_RECOG_TYPE = "recog_type";
    public static final String KEY_FROM_GALLERY = "intent_key_from_gallery";
    public static final String KEY_PICTURE_ROI = "picture_roi";
    public static final String KEY_OVERLAY_GUIDE_RECT = "intent_overlay_guide_rect";
    public static final String KEY_CAMERA_PREVIEW_RESOLUTION = "intent_camera_preview_resolution";
    public static final String KEY_OVERLAY_RESOLUTION = "intent_overlay_resolution";
    public static final String KEY_PICTURE_RESOLUTION = "intent_picture_resolution";
    public static final String KEY_SEAL_SAVED_PATH = "intent_key_seal_saved_path";
    public static final String AUTO_SHOOTING = "auto_shooting";
    public static final String CARD_POINT_LAND_ID = "card_point_land_id";
    public static final String CARD_POINT_PORT_ID = "card_point_port_id";
    /**
     * Horizontal and vertical scale factors that RecognizeActivity passes to the seal scanner
     * together with SEAL_SCAN_MIN_SIZE.
     */
    public static final float SEAL_SCAN_SCALE_X = 2.56f;
    public static final float SEAL_SCAN_SCALE_Y = 2.24f;


    public static final int REQUEST_CODE_GALLERY = 16;
    public static final int REQUEST_CODE_CAMERA = 17;
    public static final int REQUEST_CODE_MANUAL_CROP = 62;
    public static final int REQUEST_CODE_RECOG_RESULT = 61;
    public static final int REQUEST_CODE_GUIDE_ROI_SCREEN = 60;
    public static final int REQUEST_CODE_SEAL_CROP = 63;
    public static final int RESULT_NONE = 0;
    /**
     * Derived from the request code, so it evaluates to 62 + 239 = 301.
     */
    public static final int RESULT_CODE_MANUAL_CROP = AppConstants.REQUEST_CODE_MANUAL_CROP + 239;
    /**
     * Evaluates to 63 + 237 = 300, one less than RESULT_CODE_MANUAL_CROP.
     */
    public static final int RESULT_CODE_SEAL_CROP = REQUEST_CODE_SEAL_CROP + 237;



    public static final int RECOG_TYPE_DEFAULT =1;

    public static final String RESULT_SUCCESS = "SUCCESS";
    public static final String RESULT_FAIL = "FAIL";

    /**
     * Neither this value nor SEAL_SCAN_MIN_SIZE is final, so either can be reassigned at runtime
     * and every reader sees the new value.
     */
    public static int PREVIEW_MAX_COUNT = 150;
    public static int SEAL_SCAN_MIN_SIZE = 20;
    public static final int SEAL_SCAN_MAX_SIZE = 400;
}
