/*
 * Click listener that calls the held fragment's finish method on each click, whatever view was
 * clicked.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

final class FinishButtonListener implements android.view.View.OnClickListener {
   final UiScanFinishFragment fragment;

   FinishButtonListener(UiScanFinishFragment fragment) {
       this.fragment = fragment;
   }

   @Override
   public void onClick( View view) {
       fragment.finish();
   }
}
