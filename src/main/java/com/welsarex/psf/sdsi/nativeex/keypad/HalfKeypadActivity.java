/*
 * Hosts a secure keypad in a half or full layout and shows PIN dots while the user types. onCreate
 * picks the layout, then initViews sets up the title, the dots and the close button, then
 * setupKeypad creates and wires the TransKeyCtrl, and finally the keypad is shown. This order
 * matters: dotCount must be set before any input callback reaches updateDots, and transKeyCtrl
 * must exist before showKeypad. Each key press reaches the ITransKeyActionListenerEx callback,
 * which redraws the dots through refreshDots. Completion or cancellation ends the activity through
 * the ITransKeyActionListener callbacks.
 */
package com.welsarex.psf.sdsi.nativeex.keypad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManager;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;
import com.quarira.transkey.Global;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCtrl;

import m.client.android.library.core.utils.PLog;

public class HalfKeypadActivity extends Activity {
	private static final String TAG = "";
	private TransKeyCtrl transKeyCtrl;
	private int dotCount;
	private LinearLayout dotContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		PLog.i(TAG, DynamicResource.decodeString("") + savedInstanceState);
		super.onCreate(savedInstanceState);
		// A string extra chooses between the half and the full keypad layout. The layout must be
		// set before initViews, because every findViewById below depends on it.
		if (getIntent().getStringExtra("").equalsIgnoreCase("")) {
			setContentView(R.layout.raon_half_keypad);
		} else {
			setContentView(R.layout.raon_full_keypad);
		}

		Utils.logIntent(TAG, getIntent());

		initViews();

		FrameLayout keypadContainer = (FrameLayout) findViewById(R.id.keypadContainer);
		EditText resultEdit = (EditText) findViewById(R.id.editText);
		HorizontalScrollView keyscroll = (HorizontalScrollView) findViewById(R.id.keyscroll);
		LinearLayout keylayout = (LinearLayout) findViewById(R.id.keylayout);
		ImageButton clearall = (ImageButton) findViewById(R.id.clearall);
		RelativeLayout balloonView = (RelativeLayout) findViewById(R.id.keypadBalloon);

		setupKeypad(keypadContainer, resultEdit, keyscroll, keylayout, clearall, balloonView);

		// The keypad type shown here comes from an extra with a default of 5. The Complete button
		// starts hidden, and updateDots shows it again once input is complete.
		int keypadType = getIntent().getIntExtra(SmartAuthLogin.decodeString(""), 5);
		transKeyCtrl.showKeypad(keypadType);
		transKeyCtrl.setCompleteBtnHide(true);
	}

	private void initViews() {
		PLog.i(TAG, SmartAuthLogin.decodeString(""));
		dotContainer = (LinearLayout) findViewById(R.id.llayout_dot_container);
		String title = getIntent().getStringExtra(DynamicResource.decodeString(""));
		TextView mtxtTitle = (TextView) findViewById(R.id.txt_title);
		mtxtTitle.setText(title);

		LinearLayout inputDots = (LinearLayout) findViewById(R.id.layout_input);
		inputDots.setContentDescription(title);

		// Type 100 means a 4-digit PIN and 101 a 6-digit PIN, and both show the dot row. Any other
		// type leaves dotCount at 0, so no dots are built and the plain input area is shown
		// instead.
		int keypadType = getIntent().getIntExtra(SmartAuthLogin.decodeString(""), 0);
		if (keypadType == 100) {
			dotCount = 4;
			inputDots.setVisibility(View.GONE);
			dotContainer.setVisibility(View.VISIBLE);
		} else if (keypadType == 101) {
			dotCount = 6;
			inputDots.setVisibility(View.GONE);
			dotContainer.setVisibility(View.VISIBLE);
		} else {
			inputDots.setVisibility(View.VISIBLE);
			dotContainer.setVisibility(View.GONE);
		}

		for (int i = 0; i < dotCount; i++) {
			ImageView dotImage = new ImageView(this);
			dotImage.setImageResource(R.drawable.pin_txt_bg);
			dotContainer.addView(dotImage);

			// Each dot is 16dp square, converted to pixels for the current density. For example,
			// at density 2.0 this gives 32 by 32 px. The side margins of 10 are raw pixels, so
			// they are not density-scaled.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
					getResources().getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
					getResources().getDisplayMetrics());

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			params.setMargins(10, 0, 10, 0);
			dotImage.setLayoutParams(params);
		}

		ImageButton closeButton = (ImageButton) findViewById(R.id.btn_close_keypad);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setupKeypad(FrameLayout keypadContainer, EditText resultEdit, HorizontalScrollView keyscroll,
			LinearLayout keylayout, ImageButton clearall, RelativeLayout balloonView) {
		try {
			// The controller is created only once. If the constructor throws, transKeyCtrl stays
			// null and the init call below would fail.
			if (transKeyCtrl == null) {
				transKeyCtrl = new TransKeyCtrl(this);
			}
		} catch (Exception e) {
			boolean debug = Global.debug;
		}

		Intent intent = getIntent();
		// The activity's own intent is retargeted at TransKeyActivity and then carries the keypad
		// settings into TransKeyCtrl.init. Because it is the same object that getIntent returns,
		// later getIntent calls see these changes too.
		intent.setClass(this, TransKeyActivity.class);

		int keypadType = intent.getIntExtra(DynamicResource.decodeString(""), 0);

		// For PIN types 100 and 101, extra settings sized for 4 or 6 digits are added before init,
		// so the keypad matches the number of dots.
		if (keypadType == 100) {
			intent.putExtra(SmartAuthLogin.decodeString(""), 0);
			intent.putExtra(DynamicResource.decodeString(""), 4);
			intent.putExtra(SmartAuthLogin.decodeString(""), 4);
			intent.putExtra(DynamicResource.decodeString(""), 0);
		} else if (keypadType == 101) {
			intent.putExtra(SmartAuthLogin.decodeString(""), 6);
			intent.putExtra(DynamicResource.decodeString(""), 6);
			intent.putExtra(SmartAuthLogin.decodeString(""), 0);
		}

		transKeyCtrl.init(intent, keypadContainer, resultEdit, keyscroll, keylayout, clearall, balloonView);

		transKeyCtrl.setTransKeyListener(new ITransKeyActionListener() {
			@Override
			public void cancel(Intent intent) {
				PLog.i(TAG, PreviewLayoutInfo.decodeString(""));
				Utils.logIntent(TAG, intent);
				// Cancellation returns result code 0 with no data.
				setResult(0);
				finish();
			}

			@Override
			public void done(Intent intent) {
				PLog.i(TAG, HttpGetStringThread.decrypt(""));
				Utils.logIntent(TAG, intent);
				// The intent returned by the keypad becomes the result data, so the caller
				// receives the entered value through onActivityResult.
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		transKeyCtrl.setTransKeyListenerEx(new ITransKeyActionListenerEx() {
			@Override
			public void input(int type) {
				PLog.i(TAG, FingerManagerNative.decodeText("") + type);
				PLog.e(TAG, FingerManager.decodeText("") + transKeyCtrl.getInputLength());
				PLog.e(TAG, FingerManagerNative.decodeText("") + transKeyCtrl.getCurrentIdx());

				// This runs on every key event, including deletions, so the dots are always
				// rebuilt from the controller's current input length.
				refreshDots(HalfKeypadActivity.this);
			}
		});

		// Consume touches so the key row cannot be scrolled by the user
		keyscroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	// Fills one dot per entered digit and shows the complete button once all dots are filled
	private void updateDots() {
		PLog.i(TAG, DynamicResource.decodeString(""));
		for (int i = 0; i < dotContainer.getChildCount(); i++) {
			ImageView dotImage = (ImageView) dotContainer.getChildAt(i);
			dotImage.setImageResource(R.drawable.pin_txt_bg);
		}

		// The number of filled dots is the smaller of dotCount and the input length. For example,
		// with 6 dots and 4 digits entered, dots 0 to 3 are filled and the button stays hidden.
		// With 7 digits, 6 dots are filled and the button is shown. When dotCount is 0, maxLength
		// is always 0, so the button is shown on every input.
		int inputLength = transKeyCtrl.getInputLength();
		int maxLength = dotCount > inputLength ? inputLength : dotCount;

		for (int i = 0; i < maxLength; i++) {
			ImageView dotImage = (ImageView) dotContainer.getChildAt(i);
			dotImage.setImageResource(R.drawable.pin_txt_pwd);
		}
		if (maxLength == dotCount) {
			transKeyCtrl.setCompleteBtnHide(false);
		} else {
			transKeyCtrl.setCompleteBtnHide(true);
		}
	}

	/**
	 * Each lifecycle override only logs and then defers to the superclass.
	 */
	@Override
	public void onResume() {
		PLog.i(TAG, SmartAuthLogin.decodeString(""));
		super.onResume();
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		Log.e(TAG, DynamicResource.decodeString("") + newIntent);
		Utils.logIntent(TAG + SmartAuthLogin.decodeString(""), newIntent);
		Utils.logIntent(TAG + DynamicResource.decodeString(""), getIntent());
		super.onNewIntent(newIntent);
	}

	@Override
	public void onStart() {
		PLog.i(TAG, DynamicResource.decodeString(""));
		super.onStart();
	}

	@Override
	public void onPause() {
		PLog.i(TAG, DynamicResource.decodeString(""));
		super.onPause();
	}

	@Override
	public void onStop() {
		PLog.i(TAG, SmartAuthLogin.decodeString(""));
		super.onStop();
	}

	@Override
	public void onRestart() {
		PLog.i(TAG, DynamicResource.decodeString(""));
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		PLog.e(TAG, SmartAuthLogin.decodeString(""));
		super.onDestroy();
	}

	/**
	 * Static bridge that lets the anonymous input listener trigger the private dot redraw on a
	 * given activity.
	 */
	public static void refreshDots(HalfKeypadActivity activity) {
		activity.updateDots();
	}

	/**
	 * Exposes the activity's controller, which is null until setupKeypad has run.
	 */
	public static TransKeyCtrl getTransKeyCtrl(HalfKeypadActivity activity) {
		return activity.transKeyCtrl;
	}

	public static String getLogTag() {
		return TAG;
	}
}
