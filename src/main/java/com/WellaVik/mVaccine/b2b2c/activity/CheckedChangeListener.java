/*
 * Checkbox handler that writes the new checked state into the option map entry whose index is
 * stored as the button's tag.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.widget.CompoundButton;

import com.text.codec.runtime.StringDecoder;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

  final OptionMap optionMap;

  CheckedChangeListener(final OptionMap optionMap) {
    this.optionMap = optionMap;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The tag must be an Integer: any other type throws ClassCastException, and a null tag fails
    // on unboxing.
    this.optionMap
      .getItem((Integer) buttonView.getTag())
      .put(StringDecoder.decode(""), isChecked ? "" : StringDecoder.decode(""));
  }
}
