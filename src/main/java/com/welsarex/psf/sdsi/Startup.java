/*
 * Launch activity that sets up logging, debugging and the Xecure libraries, then hands control to
 * the framework. Within onCreate, file logging starts first. Remote WebView debugging is turned on
 * when Utils.isDefaultMode() is false. The XCS library is configured, and the Xecure core config
 * is reinitialized only when a resource update is reported. Only after all of that does
 * CommonLibHandler.processAppInit run with this activity.
 */
package com.welsarex.psf.sdsi;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.nortevia.xecure.util.XUtil;
import com.nortevia.xecurecertshare.client.XCSConfig;
import com.nortevia.xecurecertshare.client.XCSInitialize;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.FileLogger;

public class Startup extends Activity {
	private static String logTag = "Startup";
	private CommonLibHandler commonLibHandler;

	public Startup(){
		// The handler singleton is fetched once at construction, so onCreate can use it without
		// looking it up again.
		this.commonLibHandler = CommonLibHandler.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceBundle)
	{
		super.onCreate(savedInstanceBundle);

		FileLogger.startFileLogging(getApplicationContext());

		// setWebContentsDebuggingEnabled only exists from API 19 (KITKAT), so older devices must
		// skip it.
		if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && !Utils.isDefaultMode()) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		initXecureLibrary();

		if(XUtil.checkResourcesUpdate(getApplicationContext())) {
			XUtil.initializeXecureCoreConfig(getApplicationContext(), false);
		}
		commonLibHandler.processAppInit(this);
	}

	/**
	 * XCS 라이브러리 설정
	 */
	private void initXecureLibrary() {
		XCSInitialize xcsInit = new XCSInitialize();
		// The package name must be set before initializeLibrary is called on the same instance.
		xcsInit.setPackageName(getPackageName());
		xcsInit.initializeLibrary();

		XCSConfig.getInstance().setTlsConfig(100, 128);
	}
}
