package com.quarira.transkey;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsarex.psf.sdsi.R;

// The keypad shown as a dialog: shows the keypad of its intent, and tells its listeners when it closes
public class TransKeyDialog extends Dialog {
    public static String hiddenChars = "";

    private Intent intent;
    private TransKeyCtrl transKeyCtrl;
    private ITransKeyActionListener listener;
    private ITransKeyActionListenerEx listenerEx;

    public TransKeyDialog(Context context) {
        super(context);
    }

    public void init(Intent intent) {
        this.intent = intent;
    }

    // the full keypad layout has no navigation bar: its cancel/complete buttons are the keypad's own
    public void setCancelNaviBtnEnable(boolean enable) {
    }

    public void setCompleteNaviBtnEnable(boolean enable) {
    }

    public void setTransKeyListener(ITransKeyActionListener listener) {
        this.listener = listener;
    }

    public void setTransKeyListenerEx(ITransKeyActionListenerEx listener) {
        this.listenerEx = listener;
    }

    // shows the keypad of the intent given to init on the dialog's content
    public void showKeypad(int keypadType, int currentIdx) {
        setContentView(R.layout.raon_full_keypad);
        transKeyCtrl = new TransKeyCtrl(getContext());
        transKeyCtrl.init(intent, (FrameLayout) findViewById(R.id.keypadContainer),
                (EditText) findViewById(R.id.editText), (HorizontalScrollView) findViewById(R.id.keyscroll),
                (LinearLayout) findViewById(R.id.keylayout), (ImageButton) findViewById(R.id.clearall),
                (RelativeLayout) findViewById(R.id.keypadBalloon));
        transKeyCtrl.setTransKeyListener(new ITransKeyActionListener() {
            @Override
            public void cancel(Intent data) {
                close(true, data);
            }

            @Override
            public void done(Intent data) {
                close(false, data);
            }
        });
        transKeyCtrl.setTransKeyListenerEx(listenerEx);
        show();
        transKeyCtrl.showKeypad(keypadType, currentIdx);
    }

    // closes the keypad as canceled (the dialog was canceled) or done
    public void finishTransKey(boolean canceled) {
        transKeyCtrl.finishTransKey(!canceled);
    }

    // closes the dialog and tells the listener cancel or done with the keypad's result
    private void close(boolean canceled, Intent data) {
        if (isShowing()) {
            dismiss();
        }
        if (listener == null) {
            return;
        }
        if (canceled) {
            listener.cancel(data);
        } else {
            listener.done(data);
        }
    }
}
