/*
 * Hosts the camera preview for ID card capture: it reads capture options from the launching
 * intent, fixes the screen orientation, configures a CameraPreviewInterface and routes its
 * callbacks. A captured region, or an image picked from the gallery, is handed to
 * RecognizeActivity, whose result comes back through onActivityResult; with preview recognition
 * on, frames are checked in place instead. For two-sided requests a successful first recognition
 * switches recogType to 2 and reuses this screen for a second shot; otherwise the result is passed
 * back to the caller. Lifecycle calls are forwarded to cameraPreview, which is created in onCreate
 * before initViews and before any later call uses it.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.RecognizeActivity;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.inzisoft.mobile.data.IDCardRecognizeResult;
import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.recogdemolib.CameraPreviewInterface;
import com.inzisoft.mobile.util.CommonUtils;
import com.inzisoft.mobile.view.overlay.CameraOverlayView;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * <h1>IDCardCameraPreviewActivity</h1>
 * <p>
 * 신분증의 카메라 미리보기 Activity
 * </p>
 */
public class IDCardCameraPreviewActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "";
    /**
     * Shared by the gallery picker and the RecognizeActivity launches; onActivityResult tells them
     * apart by whether the returned intent carries a data URI.
     */
    public static final int REQUEST_CODE = 1;

    private TextView guideText;
    private Button takePictureButton;
    private Button cancelButton;
    private CameraOverlayView overlayView;

    private CameraPreviewInterface cameraPreview;
    private ImageButton findEdgeButton;
    private TextView findEdgeText;

    /**
     * Starts from the intent extra (default 1) and is changed to 2 in onActivityResult when a
     * two-sided capture moves to its second shot.
     */
    private int recogType;
    private boolean twoSided;
    private boolean focusAndTakePictureEnabled;
    private boolean autoCapture = false;
    /**
     * 0 selects landscape and any other value portrait, both for the requested orientation in
     * onCreate and for the layout chosen in initViews.
     */
    private int orientation;
    private boolean previewRecognition = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 카메라 미리보기 중 화면이 꺼지지 않도록 한다.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // When recreated from saved state the activity closes instead of restoring; cameraPreview
        // stays null on this path, which is why onDestroy checks it, and finishing inside onCreate
        // skips onResume.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                twoSided = intent.getBooleanExtra(PreviewLayoutInfo.iIIiIIIIii(""), false);
                focusAndTakePictureEnabled = intent.getBooleanExtra(PrefUtil.iIIiIIIIii(""), false);
                autoCapture = intent.getBooleanExtra(PreviewLayoutInfo.iIIiIIIIii(""), false);
                recogType = intent.getIntExtra("", 1);
                orientation = intent.getIntExtra(PrefUtil.iIIiIIIIii(""), 0);
                previewRecognition = intent.getBooleanExtra(PreviewLayoutInfo.iIIiIIIIii(""), false);
            }
        }

        if (orientation == 0) {    //landscape
            MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {   //Portrait
            MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        cameraPreview = new CameraPreviewInterface(this, moveToRecognizeListener);
        cameraPreview.setPictureDesireResolution(3000000);
        cameraPreview.setRecogType(recogType);

        cameraPreview.setAutoCaptureEnable(autoCapture);
        cameraPreview.setFocusAndTakePictureEnable(focusAndTakePictureEnabled);
        cameraPreview.setStartCameraFailedListener(startCameraFailedListener);
        cameraPreview.setTakePictureDelayTime(0);
        cameraPreview.setTakePictureDelayTime(0);
        //카메라 미리보기 인식
        if (previewRecognition) {
            cameraPreview.setPreviewRecognizeListener(previewRecognizeListener);
            // Overrides the auto-capture setting made above, though the autoCapture field keeps
            // the extra's value for the overlay and the find-edge button.
            cameraPreview.setAutoCaptureEnable(false);
            cameraPreview.setPreviewPictureRecogEnable(true);
        }
        // initViews runs after cameraPreview.onCreate because it hands the views to
        // cameraPreview.initLayout.
        cameraPreview.onCreate();
        initViews();
    }

    private CameraPreviewInterface.MoveToRecognizeActivityListener moveToRecognizeListener = new CameraPreviewInterface.MoveToRecognizeActivityListener() {
        @Override
        public void callback(Rect rect, int opt) {

            // Shows a not-supported message and keeps the preview open without launching
            // recognition.
            if (opt == -3) {
                Toast.makeText(IDCardCameraPreviewActivity.this, R.string.str_not_support_function, Toast.LENGTH_LONG).show();
                return;
            }

            // This value is passed straight back to the caller as the result code and the activity
            // closes.
            if (opt == -1979019264) {
                setResult(-1979019264);
                finish();
                return;
            }

            // Any other value launches RecognizeActivity with the reported rect and the current
            // recogType; its result returns to onActivityResult.
            Intent intent = new Intent(IDCardCameraPreviewActivity.this, RecognizeActivity.class);
            intent.putExtra("", rect);
            intent.putExtra("", recogType);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onCameraStarted() {

        }
    };

    /**
     * 카메라 미리보기 중 신분증 인식
     */

    private CameraPreviewInterface.PreviewRecognizeListener previewRecognizeListener = new CameraPreviewInterface.PreviewRecognizeListener() {
        @Override
        public void onRecognitionStarted() {

        }

        @Override
        public void onRecognitionEnded() {

            IDCardRecognizeResult idCardResult = RecognizeResult.getInstance().getIDCardRecognizeResult();

            // Accepted when the name has at least two characters and either the license number has
            // 12 characters or the date has 8; e.g. a 3-character name with an 8-character date
            // passes even if the license number is empty.
            if (idCardResult.getName().length() > 1 && (idCardResult.getLicenseNumber().length() == 12 || idCardResult.getDate().length() == 8)) {
                // On acceptance it vibrates for 200 ms and returns RESULT_OK with recogType
                // directly, without going through RecognizeActivity.
                Vibrator vibrator = (Vibrator) getSystemService(ErrorResultParse.iIIiIIIIii(""));
                vibrator.vibrate(200);

                Intent recogIntent = new Intent();
                recogIntent.putExtra("", recogType);
                setResult(RESULT_OK, recogIntent);
                finish();
            } else {
                // Otherwise the preview keeps recognizing frames until a result passes the check
                // or the user leaves.
                cameraPreview.setContinuePreviewRecognition();
            }
        }
    };

    private CameraPreviewInterface.StartCameraFailedListener startCameraFailedListener = new CameraPreviewInterface.StartCameraFailedListener() {
        @Override
        public void callback() {
            // Closes without setting a result, so the caller receives RESULT_CANCELED.
            finish();
        }
    };

    private void initViews() {

        // The layout must be set before the view lookups below and before initLayout receives the
        // camera_preview id.
        if (orientation == 0) {
            setContentView(R.layout.activity_camera_preview);
        } else {
            setContentView(R.layout.activity_camera_preview_port);
        }

        guideText = (TextView) findViewById(R.id.txt_camera_guide);
        takePictureButton = (Button) findViewById(R.id.button_take_camera);
        overlayView = new IDCardTypeOverlayView(this, autoCapture);
        cameraPreview.initLayout(takePictureButton, overlayView, R.id.camera_preview);
        cancelButton = (Button) findViewById(R.id.button_cancel_camera);
        cancelButton.setOnClickListener(this);
        Button gallery = (Button) findViewById(R.id.button_load_gallery);
        gallery.setOnClickListener(this);
        gallery.setVisibility(View.VISIBLE);

        LinearLayout ly_findedge = (LinearLayout)findViewById(R.id.ly_findedge);
        ly_findedge.setVisibility(View.VISIBLE);
        findEdgeButton = (ImageButton) findViewById(R.id.button_findedge);
        findEdgeButton.setOnClickListener(this);
        findEdgeText = (TextView) findViewById(R.id.tv_findedge);

        // When auto capture starts off, the find-edge button is dimmed to half opacity, matching
        // the off state set in onClick.
        if (!autoCapture) {
        	findEdgeButton.setAlpha((float) 0.5);
        	findEdgeButton.setContentDescription(PrefUtil.iIIiIIIIii(""));
        	findEdgeText.setText(PreviewLayoutInfo.iIIiIIIIii(""));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so cameraPreview follows the activity's resume; paired with onPause.
        cameraPreview.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // gallery
        if (requestCode == REQUEST_CODE && data != null && data.getData() != null) {
            // Only a result carrying a data URI, as the picker returns, takes this branch; the
            // image is decoded once to read its size and then again with a sample size.
            try {
                InputStream is = getContentResolver().openInputStream(data.getData());

                BitmapFactory.Options options = new BitmapFactory.Options();
                is = getContentResolver().openInputStream(data.getData());
                // Fills options.outWidth and outHeight, which the scaling loop reads.
                BitmapFactory.decodeStream(is, null, options);
                int width_tmp = options.outWidth, height_tmp = options.outHeight;
                int scale = 1;

                // Halves both sides while each half stays at least 1000; e.g. 4000x3000 becomes
                // 2000x1500 with scale 2, then stops since 750 < 1000, while a 1800-pixel side
                // leaves scale at 1.
                while (true) {
                    if (width_tmp / 2 < 1000 || height_tmp / 2 < 1000)
                        break;
                    width_tmp /= 2;
                    height_tmp /= 2;

                    scale *= 2;
                }

                options.inSampleSize = scale;
                is = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                // The decoded bitmap is stored as the origin image in RecognizeResult before
                // RecognizeActivity is started.
                RecognizeResult.getInstance().storeOrigin(this, new ByteArrayInputStream(CommonUtils.bitmapToByteArray(bitmap)));

                Intent recogIntent = new Intent(this, RecognizeActivity.class);
                recogIntent.putExtra("", recogType);
                // A rect with all sides -1 is passed here, unlike the camera path, which forwards
                // the rect from the preview callback.
                recogIntent.putExtra("", new Rect(-1, -1, -1, -1));
                recogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(recogIntent, REQUEST_CODE);

            } catch (FileNotFoundException e) {
                // Read failures are only logged; the preview stays open.
                Log.e(TAG, PrefUtil.iIIiIIIIii(""));
            } catch (Exception e) {
                Log.e(TAG, PreviewLayoutInfo.iIIiIIIIii(""));
            }

        } else {
            // Returning from RecognizeActivity, a successful first side of a two-sided capture
            // with recogType 1 or 3 switches to 2 and stays; once recogType is 2, the next
            // RESULT_OK falls to the else branch and finishes.
            if (resultCode == RESULT_OK && twoSided && (recogType == 1 || recogType == 3)) {
                recogType = 2;
                cameraPreview.setRecogType(recogType);

                RecognizeResult.getInstance().setEnableNextShot(true);
                overlayView = null;
                // The overlay is rebuilt for the second shot, with the third argument true only
                // when RecognizeResult's own recog type is 10.
                if (RecognizeResult.getInstance().getRecogType() == 10) {
                    overlayView = new IDCardTypeOverlayView(this, autoCapture, true);
                    cameraPreview.initLayout(takePictureButton, overlayView, R.id.camera_preview);
                } else {
                    overlayView = new IDCardTypeOverlayView(this, autoCapture, false);
                    cameraPreview.initLayout(takePictureButton, overlayView, R.id.camera_preview);
                }

                guideText.setText(R.string.str_id_back);
            } else {
                // Clears the next-shot flag and forwards the code and data unchanged to this
                // activity's caller.
                RecognizeResult.getInstance().setEnableNextShot(false);
                setResult(resultCode, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_cancel_camera) {
            // The result is set before onBackPressed, which finishes the activity and returns it.
            setResult(Activity.RESULT_CANCELED);
            onBackPressed();
        } else if (view.getId() == R.id.button_findedge) {
            // Toggles auto capture, switching the button between half and full opacity and
            // updating its labels.
            if (autoCapture) {
                autoCapture = false;
                findEdgeButton.setAlpha((float) 0.5);
                findEdgeButton.setContentDescription(PrefUtil.iIIiIIIIii(""));
                findEdgeText.setText(PreviewLayoutInfo.iIIiIIIIii(""));
            } else {
                autoCapture = true;
                findEdgeButton.setAlpha((float) 1.0);
                findEdgeButton.setContentDescription(PrefUtil.iIIiIIIIii(""));
                findEdgeText.setText(PreviewLayoutInfo.iIIiIIIIii(""));
            }

            ((IDCardTypeOverlayView)overlayView).setAutoCaptureEnabled(autoCapture);
            // Together with the overlay update above, which relies on overlayView only ever
            // holding an IDCardTypeOverlayView, this pushes the new setting to the camera;
            // onResume reapplies it.
            cameraPreview.setAutoCaptureEnable(autoCapture);
            cameraPreview.onResume();
        } else if (view.getId() == R.id.button_load_gallery) {
            // The picker result comes back under REQUEST_CODE with a data URI, selecting the
            // gallery branch of onActivityResult.
            Intent photoPicker = new Intent(PrefUtil.iIIiIIIIii(""));
            photoPicker.setType(PreviewLayoutInfo.iIIiIIIIii(""));
            startActivityForResult(photoPicker, REQUEST_CODE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restarts the preview when a configuration change is delivered to this activity instead
        // of recreating it.
        cameraPreview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so cameraPreview follows the activity leaving the foreground.
        cameraPreview.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early on recreation.
        if (cameraPreview != null)
            cameraPreview.release();

    }

}
