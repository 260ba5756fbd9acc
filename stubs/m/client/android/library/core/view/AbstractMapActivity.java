// Stand-in for the hybrid runtime's map screen base (outside code).
package m.client.android.library.core.view;

import android.app.Activity;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.model.NetReqOptions;

public class AbstractMapActivity extends Activity {
	public String getParamsString() {
		String params = getIntent().getStringExtra(MainActivity.EXTRA_PARAMS);
		return params == null ? "" : params;
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	public void requestData(String trCode, String data, DataHandler handler, NetReqOptions options) {
	}

	public void responseData(int type, String trCode, String callback, String data, NetReqOptions options) {
	}

	public void handlingError(String trCode, String errCode, String errMessage, String data, NetReqOptions options) {
	}
}
