package com.welsarex.psf.sdsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welsarex.psf.sdsi.implementation.ExtendWNInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	@Test
	public void launcherOpensTheStartPageWithTheBridgeRegistered() throws Exception {
		Startup startup = Robolectric.buildActivity(Startup.class).setup().get();
		Intent next = shadowOf(startup).getNextStartedActivity();
		assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(startup.isFinishing());

		BaseActivity main = StartedApp.start();
		assertEquals("file:///android_asset/www/index.html", shadowOf(main.getWebView()).getLastLoadedUrl());
		assertTrue(StartedApp.bridge(main) instanceof ExtendWNInterface);
		// the page reaches a bridge method by name, with its arguments
		assertEquals("page", main.getWebView().getWNInterfaceManager().call("exWNTestReturnString", "[\"page\"]"));
		// onCreate stops after that, asking for the default permissions, whose names are hidden
		assertTrue(StartedApp.stop.getMessage().contains("must not contain null or empty values"));
	}
}
