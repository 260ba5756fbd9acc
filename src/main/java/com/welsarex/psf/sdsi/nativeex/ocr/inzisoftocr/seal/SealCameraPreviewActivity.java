/*
 * Runs a landscape camera preview for seal capture, configured from launch-intent extras, with a
 * SealTypeOverlayView over it. A captured picture (through moveToRecognizeListener) or an image
 * picked from the gallery (through onActivityResult) leads to RecognizeActivity. Each launch
 * carries the recognition type, preview resolution, overlay guide rect, overlay size and picture
 * size. Results coming back either re-enable the preview buttons or are forwarded as this
 * activity's own result before it finishes. The activity's onCreate, onPause, onResume and
 * configuration changes are passed on to cameraPreview, which is created in onCreate before any
 * view code uses it.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.seal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManager;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.network.HttpConnections;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.RecognizeActivity;
import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.recogdemolib.CameraPreviewInterface;
import com.inzisoft.mobile.util.CommonUtils;
import com.inzisoft.mobile.view.overlay.CameraOverlayView;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class SealCameraPreviewActivity extends Activity implements
		View.OnClickListener {

	public final static String TAG = "SealCameraPreviewActivity";

	private CameraPreviewInterface cameraPreview;
	private CameraOverlayView overlayView;
	/**
	 * Request code for the gallery pick. The RecognizeActivity launches use 3 and 8, and both of
	 * those land in onActivityResult's else branch.
	 */
	public final static int REQUEST_LOAD_GALLERY = 1;

	private int previewLayout;
	private int recogType;

	private Button takeCameraButton;
	private Button cancelButton;

	private ImageButton findEdgeButton;
	private TextView findEdgeText;

	private boolean autoCapture = false;
	private boolean hideCaptureButton = false;
	/**
	 * Filled once, when the camera first starts.
	 */
	private Point previewResolution;

	private boolean focusAndTakePicture;

	/**
	 * A result code meaning stay on the preview with its buttons re-enabled, instead of finishing.
	 */
	public static final int RESULT_ENABLE_BUTTONS = 2;

	private CameraPreviewInterface.MoveToRecognizeActivityListener moveToRecognizeListener = new CameraPreviewInterface.MoveToRecognizeActivityListener() {

		@Override
		public void callback(Rect roi, int errorCode) {
			// Error -3 shows a toast and stays on the preview. The other checked code is set as
			// the result and the activity finishes. Any other code continues to recognition.
			if (errorCode == -3) {
				Toast.makeText(SealCameraPreviewActivity.this,
						R.string.str_not_support_function, Toast.LENGTH_LONG)
						.show();
				return;
			} else if (errorCode == -1979019264) {
				setResult(-1979019264);
				finish();
				return;
			}

			Intent i = new Intent(SealCameraPreviewActivity.this,
					RecognizeActivity.class);
			i.putExtra("recog_type", recogType);

			// If the camera-started callback has not run yet, an empty (0,0) Point is sent so this
			// extra is never null.
			if (previewResolution == null)
				previewResolution = new Point();
			i.putExtra("intent_camera_preview_resolution", previewResolution);

			i.putExtra("intent_overlay_guide_rect",
					overlayView.getGuideRect());
			i.putExtra("intent_overlay_resolution", new Point((int) overlayView.getWidth(), (int) overlayView.getHeight()));
			i.putExtra("intent_picture_resolution", cameraPreview.getPictureSize());

			i.putExtra("picture_roi", roi);

			if (roi != null) {
				Log.e(FingerManager.decodeString((Object) ""), ResponseData.decodeString("")
						+ roi.left);
			} else {
				Log.e(FingerManager.decodeString((Object) ""),
						ResponseData.decodeString(""));

			}
			// With these flags, an existing RecognizeActivity in the task is brought to the front,
			// with activities above it cleared, instead of a new one being stacked.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(i, 3);

		}

		@Override
		public void onCameraStarted() {
			// Later camera restarts keep the first resolution recorded.
			if (previewResolution == null)
				previewResolution = cameraPreview.getPreviewResolution();
		}
	};

	private CameraPreviewInterface.StartCameraFailedListener startCameraFailedListener = new CameraPreviewInterface.StartCameraFailedListener() {

		@Override
		public void callback() {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A recreated instance finishes at once instead of rebuilding the camera state.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		Intent i = getIntent();
		if (i != null && i.getExtras() != null) {

			focusAndTakePicture = i.getBooleanExtra(
					ResponseData.decodeString(""),
					false);
			autoCapture = i.getBooleanExtra(
					HttpConnections.decodeString((Object) ""), false);
			// The preview itself is set to type 9 below, whatever this value is. recogType is only
			// forwarded to RecognizeActivity.
			recogType = i.getIntExtra("recog_type", 9);
			previewLayout = i.getIntExtra(
					ResponseData.decodeString(""), 0);
			hideCaptureButton = i.getBooleanExtra(
					HttpConnections.decodeString((Object) ""),
					false);

		}
		// Overlay views read this profile flag to orient their guide, so it is set to landscape
		// before any drawing.
		MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		cameraPreview = new CameraPreviewInterface(this,
				moveToRecognizeListener);

		// Desired picture size of 2,000,000 pixels.
		cameraPreview.setPictureDesireResolution(1000 * 2000);

		cameraPreview.setRecogType(9);

		cameraPreview.setAutoCaptureEnable(autoCapture);
		cameraPreview.setFocusAndTakePictureEnable(focusAndTakePicture);
		cameraPreview.setStartCameraFailedListener(startCameraFailedListener);

		cameraPreview.setTakePictureDelayTime(1000);
		cameraPreview.onCreate();

		initViews();

	}

	private void initViews() {

		overlayView = new SealTypeOverlayView(this, true);
		// 0 selects the landscape layout; any other value selects the _port layout.
		if (previewLayout == 0) {
			setContentView(R.layout.activity_camera_preview);
		} else {
			setContentView(R.layout.activity_camera_preview_port);
		}
		takeCameraButton = (Button) findViewById(R.id.button_take_camera);
		cameraPreview.initLayout(takeCameraButton, overlayView,
				R.id.camera_preview);

		cancelButton = (Button) findViewById(R.id.button_cancel_camera);
		cancelButton.setOnClickListener(this);

		Button loadGallery = (Button) findViewById(R.id.button_load_gallery);
		loadGallery.setOnClickListener(this);
		loadGallery.setVisibility(View.VISIBLE);

		LinearLayout ly_findEdge = (LinearLayout) findViewById(R.id.ly_findedge);
		ly_findEdge.setVisibility(View.VISIBLE);

		findEdgeButton = (ImageButton) findViewById(R.id.button_findedge);
		findEdgeButton.setOnClickListener(this);
		findEdgeText = (TextView) findViewById(R.id.tv_findedge);

		final ToggleButton showGuide = (ToggleButton) findViewById(R.id.tb_guide);
		showGuide.setVisibility(View.VISIBLE);
		showGuide
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							overlayView.invalidate();
						else
							overlayView.invalidate();
						cameraPreview.onResume();
					}
				});
		// Half alpha marks auto capture as off; onClick toggles the alpha between 0.5 and 1.
		if (autoCapture == false) {
			findEdgeButton.setAlpha(0.5f);
		}
		if (hideCaptureButton == true) {
			takeCameraButton.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		cameraPreview.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_cancel_camera) {

			// The result is set before going back so the caller sees a cancel.
			setResult(RESULT_CANCELED);
			onBackPressed();
		} else if (v.getId() == R.id.button_findedge) {
			if (autoCapture == true) {
				autoCapture = false;
				findEdgeButton.setAlpha(0.5f);
			} else {
				autoCapture = true;
				findEdgeButton.setAlpha(1f);
			}
			// The new setting is pushed to the preview, then cameraPreview.onResume is called, as
			// the other setting changes here also do.
			cameraPreview.setAutoCaptureEnable(autoCapture);
			cameraPreview.onResume();
		} else if (v.getId() == R.id.button_load_gallery) {
			Intent intent = new Intent(
					ResponseData.decodeString(""));
			intent.setType(HttpConnections.decodeString((Object) ""));
			startActivityForResult(intent, REQUEST_LOAD_GALLERY);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		cameraPreview.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A gallery result without a data URI, such as a cancelled pick, falls to the else branch
		// and is forwarded, finishing the activity.
		if (requestCode == REQUEST_LOAD_GALLERY && data != null
				&& data.getData() != null) {
			InputStream in;
			try {
				in = getContentResolver().openInputStream(
						data.getData());
				Bitmap bm = null;

				// First pass reads only the bounds to pick a sample size
				BitmapFactory.Options opts_check = new BitmapFactory.Options();
				BitmapFactory.decodeStream(
						getContentResolver().openInputStream(
								data.getData()), null, opts_check);

				// Size of the image as decoded by the call above, used to choose a sample size.
				int width = opts_check.outWidth;
				int height = opts_check.outHeight;
				int req_width = 1000;
				int req_height = 1000;

				int inSampleSize = 1;

				// The image is halved while both halves stay at least 1000. For example, 4000x3000
				// halves once to 2000x1500 and stops because 750 < 1000, giving inSampleSize 2.
				// Images under 2000 on either side keep 1.
				while ((width / 2) >= req_width && (height / 2) >= req_height) {
					width /= 2;
					height /= 2;
					inSampleSize *= 2;
				}

				// The stream is reopened because the earlier decode consumed it; the same options
				// are reused with the sample size set.
				opts_check.inSampleSize = inSampleSize;
				bm = BitmapFactory
						.decodeStream(
								getContentResolver().openInputStream(
										data.getData()), null,
								opts_check);
				byte array[] = CommonUtils.bitmapToByteArray(bm);

				in = new ByteArrayInputStream(array);
				// The re-encoded bitmap is stored through storeOrigin before RecognizeActivity is
				// started.
				RecognizeResult.getInstance().storeOrigin(this, in);

				Intent i = new Intent(this, RecognizeActivity.class);

				// Unlike the camera path, this launch adds this boolean extra and sends no
				// picture_roi. previewResolution is sent as is, so it is null if the camera never
				// started.
				i.putExtra("intent_key_seal_saved_path", true);
				i.putExtra("recog_type", recogType);
				i.putExtra("intent_camera_preview_resolution",
						previewResolution);

				i.putExtra("intent_overlay_guide_rect",
						overlayView.getGuideRect());
				i.putExtra("intent_overlay_resolution", new Point((int) overlayView.getWidth(), (int) overlayView.getHeight()));
				i.putExtra("intent_picture_resolution", cameraPreview.getPictureSize());

				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(i, 8);

			} catch (FileNotFoundException e) {
				Log.e(TAG,
						ResponseData.decodeString(""));
			} catch (Exception e) {
				Log.e(TAG,
						HttpConnections.decodeString((Object) ""));
			}

		} else {
			// Any result other than RESULT_ENABLE_BUTTONS, from either launch, is passed to this
			// activity's caller along with its data, and the activity finishes.
			if (resultCode == RESULT_ENABLE_BUTTONS) {
				cameraPreview.setButtonsEnabled(true);
				return;
			} else {
				setResult(resultCode, data);
				finish();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The preview is resumed again after any configuration change delivered here.
		cameraPreview.onResume();
	}
}
