/*
 * Records a check box's state in a map it shares by reference with its creator, putting one entry
 * on each toggle.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CompoundButton;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.LogPrefix;

import java.util.Map;

final class ScanOptionCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ScanListAdapter adapter;
    final Map options;

    @Override
    public void onCheckedChanged( CompoundButton button, boolean isChecked) 
    {
    	// The value depends on the new checked state, while the key expression is the same for
    	// both states.
    	String contentKey = isChecked? "" : LogPrefix.prefix("");
    	options.put(ScanOption.decode(""), contentKey);
    }

    ScanOptionCheckListener(ScanListAdapter adapter, Map options) {
       this.adapter = adapter;
       this.options = options;
    }
}
