package com.welsarex.psf.sdsi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welsarex.psf.sdsi.implementation.ExtendWNInterface;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts the app as the launcher does and hands out the main web screen and its bridge. */
public final class StartedApp {
	/** Why the main screen's onCreate stopped, or null. */
	public static RuntimeException stop;

	private StartedApp() {
	}

	public static BaseActivity start() {
		Startup startup = Robolectric.buildActivity(Startup.class).setup().get();
		Intent next = shadowOf(startup).getNextStartedActivity();
		ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, next);
		stop = null;
		try {
			controller.setup();
		} catch (IllegalArgumentException e) {
			// BaseActivity.onCreate asks for the default permissions, whose names are hidden (""), and
			// androidx refuses empty names; the runtime has loaded the page and registered the bridge before
			stop = e;
		}
		return controller.get();
	}

	public static ExtendWNInterface bridge(BaseActivity activity) {
		return (ExtendWNInterface) activity.getWebView().getWNInterfaceManager().getInterfaceJS();
	}
}
