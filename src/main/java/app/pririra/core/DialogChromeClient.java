package app.pririra.core;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pririra.util.PririRaLog;

public class DialogChromeClient extends WebChromeClient {
	public final PopupDialogOwner owner;
    public final Dialog dialog;

	public DialogChromeClient(PopupDialogOwner owner, Dialog dialog) {
		this.owner = owner;
        this.dialog = dialog;
	}
	
    @Override
    public void onCloseWindow(WebView window) {
        PririRaLog.d(HostRegistry.unscrambleText(""), TokenHolder.decode(""));
        dialog.dismiss();
        window.setVisibility(View.GONE);
        window.destroy();
        super.onCloseWindow(window);
    }
}
