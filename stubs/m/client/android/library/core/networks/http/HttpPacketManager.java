// Stand-in for the hybrid runtime's table of HTTP requests in flight (outside code).
package m.client.android.library.core.networks.http;

import android.app.ProgressDialog;

import java.util.HashMap;

import m.client.android.library.core.model.NetReqOptions;

public class HttpPacketManager {
	private static HttpPacketManager instance;
	private final HashMap<Integer, Object[]> packets = new HashMap<>();
	private int nextId = 1;

	public static synchronized HttpPacketManager getInstance() {
		if (instance == null) {
			instance = new HttpPacketManager();
		}
		return instance;
	}

	public synchronized int putPacketInfo(String trCode, NetReqOptions options, String callback, ProgressDialog dialog, Object caller) {
		int id = nextId++;
		packets.put(id, new Object[] { trCode, options, callback, dialog, caller });
		return id;
	}

	private synchronized Object get(int id, int field) {
		Object[] p = packets.get(id);
		return p == null ? null : p[field];
	}

	public Object getTrCode(int id) {
		return get(id, 0);
	}

	public NetReqOptions getNetworkOptions(int id) {
		return (NetReqOptions) get(id, 1);
	}

	public Object getCallBackFunctionName(int id) {
		return get(id, 2);
	}

	public Object getCallerObject(int id) {
		return get(id, 4);
	}

	public synchronized void removeProgressDialog(int id) {
		ProgressDialog dialog = (ProgressDialog) get(id, 3);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public synchronized void removeAllProgressDialog() {
		for (Integer id : packets.keySet()) {
			removeProgressDialog(id);
		}
	}

	public synchronized void removePacketInfo(int id) {
		packets.remove(id);
	}

	public synchronized void clearAllPacketInfo() {
		packets.clear();
	}
}
