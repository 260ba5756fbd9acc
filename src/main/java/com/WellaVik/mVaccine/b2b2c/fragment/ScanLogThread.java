/*
 * Background thread that writes one log line under the host's log tag, then stops the fragment's
 * logger only if one exists.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import com.solrelia.smartmedic.VLog;
import com.dalvenor.text.TextResolver;

final class ScanLogThread extends java.lang.Thread{
	final ScanBaseFragment scanFragment;

	@Override
	public void run() {
		VLog.log( scanFragment.host.logTag,  TextResolver.resolve(""));
		if (scanFragment.logger != null)
			scanFragment.logger.stop();
	}

	ScanLogThread(ScanBaseFragment scanFragment){
		this.scanFragment = scanFragment;
	}
}
