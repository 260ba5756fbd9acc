/*
 * Handler bound to the given Looper that passes every Message to its DefaultPatternView through
 * access$6700, so that handling runs on that looper's thread.
 */
package org.alvivik.mobile.authenticator.ui.view4custom;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PatternViewHandler extends Handler {

  final DefaultPatternView patternView;

    

    @Override
    public void handleMessage(Message msg) {
        DefaultPatternView.access$6700( patternView, msg );
    }

    PatternViewHandler( DefaultPatternView patternView, Looper looper ){

        super(looper);
        this.patternView = patternView;

    }


}
