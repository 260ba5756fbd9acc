package com.nortevia.xecure.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nortevia.xecurecertshare.client.XCSConfig;
import com.nortevia.xecurecertshare.client.XCSInitialize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start's Xecure calls, in Startup's order. */
@RunWith(RobolectricTestRunner.class)
public class XUtilTest {

	@Test
	public void startWritesCoreConfigOnceForTheInstalledVersion() {
		Context ctx = RuntimeEnvironment.getApplication();
		XCSInitialize init = new XCSInitialize();
		init.setPackageName(ctx.getPackageName());
		assertEquals(0, init.initializeLibrary());
		XCSConfig.getInstance().setTlsConfig(100, 128);
		assertEquals(ctx.getPackageName(), XCSConfig.getInstance().getPackageName());

		assertTrue(XUtil.checkResourcesUpdate(ctx));
		assertTrue(XUtil.initializeXecureCoreConfig(ctx, false));
		assertFalse(XUtil.checkResourcesUpdate(ctx));
		assertTrue(XUtil.getStoreDir(XecureSmartCertMgr.mCERT_LOCATION_APPDATA).isDirectory());
	}

	@Test
	public void libraryRefusesToStartWithoutPackageName() {
		assertEquals(-1, new XCSInitialize().initializeLibrary());
	}
}
