/*
 * Groups one list row's check box and two text views; the fields start null and must be assigned
 * before use.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CheckBox;
import android.widget.TextView;

final class ItemViewHolder {
	final ScanListAdapter adapter;

	public CheckBox checkBox;
	public TextView label;
	public TextView value;

	ItemViewHolder(ScanListAdapter adapter) {
		this.adapter = adapter;
	}
}
