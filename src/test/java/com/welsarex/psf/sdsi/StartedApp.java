package com.welsarex.psf.sdsi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welsarex.psf.sdsi.implementation.ExtendWNInterface;

import org.robolectric.Robolectric;

/** Test helper: starts the app as the launcher does and hands out the main web screen and its bridge. */
public final class StartedApp {
	private StartedApp() {
	}

	public static BaseActivity start() {
		Startup startup = Robolectric.buildActivity(Startup.class).setup().get();
		Intent next = shadowOf(startup).getNextStartedActivity();
		return Robolectric.buildActivity(BaseActivity.class, next).setup().get();
	}

	public static ExtendWNInterface bridge(BaseActivity activity) {
		return (ExtendWNInterface) activity.getWebView().getWNInterfaceManager().getInterfaceJS();
	}
}
