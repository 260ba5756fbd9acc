package com.welsarex.psf.sdsi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The app's start under Robolectric (README: mvn -q test -Dtest=AppStart): launches Startup and reports the screen that comes up. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		BaseActivity main = StartedApp.start();
		System.out.println("screen:  " + main.getClass().getName());
		System.out.println("page:    " + Shadows.shadowOf(main.getWebView()).getLastLoadedUrl());
		System.out.println("bridge:  " + main.getWebView().getWNInterfaceManager().getInterfaceJS().getClass().getName());
		System.out.println("stopped: " + (StartedApp.stop == null ? "no" : "BaseActivity.onCreate: " + StartedApp.stop.getMessage() + " (the permission names are hidden)"));
	}
}
