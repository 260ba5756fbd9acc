/*
 * Each click, whatever view delivers it, calls finish on the scan finish fragment supplied at
 * construction.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
   final UiScanFinishFragment fragment;

   @Override
   public void onClick( View view) {
       fragment.finish();
   }

   FinishClickListener(UiScanFinishFragment fragment){
      this.fragment = fragment;
   }

}
