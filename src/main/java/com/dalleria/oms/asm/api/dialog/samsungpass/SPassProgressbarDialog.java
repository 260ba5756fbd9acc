package com.dalleria.oms.asm.api.dialog.samsungpass;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/** Progress shown while a Samsung Pass request runs. */
public class SPassProgressbarDialog extends Dialog {
    private final int mBackgroundResId;

    public SPassProgressbarDialog(Context context, int backgroundResId) {
        super(context);
        mBackgroundResId = backgroundResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
        if (mBackgroundResId > 0 && getWindow() != null) {
            getWindow().setBackgroundDrawableResource(mBackgroundResId);
        }
    }
}
