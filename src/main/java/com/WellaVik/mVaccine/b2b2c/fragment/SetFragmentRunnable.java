/*
 * Deferred call that casts the host's activity to UiScanActivity and asks it to switch fragments,
 * using the page, mode and id array captured at construction.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;

final class SetFragmentRunnable implements java.lang.Runnable {
	final ScanBaseFragment owner;
	final int mode;
	final int [] ids;
	final int page;

	@Override
	public void run() {
        ((UiScanActivity)owner.host.getActivity()).setFragment(page, mode, ids);
	}

	SetFragmentRunnable(ScanBaseFragment owner, int page, int mode, int[] ids) {
		this.owner = owner;
		this.page = page;
		this.mode = mode;
		this.ids = ids;
	}
}
