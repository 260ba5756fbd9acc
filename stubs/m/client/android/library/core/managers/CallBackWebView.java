// Stand-in for the hybrid runtime's WebChromeClient (outside code).
package m.client.android.library.core.managers;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.MainActivity;

public class CallBackWebView extends WebChromeClient {
	protected final MainActivity mainActivity;
	protected final InterfaceJavascript interfaceJavascript;

	public CallBackWebView(MainActivity mainActivity, InterfaceJavascript interfaceJavascript) {
		this.mainActivity = mainActivity;
		this.interfaceJavascript = interfaceJavascript;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		PLog.i("WebConsole", consoleMessage.message());
		return true;
	}
}
