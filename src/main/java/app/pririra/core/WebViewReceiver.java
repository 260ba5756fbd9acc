package app.pririra.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.visualars.webview.WVLayout;

public class WebViewReceiver extends BroadcastReceiver {
	public final String ACTION_NAME = ComponentRegistry.decode("");
	public final String EXTRA_NAME = SessionHolder.decode("");
	public final String ACTION_ALT = ComponentRegistry.decode("");
	public final String EXTRA_ALT = SessionHolder.decode("");
	public final WVLayout layout;

	public WebViewReceiver(WVLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ComponentRegistry.decode(""))) {
			String url = intent.getStringExtra(SessionHolder.decode(""));
			if(url != null && WVLayout.getCommandTarget(layout) != null) {
				if(url.equals(ComponentRegistry.decode(""))) {
					WVLayout.getCommandTarget(layout).handlePrimaryCommand();
				} else if(url.equals(SessionHolder.decode(""))) {
					WVLayout.getCommandTarget(layout).handleSecondaryCommand();
				}
			}
		}
	}
}
