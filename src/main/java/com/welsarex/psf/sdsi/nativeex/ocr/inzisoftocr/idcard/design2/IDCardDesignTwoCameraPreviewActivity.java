/*
 * Runs a portrait camera screen that reads Korean ID cards, driver licenses and overseas cards
 * through CameraPreviewInterface, either by recognizing live preview frames or by taking a
 * picture. onCreate reads the launch options from intent extras, configures the camera wrapper,
 * and only then builds the views, because initViews hands the overlay view to that wrapper. In
 * preview mode, previewRecognizeListener checks each finished recognition and either keeps
 * scanning or shows the result panel; in capture mode, moveToRecognizeListener forwards the crop
 * rect to RecognizeActivity, whose outcome returns through onActivityResult. Results live in the
 * RecognizeResult singleton, which clearRecognizeResult empties on retry, back, dialog dismissal
 * and (in preview mode) destroy.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.RecognizeActivity;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.inzisoft.mobile.data.IDCardRecognizeResult;
import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.recogdemolib.CameraPreviewInterface;
import com.inzisoft.mobile.util.BeepSoundPool;
import com.inzisoft.mobile.util.CommonUtils;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps three per-type error counters that the overlay view's callbacks raise; the active overlay,
 * the mode flags and the camera wrapper are rebuilt or reconfigured together whenever the capture
 * mode changes.
 */
public class IDCardDesignTwoCameraPreviewActivity extends Activity implements View.OnClickListener {
    public static final String LOG_TAG;
    private static final int REQUEST_RECOG = 1;
    private static final int ERROR_NONE = 0;
    private static final int ERROR_LINE = 1;
    private static final int ERROR_REFLECTION = 2;
    private static final int ERROR_BLUR = 3;
    /**
     * Limit of error callbacks per type before the retake dialog appears; the handlers below
     * compare against the literal 16 rather than this constant.
     */
    private static final int MAX_ERROR_COUNT = 16;
    /**
     * Counters are only ever reset inside showRetakeDialog, so they accumulate across frames until
     * one type reaches 16.
     */
    private int lineCount = 0;
    private int blurCount = 0;
    private int reflectionCount = 0;
    private CameraPreviewInterface cameraPreview;
    private IDCardDesignTwoTypeOverlayView overlayView;
    private boolean focusAndTakePicture;
    /**
     * Kept as read from the intent even in preview mode, where the camera wrapper is told false;
     * this field is what each new overlay view receives.
     */
    private boolean autoCaptureEnabled;
    private boolean saveOriginalEnabled;
    private int recogType;
    /**
     * Toggled by the preview-recognition button; also decides in onDestroy whether the shared
     * result is cleared.
     */
    private boolean isPreviewRecogMode;
    private ViewGroup bottomViewLayout;
    private ViewGroup bottomResultLayout;
    private ViewGroup topLayout;
    private IDCardDesignTwoResultRecyclerViewAdapter resultAdapter;
    private List<RecognizeResultModel> recogResultList;
    private ImageView resultImageView;
    private Dialog retakeDialog;
    /**
     * Called by the camera wrapper after a picture is taken: a code of -3 only shows a
     * not-supported toast and leaves the camera open, the other special code is passed up as this
     * activity's result before finishing, and anything else opens RecognizeActivity with the crop
     * rect and recognition type.
     */
    private CameraPreviewInterface.MoveToRecognizeActivityListener moveToRecognizeListener = new CameraPreviewInterface.MoveToRecognizeActivityListener() {
        @Override
        public void callback(Rect reductSize, int errorCode) {
            if (errorCode == -3) {
                Toast.makeText(IDCardDesignTwoCameraPreviewActivity.this, R.string.str_not_support_function, Toast.LENGTH_LONG).show();
                return;
            }
            if (errorCode == -1979019264) {
                IDCardDesignTwoCameraPreviewActivity.this.setResult(-1979019264);
                IDCardDesignTwoCameraPreviewActivity.this.finish();
                return;
            }
            Intent intent = new Intent(IDCardDesignTwoCameraPreviewActivity.this, RecognizeActivity.class);
            intent.putExtra("", reductSize);
            intent.putExtra("", IDCardDesignTwoCameraPreviewActivity.this.recogType);
            intent.addFlags(603979776);
            // Request code 1 equals REQUEST_RECOG, so the recognizer's outcome is handled in
            // onActivityResult.
            IDCardDesignTwoCameraPreviewActivity.this.startActivityForResult(intent, 1);
        }

        @Override
        public void onCameraStarted() {
        }
    };
    /**
     * Camera start failure closes the screen without setting a result.
     */
    private CameraPreviewInterface.StartCameraFailedListener startCameraFailedListener = new CameraPreviewInterface.StartCameraFailedListener() {
        @Override
        public void callback() {
            IDCardDesignTwoCameraPreviewActivity.this.finish();
        }
    };
    private CameraPreviewInterface.PreviewRecognizeListener previewRecognizeListener = new CameraPreviewInterface.PreviewRecognizeListener() {
        @Override
        public void onRecognitionStarted() {
        }

        // Accepts a preview recognition only if the fields look complete; otherwise it restarts
        // preview recognition and flags failure on the overlay so scanning simply continues with
        // the next frame.
        @Override
        public void onRecognitionEnded() {
            IDCardRecognizeResult idcardResult = RecognizeResult.getInstance().getIDCardRecognizeResult();
            int licenseNumberLength = idcardResult.getLicenseNumberLength(IDCardDesignTwoCameraPreviewActivity.this.getApplicationContext());
            int rrnLength = idcardResult.getRrnLength(IDCardDesignTwoCameraPreviewActivity.this.getApplicationContext());
            String issueData = idcardResult.getDate();
            // 11: driver license
            if (RecognizeResult.getInstance().getRecogType() == 11) {
                // A license passes with a 13-digit RRN and a license number of at least 12
                // characters, e.g. rrn 13 and license 12 is accepted while rrn 12 is rejected
                // regardless of the license.
                if (rrnLength != 13 || licenseNumberLength < 12) {
                    Log.w(IDCardDesignTwoCameraPreviewActivity.LOG_TAG, SmartAuthLogin.decodeString("") + rrnLength + DynamicResource.decodeString("") + licenseNumberLength);
                    IDCardDesignTwoCameraPreviewActivity.this.cameraPreview.setContinuePreviewRecognition();
                    IDCardDesignTwoCameraPreviewActivity.this.overlayView.setRecogSuccess(false);
                    return;
                }
            } else if (rrnLength != 13 || TextUtils.isEmpty(issueData) || !CommonUtils.isDigit(issueData)) {
                Log.w(IDCardDesignTwoCameraPreviewActivity.LOG_TAG, SmartAuthLogin.decodeString("") + rrnLength + DynamicResource.decodeString("") + issueData);
                IDCardDesignTwoCameraPreviewActivity.this.cameraPreview.setContinuePreviewRecognition();
                IDCardDesignTwoCameraPreviewActivity.this.overlayView.setRecogSuccess(false);
                return;
            }

            // Success path: vibrate for 200 ms, beep, and mark the overlay green before freezing
            // the preview.
            IDCardDesignTwoCameraPreviewActivity activity = IDCardDesignTwoCameraPreviewActivity.this;
            activity.getApplicationContext();
            ((Vibrator) activity.getSystemService(SmartAuthLogin.decodeString(""))).vibrate(200L);
            BeepSoundPool.getInstance().playBeepSound();
            IDCardDesignTwoCameraPreviewActivity.this.overlayView.setRecogSuccess(true);

            try {
                // Pauses the preview so no further frames are recognized; the 300 ms sleep blocks
                // whichever thread delivered this callback.
                IDCardDesignTwoCameraPreviewActivity.this.cameraPreview.onPause(true);
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                Log.e(IDCardDesignTwoCameraPreviewActivity.LOG_TAG, DynamicResource.decodeString(""));
            }

            // Any other return value finishes immediately; only the one matching code shows the
            // in-screen result panel.
            if (RecognizeResult.getInstance().getRetValue() != 353637664) {
                IDCardDesignTwoCameraPreviewActivity.this.finish();
            } else {
                // Posting to the main looper makes the view changes in showRecognitionResult run
                // on the UI thread whatever thread called this listener.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        IDCardDesignTwoCameraPreviewActivity.this.showRecognitionResult();
                    }
                });
            }
        }
    };
    private Button cancelButton;
    private Button takeCameraButton;
    private Button previewRecogButton;
    /**
     * Implementation handed to each overlay view built with a callback; each method counts one
     * rejected frame of its kind and opens the retake dialog on the sixteenth.
     */
    private IDCardDesignTwoCameraPreviewActivity.PreviewErrorCallback previewErrorCallback = new IDCardDesignTwoCameraPreviewActivity.PreviewErrorCallback() {
        @Override
        public void onLineError() {
            // The check is an equality test, so a counter that passes 16 while a dialog is already
            // showing keeps rising without opening another until a dialog resets all three.
            IDCardDesignTwoCameraPreviewActivity.this.lineCount++;
            Log.e(IDCardDesignTwoCameraPreviewActivity.LOG_TAG, PreviewLayoutInfo.iIIiIIIIii("") + IDCardDesignTwoCameraPreviewActivity.this.lineCount);
            if (IDCardDesignTwoCameraPreviewActivity.this.lineCount == 16) {
                // 1 is ERROR_LINE, which selects the line-recognition wording in the dialog.
                IDCardDesignTwoCameraPreviewActivity.this.showRetakeDialog(1);
            }

        }

        @Override
        public void onBlurError() {
            IDCardDesignTwoCameraPreviewActivity.this.blurCount++;
            Log.e(IDCardDesignTwoCameraPreviewActivity.LOG_TAG, HttpGetStringThread.decodeString("") + IDCardDesignTwoCameraPreviewActivity.this.blurCount);
            if (IDCardDesignTwoCameraPreviewActivity.this.blurCount == 16) {
                IDCardDesignTwoCameraPreviewActivity.this.showRetakeDialog(ERROR_BLUR);
            }

        }

        @Override
        public void onReflectionError() {
            IDCardDesignTwoCameraPreviewActivity.this.reflectionCount++;
            Log.e(IDCardDesignTwoCameraPreviewActivity.LOG_TAG, PreviewLayoutInfo.iIIiIIIIii("") + IDCardDesignTwoCameraPreviewActivity.this.reflectionCount);
            if (IDCardDesignTwoCameraPreviewActivity.this.reflectionCount == 16) {
                IDCardDesignTwoCameraPreviewActivity.this.showRetakeDialog(ERROR_REFLECTION);
            }

        }
    };

    static {
        LOG_TAG = "";
    }

    /**
     * Must run after cameraPreview exists, since it passes the new overlay and shutter button to
     * cameraPreview.initLayout; real display metrics size the overlay's guide.
     */
    private void initViews() {
        setContentView(R.layout.activity_camera_result_preview_design_port);

        takeCameraButton = findViewById(R.id.button_take_camera);

        topLayout = findViewById(R.id.ly_preview_top);
        bottomViewLayout = findViewById(R.id.ly_preview_bottom_view);
        bottomResultLayout = findViewById(R.id.ly_preview_bottom_result);
        resultImageView = findViewById(R.id.result_image);

        cancelButton = findViewById(R.id.button_cancel_camera);
        previewRecogButton = findViewById(R.id.button_previewRecog);

        cancelButton.setOnClickListener(this);
        previewRecogButton.setOnClickListener(this);

        //gallery button
        Button galleryButton = findViewById(R.id.button_load_gallery);
        galleryButton.setOnClickListener(this);
        // The gallery button is wired but hidden, so the gallery path in onClick is not reachable
        // from this layout.
        galleryButton.setVisibility(View.GONE);

        //결과 버튼
        findViewById(R.id.btn_result_retry).setOnClickListener(this);
        findViewById(R.id.btn_result_ok).setOnClickListener(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        this.overlayView = new IDCardDesignTwoTypeOverlayView(this, this.autoCaptureEnabled, metrics, this.previewErrorCallback);
        this.cameraPreview.initLayout(this.takeCameraButton, this.overlayView, R.id.camera_preview);

        // Preview mode hides the shutter and shows the toggle fully opaque; capture mode removes
        // the toggle altogether.
        if (this.isPreviewRecogMode) {
            previewRecogButton.setAlpha(1.0f);
            this.takeCameraButton.setVisibility(View.INVISIBLE);
        } else {
            previewRecogButton.setVisibility(View.GONE);
        }
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomViewLayout.getLayoutParams();
        // Gives the bottom controls all space below the overlay's bottom bar, e.g. a 2000 px tall
        // display with the bar ending at 1500 px gets a 500 px panel.
        layoutParams.height = size.y - this.overlayView.getBottomOverlayBarDim().bottom;
        bottomViewLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECOG && data != null && data.getData() != null) {
            try {
                this.getContentResolver().openInputStream(data.getData());
                BitmapFactory.Options options = new BitmapFactory.Options();
                BitmapFactory.decodeStream(this.getContentResolver().openInputStream(data.getData()), null, options);
                int width = options.outWidth;
                int height = options.outHeight;
                int sampleSize = 1;

                // Halves both sides while both halves stay at or above 1000 px, e.g. 4000x3000
                // goes to 2000x1500 with sample size 2, then stops because 750 is below 1000.
                while (width / 2 >= 1000 && height / 2 >= 1000) {
                    width /= 2;
                    height /= 2;
                    sampleSize *= 2;
                }

                options.inSampleSize = sampleSize;
                Bitmap picked = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(data.getData()), null, options);
                // The decoded bitmap is stored as the origin image in the shared result before the
                // recognizer starts, so RecognizeActivity can work on it.
                RecognizeResult.getInstance().storeOrigin(this, new ByteArrayInputStream(CommonUtils.bitmapToByteArray(picked)));
                Intent recognizeIntent = new Intent(this, RecognizeActivity.class);
                recognizeIntent.putExtra("", this.recogType);
                // An all -1 rect passes no preview crop region, unlike the camera path, which
                // passes the rect reported by the wrapper.
                recognizeIntent.putExtra("", new Rect(-1, -1, -1, -1));
                recognizeIntent.addFlags(603979776);
                this.startActivityForResult(recognizeIntent, REQUEST_RECOG);
            } catch (FileNotFoundException e) {
                Log.e(LOG_TAG, HttpGetStringThread.decodeString(""));
            } catch (Exception e) {
                Log.e(LOG_TAG, SmartAuthLogin.decodeString(""));
            }
        } else {
            // Turns off next-shot mode before returning the recognizer's result code and data
            // unchanged.
            RecognizeResult.getInstance().setEnableNextShot(false);
            this.setResult(resultCode, data);
            this.finish();
        }

    }

    /**
     * Swaps the bottom controls for the result panel, lists the recognized fields for the current
     * card type, and draws the result image exactly over the overlay's guide area.
     */
    private void showRecognitionResult() {

        //인식 결과 보이게 처리
        bottomViewLayout.setVisibility(View.GONE);
        bottomResultLayout.setVisibility(View.VISIBLE);

        final TextView unknown = findViewById(R.id.tv_result_unknown);
        final ImageView iv_photo_face = findViewById(R.id.iv_dialog_result_face);
        final RecyclerView rv_rcv_result_text = findViewById(R.id.rcv_result_text);

        RecognizeResult recognizeResult = RecognizeResult.getInstance();
        IDCardRecognizeResult idcardResult = recognizeResult.getIDCardRecognizeResult();
        boolean imageIsColor = recognizeResult.getIsGrayScale();

        CommonUtils.log(SmartAuthLogin.decodeString(""), HttpGetStringThread.decodeString("") + imageIsColor);

        idcardResult.getValid();
        recogResultList = new ArrayList<>();

        // Type 0 shows only the unknown-card label; 10, 12 and 11 add type, name, RRN and issue
        // date, with licenses adding number, serial and office, and ID cards adding office; any
        // other type leaves the list empty.
        switch (recognizeResult.getRecogType()) {
            case 0:
                iv_photo_face.setVisibility(View.GONE);
                unknown.setVisibility(View.VISIBLE);
                break;
            case 10:
                recogResultList.add(new RecognizeResultModel(R.string.result_type, this.getString(R.string.result_idcard_idcard)));
                recogResultList.add(new RecognizeResultModel(R.string.result_name, idcardResult.getName()));
                recogResultList.add(new RecognizeResultModel(R.string.result_id, idcardResult.getRrn()));
                recogResultList.add(new RecognizeResultModel(R.string.result_issue_date, idcardResult.getDate()));
                recogResultList.add(new RecognizeResultModel(R.string.result_issue_office, idcardResult.getIssueOffice()));
                break;
            case 12:
                recogResultList.add(new RecognizeResultModel(R.string.result_type, this.getString(R.string.result_idcard_overseas)));
                recogResultList.add(new RecognizeResultModel(R.string.result_name, idcardResult.getName()));
                recogResultList.add(new RecognizeResultModel(R.string.result_id, idcardResult.getRrn()));
                recogResultList.add(new RecognizeResultModel(R.string.result_issue_date, idcardResult.getDate()));
                break;
            case 11:
                recogResultList.add(new RecognizeResultModel(R.string.result_type, this.getString(R.string.result_idcard_driver_license)));
                recogResultList.add(new RecognizeResultModel(R.string.result_name, idcardResult.getName()));
                recogResultList.add(new RecognizeResultModel(R.string.result_id, idcardResult.getRrn()));
                recogResultList.add(new RecognizeResultModel(R.string.result_issue_date, idcardResult.getDate()));
                recogResultList.add(new RecognizeResultModel(R.string.result_license_num, idcardResult.getLicenseNumber()));
                recogResultList.add(new RecognizeResultModel(R.string.result_security_serial, idcardResult.getSecuritySerial()));
                recogResultList.add(new RecognizeResultModel(R.string.result_issue_office, idcardResult.getIssueOffice()));
                break;
        }

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        final FrameLayout.LayoutParams myLayoutParams = (FrameLayout.LayoutParams) resultImageView.getLayoutParams();
        myLayoutParams.width = this.overlayView.getGuideRect().width();
        myLayoutParams.height = this.overlayView.getGuideRect().height();
        // The image view sits below the top bar, so its margin is the guide's top minus that bar's
        // height, e.g. guide top 400 px and top bar 150 px gives 250 px.
        final int myLayoutMarginTop = this.overlayView.getGuideRect().top - this.topLayout.getHeight();
        myLayoutParams.topMargin = myLayoutMarginTop;
        resultImageView.setLayoutParams(myLayoutParams);

        final Bitmap recogResult = recognizeResult.getRecogResultImage(saveOriginalEnabled);

        resultImageView.setImageBitmap(recogResult);

        // The face photo is decoded only for the three ID card types; type 0 hides that view
        // instead.
        if ((recognizeResult.getRecogType() == 10)
                || (recognizeResult.getRecogType() == 11)
                || (recognizeResult.getRecogType() == 12)) {

            iv_photo_face.setImageBitmap(BitmapFactory.decodeByteArray(recognizeResult.getPhotoFaceByte(), 0, recognizeResult.getPhotoFaceByte().length));

        }

        //리스트뷰
        rv_rcv_result_text.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new IDCardDesignTwoResultRecyclerViewAdapter(this, recogResultList);
        rv_rcv_result_text.setAdapter(resultAdapter);

    }

    /**
     * Pauses the camera whenever the activity leaves the foreground; the null check covers a
     * saved-state launch, which finishes before the wrapper is created.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.cameraPreview != null) {
            this.cameraPreview.onPause(false);
        }

    }

    /**
     * Empties the result, the stored origin image and the recognition data in the shared singleton
     * so the next scan does not see the previous card.
     */
    private void clearRecognizeResult() {
        RecognizeResult.getInstance().clean();
        RecognizeResult.getInstance().cleanOriginImage();
        RecognizeResult.getInstance().cleanRecogData();
    }

    /**
     * Shows at most one retake dialog: while one is visible, further requests are only logged; a
     * new dialog pauses the camera and zeroes all three counters before choosing its text.
     */
    private void showRetakeDialog(int errorType) {
        if (this.retakeDialog != null && this.retakeDialog.isShowing()) {
            Log.e(LOG_TAG, HttpGetStringThread.decodeString(""));
        } else {
            this.retakeDialog = new Dialog(this);
            this.retakeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.retakeDialog.setContentView(R.layout.dialog_take_again);
            this.cameraPreview.onPause(true);
            this.reflectionCount = 0;
            this.blurCount = 0;
            this.lineCount = 0;
            String errorTitle = this.getResources().getString(R.string.str_error_info_recog);
            String errorDetail = this.getResources().getString(R.string.str_error_info_detail);
            // Types other than blur, reflection and line keep the generic recognition-failure
            // texts set above.
            switch (errorType) {
                case ERROR_BLUR:
                    errorTitle = this.getResources().getString(R.string.str_error_blur);
                    errorDetail = this.getResources().getString(R.string.str_error_blur_detail);
                    break;
                case ERROR_REFLECTION:
                    errorTitle = this.getResources().getString(R.string.str_error_reflection);
                    errorDetail = this.getResources().getString(R.string.str_error_reflection_detail);
                    break;
                case ERROR_LINE:
                    errorTitle = this.getResources().getString(R.string.str_error_line_recog);
                    errorDetail = this.getResources().getString(R.string.str_error_line_recog_detail);
            }
            TextView title = this.retakeDialog.findViewById(R.id.tv_error_message);
            title.setText(errorTitle);
            TextView detail = this.retakeDialog.findViewById(R.id.tv_retake_msg);
            detail.setText(errorDetail);
            // Both buttons dismiss the dialog; only the manual button switches to shutter capture
            // with preview recognition off, a fresh overlay built without the error callback, a
            // re-initialized camera and the manual guide.
            View.OnClickListener dialogClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IDCardDesignTwoCameraPreviewActivity.this.retakeDialog.dismiss();
                    if (v.getId() == R.id.btn_dialog_take_manual) {
                        IDCardDesignTwoCameraPreviewActivity.this.takeCameraButton.setVisibility(View.VISIBLE);
                        IDCardDesignTwoCameraPreviewActivity.this.cameraPreview.setPreviewPictureRecogEnable(false);
                        DisplayMetrics metrics = new DisplayMetrics();
                        IDCardDesignTwoCameraPreviewActivity.this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                        IDCardDesignTwoCameraPreviewActivity.this.overlayView = new IDCardDesignTwoTypeOverlayView(IDCardDesignTwoCameraPreviewActivity.this.getApplicationContext(), IDCardDesignTwoCameraPreviewActivity.this.autoCaptureEnabled, metrics);
                        IDCardDesignTwoCameraPreviewActivity.this.cameraPreview.initLayout(IDCardDesignTwoCameraPreviewActivity.this.takeCameraButton, IDCardDesignTwoCameraPreviewActivity.this.overlayView, R.id.camera_preview);
                        IDCardDesignTwoCameraPreviewActivity.this.cameraPreview.onCreate();
                        IDCardDesignTwoCameraPreviewActivity.this.overlayView.setManualCaptureGuide();
                    }

                }
            };
            this.retakeDialog.findViewById(R.id.btn_dialog_take_manual).setOnClickListener(dialogClickListener);
            this.retakeDialog.findViewById(R.id.btn_dialog_retry).setOnClickListener(dialogClickListener);
            this.retakeDialog.show();
            // Runs after every dismissal, whichever button or back press caused it, clearing the
            // old result and restarting preview recognition.
            this.retakeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    IDCardDesignTwoCameraPreviewActivity.this.clearRecognizeResult();
                    IDCardDesignTwoCameraPreviewActivity.this.cameraPreview.resumeCameraPreview();
                    IDCardDesignTwoCameraPreviewActivity.this.cameraPreview.setContinuePreviewRecognition();
                }
            });
        }
    }

    /**
     * Releases the camera; the shared result is cleared here only in preview mode, since capture
     * mode hands its result on to the caller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.cameraPreview != null) {
            this.cameraPreview.release();
        }

        if (this.isPreviewRecogMode) {
            this.clearRecognizeResult();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes itself at once instead of restoring camera state.
        this.getWindow().addFlags(128);
        Log.i(LOG_TAG, SmartAuthLogin.decodeString(""));
        if (savedInstanceState != null) {
            this.finish();
        } else {
            Intent intent = this.getIntent();
            // With extras, missing keys default to type 1 and preview mode on; without any extras
            // the fields keep Java defaults, so the type is 0 and preview mode is off.
            if (intent != null && intent.getExtras() != null) {
                this.focusAndTakePicture = intent.getBooleanExtra(HttpGetStringThread.decodeString(""), false);
                this.autoCaptureEnabled = intent.getBooleanExtra(SmartAuthLogin.decodeString(""), false);
                this.recogType = intent.getIntExtra("", 1);
                this.isPreviewRecogMode = intent.getBooleanExtra(HttpGetStringThread.decodeString(""), true);
                this.saveOriginalEnabled = intent.getBooleanExtra(SmartAuthLogin.decodeString(""), false);
            }

            // Orientation is fixed to portrait both for the reader profile and for the activity.
            MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = true;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.cameraPreview = new CameraPreviewInterface(this, this.moveToRecognizeListener);
            // Type 8 asks for about 5,000,000 pixels per picture, all other types about 3,000,000.
            if (this.recogType == 8) {
                this.cameraPreview.setPictureDesireResolution(5000000);
            } else {
                this.cameraPreview.setPictureDesireResolution(3000000);
            }

            this.cameraPreview.setRecogType(this.recogType);
            this.cameraPreview.setAutoCaptureEnable(this.autoCaptureEnabled);
            this.cameraPreview.setFocusAndTakePictureEnable(this.focusAndTakePicture);
            this.cameraPreview.setStartCameraFailedListener(this.startCameraFailedListener);

            //자동처리 지연 0
            this.cameraPreview.setTakePictureDelayTime(0);
            this.cameraPreview.setAutoCaptureWaitTime(0);

            // Preview mode registers the frame listener and overrides automatic capture to off,
            // even if the intent enabled it.
            if (this.isPreviewRecogMode) {
                this.cameraPreview.setPreviewRecognizeListener(this.previewRecognizeListener);
                this.cameraPreview.setAutoCaptureEnable(false);
                this.cameraPreview.setPreviewPictureRecogEnable(true);
            }

            // The wrapper is fully configured before onCreate and initViews run, which depend on
            // these settings and on this object existing.
            this.cameraPreview.onCreate();
            this.initViews();
            BeepSoundPool.getInstance().createSoundPool(this.getApplicationContext());

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_cancel_camera) {
            // The cancelled result is set before onBackPressed, which finishes the activity and
            // clears the shared result.
            this.setResult(Activity.RESULT_CANCELED);
            this.onBackPressed();
        } else if (v.getId() == R.id.button_previewRecog) {
            // Toggles between preview recognition and automatic capture, keeping the mode flag,
            // button alpha, shutter visibility and wrapper settings in step, then rebuilds the
            // overlay and re-runs camera setup so the new mode takes effect.
            if (this.isPreviewRecogMode) {
                this.isPreviewRecogMode = false;
                this.autoCaptureEnabled = true;
                previewRecogButton.setAlpha(0.5f);
                this.takeCameraButton.setVisibility(View.VISIBLE);
                this.cameraPreview.setAutoCaptureEnable(true);
                this.cameraPreview.setPreviewPictureRecogEnable(false);
            } else {
                this.isPreviewRecogMode = true;
                this.autoCaptureEnabled = false;
                previewRecogButton.setAlpha(1.0f);
                this.takeCameraButton.setVisibility(View.INVISIBLE);
                this.cameraPreview.setAutoCaptureEnable(false);
                this.cameraPreview.setPreviewPictureRecogEnable(true);
            }

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            this.overlayView = new IDCardDesignTwoTypeOverlayView(this.getApplicationContext(), this.autoCaptureEnabled, metrics, this.previewErrorCallback);
            this.cameraPreview.initLayout(this.takeCameraButton, this.overlayView, R.id.camera_preview);
            this.cameraPreview.onCreate();
        } else if (v.getId() == R.id.button_load_gallery) {
            Intent intent = new Intent(HttpGetStringThread.decodeString(""));
            intent.setType(SmartAuthLogin.decodeString(""));
            this.startActivityForResult(intent, REQUEST_RECOG);
        } else if (v.getId() == R.id.btn_result_retry) {
            this.clearRecognizeResult();
            this.bottomResultLayout.setVisibility(View.GONE);
            this.bottomViewLayout.setVisibility(View.VISIBLE);
            this.cameraPreview.resumeCameraPreview();
            this.cameraPreview.setContinuePreviewRecognition();

        } else if (v.getId() == R.id.btn_result_ok) {
            this.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.clearRecognizeResult();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.cameraPreview != null) {
            this.cameraPreview.onResume();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.cameraPreview.onResume();
    }

    /**
     * Contract between this activity and the overlay view: the overlay reports each rejected
     * preview frame by its cause, one call per frame.
     */
    public interface PreviewErrorCallback {
        void onLineError();

        void onBlurError();

        void onReflectionError();
    }
}
