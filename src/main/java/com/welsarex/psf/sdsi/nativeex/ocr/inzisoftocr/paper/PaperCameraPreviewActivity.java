/*
 * Runs a camera screen that captures a paper document for recognition, either live through the
 * camera helper or from an image picked in the gallery. onCreate reads launch options from the
 * intent, builds the layout for the chosen orientation in setUpViews and then configures the
 * helper in initCamera, which needs the take button and overlay that setUpViews creates. A
 * captured frame arrives through the recognize listener, which releases the camera and opens
 * RecognizeActivity. A gallery image is downscaled, stored in the shared RecognizeResult instance
 * and sent to the same activity. Results that come back either rebuild the camera for a retake or
 * are passed on to this activity's caller.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.paper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.welsarex.psf.sdsi.nativeex.network.HttpConnections;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.RecognizeActivity;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.recogdemolib.CameraPreviewInterface;
import com.inzisoft.mobile.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;

public class PaperCameraPreviewActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "";

	/**
	 * Result code a child activity returns to ask for a new capture; onActivityResult rebuilds the
	 * camera and views when it sees it.
	 */
	public static final int RESULT_RETAKE = 2;

	/**
	 * Request code for the gallery picker, checked together with a non-null data URI in
	 * onActivityResult.
	 */
	public static final int REQUEST_GALLERY = 1;

	private CameraPreviewInterface cameraInterface;

	private int recogType;

	private boolean focusAndTakePictureEnable;
	/**
	 * Set from the intent, then flipped by the find-edge button and passed to the camera helper
	 * after each change.
	 */
	private boolean autoCapture = false;
	/**
	 * 0 selects the landscape layout and orientation; any other value selects portrait.
	 */
	private int screenOrientation;
	private boolean hideTakeButton = false;


	private ImageButton findEdgeButton;
	private Button takeButton;
	private Button cancelButton;
	private PaperTypeOverlayView overlayView;
	private TextView findEdgeText;

	/**
	 * The camera helper reports the capture outcome here, and count doubles as a status code.
	 */
	private CameraPreviewInterface.MoveToRecognizeActivityListener moveToRecognizeListener = new CameraPreviewInterface.MoveToRecognizeActivityListener() {

		@Override
		public void onCameraStarted() {
		}

		@Override
		public void callback(Rect rect, int count) {
			// -3 only shows a toast, and the camera screen stays open.
			if(count == -3) {
				Toast.makeText(PaperCameraPreviewActivity.this, R.string.str_not_support_function, Toast.LENGTH_LONG).show();
				return;
			}else if(count == -1979019264){
				setResult(-1979019264);
				finish();
				return;
			}

			// The camera is released before RecognizeActivity opens; a retake builds a new helper
			// in initCamera.
			cameraInterface.release();
			
			Intent intent = new Intent(PaperCameraPreviewActivity.this, RecognizeActivity.class);
			intent.putExtra("", getRecogType(PaperCameraPreviewActivity.this));
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The request code is the recognition type, so the reply is handled in
			// onActivityResult.
			startActivityForResult(intent, getRecogType(PaperCameraPreviewActivity.this));
		}
		
	};

	private CameraPreviewInterface.StartCameraFailedListener startCameraFailedListener = new CameraPreviewInterface.StartCameraFailedListener() {
		@Override
		public void callback() {
			finish();
		}
	};

	private void setUpViews() {
		// The shared profile flag and the window orientation are set from the same value.
		if(screenOrientation == 0) {
			MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The overlay is built before the content view and handed to the camera helper in
		// initCamera.
		overlayView = new PaperTypeOverlayView(this, false, true);
		if(screenOrientation == 0) {
			setContentView(R.layout.activity_camera_preview);
		} else {
			setContentView(R.layout.activity_camera_preview_port);
		}

		takeButton = (Button) findViewById(R.id.button_take_camera);

		cancelButton = (Button) findViewById(R.id.button_cancel_camera);
		cancelButton.setOnClickListener(this);	
		
		Button loadGallery = (Button) findViewById(R.id.button_load_gallery);
		loadGallery.setOnClickListener(this);	
		
		loadGallery.setVisibility(View.VISIBLE);

		((LinearLayout)findViewById(R.id.ly_findedge)).setVisibility(View.VISIBLE);
		findEdgeButton = (ImageButton)findViewById(R.id.button_findedge);
		findEdgeButton.setOnClickListener(this);
		findEdgeText = ((TextView)findViewById(R.id.tv_findedge));
		
		ToggleButton toggleButton = (ToggleButton) findViewById(R.id.tb_guide);
		toggleButton.setVisibility(View.VISIBLE);
		toggleButton.setChecked(true);
		// When checked, the preview-area guide is hidden; when unchecked, it is shown. The helper
		// is resumed after each change.
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					overlayView.setUsePreviewAreaGuide(false);
					overlayView.invalidate();
				} else {
					overlayView.setUsePreviewAreaGuide(true);
					overlayView.invalidate();
				}
				cameraInterface.onResume();
			}
		});
		
		// Half opacity marks auto capture as off; the find-edge click switches between 0.5 and
		// 1.0.
		if(!this.autoCapture) {
			this.findEdgeButton.setAlpha(0.5f);
		}
		if(this.hideTakeButton) {
			takeButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Any recreation with saved state closes the screen instead of restoring it, so only a
		// fresh launch reads the extras.
		if(savedInstanceState != null) {
			finish();
		    return;
		} else {
		    Intent intent = getIntent();
		    // Without extras every flag stays false, recogType stays 0 and screenOrientation 0
		    // gives landscape.
		    if (intent != null && intent.getExtras() != null) {
				focusAndTakePictureEnable = intent.getBooleanExtra(HttpConnections.decodeString((Object) ""), false);
				this.autoCapture = intent.getBooleanExtra(HttpGetStringThread.decodeString(""), false);
				this.recogType = intent.getIntExtra("", 1);
				this.screenOrientation = intent.getIntExtra(HttpConnections.decodeString((Object) ""), 0);
				this.hideTakeButton = intent.getBooleanExtra(HttpGetStringThread.decodeString(""), false);
			}
		}

		// setUpViews must run first, because initCamera passes takeButton and overlayView to the
		// helper.
		setUpViews();
		initCamera();
	}

	private void initCamera() {
		cameraInterface = new CameraPreviewInterface(this, moveToRecognizeListener);
		cameraInterface.initLayout(takeButton, overlayView, R.id.camera_preview);

		cameraInterface.setPictureDesireResolution(6000000); 
		cameraInterface.setRecogType(this.recogType);

		cameraInterface.setAutoCaptureEnable(this.autoCapture);
		cameraInterface.setFocusAndTakePictureEnable(focusAndTakePictureEnable);
		cameraInterface.setStartCameraFailedListener(startCameraFailedListener);
		cameraInterface.setTakePictureDelayTime(1000);

		// The helper's onCreate runs only after all of its settings have been applied.
		cameraInterface.onCreate();
	}


	@Override
	public void onResume() {
		super.onResume();
		cameraInterface.onResume();
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_cancel_camera) {

			setResult(Activity.RESULT_CANCELED);
			// Closes the screen with the cancelled result set just above.
			super.onBackPressed();

		}else if(v.getId() == R.id.button_findedge) { 
			
			if(this.autoCapture) {
				this.autoCapture = false;
				this.findEdgeButton.setAlpha(0.5f);
			} else {
				this.autoCapture = true;
				this.findEdgeButton.setAlpha(1.0f);
			}

			// The new state is pushed to the helper and then resumed so it takes effect.
			cameraInterface.setAutoCaptureEnable(this.autoCapture);
			cameraInterface.onResume();
		}else if(v.getId() == R.id.button_load_gallery) {
			// The picker's action and MIME type come from decoded strings, and its result returns
			// under REQUEST_GALLERY.
			Intent galleryIntent = new Intent(HttpConnections.decodeString((Object) ""));
			 
			galleryIntent.setType(HttpGetStringThread.decodeString(""));
			
			startActivityForResult(galleryIntent, REQUEST_GALLERY);	
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cameraInterface.release();
	}


	@Override
	public void onPause() {
		super.onPause();
		cameraInterface.onPause();
	}

	/**
	 * These static accessors read the private fields of the given instance.
	 */
	public static int getRecogType(PaperCameraPreviewActivity self) {
		return self.recogType;
	}

	public static PaperTypeOverlayView getOverlayView(PaperCameraPreviewActivity self) {
		return self.overlayView;
	}

	public static CameraPreviewInterface getCameraInterface(PaperCameraPreviewActivity self) {
		return self.cameraInterface;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		 // The gallery branch needs a non-null URI; anything else falls through to the result-code
		 // checks.
		 if(requestCode == REQUEST_GALLERY && data != null &&
				 data.getData() != null) {
			 try {
    			getContentResolver().openInputStream(data.getData());
					
     			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
     			// The first decode reads only the dimensions and allocates no pixels.
     			boundsOptions.inJustDecodeBounds = true;
     			BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()),null, boundsOptions);
     			boundsOptions.inJustDecodeBounds = false;
     				
     			final int TARGET_SIZE = 1000;

				 int orgWidth = boundsOptions.outWidth;
				 int orgHeight = boundsOptions.outHeight;
     			int sampleSize = 1;
			     			
     			// halve the image while both sides stay at least TARGET_SIZE
     			while (orgWidth/2 >= TARGET_SIZE && orgHeight/2 >= TARGET_SIZE) {
     				orgWidth /= 2;
     				orgHeight /= 2;
     				sampleSize *= 2;
     			}
     				
     			// The decoder shrinks each side by this power-of-two factor.
     			boundsOptions.inSampleSize = sampleSize;
     				
     			Bitmap temp = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()), null, boundsOptions);
     				
     			// The downscaled bitmap is encoded to bytes and stored as the origin image before
     			// RecognizeActivity starts.
     			RecognizeResult.getInstance().storeOrigin(this, new ByteArrayInputStream(CommonUtils.bitmapToByteArray(temp)));
     			
				Intent intent = new Intent(PaperCameraPreviewActivity.this, RecognizeActivity.class);
				intent.putExtra("", recogType);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// Request code 8 differs from REQUEST_GALLERY, so its reply goes to the retake or
				// forward branches.
				startActivityForResult(intent, 8);

			} catch (FileNotFoundException e) {
				// On failure the error is logged, the camera screen stays open and no recognition
				// starts.
				Log.e(TAG, HttpConnections.decodeString((Object) ""));
			} catch(Exception e) {
				Log.e(TAG, HttpGetStringThread.decodeString(""));
			}
		} else if(resultCode == RESULT_RETAKE) {
			// A retake reply, whatever the request, rebuilds the camera helper and the views.
			initCamera();
			setUpViews();
		} else {
			// Any other reply, including a cancel, is forwarded with its data to the caller, and
			// the screen closes.
			setResult(resultCode, data);
			finish();
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration changes are handled in place by resuming the camera helper instead of
		// restarting.
		cameraInterface.onResume();
	}
}
