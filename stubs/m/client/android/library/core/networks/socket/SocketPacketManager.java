// Stand-in for the hybrid runtime's socket packet table and converters (outside code).
package m.client.android.library.core.networks.socket;

import android.app.ProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.model.NetReqOptions;

public class SocketPacketManager {
	private static SocketPacketManager instance;
	private final HashMap<Integer, Object[]> packets = new HashMap<>();
	private int nextId = 1;

	public static synchronized SocketPacketManager getInstance() {
		if (instance == null) {
			instance = new SocketPacketManager();
		}
		return instance;
	}

	public synchronized int putPacketInfo(String trCode, NetReqOptions options, String callback, ProgressDialog dialog, Object caller) {
		int id = nextId++;
		packets.put(id, new Object[] { trCode, options, callback, dialog, caller });
		return id;
	}

	private synchronized Object get(Integer id, int field) {
		Object[] p = packets.get(id);
		return p == null ? null : p[field];
	}

	public NetReqOptions getNetworkOptions(Integer id) {
		return (NetReqOptions) get(id, 1);
	}

	public String getCallBackFunctionName(Integer id) {
		return (String) get(id, 2);
	}

	public Object getCallerObject(Integer id) {
		return get(id, 4);
	}

	public synchronized void removeProgressDialog(Integer id) {
		ProgressDialog dialog = (ProgressDialog) get(id, 3);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public synchronized void removePacketInfo(Integer id) {
		packets.remove(id);
	}

	/** The request's "body" object (or the whole JSON) as the packet's text. */
	public DataHandler convertRequestJsonToPacket(String json, String encoding, byte type) throws JSONException, java.io.UnsupportedEncodingException {
		JSONObject request = new JSONObject(json);
		Object body = request.has("body") ? request.get("body") : request;
		return new DataHandler(String.valueOf(body).getBytes(encoding));
	}

	/** The request's "head" object as an ordered map. */
	public LinkedHashMap<String, Object> getConvertedHeadInfo(String json) throws JSONException {
		LinkedHashMap<String, Object> head = new LinkedHashMap<>();
		JSONObject h = new JSONObject(json).optJSONObject("head");
		if (h != null) {
			for (Iterator<String> it = h.keys(); it.hasNext();) {
				String key = it.next();
				head.put(key, h.get(key));
			}
		}
		return head;
	}

	/** Cuts the body into the template's fixed-width fields ([{"name":..,"len":..}]); without a template, the text whole. */
	public String convertReceivedPacketToJson(DataHandler body, Object template, String encoding) throws Exception {
		JSONObject out = new JSONObject();
		if (template == null) {
			out.put("data", body.getAllString());
			return out.toString();
		}
		JSONArray fields = new JSONArray(String.valueOf(template));
		body.rewind();
		for (int i = 0; i < fields.length(); i++) {
			JSONObject f = fields.getJSONObject(i);
			out.put(f.getString("name"), new String(body.getBytes(f.getInt("len")), encoding).trim());
		}
		return out.toString();
	}
}
