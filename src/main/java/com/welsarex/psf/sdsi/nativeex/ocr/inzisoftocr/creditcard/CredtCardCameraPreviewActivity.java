/*
 * Runs the credit card capture screen. It reads the recognition type, orientation and a
 * preview-recognition flag from the starting intent, then sets the shared portrait flag and the
 * requested orientation to match. It configures CameraPreviewInterface with listeners before the
 * layout is built with a CreditCardTypeOverlayView, whose guide rect is handed to the preview.
 * When a recognition pass ends, a card number longer than 15 characters vibrates the device,
 * optionally saves debug images, and returns RESULT_OK with recog_type; any other result resumes
 * recognition. Lifecycle calls are forwarded to the preview, which is released on destroy.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.recogdemolib.CameraPreviewInterface;
import com.inzisoft.mobile.recogdemolib.CameraPreviewInterface.MoveToRecognizeActivityListener;
import com.inzisoft.mobile.recogdemolib.CameraPreviewInterface.PreviewRecognizeListener;
import com.inzisoft.mobile.recogdemolib.CameraPreviewInterface.StartCameraFailedListener;
import com.inzisoft.mobile.util.CommonUtils;
import com.nortevia.xecure.certshare.XCSImportCertificate;

public class CredtCardCameraPreviewActivity extends Activity implements OnClickListener {

	public static final String	TAG						= "CredtCardCameraPreviewActivity";

	private CameraPreviewInterface 			cameraPreview;
	private CreditCardTypeOverlayView 		overlayView;

	/**
	 * Defaults to 17 when extras exist but lack the key, and stays 0 when there are no extras.
	 */
	private int 							recogType;

	/**
	 * 0 selects landscape; any other value selects portrait.
	 */
	private int 							orientation;
	private boolean 						previewPictureRecogEnable = false;
	private Button 							takePictureButton;
	private Button 							cancelButton;

	/**
	 * Both callbacks are empty, so this screen acts on neither; results arrive through
	 * previewRecognizeListener.
	 */
	private MoveToRecognizeActivityListener	moveToRecognizeListener	= new MoveToRecognizeActivityListener() {


		@Override
		public void onCameraStarted() {
		}

		@Override
		public void callback(Rect rect, int recogType) {
		}

	};

	private PreviewRecognizeListener		previewRecognizeListener	= new PreviewRecognizeListener() {
		@Override
		public void onRecognitionStarted()
		{
			// The overlay sets its guide rect only while drawing, and the rect passed in
			// setupLayout predates any draw. Passing it again here uses the drawn box.
			cameraPreview.setGuideRect(overlayView.getGuideRect(), overlayView.getScreenRoi());
		}

		@Override
		public void onRecognitionEnded() {
			RecognizeResult recognizeResult = RecognizeResult.getInstance();

			// At least 16 characters are required, so a 15-character read is rejected and scanning
			// goes on.
			if (recognizeResult.getCreditCardRecognizeResult().getCardNumber().length() > 15 )
			{
				Vibrator vibrator = (Vibrator) getSystemService(ContactId.decodeString(""));
				vibrator.vibrate(200);

				// Debug copies of the original and cropped images are saved only when the shared
				// profile's SAVE_IMAGE flag is on.
				if (MIDReaderProfile.getInstance().SAVE_IMAGE) {
					CommonUtils.saveOriginImageForDebug(CredtCardCameraPreviewActivity.this, "SUCCESS");
					CommonUtils.saveCropIdImageForDebug(CredtCardCameraPreviewActivity.this, "SUCCESS");
				}

				Intent i = new Intent();
				i.putExtra("recog_type", recogType);

				setResult(RESULT_OK, i);
				finish();
			} else {
				if (cameraPreview != null) {
					// Resumes recognition on following preview frames instead of ending the
					// screen.
					cameraPreview.setContinuePreviewRecognition();
				}
			}
		}
	};

	private StartCameraFailedListener		startCameraFailedListener = new StartCameraFailedListener() {
		@Override
		public void callback() {
			// No result is set, so the caller receives RESULT_CANCELED when the camera cannot
			// start.
			finish();
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A recreated instance finishes at once without building the camera, leaving cameraPreview
		// null; onDestroy checks for that.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		Intent intent = getIntent();

		if (intent != null && intent.getExtras() != null) {
			recogType = intent.getIntExtra("recog_type", 17);
			orientation = intent.getIntExtra(SmartAuthLogin.decodeString(""), 0);
			previewPictureRecogEnable = intent.getBooleanExtra(XCSImportCertificate.iIIiIIIIii(""), false);
		}

		// The shared flag is set before the overlay exists, so its first draw already uses the
		// matching box width.
		if (orientation == 0) {
			MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		cameraPreview = new CameraPreviewInterface(this, moveToRecognizeListener);
		cameraPreview.setRecogType(recogType);
		cameraPreview.setStartCameraFailedListener(startCameraFailedListener);
		cameraPreview.setTakePictureDelayTime(0);
		cameraPreview.setPreviewRecognizeListener(previewRecognizeListener);
		cameraPreview.setPreviewPictureRecogEnable(previewPictureRecogEnable);
		// Called only after every listener and option above has been set.
		cameraPreview.onCreate();

		setupLayout();
	}

	private void setupLayout() {
		if (orientation == 0) {
			setContentView(R.layout.activity_camera_preview);
		} else {
			setContentView(R.layout.activity_camera_preview_port);
		}


		takePictureButton = (Button) findViewById(R.id.button_take_camera);


		// The overlay's auto-capture argument is the preview-recognition flag, so the edge outline
		// is drawn only when that mode is on.
		overlayView = new CreditCardTypeOverlayView(this, previewPictureRecogEnable);

		cameraPreview.initLayout(new View(this), overlayView, R.id.camera_preview);

		cancelButton = (Button) findViewById(R.id.button_cancel_camera);
		cancelButton.setOnClickListener(this);

		Button load_gallery_btn = (Button) findViewById(R.id.button_load_gallery);
		// The gallery and edge-finding controls from the shared layout are unused here and are
		// hidden.
		load_gallery_btn.setVisibility(View.GONE);

		LinearLayout ly_findedge = (LinearLayout) findViewById(R.id.ly_findedge);
		ly_findedge.setVisibility(View.GONE);


		cameraPreview.setGuideRect(overlayView.getGuideRect(), overlayView.getScreenRoi());



	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_cancel_camera:
				setResult(RESULT_CANCELED);
				// The result is set first so the caller receives RESULT_CANCELED when back
				// handling closes the screen.
				onBackPressed();
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cameraPreview != null)
			cameraPreview.release();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes any result from a started activity straight through to this activity's caller.
		setResult(resultCode, data);
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		cameraPreview.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		cameraPreview.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Repeats the preview's resume step when the configuration changes without the activity
		// being recreated.
		cameraPreview.onResume();
	}
}
