package com.dalleria.oms.asm.api.dialog.samsungpass;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.authfw.pass.sdk.authenticator.IrisManager;

/** Shows the iris preview and its guide text while Samsung Pass identifies the user. */
public class SPassIrisDialog extends Dialog {
    public interface setOnCloseIrisListener {
        void onClickClose();
    }

    private final IrisManager mIris;
    private final CancellationSignal mCancelSignal;
    private final IrisManager.IrisAuthenticateListener mListener;
    private final int mButtonResId;
    private setOnCloseIrisListener mCloseListener;
    private TextView mGuideText;
    private View mPreview;

    public SPassIrisDialog(Context context, IrisManager iris, CancellationSignal cancelSignal, IrisManager.IrisAuthenticateListener listener, int buttonResId) {
        super(context);
        mIris = iris;
        mCancelSignal = cancelSignal;
        mListener = listener;
        mButtonResId = buttonResId;
    }

    public void onClickCloseIrisListener(setOnCloseIrisListener listener) {
        mCloseListener = listener;
    }

    public void setIrisGuideText(CharSequence text) {
        if (mGuideText != null) {
            mGuideText.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        mPreview = new View(getContext());
        mGuideText = new TextView(getContext());
        Button close = new Button(getContext());
        if (mButtonResId > 0) {
            close.setBackgroundResource(mButtonResId);
        }
        close.setText(android.R.string.cancel);
        close.setOnClickListener(v -> {
            if (mCloseListener != null) {
                mCloseListener.onClickClose();
            }
        });
        layout.addView(mPreview);
        layout.addView(mGuideText);
        layout.addView(close);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mIris == null) {
            mListener.onAuthenticationError(IrisManager.ERROR_HW_NOT_PRESENT, "");
            return;
        }
        mIris.startIdentify(mPreview, mListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mIris != null) {
            mIris.cancelIdentify();
        }
        if (mCancelSignal != null) {
            mCancelSignal.cancel();
        }
    }
}
