// Stand-in for the hybrid runtime's web view (outside code): holds the bridge and lets the page call it by name.
package m.client.android.library.core.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import m.client.android.library.core.bridge.WNInterfaceManager;

public class MPWebView extends WebView {
	/** The name under which the page reaches the bridge: WNInterface.call(method, JSON array of arguments). */
	public static final String BRIDGE_NAME = "WNInterface";

	private final WNInterfaceManager interfaceManager = new WNInterfaceManager();

	public MPWebView(Context context) {
		super(context);
		addJavascriptInterface(interfaceManager, BRIDGE_NAME);
	}

	public MPWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addJavascriptInterface(interfaceManager, BRIDGE_NAME);
	}

	public WNInterfaceManager getWNInterfaceManager() {
		return interfaceManager;
	}
}
