/*
 * Runs one recognition pass on a captured image and returns the outcome to the launching activity.
 * onCreate reads the recognition type and regions of interest from the intent, prepares the crop
 * view and starts automatic cropping through RecognizeInterface, which reports back through
 * finishListener. The listener either shows the manual-crop controls, stores the result image in
 * ImageBucket, starts an asynchronous seal scan, or finishes with a result code. Pressing the
 * recognize button reruns recognition on the user's crop and feeds back into the same listener.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.recogdemolib.RecognizeInterface;
import com.inzisoft.mobile.sealextractor.SealAndSignatureScanner;
import com.inzisoft.mobile.util.CommonUtils;
import com.inzisoft.mobile.view.CardPointView;

// This is an Activity for recognition allowing the manually cropping.
public class RecognizeActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "RecognizeActivity";

    private RecognizeInterface recognizeInterface;

    private CardPointView cardPointView;
    private LinearLayout resultTopLayout;
    private FrameLayout progressFrame;

    private Button closeButton;
    private Button recognizeButton;

    /**
     * Read from the intent, defaulting to 1; it picks the crop-point layout, the auto-crop variant
     * and the branch taken on success.
     */
    private int recogType;
    /**
     * Result code sent when ImageBucket is not full yet after storing an image, so the caller can
     * capture another one.
     */
    public static final int TAKE_REPLAY = 2;

    /**
     * Set once the user starts a manual-crop recognition, so the next success for type 8 stores
     * the image instead of showing the crop UI again.
     */
    private boolean manualCrop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        manualCrop = false;

        // A recreated activity closes at once instead of restarting recognition on restored state.
        if (null != savedInstanceState) {
            finish();
            return;
        }

        Intent i = getIntent();
        Rect pictureRoi = null;

        if (i.getExtras() != null) {
            Bundle bundle = i.getExtras();
            if (bundle != null) {
                pictureRoi = bundle.getParcelable(AppConstants.KEY_PICTURE_ROI);
                if (pictureRoi == null) {
                    // An absent picture ROI becomes an empty rectangle, so RecognizeInterface
                    // always receives a non-null rectangle.
                    pictureRoi = new Rect(0, 0, 0, 0);
                }
                recogType = bundle.getInt(AppConstants.KEY_RECOG_TYPE,
                        AppConstants.RECOG_TYPE_DEFAULT);

                // Both ROIs are used only to start type 10 and to return them on success for other
                // types.
                screenRoi = bundle.getParcelable(AppConstants.KEY_SCREEN_ROI);
                guideRoi = i.getParcelableExtra(AppConstants.KEY_GUIDE_ROI);

                if (recogType == 7) {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                setResult(AppConstants.RESULT_NONE);
                finish();
            }
        }

        if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = false;
        }

        setContentView(R.layout.activity_recognize);

        resultTopLayout =  findViewById(R.id.layout_recog_result_top);
        progressFrame =  findViewById(R.id.layout_recog_result_frame_progress);

        closeButton =  findViewById(R.id.layout_recog_result_btn_close);
        recognizeButton =  findViewById(R.id.layout_recog_result_btn_recognize);

        // Progress stays visible and both buttons stay disabled until finishListener calls
        // showCropUi or the activity finishes.
        progressFrame.setVisibility(View.VISIBLE);
        resultTopLayout.setVisibility(View.GONE);

        recognizeButton.setOnClickListener(this);
        recognizeButton.setEnabled(false);
        closeButton.setOnClickListener(this);
        closeButton.setEnabled(false);

        cardPointView =  findViewById(R.id.view_image);
        // Type 1 uses the portrait or landscape crop-point id to match the orientation set above.
        if (recogType == 1) {
            if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
                cardPointView.setCardPointType(AppConstants.CARD_POINT_PORT_ID);
            } else {
                cardPointView.setCardPointType(AppConstants.CARD_POINT_LAND_ID);
            }
        } else if (recogType == 6) {
            cardPointView.setCardPointType(ResponseData.decodeString(""));
        }
        cardPointView.setCropDotImage(R.drawable.ml_img_cutting, R.drawable.ml_img_cutting);

        final float density = getResources().getDisplayMetrics().density;
        // The last argument scales by screen density: with a density of 2.0 it becomes 4 / 2.0 =
        // 2.0.
        cardPointView.setCropLineColor(1, 100, 255, 90, 0, 4 / density);


        // finishListener is an instance field initializer, so it is already set when it is passed
        // here.
        recognizeInterface = new RecognizeInterface(this, pictureRoi, recogType, finishListener);


        // The crop view must be bound to the interface before recognition starts.
        recognizeInterface.initLayout(cardPointView);


        if(recogType == 10) {
            recognizeInterface.startRecognizeAutoCrop(false, screenRoi, guideRoi);
        } else {
            recognizeInterface.startRecognizeAutoCrop();
        }
    }

    /**
     * Routes each recognition result code: three codes show the manual-crop UI, 19 logs and
     * returns the code, the success code branches on recogType, two codes are ignored, and any
     * other code is returned to the caller unchanged.
     */
    private RecognizeInterface.RecognizeFinishListener finishListener = new RecognizeInterface.RecognizeFinishListener() {

        @Override
        public void onFinish(int result) {
            if (progressFrame != null) {
                progressFrame.setVisibility(View.GONE);
            }
            switch (result) {
                case -1568496640:
                case -1465865984:
                case 707275328:
                    Toast.makeText(RecognizeActivity.this, FidoConstant.decodeXor((Object) ""), Toast.LENGTH_LONG).show();
                    showCropUi();
                    break;

                case 19:
                    Log.e(TAG, GroupId.decodeString(""));
                    setResult(result);
                    finish();
                    break;

                case 353637664:
                    if (recogType == 2) {
                        Intent intent = new Intent();
                        intent.putExtra(AppConstants.KEY_RECOG_TYPE, recogType);
                        setResult(RESULT_OK);
                    } else if (recogType == 8) {
                        // First success for type 8 with manual crop enabled: the detected corners
                        // are shown on the crop view for the user to adjust.
                        if (MIDReaderProfile.getInstance().SET_USE_MANUAL_CROP && !manualCrop) {
                            Bitmap image = RecognizeResult.getInstance().getOriginImage();

                            int origWidth = image.getWidth();
                            int origHeight = image.getHeight();

                            int cropViewWidth = cardPointView.getWidth();
                            int cropViewHeight = cardPointView.getHeight();

                            // In portrait the image is shown rotated, so its width and height are
                            // swapped before scaling.
                            if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
                                origWidth = image.getHeight();
                                origHeight = image.getWidth();
                            }

                            Point[] originPoints = RecognizeResult.getInstance().getCroppedPoints();
                            Point[] dupPoints = new Point[4];

                            for (int i = 0; i < originPoints.length; i++) {
                                dupPoints[i] = new Point();

                                // Maps image coordinates to view coordinates with integer
                                // division: for a 2000x1000 image in a 1000x500 view, (400, 300)
                                // becomes (200, 150).
                                dupPoints[i].x = (cropViewWidth * originPoints[i].x) / origWidth;
                                dupPoints[i].y = (cropViewHeight * originPoints[i].y) / origHeight;
                            }

                            cardPointView.setPoint(dupPoints);

                            showCropUi();

                            // Returning here skips finish so the activity stays open for manual
                            // cropping.
                            return;
                        } else {
                            Bitmap bmImage = RecognizeResult.getInstance().getRecogResultImage(false);
                            // A mutable copy is stored; with the default capacity of one the
                            // bucket is then full and RESULT_OK is sent with the type.
                            ImageBucket.getInstance().addBitmap(bmImage.copy(bmImage.getConfig(), true));
                            if (ImageBucket.getInstance().isFull()) {
                                Intent intent = new Intent();
                                intent.putExtra(AppConstants.KEY_RECOG_TYPE, recogType);
                                setResult(RESULT_OK, intent);
                            } else {
                                setResult(TAKE_REPLAY);
                            }

                        }
                    } else {
                        if (recogType == 9) {
                            Bundle bundle = getIntent().getExtras();
                            Point nCamResolution = bundle.getParcelable(AppConstants.KEY_CAMERA_PREVIEW_RESOLUTION);
                            Rect overlayRect = bundle.getParcelable(AppConstants.KEY_OVERLAY_GUIDE_RECT);
                            Point nOverlayResolution = bundle.getParcelable(AppConstants.KEY_OVERLAY_RESOLUTION);
                            Point nPictureResolution = bundle.getParcelable(AppConstants.KEY_PICTURE_RESOLUTION);
                            // The scan reports and finishes in onPostExecute, so this branch
                            // returns before finish is reached.
                            scanSealAsync(nOverlayResolution, nCamResolution, nPictureResolution, overlayRect);

                            return;
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra(AppConstants.KEY_RECOG_TYPE, recogType);
                            intent.putExtra(AppConstants.KEY_GUIDE_ROI, guideRoi);
                            intent.putExtra(AppConstants.KEY_SCREEN_ROI, screenRoi);

                            setResult(RESULT_OK, intent);
                        }
                    }
                    finish();

                    break;

                // These codes leave the activity open with the progress hidden and set no result.
                case 1157974016:
                case 1414550656:
                    return;

                default:
                    if (progressFrame != null) {
                        progressFrame.setVisibility(View.GONE);
                    }
                    setResult(result);
                    finish();

                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        setResult(RESULT_CANCELED);
        finish();
    }

    private Rect screenRoi;
    private Rect guideRoi;

    /**
     * Shows the result controls and enables crop handles and both buttons, so the user can adjust
     * the crop or close.
     */
    private void showCropUi() {
        resultTopLayout.setVisibility(View.VISIBLE);
        recognizeInterface.enableCropUI(true);
        recognizeButton.setEnabled(true);
        closeButton.setEnabled(true);
    }

    /**
     * Converts the overlay guide rectangle from display to picture coordinates, then runs the seal
     * scan on a background thread with the minimum size and scale settings.
     */
    private void scanSealAsync(Point overlatSize, Point cameraSize, Point pictureSize, Rect roi) {
        final Rect pictureRect = CommonUtils.convertDisplayROIToPictureROI(overlatSize, cameraSize, pictureSize, roi);

        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            public Bitmap doInBackground(Void... voids) {
                return new SealAndSignatureScanner(getApplicationContext()).scanSealAndSigNature(pictureRect, true, AppConstants.SEAL_SCAN_MIN_SIZE, AppConstants.SEAL_SCAN_SCALE_X,
                        AppConstants.SEAL_SCAN_SCALE_Y);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // The bucket is emptied first so that addBitmap cannot drop the scanned bitmap
                // because the bucket is already full.
                ImageBucket.getInstance().recycleAll();
                ImageBucket.getInstance().addBitmap(bitmap);
                RecognizeResult.getInstance().clean();
                // Returns the launching intent itself as result data.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        };
        task.execute();
    }

    @Override
    public void onClick(View view) {
        // Close cancels; recognize hides the crop handles, shows progress and reruns recognition
        // on the user's crop, whose result arrives in finishListener.
        if (view == closeButton) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (view == recognizeButton) {

            progressFrame.setVisibility(View.VISIBLE);
            recognizeButton.setEnabled(false);
            recognizeInterface.enableCropUI(false);

            recognizeInterface.startRecognizeViaManuallyCrop();
            manualCrop = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recognizeInterface.onDestroy();
    }
}
