/*
 * Runs a camera screen that captures an ID card and gets its fields read, in one of three ways:
 * recognition on the live preview frames, a photo taken by button or auto-capture and passed to
 * RecognizeActivity, or an image picked from the gallery. onCreate reads the intent options, sets
 * up the CameraPreviewInterface and only then calls initViews, which binds the preview to the
 * overlay and buttons. Results travel through the RecognizeResult singleton. The preview listeners
 * read it, and the result dialog, the retake dialog and the retry path clear it. Counts of line,
 * blur and reflection errors from the overlay decide when the retake dialog appears.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.RecognizeActivity;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.inzisoft.mobile.data.IDCardRecognizeResult;
import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.recogdemolib.CameraPreviewInterface;
import com.inzisoft.mobile.util.BeepSoundPool;
import com.inzisoft.mobile.util.CommonUtils;
import com.nortevia.xecure.certshare.XCSImportCertificate;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;

/**
 * Holds the capture options from the intent, the current overlay (which is replaced on a retake or
 * when moving to the back side), and the per-kind preview error counters.
 */
public class IDCardDesignOneCameraPreviewActivity extends Activity implements View.OnClickListener {
	public static final String logTag = "";
	private boolean returnsToCaller;
	private IDCardDesignOneTypeOverlayView overlayView;
	private CameraPreviewInterface cameraPreview;
	private Button takeCameraButton;
	private Button cancelButton;
	private TextView cameraGuideText;
	public Dialog retakeDialog;
	/**
	 * Stays false unless the intent turns it on; the find-edge button toggles it at run time.
	 */
	private boolean autoCaptureEnabled = false;
	private boolean focusAndTakePictureEnabled;
	/**
	 * Starts as recogTypeDefault and changes to recogTypeBack once the front side has been
	 * returned to the caller.
	 */
	private int recogType;
	private static final int requestCodeRecognize = 1;

	private static final int recogTypeNone = 0;
	private static final int recogTypeBack = 2;
	private static final int recogTypeFrontOrBack = 3;
	public static final int recogTypeDefault = 1;
	private int orientation;
	private IDCardDesignOneResultDialog resultDialog;
	private boolean previewRecognitionEnabled = false;
	/**
	 * Number of errors of one kind that must pile up before the retake dialog is shown.
	 */
	private static final int retryLimit = 16;
	private int lineErrorCount = 0;
	private int blurErrorCount = 0;
	private int reflectionErrorCount =0;
	private Button buttonFindEdge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A recreated instance is not restored; it closes at once, so a rotation or process
		// restart ends the capture.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			returnsToCaller = intent.getBooleanExtra(DynamicResource.decodeString(""), false);
			focusAndTakePictureEnabled = intent.getBooleanExtra(PrefUtil.decodeString(""), false);
			autoCaptureEnabled = intent.getBooleanExtra(DynamicResource.decodeString(""), false);
			recogType = intent.getIntExtra("", recogTypeDefault);
			orientation = intent.getIntExtra(PrefUtil.decodeString(""), 0);
			previewRecognitionEnabled = intent.getBooleanExtra(DynamicResource.decodeString(""), true);
		}
		// Orientation 0 means landscape, and any other value means portrait. The profile flag is
		// set before the camera object exists so that it can read it.
		if (orientation == 0) {
			MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		cameraPreview = new CameraPreviewInterface(this, moveToRecognizeListener);
		cameraPreview.setPictureDesireResolution(3000000);
		cameraPreview.setRecogType(recogType);
		cameraPreview.setAutoCaptureEnable(autoCaptureEnabled);
		cameraPreview.setFocusAndTakePictureEnable(focusAndTakePictureEnabled);
		cameraPreview.setStartCameraFailedListener(startCameraFailedListener);
		cameraPreview.setTakePictureDelayTime(0);
		cameraPreview.setAutoCaptureWaitTime(0);
		// Preview recognition overrides the auto-capture choice made a few lines above. Frames are
		// recognized in place, and no separate capture is triggered.
		if (previewRecognitionEnabled){
			cameraPreview.setPreviewRecognizeListener(previewRecognizeListener);
			cameraPreview.setAutoCaptureEnable(false);
			cameraPreview.setPreviewPictureRecogEnable(true);
		}
		// The camera must be created before initViews, because initViews passes the views to
		// cameraPreview.initLayout.
		cameraPreview.onCreate();
		initViews();
		BeepSoundPool.getInstance().createSoundPool(getApplicationContext());
	}

	/**
	 * Shows at most one retake dialog at a time. A call while one is visible only logs and
	 * returns, and the counters are left untouched. Otherwise it pauses the preview and resets all
	 * three counters, so a further 16 errors of one kind are needed to show it again.
	 */
	private void showRetakeDialog(int rollbackReason) {
		if (retakeDialog != null && retakeDialog.isShowing()) {
			Log.e(logTag, PrefUtil.decodeString(""));
			return;
		}
		retakeDialog = new Dialog(this);
		retakeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		retakeDialog.setContentView(R.layout.dialog_take_again);
		cameraPreview.onPause(true);
		reflectionErrorCount=0;
		blurErrorCount=0;
		lineErrorCount=0;
		String title = getResources().getString(R.string.str_error_info_recog);
		String content = getResources().getString(R.string.str_error_info_detail);
		// Reason 1 selects the line-error text and reason 2 the reflection text. Any other reason,
		// including 0, keeps the generic recognition text.
		switch (rollbackReason) {
			case 1:
				title = getResources().getString(R.string.str_error_line_recog);
				content = getResources().getString(R.string.str_error_line_recog_detail);
				break;
			case 2:
				title = getResources().getString(R.string.str_error_reflection);
				content = getResources().getString(R.string.str_error_reflection_detail);
				break;
			case 3:
				title = getResources().getString(R.string.str_error_blur);
				content = getResources().getString(R.string.str_error_blur_detail);
				break;
		}
		TextView tv_dialog_content = (TextView) retakeDialog.findViewById(R.id.tv_error_message);
		tv_dialog_content.setText(title);
		TextView tv_retake_msg = (TextView) retakeDialog.findViewById(R.id.tv_retake_msg);
		tv_retake_msg.setText(content);
		// Both dialog buttons dismiss the dialog. The manual button also switches off preview
		// recognition and builds a fresh overlay without an error callback. It then rebinds the
		// layout and re-runs the camera setup so that the capture button takes the photo.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				retakeDialog.dismiss();
				if (view.getId() == R.id.btn_dialog_take_manual) {
					takeCameraButton.setVisibility(View.VISIBLE);
					cameraPreview.setPreviewPictureRecogEnable(false);
					overlayView = new IDCardDesignOneTypeOverlayView(IDCardDesignOneCameraPreviewActivity.this, autoCaptureEnabled);
					cameraPreview.initLayout(takeCameraButton, overlayView, R.id.camera_preview);
					cameraPreview.onCreate();
					overlayView.setManualCaptureGuide();
				}
			}
		};
		View btn_manual = retakeDialog.findViewById(R.id.btn_dialog_take_manual);
		btn_manual.setOnClickListener(listener);
		View btn_retry = retakeDialog.findViewById(R.id.btn_dialog_retry);
		btn_retry.setOnClickListener(listener);
		retakeDialog.show();
		// Runs for either button and for a back-press dismissal. It drops the partial result and
		// restarts preview recognition. In manual mode, preview recognition was disabled just
		// before, so it has no effect there.
		retakeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				RecognizeResult.getInstance().clean();
				cameraPreview.resumeCameraPreview();
				cameraPreview.setContinuePreviewRecognition();
			}
		});
	}

	private final static int RECOG_TYPE_LINE = 1;
	private final static int RECOG_TYPE_REFLECTION = 2;
	private CameraPreviewInterface.PreviewRecognizeListener previewRecognizeListener = new CameraPreviewInterface.PreviewRecognizeListener() {
		@Override
		public void onRecognitionEnded() {
			IDCardRecognizeResult result = RecognizeResult.getInstance().getIDCardRecognizeResult();
			int licenseLength = result.getLicenseNumberLength(getApplicationContext());
			int rrnLength = result.getRrnLength(getApplicationContext());
			if (result.getName().length() > 1 && rrnLength == 13 && (licenseLength >= 12 || result.getDate().length()==8) ) {
				Vibrator vibrator = (Vibrator) getSystemService(Searcher.parseResponse(""));
				vibrator.vibrate(200);
				overlayView.setRecogSuccess(true);
				BeepSoundPool.getInstance().playBeepSound();
				// Pauses the camera and waits 300 ms after the vibration and beep before the
				// result is handled.
				try {
					cameraPreview.onPause(true);
					Thread.sleep(300);
				} catch (InterruptedException e) {
					Log.e(logTag, HttpGetStringThread.decrypt(""));
				}
			} else {
				cameraPreview.setContinuePreviewRecognition();
				overlayView.setRecogSuccess(false);
				return;
			}
			if (result == null) {
				return;
			}
			int retValue = RecognizeResult.getInstance().getRetValue() ;
			// any other return value closes the camera screen
			if(retValue != 353637664 ){
				finish();
			}else if(resultDialog!=null) {
				// The result dialog touches views, so its update is posted to the main looper
				// rather than run on the listener's thread.
				Handler mHandler = new Handler(Looper.getMainLooper());

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						overlayView.hideEdge();
						resultDialog.showResult(RecognizeResult.getInstance());
						resultDialog.show();
					}
				});

			}
		}
		@Override
		public void onRecognitionStarted() {

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCodeRecognize serves both the gallery picker and RecognizeActivity, so the branch
		// is chosen by whether the returned intent carries a data URI.
		if (requestCode == requestCodeRecognize && data != null && data.getData() != null) {
						try {
							getContentResolver().openInputStream(data.getData());
							BitmapFactory.Options o = new BitmapFactory.Options();
							Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()), null,
									o);
							final int REQUIRED_SIZE = 1000;
							// Halves both sides while both halves stay at least 1000 pixels,
							// doubling the sample size each time. For 4000x3000 the first pass
							// gives 2000x1500 with scale 2. The next pass stops because 1500/2 is
							// under 1000, so the image is decoded at 2000x1500.
							int width_tmp = o.outWidth, height_tmp = o.outHeight;
							int scale = 1;
							while (true) {
								if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
									break;
								width_tmp /= 2;
								height_tmp /= 2;
								scale *= 2;
							}
							// decode with inSampleSize
							BitmapFactory.Options o2 = new BitmapFactory.Options();
							o2.inSampleSize = scale;
							// The stream is reopened because the earlier decode has already
							// consumed one.
							bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()), null,
									o2);
							// 정한 규격에 맞게 bitmap을 byte array로 변환
							byte[] bitmapByteArray = CommonUtils.bitmapToByteArray(bitmap);
							// origin 변수에 저장
							ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bitmapByteArray);
							RecognizeResult.getInstance().storeOrigin(this, byteArrayInputStream);
							Intent intent = new Intent(this, RecognizeActivity.class);
							intent.putExtra("", recogType);
							// A gallery image has no detected card area from the preview, so a
							// rect of all -1 is sent in place of the rect that the capture path
							// passes.
							intent.putExtra("", new Rect(-1, -1, -1, -1));
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivityForResult(intent, requestCodeRecognize);
						} catch (FileNotFoundException e) {
							Log.e(logTag, DynamicResource.decodeString(""));
						} catch (Exception e) {
							Log.e(logTag, PrefUtil.decodeString(""));
						}
			
		} else if (resultCode == RESULT_OK && returnsToCaller && (recogType == recogTypeDefault || recogType == recogTypeFrontOrBack)) {
			recogType = recogTypeBack;
			cameraPreview.setRecogType(recogType);
			// Tells the shared result that another shot follows. The else branch clears this
			// before passing the result back.
			RecognizeResult.getInstance().setEnableNextShot(true);
			overlayView = null;
			if (RecognizeResult.getInstance().getRecogType() == 10) {
				overlayView = new IDCardDesignOneTypeOverlayView(this, autoCaptureEnabled, previewErrorCallback);
				cameraPreview.initLayout(takeCameraButton, overlayView, R.id.camera_preview);
			} else {
				overlayView = new IDCardDesignOneTypeOverlayView(this, autoCaptureEnabled, previewErrorCallback);
				cameraPreview.initLayout(takeCameraButton, overlayView, R.id.camera_preview);
			}
			// The guide text changes to prompt for the back of the card.
			cameraGuideText.setText(R.string.str_id_back);
		} else {
			// Cancel, failure or the final side ends here: the result code and data from
			// RecognizeActivity or the picker are handed back unchanged.
			RecognizeResult.getInstance().setEnableNextShot(false);
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_cancel_camera) {
			setResult(Activity.RESULT_CANCELED);
			// RESULT_CANCELED is set first, so the back navigation that follows returns it to the
			// caller.
			onBackPressed();
		}else if(view.getId() == R.id.button_findedge){
			// Toggles auto-capture. Alpha 0.5 shows it off and 1.0 shows it on. The overlay and
			// the camera both receive the new value, and the camera is resumed so that it takes
			// effect.
			if(this.autoCaptureEnabled){
				this.autoCaptureEnabled=false;
				buttonFindEdge.setAlpha(0.5f);
			}else{
				this.autoCaptureEnabled=true;
				buttonFindEdge.setAlpha(1.0f);
			}
			overlayView.setAutoCaptureEnabled(this.autoCaptureEnabled);
			cameraPreview.setAutoCaptureEnable(this.autoCaptureEnabled);
			cameraPreview.onResume();
		}else if (view.getId() == R.id.button_load_gallery) {
			Intent photoPickerIntent = new Intent(DynamicResource.decodeString(""));
			photoPickerIntent.setType(PrefUtil.decodeString(""));
			IDCardDesignOneCameraPreviewActivity.this.startActivityForResult(photoPickerIntent, requestCodeRecognize);
		}
	}

	private void initViews() {
		if (orientation == 0) {
			setContentView(R.layout.activity_camera_preview_design);
		} else {
			setContentView(R.layout.activity_camera_preview_design_port);
		}
		cameraGuideText = ((TextView) findViewById(R.id.tv_camera_guide));
		takeCameraButton = (Button) findViewById(R.id.button_take_camera);
		overlayView = new IDCardDesignOneTypeOverlayView(this, autoCaptureEnabled, previewErrorCallback);
		cameraPreview.initLayout(takeCameraButton, overlayView, R.id.camera_preview);
		resultDialog = new IDCardDesignOneResultDialog(this, resultDialogListener);
		cancelButton = (Button) findViewById(R.id.button_cancel_camera);
		cancelButton.setOnClickListener(this);
		Button btnLoadGallery = (Button) findViewById(R.id.button_load_gallery);
		btnLoadGallery.setOnClickListener(this);
		btnLoadGallery.setVisibility(View.VISIBLE);
		buttonFindEdge = (Button) findViewById(R.id.button_findedge);
		buttonFindEdge.setOnClickListener(this);
		// The button starts dimmed to match an auto-capture setting of off.
		if(!autoCaptureEnabled)
			buttonFindEdge.setAlpha(0.5f);
		// In preview recognition mode the gallery, find-edge and capture buttons are hidden,
		// because results come from the frames alone.
		if(this.previewRecognitionEnabled){
			overlayView.setUsePreviewAreaGuide(true);
			btnLoadGallery.setVisibility(View.GONE);
			buttonFindEdge.setVisibility(View.GONE);
			takeCameraButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passes false here, whereas the retake dialog and a successful preview result pass true.
		if (cameraPreview != null)
			cameraPreview.onPause(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (cameraPreview != null) {
			cameraPreview.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cameraPreview != null) {
			cameraPreview.release();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The camera is resumed after a configuration change so that the preview picks up the new
		// configuration.
		cameraPreview.onResume();
	}

	private IDCardDesignOneResultDialog.ResultDialogStateListener resultDialogListener = new IDCardDesignOneResultDialog.ResultDialogStateListener() {

		@Override
		public void onRetryRequested() {
			overlayView.setEdgeDrawHide(false);
			RecognizeResult.getInstance().clean();
			cameraPreview.onResume();
			cameraPreview.setContinuePreviewRecognition();
		}

		@Override
		public void onResultCleared() {
			// Returns the custom result code 17 to the caller.
			setResult(17);
			finish();
		}

		@Override
		public void onMoreRequested() {
			// RESULT_OK ends this screen and returns the caller's request to it.
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			onRetryRequested();
		}
	};
	private CameraPreviewInterface.MoveToRecognizeActivityListener moveToRecognizeListener = new CameraPreviewInterface.MoveToRecognizeActivityListener() {
		@Override
		public void callback(Rect rect, int retValue) {// to recognizeactivity
			if (retValue == -3) {
				Toast.makeText(IDCardDesignOneCameraPreviewActivity.this, R.string.str_not_support_function, Toast.LENGTH_LONG).show();
				return;
			}
			if (retValue == -1979019264) {
				setResult(-1979019264);
				finish();
				return;
			}
			Intent intent = new Intent(IDCardDesignOneCameraPreviewActivity.this, RecognizeActivity.class);
			intent.putExtra("", rect);
			intent.putExtra("", recogType);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, requestCodeRecognize);
		}

		@Override
		public void onCameraStarted() {

		}
	};
	private CameraPreviewInterface.StartCameraFailedListener startCameraFailedListener = new CameraPreviewInterface.StartCameraFailedListener() {
		@Override
		public void callback() {
			// The screen cannot work without a camera, so it closes.
			IDCardDesignOneCameraPreviewActivity.this.finish();
		}
	};


	/**
	 * Implemented by previewErrorCallback and passed into the overlay. Each method reports one
	 * failed preview frame of its kind.
	 */
	public interface PreviewErrorCallback {
		void onLineError();
		void onBlurError();
		void onReflectionError();
	}
	private PreviewErrorCallback previewErrorCallback= new PreviewErrorCallback() {
		@Override
		public void onLineError() {
			// Each kind has its own counter. The dialog fires on exactly the sixteenth error, so
			// counts past 16 while a dialog is already open trigger nothing more.
			lineErrorCount++;
			Log.e(logTag, MapApiConst.decodeString("") + lineErrorCount);
			if(lineErrorCount == retryLimit) {
				showRetakeDialog(RECOG_TYPE_LINE);
			}
		}
		@Override
		public void onBlurError() {
			blurErrorCount++;
			Log.e(logTag, MapApiConst.decodeString("") + blurErrorCount);
			if(blurErrorCount == retryLimit) {
				// shows the generic recognition error message
				showRetakeDialog(0);
			}
		}

		@Override
		public void onReflectionError() {
			// Reflection errors map to reason 2, which selects the reflection message.
			reflectionErrorCount++;
			Log.e(logTag,XCSImportCertificate.iIIiIIIIii("")+reflectionErrorCount);
			if(reflectionErrorCount == retryLimit) {
				showRetakeDialog(RECOG_TYPE_REFLECTION);
			}
		}

	};
}
