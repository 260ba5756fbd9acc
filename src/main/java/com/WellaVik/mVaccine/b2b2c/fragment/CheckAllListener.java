/*
 * Forwards each checked-state change of the button it listens to straight to the adapter's
 * checkAllItems, passing the new state unchanged.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CompoundButton;

final class CheckAllListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final ScanListAdapter adapter;
	final UiScanResultFragment fragment;

	CheckAllListener(UiScanResultFragment fragment, ScanListAdapter adapter){
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged( CompoundButton button, boolean isChecked){
		adapter.checkAllItems(isChecked);
	}
}
