package com.welsarex.psf.sdsi.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welsarex.psf.sdsi.BaseActivity;
import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The screens that the page opens through the bridge, on a 360 x 740 dp phone: each control is on the screen, has a size and is reached by a touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
	private BaseActivity main;

	@Test
	public void eachScreenThatThePageOpensIsUsableByTouch() throws Exception {
		main = StartedApp.start();

		Activity myData = screen("exWNMyDataWebView", "{\"url\":\"https://127.0.0.1/mydata\"}", "onMyData");
		touch(myData.getWindow().getDecorView(), R.id.top_btn_close);
		assertTrue(myData.isFinishing());
		for (String web : new String[] {"exWNGiftWebView", "exWNWireBarleyWebView", "exWNHanaWalletWebView", "exWNEcidWebView"}) {
			screen(web, "{\"url\":\"https://127.0.0.1/page\"}", "onPage");
		}
		for (String ocr : new String[] {"exWNIDCardDesignOneOCR", "exWNIDCardDesignTwoOCR"}) {
			Activity camera = screen(ocr, "onOcr");
			touch(camera.getWindow().getDecorView(), R.id.button_cancel_camera);
			assertTrue(ocr, camera.isFinishing());
		}
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		Activity touchPayment = screen("exWN_NFC", "{\"\":\"https://127.0.0.1/touch\"}", "onNfc");
		touch(touchPayment.getWindow().getDecorView(), R.id.btn_Close);
		assertTrue(touchPayment.isFinishing());
		screen("exWNQRScanPayment", "onPay");
		screen("exWNQRScanPaymentSend", "onSend");

		touch(dialog("exWN_PririRaAgree"), R.id.popup_btn_no);
		touch(dialog("exWNYearMonthPickerDialog", "onPicked"), R.id.btn_confirm);
		touch(dialog("exWNMobileOCR", "{}", "onOcr"), R.id.btn_exit);
		BridgePage.call(main, "exWNProgressBarInit");
		dialog("exWNProgressBarShow");
	}

	private Activity screen(String job, Object... args) throws Exception {
		BridgePage.call(main, job, args);
		Intent next = shadowOf(main).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		ShadowLooper.idleMainLooper();
		usable(job, activity.getWindow().getDecorView());
		return activity;
	}

	private View dialog(String job, Object... args) throws Exception {
		BridgePage.call(main, job, args);
		ShadowLooper.idleMainLooper();
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		usable(job, root);
		return root;
	}

	/** Each shown control lies whole on the 360 x 740 screen with a size, and a touch at its middle reaches it. */
	private static void usable(String job, View root) {
		assertTrue(job + ": the screen is shown", root.getWidth() > 0 && root.getHeight() > 0);
		check(job, root, root);
	}

	private static void check(String job, View root, View view) {
		if (!view.isShown()) {
			return;
		}
		String name = job + ": " + view.getClass().getSimpleName() + (view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId()));
		boolean control = view.hasOnClickListeners() || view instanceof WebView || view instanceof TextView && ((TextView) view).getText().length() > 0;
		if (control) {
			int[] at = new int[2];
			view.getLocationOnScreen(at);
			int width = view instanceof WebView ? view.getMeasuredWidth() : view.getWidth();
			int height = view instanceof WebView ? view.getMeasuredHeight() : view.getHeight();
			assertTrue(name + " has no size", width > 0 && height > 0);
			assertTrue(name + " lies off the screen", at[0] >= 0 && at[1] >= 0 && at[0] + width <= 360 && at[1] + height <= 740);
			if (view.hasOnClickListeners()) {
				assertEquals(name + " is covered", view, target(root, at[0] + width / 2, at[1] + height / 2));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				check(job, root, ((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The view that a touch at (x, y) reaches: the topmost clickable one, as touch dispatch goes from the last child down. */
	private static View target(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View hit = target(((ViewGroup) view).getChildAt(i), x, y);
				if (hit != null) {
					return hit;
				}
			}
		}
		return view.isClickable() ? view : null;
	}

	/** Taps the control with a finger: down and up at its middle, dispatched from the window's root. */
	private static void touch(View root, int id) {
		View control = root.findViewById(id);
		int[] at = new int[2];
		control.getLocationOnScreen(at);
		int[] origin = new int[2];
		root.getLocationOnScreen(origin);
		float x = at[0] - origin[0] + control.getWidth() / 2f;
		float y = at[1] - origin[1] + control.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse("the tap closes the dialog", dialog != null && dialog.getWindow().getDecorView() == root && dialog.isShowing());
	}
}
