/*
 * Shows a dialog built from the dialog_clipboard layout, with one text view and two buttons, and
 * hands each button press to a listener supplied by the caller. The confirm button calls the
 * dismiss listener with this dialog and then dismisses it. The close button calls the cancel
 * listener and then cancels it. The views are looked up only in onCreate, which runs when show is
 * first called, so the text accessors only work after that point.
 */
package com.welsarex.psf.sdsi.nativeex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welsarex.psf.sdsi.R;

public class ClipboardDialog extends Dialog {

    private Button confirmButton;
    private ImageButton closeButton;
    private Context context;
    private TextView clipboardText;
    private DialogInterface.OnDismissListener dismissListener;

    private DialogInterface.OnCancelListener cancelListener;

    private static String logTag = "ClipboardDialog";
    /**
     * Does nothing when called before onCreate has bound the text view, so callers must show the
     * dialog first, as DialogManager does.
     */
    public void setClipboardText(String clipboardText) {
        if (this.clipboardText != null) {
            this.clipboardText.setText(clipboardText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clipboard);
        this.clipboardText = findViewById(R.id.tv_clipboard);

        this.confirmButton = (Button) findViewById(R.id.btn_setText);
        this.closeButton = (ImageButton) findViewById(R.id.btn_close);
        // The stored listener is called directly here, not registered through
        // setOnDismissListener, so dismissing the dialog any other way does not reach it.
        this.confirmButton.setOnClickListener((View v) -> {
            dismissListener.onDismiss(ClipboardDialog.this);
            dismiss();
        });
        // The cancel listener is likewise called only from this button, not when the dialog is
        // cancelled by other means.
        this.closeButton.setOnClickListener((View v) -> {
            cancelListener.onCancel(ClipboardDialog.this);
            cancel();
        });
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Returns an empty string until onCreate has bound the text view.
     */
    public String getClipboardText() {
        if (clipboardText != null)
            return this.clipboardText.getText().toString();
        else
            return "";
    }

    public ClipboardDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ClipboardDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
