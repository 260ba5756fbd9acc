package com.welsarex.psf.sdsi.implementation;

import static com.welsarex.psf.sdsi.implementation.BridgePage.call;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.welsarex.psf.sdsi.BaseActivity;
import com.welsarex.psf.sdsi.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The video consultation job, called as the page calls it on the started app. */
@RunWith(RobolectricTestRunner.class)
public class BridgeVideoJobTest {

	@Test
	public void uctogetherSettingStopsAtTheHiddenPermissionNames() throws Exception {
		BaseActivity main = StartedApp.start();
		Object asked = shadowOf(main).getLastRequestedPermission();
		call(main, "exWNUCTogetherSetting", "a@b.c", "01012345678");
		BridgePage.idle(500);
		// the two permission names are hidden: the list "[, ]" is no JSON list, so nothing is asked and no screen opens
		assertSame(asked, shadowOf(main).getLastRequestedPermission());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
	}
}
