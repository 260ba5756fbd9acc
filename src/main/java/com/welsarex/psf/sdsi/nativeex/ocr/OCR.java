/*
 * Launches third-party OCR camera screens for ID cards, papers and credit cards, then turns their
 * results into one JSON result for a listener. Each public start method optionally runs a
 * camera-permission request, calls configure to store the listener and activity, then starts a
 * preview activity for result with a type code and a request code. The host's onActivityResult
 * call routes by request code and type code to a collect method, which saves and encrypts the
 * recognized images into instance fields, and then to buildResultJson, which reads those fields
 * back. The class is one shared instance, so each session's fields, listener and activity replace
 * the previous session's.
 */
package com.welsarex.psf.sdsi.nativeex.ocr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManager;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.manager.PermissionManager;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.ImageBucket;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.creditcard.CredtCardCameraPreviewActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.IDCardCameraPreviewActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design.IDCardDesignOneCameraPreviewActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design2.IDCardDesignTwoCameraPreviewActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.paper.PaperCameraPreviewActivity;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.inzisoft.mobile.camera.module.CameraAPILevelHelper;
import com.inzisoft.mobile.data.CreditCardRecognizeResult;
import com.inzisoft.mobile.data.CryptoManager;
import com.inzisoft.mobile.data.IDCardRecognizeResult;
import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.util.CommonUtils;
import com.nortevia.xecure.certshare.XCSExportCertificate;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves every scan; the image fields below carry data from collectRecogResult or
 * collectPreviewResult to buildResultJson within a single onActivityResult call.
 */
public class OCR extends NativeBase {
    private static final String TAG = "";

    /**
     * Holds a single permission name; it is passed to the permission manager as the
     * Arrays.toString form of the array, not as the array itself.
     */
    private String[] permissions = new String[]{ResponseData.decryptString("")};
    /**
     * Path of the saved full-size bitmap from the latest scan; it goes into the result's file
     * object.
     */
    private String fullImagePath;
    /**
     * Base64 JPEG of the full image scaled down by the width divided by three, set on every
     * collect call but only written to the result for type 3.
     */
    private String resizedImageData;
    /**
     * Path of the saved face bitmap; set only when recogType is 3 and otherwise keeps its value
     * from an earlier scan.
     */
    private String facePhotoPath;
    /**
     * Holds the path that encryptAndSave returns for the encrypted full image, not the encrypted
     * bytes themselves.
     */
    private String encryptedFullImage;
    /**
     * Unpadded Base64 of the raw face bytes, filled only for type 3 scans.
     */
    private String faceImageBase64;
    /**
     * Path of the encrypted face file written by encryptAndSave; it stays as it was for any scan
     * whose type is not 3.
     */
    private String encryptedFaceImage;
    /**
     * Type code read back from the returned intent; 3, 8 and 17 select the ID-card, paper and
     * credit-card branches in both the collect methods and buildResultJson.
     */
    private int recogType;

    /**
     * Activity from the most recent start call; it is used for toasts, resources, crypto context
     * and file saving when the result comes back.
     */
    private Activity activity;

    private static final String EMPTY_NAME = "";
    private static final String EMPTY_TAG = "";

    /**
     * Holder class: the JVM initializes it, and so builds INSTANCE, only the first time
     * getInstance reaches it.
     */
    private static class InnerInstanceClazz {
        private InnerInstanceClazz() {
        }

        private final static OCR INSTANCE = new OCR();

        public static OCR getInstance() {
            return INSTANCE;
        }

    }

    /**
     * Private so that the holder's INSTANCE is the only object of this class.
     */
    private OCR() {
    }

    /**
     * Logs each call and returns the single holder-created instance.
     */
    public static OCR getInstance() {
        PLog.i(TAG, ErrorResultParse.decodeString(""));
        return InnerInstanceClazz.getInstance();
    }

    /**
     * Must run before a camera activity starts, because it sets the listener and activity that
     * onActivityResult later uses, and it rewrites the library's global profile for this session.
     */
    private void configure(Activity activity, ResultListener resultListener) {
        this.resultListener = resultListener;
        this.activity = activity;

        // The profile is a library-wide singleton, so these settings override whatever any other
        // caller set before.
        MIDReaderProfile pf = MIDReaderProfile.getInstance();
        pf.DEBUGABLE = false;
        pf.SAVE_IMAGE = false;
        pf.NEED_ENC_IMAGE_DATA = false;
        pf.NEED_ENC_TEXT_DATA = false;
        pf.SET_USE_MANUAL_CROP = false;
        pf.SET_USER_SCREEN_PORTRAIT = false;
        pf.ENC_FILE_NAME = EMPTY_NAME;
        pf.ENCRYPT_MODE_TYPE = MIDReaderProfile.ENC_MODE_AES256;
        pf.NO_RRN = false;
        pf.SAVE_IMAGE_MODE = false;
        pf.CHECK_VALIDATION = false;
        // This value is always replaced by the API-level branch below, which sets 1 or 5.
        pf.PASS_FRAMES_PER_USE = 5;
        pf.FIND_EDGE_ON_PREVIEW = true;
        pf.OCR_SUITABLE_SENSITIVITY = 0;


        // On devices that pass the API 28 check, deep-learning auto crop is turned on and one
        // frame per pass is used; otherwise auto crop is off and five frames are used.
        if (CameraAPILevelHelper.isSupportAPI28()) {
            MIDReaderProfile
                    .getInstance()
                    .USE_DEEP_LEARNING_AUTO_CROP = true;
            MIDReaderProfile
                    .getInstance()
                    .PASS_FRAMES_PER_USE = 1;

        } else {
            MIDReaderProfile
                    .getInstance()
                    .USE_DEEP_LEARNING_AUTO_CROP = false;
            MIDReaderProfile
                    .getInstance()
                    .PASS_FRAMES_PER_USE = 5;
        }
    }


    /**
     * The camera opens only after the permission manager reports status 0; configure also runs
     * inside that callback, so a denied request leaves the previous listener and activity in
     * place.
     */
    public void startIdCard(Activity activity, ResultListener resultListener) {
        PermissionManager.getInstance()
                .requestPermissionsJson(activity, Arrays.toString(permissions), new ResultListener() {
                    @Override
                    public void onResult(JSONObject result) {
                        try {
                            // Status 0 starts the camera, 1000 shows a non-cancelable dialog, and
                            // -1 shows a long toast; any other status does nothing.
                            switch (result.getInt(EMPTY_NAME)) {
                                case 0:
                                    configure(activity, resultListener);
                                    Intent intent = new Intent(activity, IDCardCameraPreviewActivity.class);
                                    intent.putExtra(Item.decodeString(""), false);
                                    intent.putExtra(Item.decodeString(""), false);
                                    intent.putExtra(Item.decodeString(""), true);
                                    intent.putExtra(Item.decodeString(""), true);
                                    // EMPTY_NAME is also the key onActivityResult reads recogType
                                    // from, so 3 here marks an ID-card scan if the camera activity
                                    // returns the value under that key.
                                    intent.putExtra(EMPTY_NAME, 3);
                                    intent.putExtra(Item.decodeString(""), 1);
                                    intent.putExtra(Item.decodeString(""), false);
                                    // Request code 300 sends the result through the
                                    // full-recognition handlers, which collect the recognized
                                    // image with getRecogResultImage(true).
                                    activity.startActivityForResult(intent, 300);
                                    break;
                                case 1000:
                                    // The dialog's only button starts an intent whose data URI is
                                    // a prefix followed by this app's package name; with
                                    // setCancelable(false) it can only close through that button.
                                    new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog)
                                            .setTitle(activity.getString(R.string.permisstion_dialog_title))
                                            .setMessage(activity.getString(R.string.permisstion_dialog_noti))
                                            .setCancelable(false)
                                            .setPositiveButton(Item.decodeString(""), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent setting = new Intent(Item.decodeString(""));
                                                    activity.startActivity(
                                                            setting.setData(
                                                                    Uri.parse(Item.decodeString("") + activity.getPackageName())));
                                                }
                                            }).show();
                                    break;
                                case -1:
                                    Toast.makeText(activity, activity.getString(R.string.permisstion_dialog_noti), Toast.LENGTH_LONG).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            Log.e(getTag(), Item.decodeString(""));
                        }
                    }
                });
    }

    /**
     * Unlike startIdCard this skips the permission request and configures and starts the
     * design-one camera at once, with the same extras and request code 300.
     */
    public void startIdCardDesignOne(Activity activity, ResultListener resultListener) {
        this.configure(activity, resultListener);
        Intent intent = new Intent(activity, IDCardDesignOneCameraPreviewActivity.class);
        intent.putExtra(ErrorResultParse.decodeString(""), false);
        intent.putExtra(ResponseData.decryptString(""), false);
        intent.putExtra(ErrorResultParse.decodeString(""), true);
        intent.putExtra(ResponseData.decryptString(""), true);
        intent.putExtra(EMPTY_NAME, 3);
        intent.putExtra(ErrorResultParse.decodeString(""), 1);
        intent.putExtra(ResponseData.decryptString(""), false);
        activity.startActivityForResult(intent, 300);

    }

    /**
     * Same as startIdCardDesignOne but opens the design-two camera screen, again with no
     * permission step.
     */
    public void startIdCardDesignTwo(Activity activity, ResultListener resultListener) {
        this.configure(activity, resultListener);
        Intent intent = new Intent(activity, IDCardDesignTwoCameraPreviewActivity.class);
        intent.putExtra(ErrorResultParse.decodeString(""), false);
        intent.putExtra(ResponseData.decryptString(""), false);
        intent.putExtra(ErrorResultParse.decodeString(""), true);
        intent.putExtra(ResponseData.decryptString(""), true);
        intent.putExtra(EMPTY_NAME, 3);
        intent.putExtra(ErrorResultParse.decodeString(""), 1);
        intent.putExtra(ResponseData.decryptString(""), false);
        activity.startActivityForResult(intent, 300);

    }

    /**
     * Differs from startIdCard in the fourth boolean extra, set false here, and in request code
     * 301, which routes the result to the preview collectors.
     */
    public void startIdCardFlagged(Activity activity, ResultListener resultListener) {
        PermissionManager.getInstance()
                .requestPermissionsJson(activity, Arrays.toString(permissions), new ResultListener() {
                    @Override
                    public void onResult(JSONObject result) {
                        try {
                            switch (result.getInt(EMPTY_NAME)) {
                                case 0:
                                    configure(activity, resultListener);
                                    Intent intent = new Intent(activity, IDCardCameraPreviewActivity.class);
                                    intent.putExtra(PreviewLayoutInfo.iIIiIIIIii(""), false);
                                    intent.putExtra(ContactData.decodeString(""), false);
                                    intent.putExtra(PreviewLayoutInfo.iIIiIIIIii(""), true);
                                    intent.putExtra(ContactData.decodeString(""), false);
                                    intent.putExtra(EMPTY_NAME, 3);
                                    intent.putExtra(PreviewLayoutInfo.iIIiIIIIii(""), 1);
                                    intent.putExtra(ContactData.decodeString(""), false);
                                    // Request code 301 selects collectPreviewResult, which reads
                                    // getRecogResultImage(false) instead of true.
                                    activity.startActivityForResult(intent, 301);
                                    break;
                                case 1000:
                                    new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog)
                                            .setTitle(activity.getString(R.string.permisstion_dialog_title))
                                            .setMessage(activity.getString(R.string.permisstion_dialog_noti))
                                            .setCancelable(false)
                                            .setPositiveButton(PreviewLayoutInfo.iIIiIIIIii(""), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent setting = new Intent(XCSExportCertificate.iIIiIIIIii(""));
                                                    activity.startActivity(
                                                            setting.setData(
                                                                    Uri.parse(SmartAuthLogin.decodeString("") + activity.getPackageName())));
                                                }
                                            }).show();
                                    break;
                                case -1:
                                    Toast.makeText(activity, activity.getString(R.string.permisstion_dialog_noti), Toast.LENGTH_LONG).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            Log.e(getTag(), ContactData.decodeString(""));
                        }
                    }
                });
    }

    /**
     * Paper capture uses type 8 and, after permission status 0, limits the image bucket to one
     * image before the camera opens.
     */
    public void startPaper(Activity activity, ResultListener resultListener) {
        PermissionManager.getInstance()
                .requestPermissionsJson(activity, Arrays.toString(permissions), new ResultListener() {
                    @Override
                    public void onResult(JSONObject result) {
                        try {
                            switch (result.getInt(EMPTY_NAME)) {
                                case 0:
                                    configure(activity, resultListener);

                                    // The capacity is set before the intent starts so the paper
                                    // camera holds at most one page for this session.
                                    ImageBucket.getInstance().setCapacity(1);
                                    Intent intent = new Intent(activity, PaperCameraPreviewActivity.class);
                                    intent.putExtra(PreviewLayoutInfo.iIIiIIIIii(""), true);
                                    intent.putExtra(PinPatternManager.decryptString(""), true);
                                    intent.putExtra(EMPTY_NAME, 8);
                                    intent.putExtra(PreviewLayoutInfo.iIIiIIIIii(""), 1);
                                    intent.putExtra(PinPatternManager.decryptString(""), false);
                                    activity.startActivityForResult(intent, 300);
                                    break;
                                case 1000:
                                    new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog)
                                            .setTitle(activity.getString(R.string.permisstion_dialog_title))
                                            .setMessage(activity.getString(R.string.permisstion_dialog_noti))
                                            .setCancelable(false)
                                            .setPositiveButton(PreviewLayoutInfo.iIIiIIIIii(""), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent setting = new Intent(PreviewLayoutInfo.iIIiIIIIii(""));
                                                    activity.startActivity(
                                                            setting.setData(
                                                                    Uri.parse(DynamicResource.decodeString("") + activity.getPackageName())));
                                                }
                                            }).show();
                                    break;
                                case -1:
                                    Toast.makeText(activity, activity.getString(R.string.permisstion_dialog_noti), Toast.LENGTH_LONG).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            Log.e(getTag(), PinPatternManager.decryptString(""));
                        }
                    }
                });
    }


    /**
     * Credit-card capture passes type 17 plus two more extras, fewer than the ID-card screens, and
     * uses request code 300.
     */
    public void startCreditCard(Activity activity, ResultListener resultListener) {

        PermissionManager.getInstance()
                .requestPermissionsJson(activity, Arrays.toString(permissions), new ResultListener() {
                    @Override
                    public void onResult(JSONObject result) {
                        try {
                            switch (result.getInt(EMPTY_NAME)) {
                                case 0:
                                    configure(activity, resultListener);
                                    Intent intent = new Intent(activity, CredtCardCameraPreviewActivity.class);
                                    // Type 17 is what onActivityResult and buildResultJson test
                                    // for to read card number, expiry and validity.
                                    intent.putExtra(EMPTY_NAME, 17);
                                    intent.putExtra(FingerManagerNative.decodeText((Object) ""), 1);
                                    intent.putExtra(MapApiConst.decodeString(""), true);
                                    activity.startActivityForResult(intent, 300);
                                    break;
                                case 1000:
                                    new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog)
                                            .setTitle(activity.getString(R.string.permisstion_dialog_title))
                                            .setMessage(activity.getString(R.string.permisstion_dialog_noti))
                                            .setCancelable(false)
                                            .setPositiveButton(FingerManagerNative.decodeText((Object) ""), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent setting = new Intent(ErrorResultParse.decodeString(""));
                                                    activity.startActivity(
                                                            setting.setData(
                                                                    Uri.parse(Const.decryptString("") + activity.getPackageName())));
                                                }
                                            }).show();
                                    break;
                                case -1:
                                    Toast.makeText(activity, activity.getString(R.string.permisstion_dialog_noti), Toast.LENGTH_LONG).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            Log.e(getTag(), MapApiConst.decodeString(""));
                        }
                    }
                });
    }


    /**
     * Exposes TAG so the anonymous permission callbacks and other classes can log under the same
     * tag.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * NO_PADDING drops trailing '=' characters and NO_WRAP drops line breaks, so 4 input bytes
     * give 6 characters instead of 8.
     */
    private String toBase64(byte[] bytes) {
        String base64 = new String(Base64.encode(bytes, Base64.NO_PADDING | Base64.NO_WRAP));
        return base64;
    }

    /**
     * Compresses to JPEG at quality 70 in memory; on IOException it logs and returns null.
     */
    private byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte m[] = baos.toByteArray();
            baos.close();
            return m;
        } catch (IOException e) {
            Log.e(TAG, ErrorResultParse.decodeString(""));
            return null;
        }
    }

    /**
     * Base64-encodes first and encrypts the encoded bytes second, the reverse of the order
     * encryptAndSave uses.
     */
    private String encodeAndEncrypt(byte[] data) {
        CryptoManager cryptoManager = CryptoManager.newInstance(activity.getApplicationContext());
        // Base64 Encoding
        byte m[] = Base64.encode(data, Base64.NO_PADDING | Base64.NO_WRAP);
        // Data Encrypt
        byte n[] = cryptoManager.getEncryptMem(m);

        return new String(n);
    }

    /**
     * Encrypts the raw bytes, Base64-encodes the ciphertext without padding or wraps, writes it as
     * a text file named from the current time in milliseconds, and returns the saved path.
     */
    private String encryptAndSave(byte[] bytes) {
        CryptoManager cryptoManager = CryptoManager.newInstance(activity.getApplicationContext());
        // Data Encrypt
        byte[] encryptedData = cryptoManager.getEncryptMem(bytes);

        String encodedString = new String(Base64.encode(encryptedData, Base64.NO_PADDING | Base64.NO_WRAP));
        String fileName = String.format(ResponseData.decryptString(""), System.currentTimeMillis());
        String imagePath = Utils.saveText(activity, encodedString, EMPTY_TAG, fileName, true);
        PLog.e(TAG, ErrorResultParse.decodeString("") + imagePath);
        return imagePath;
    }

    /**
     * Saves the bitmap under a millisecond-timestamp file name through Utils.saveBitmap and
     * returns the path it reports.
     */
    private String saveBitmap(Bitmap bitmap) {
        String fileName = String.format(ResponseData.decryptString(""), System.currentTimeMillis());
        String bitmapPath = Utils.saveBitmap(activity, bitmap, EMPTY_TAG, fileName, true);
        PLog.e(TAG, ErrorResultParse.decodeString("") + bitmapPath);
        return bitmapPath;
    }

    /**
     * Fills the image fields from the library's shared recognition result; every step reads the
     * same full bitmap, so the saved file, the encrypted file and the thumbnail all come from one
     * capture.
     */
    private void collectRecogResult() {
        RecognizeResult recognizeResult = RecognizeResult.getInstance();
        Bitmap fullImage = recognizeResult.getRecogResultImage(true);

        this.fullImagePath = saveBitmap(fullImage);
        PLog.e(TAG, ResponseData.decryptString("") + fullImagePath);

        byte[] fullImageBytes = CommonUtils.bitmapToByteArray(fullImage);
        this.encryptedFullImage = encryptAndSave(fullImageBytes);
        PLog.e(TAG, ErrorResultParse.decodeString("") + encryptedFullImage);

        // Passes width / 3 with integer division, so a 1000-pixel-wide image gives 333 and a
        // 1200-pixel-wide one gives 400.
        Bitmap smallImage = CommonUtils.resizeBitmapImage(fullImage, fullImage.getWidth() / 3);
        this.resizedImageData = toBase64(compressBitmap(smallImage));

        // Only ID-card scans carry a face photo; its bytes are decoded to a bitmap for saving,
        // encrypted to a file, and Base64-encoded, each from the same byte array.
        if (this.recogType == 3) {
            Bitmap faceImage = BitmapFactory.decodeByteArray(recognizeResult.getPhotoFaceByte(), 0, recognizeResult.getPhotoFaceByte().length);
            this.facePhotoPath = saveBitmap(faceImage);
            PLog.e(TAG, ResponseData.decryptString("") + facePhotoPath);

            this.encryptedFaceImage = encryptAndSave(recognizeResult.getPhotoFaceByte());
            PLog.e(TAG, ErrorResultParse.decodeString("") + encryptedFaceImage);

            this.faceImageBase64 = toBase64(recognizeResult.getPhotoFaceByte());
        }
    }

    /**
     * Same steps as collectRecogResult except that it asks for the image with false, the variant
     * used for request code 301.
     */
    private void collectPreviewResult() {
        RecognizeResult recognizeResult = RecognizeResult.getInstance();
        Bitmap fullImage = recognizeResult.getRecogResultImage(false);

        this.fullImagePath = saveBitmap(fullImage);
        PLog.e(TAG, ErrorResultParse.decodeString("") + fullImagePath);

        byte[] fullImageBytes = CommonUtils.bitmapToByteArray(fullImage);
        this.encryptedFullImage = encryptAndSave(fullImageBytes);
        PLog.e(TAG, ResponseData.decryptString("") + encryptedFullImage);

        Bitmap smallImage = CommonUtils.resizeBitmapImage(fullImage, fullImage.getWidth() / 3);
        this.resizedImageData = toBase64(compressBitmap(smallImage));

        if (this.recogType == 3) {
            Bitmap faceImage = BitmapFactory.decodeByteArray(recognizeResult.getPhotoFaceByte(), 0, recognizeResult.getPhotoFaceByte().length);
            this.facePhotoPath = saveBitmap(faceImage);
            PLog.e(TAG, ErrorResultParse.decodeString("") + facePhotoPath);

            this.encryptedFaceImage = encryptAndSave(recognizeResult.getPhotoFaceByte());
            PLog.e(TAG, ResponseData.decryptString("") + encryptedFaceImage);

            this.faceImageBase64 = toBase64(recognizeResult.getPhotoFaceByte());
        }
    }

    /**
     * Each handler below runs the same three steps in order, logging, collecting images into the
     * fields, building the JSON from them, and passing it to the listener; only the collect method
     * differs.
     */
    private void handleIdCardResult() {
        PLog.i(TAG, ResponseData.decryptString(""));
        collectRecogResult();
        JSONObject resultData = buildResultJson();
        sendResult(resultData);
    }

    /**
     * Preview variant for ID cards, reached from request code 301.
     */
    private void handleIdCardPreview() {
        PLog.i(TAG, ErrorResultParse.decodeString(""));
        collectPreviewResult();
        JSONObject resultData = buildResultJson();
        sendResult(resultData);
    }

    /**
     * Full-recognition variant for credit cards, reached from request codes 300 and 400.
     */
    private void handleCreditCardResult() {
        PLog.i(TAG, ErrorResultParse.decodeString(""));
        collectRecogResult();
        JSONObject resultData = buildResultJson();
        sendResult(resultData);
    }

    /**
     * Preview variant for credit cards, reached from request code 301.
     */
    private void handleCreditCardPreview() {
        PLog.i(TAG, ResponseData.decryptString(""));
        collectPreviewResult();
        JSONObject resultData = buildResultJson();
        sendResult(resultData);
    }

    /**
     * Handles type 8 under request codes 300 and 400 with the full-recognition collector; the
     * intent is accepted but not read.
     */
    private void handleRecogResult(Intent resultIntent) {
        PLog.i(TAG, ResponseData.decryptString(""));
        collectRecogResult();
        JSONObject resultData = buildResultJson();
        sendResult(resultData);
    }

    /**
     * Handles type 8 under request code 301 with the preview collector; the intent is accepted but
     * not read.
     */
    private void handlePaperResult(Intent resultIntent) {
        PLog.i(TAG, ErrorResultParse.decodeString(""));
        collectPreviewResult();
        JSONObject resultData = buildResultJson();
        sendResult(resultData);
    }

    /**
     * Builds a wrapper holding result code 0 and a file object with paths, plain OCR fields and
     * thumbnails, while dataField gathers the encrypted items and is attached through
     * putResultData.
     */
    private JSONObject buildResultJson() {
        JSONObject wrappedData = new JSONObject();
        JSONObject dataField = new JSONObject();
        JSONObject file = new JSONObject();
        JSONObject ocrResultJson = new JSONObject();

        setResultCode(wrappedData, 0L);

        // Paper scans add only the image path and the encrypted image path; no recognized text is
        // put in the OCR object.
        if (this.recogType == 8) {
            try {
                file.put(ResponseData.decryptString(""), this.fullImagePath);
                dataField.put(ErrorResultParse.decodeString(""), this.encryptedFullImage);
            } catch (JSONException e) {
                Log.e(TAG, ResponseData.decryptString(""));
            } catch (Exception e) {
                Log.e(TAG, ErrorResultParse.decodeString(""));
            }

        } else if (this.recogType == 17) {
            // Card number, expiry date and validity come from the library's shared result and are
            // stored in the OCR object, which is later encrypted as well.
            CreditCardRecognizeResult recognizeResult = RecognizeResult.getInstance().getCreditCardRecognizeResult();
            try {
                file.put(ResponseData.decryptString(""), this.fullImagePath);
                dataField.put(ErrorResultParse.decodeString(""), this.encryptedFullImage);

                ocrResultJson.put(ResponseData.decryptString(""), recognizeResult.getCardNumber());
                ocrResultJson.put(ErrorResultParse.decodeString(""), recognizeResult.getExpireDate());
                ocrResultJson.put(ResponseData.decryptString(""), recognizeResult.getValid());


            } catch (JSONException e) {
                Log.e(TAG, ErrorResultParse.decodeString(""));
            } catch (Exception e) {
                Log.e(TAG, ResponseData.decryptString(""));
            }

        } else if (this.recogType == 3) {
            // The ID-card subtype comes from the library's own recognition type, not from this
            // class's recogType field.
            IDCardRecognizeResult recognizeResult = RecognizeResult.getInstance().getIDCardRecognizeResult();
            int idType = RecognizeResult.getInstance().getRecogType();
            // The label defaults to the generic ID string and is replaced only for subtypes 10, 11
            // and 12.
            String type = activity.getString(R.string.str_id);
            try {
                file.put(ErrorResultParse.decodeString(""), this.fullImagePath);
                file.put(ResponseData.decryptString(""), this.facePhotoPath);
                file.put(ErrorResultParse.decodeString(""), this.resizedImageData);
                file.put(ResponseData.decryptString(""), this.faceImageBase64);

                dataField.put(ErrorResultParse.decodeString(""), this.encryptedFullImage);
                dataField.put(ResponseData.decryptString(""), this.encryptedFaceImage);

                if (idType == 10) {
                    type = activity.getString(R.string.id_type_card);
                } else if (idType == 11) {
                    type = activity.getString(R.string.id_type_drivers);
                } else if (idType == 12) {
                    type = activity.getString(R.string.id_type_card_oversea);
                }

                ocrResultJson.put(EMPTY_TAG, type);
                ocrResultJson.put(ErrorResultParse.decodeString(""), recognizeResult.getName());
                ocrResultJson.put(ResponseData.decryptString(""), recognizeResult.getRrn());
                // Stores the resident number again with every match of the EMPTY_TAG regex
                // replaced by the given text, next to the unchanged value above.
                ocrResultJson.put(ErrorResultParse.decodeString(""), recognizeResult.getRrn().replaceAll(EMPTY_TAG, ResponseData.decryptString("")));
                ocrResultJson.put(ErrorResultParse.decodeString(""), recognizeResult.getLicenseNumber());
                ocrResultJson.put(ResponseData.decryptString(""), recognizeResult.getDate());
                ocrResultJson.put(ErrorResultParse.decodeString(""), recognizeResult.getIssueOffice());
                ocrResultJson.put(ResponseData.decryptString(""), recognizeResult.getAddress());
                ocrResultJson.put(ErrorResultParse.decodeString(""), recognizeResult.getLicenseType());
                ocrResultJson.put(ResponseData.decryptString(""), recognizeResult.getSecuritySerial());
                ocrResultJson.put(ErrorResultParse.decodeString(""), recognizeResult.getDateStart());
                ocrResultJson.put(ResponseData.decryptString(""), recognizeResult.getDateEnd());

            } catch (JSONException e) {
                Log.e(TAG, ErrorResultParse.decodeString(""));
            } catch (Exception e) {
                Log.e(TAG, ResponseData.decryptString(""));
            }
        }

        // This block runs for every type, so an unknown type still yields a wrapper with an empty
        // OCR object and its encrypted form.
        try {
            file.put(ErrorResultParse.decodeString(""), ocrResultJson);
            wrappedData.put(ResponseData.decryptString(""), file);
            // The OCR JSON is encrypted from its default-charset bytes and encoded with
            // Base64.DEFAULT, which keeps padding and line breaks, unlike toBase64.
            byte[] ocrResultBytes = CryptoManager.newInstance(activity.getApplicationContext()).getEncryptMem(ocrResultJson.toString().getBytes());
            String encryptedOcrResult = new String(Base64.encode(ocrResultBytes, Base64.DEFAULT));
            dataField.put(ErrorResultParse.decodeString(""), encryptedOcrResult);
            putResultData(wrappedData, dataField);

        } catch (JSONException e) {
            Log.e(TAG, ResponseData.decryptString(""));
        } catch (Exception e) {
            Log.e(TAG, ErrorResultParse.decodeString(""));
        }
        // Returned even if a step above threw, so the listener may receive a partly filled result
        // that still carries code 0.
        return wrappedData;
    }

    /**
     * Routes the camera result by request code: 300 is full recognition, 301 is preview and 400 is
     * the credit-card restart path; each uses the activity and listener stored by the last
     * configure call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PLog.i(TAG, ErrorResultParse.decodeString(""));
        PLog.d(TAG, ResponseData.decryptString("") + requestCode);
        PLog.d(TAG, ErrorResultParse.decodeString("") + resultCode);
        PLog.d(TAG, ResponseData.decryptString("") + data);
        Utils.logIntent(TAG, data);


        // On RESULT_OK the type code is read from the returned intent, so data must be non-null
        // here; a type other than 3, 8 or 17 sends nothing to the listener.
        if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                this.recogType = data.getIntExtra(EMPTY_NAME, 0);
                if (this.recogType == 17) {
                    handleCreditCardResult();

                } else if (this.recogType == 3) {
                    handleIdCardResult();

                } else if (this.recogType == 8) {
                    handleRecogResult(data);

                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(activity, ErrorResultParse.decodeString(""), Toast.LENGTH_SHORT).show();
                sendError(-100L, ResponseData.decryptString(""));

            } else if (resultCode == -1979019264) {
                Toast.makeText(activity, ErrorResultParse.decodeString(""),
                        Toast.LENGTH_LONG).show();

            } else if (resultCode == -2) {
                Toast.makeText(activity, ResponseData.decryptString(""),
                        Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(activity, ErrorResultParse.decodeString(""), Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 301) {
            if (resultCode == Activity.RESULT_OK) {
                this.recogType = data.getIntExtra(EMPTY_NAME, 0);
                PLog.d(TAG, ResponseData.decryptString("") + recogType);
                if (this.recogType == 17) {
                    handleCreditCardPreview();

                } else if (this.recogType == 3) {
                    handleIdCardPreview();

                } else if (this.recogType == 8) {
                    handlePaperResult(data);

                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // As with 300, cancelling is the only non-OK code here that sends error -100.
                Toast.makeText(activity, ErrorResultParse.decodeString(""), Toast.LENGTH_SHORT).show();
                sendError(-100L, ResponseData.decryptString(""));

            } else if (resultCode == -1979019264) {
                Toast.makeText(activity, ErrorResultParse.decodeString(""),
                        Toast.LENGTH_LONG).show();

            } else if (resultCode == -2) {
                Toast.makeText(activity, ResponseData.decryptString(""),
                        Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(activity, ErrorResultParse.decodeString(""), Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 400) {
            Utils.logIntent(TAG, data);

            // Checked first, so a cancelled restart reports -100 rather than falling through to
            // the handlers.
            if (resultCode == Activity.RESULT_CANCELED) {
                sendError(-100L, ResponseData.decryptString(""));

            } else if (resultCode == 16) {
                // Restart the credit card camera
                Intent intent2 = new Intent(activity, CredtCardCameraPreviewActivity.class);
                intent2.putExtra(EMPTY_NAME, 17);
                intent2.putExtra(ErrorResultParse.decodeString(""), 1);
                intent2.putExtra(ResponseData.decryptString(""), true);
                activity.startActivityForResult(intent2, 400);

            } else {
                PLog.e(TAG, ErrorResultParse.decodeString("") + this.recogType);
                if (this.recogType == 17) {
                    handleCreditCardResult();

                } else if (this.recogType == 3) {
                    handleIdCardResult();

                } else if (this.recogType == 8) {
                    handleRecogResult(data);
                }
            }
        }
    }
}
