/*
 * Application subclass that initializes mVaccine in mode 2 after the framework's onCreate, unless
 * CommonUtil.isMvcIsolService returns true for this context.
 */
package com.welsarex.psf.sdsi.implementation;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;

import m.client.android.library.core.common.MorpheusApplication;

public class ExtendApplication extends MorpheusApplication {		
	@Override
	public void onCreate() {
		super.onCreate();

		// init mVaccine
		if(CommonUtil.isMvcIsolService(getApplicationContext())) {
			// not initialize.
		} else {
			CommonUtil.initMvaccine(getApplicationContext(), 2);
		}
	}
}
