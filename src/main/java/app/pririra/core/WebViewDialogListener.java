package app.pririra.core;

import android.content.DialogInterface;

import com.pririra.service.callquest.visualLink.VLWebView;

public class WebViewDialogListener implements DialogInterface.OnClickListener {
    public final VLWebView webView;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    public WebViewDialogListener(VLWebView vLWebView) {
        this.webView = vLWebView;
    }
}
