package com.quarira.transkey;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

// The keypad shown as a dialog: holds the keypad's intent, and tells its listeners when it closes
public class TransKeyDialog extends Dialog {
    public static String hiddenChars = "";

    private Intent intent;
    private ITransKeyActionListener listener;
    private ITransKeyActionListenerEx listenerEx;
    private boolean cancelNaviBtnEnable = true;
    private boolean completeNaviBtnEnable = true;
    private int keypadType;

    public TransKeyDialog(Context context) {
        super(context);
    }

    public void init(Intent intent) {
        this.intent = intent;
    }

    public void setCancelNaviBtnEnable(boolean enable) {
        cancelNaviBtnEnable = enable;
    }

    public void setCompleteNaviBtnEnable(boolean enable) {
        completeNaviBtnEnable = enable;
    }

    public void setTransKeyListener(ITransKeyActionListener listener) {
        this.listener = listener;
    }

    public void setTransKeyListenerEx(ITransKeyActionListenerEx listener) {
        this.listenerEx = listener;
    }

    public void showKeypad(int keypadType, int unused) {
        this.keypadType = keypadType;
        show();
    }

    // closes the keypad; canceled tells the listener cancel, otherwise done with the keypad's intent
    public void finishTransKey(boolean canceled) {
        if (isShowing()) {
            dismiss();
        }
        if (listener == null) {
            return;
        }
        if (canceled) {
            listener.cancel(intent);
        } else {
            listener.done(intent);
        }
    }
}
