// Stand-in for the hybrid runtime's screen parameters (outside code): an ordered key/value map.
package m.client.android.library.core.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Parameters {
	private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

	public Parameters() {
	}

	/** Builds the parameters from a JSON object string or a query string (k=v&k2=v2). */
	public Parameters(String source) {
		if (source == null || source.isEmpty()) {
			return;
		}
		try {
			JSONObject json = new JSONObject(source);
			for (java.util.Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				params.put(key, json.get(key));
			}
		} catch (JSONException e) {
			for (String pair : source.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
	}

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	public void putParam(String key, Object value) {
		params.put(key, value);
	}

	public Object getParam(String key) {
		return params.get(key);
	}

	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return new JSONObject(params).toString();
	}
}
