// Stand-in for the hybrid runtime's base screen (outside code).
package m.client.android.library.core.view;

import android.app.Activity;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.model.NetReqOptions;

public class AbstractActivity extends Activity {
	public void requestData(String trCode, String data, DataHandler handler, NetReqOptions options) {
	}

	public void responseData(int type, String trCode, String callback, String data, NetReqOptions options) {
	}

	public void handlingError(String trCode, String errCode, String errMessage, String data, NetReqOptions options) {
	}

	public void onRestoreActivity(Parameters params) {
	}

	public void onFinishedCaptureView() {
	}

	public void onApplicationWillTerminate() {
	}
}
