package com.dalleria.oms.asm.api.dialog.samsungpass;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.samsung.android.authfw.pass.sdk.authenticator.FingerprintManager;

/** Asks for a fingerprint through Samsung Pass; gives up after MAX_TRY failed attempts. */
public class SPassFingerDialog extends Dialog {
    public interface setOnCloseFingerListener {
        void onTryOver();

        void onClickClose();
    }

    private static final int MAX_TRY = 5;

    private final FingerprintManager mFingerprint;
    private final FingerprintManager.FingerprintAuthenticateListener mListener;
    private final int mBackgroundResId;
    private setOnCloseFingerListener mCloseListener;
    private int mFailCount = 0;

    public SPassFingerDialog(Context context, FingerprintManager fingerprint, FingerprintManager.FingerprintAuthenticateListener listener, int backgroundResId) {
        super(context);
        mFingerprint = fingerprint;
        mListener = listener;
        mBackgroundResId = backgroundResId;
    }

    public void onClickCloseFingerListener(setOnCloseFingerListener listener) {
        mCloseListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        if (mBackgroundResId > 0) {
            layout.setBackgroundResource(mBackgroundResId);
        }
        Button close = new Button(getContext());
        close.setText(android.R.string.cancel);
        close.setOnClickListener(v -> {
            if (mCloseListener != null) {
                mCloseListener.onClickClose();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mFingerprint == null) {
            mListener.onAuthenticationError(FingerprintManager.ERROR_HW_NOT_PRESENT, "");
            return;
        }
        mFingerprint.startIdentify(new FingerprintManager.FingerprintAuthenticateListener() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                mListener.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                mListener.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded() {
                mListener.onAuthenticationSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                if (++mFailCount >= MAX_TRY && mCloseListener != null) {
                    mCloseListener.onTryOver();
                    return;
                }
                mListener.onAuthenticationFailed();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mFingerprint != null) {
            mFingerprint.cancelIdentify();
        }
    }
}
