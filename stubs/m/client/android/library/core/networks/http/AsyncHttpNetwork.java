// Stand-in for the hybrid runtime's HTTP client base (outside code): POSTs a request with HttpURLConnection and hands the answer on.
package m.client.android.library.core.networks.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.model.NetReqOptions;

public abstract class AsyncHttpNetwork {
	public String _encoding = "UTF-8";
	public String _agent = "Mozilla/5.0 (Linux; Android)";
	private HttpURLConnection connection;

	public boolean connect(int packetId) {
		return true;
	}

	public void netDisconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	public void requestAndReceiveData(String url, JSONObject header, RequestParams params, String body, NetReqOptions options, int packetId) {
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("User-Agent", _agent);
			if (header != null) {
				for (Iterator<String> it = header.keys(); it.hasNext();) {
					String key = it.next();
					connection.setRequestProperty(key, header.optString(key));
				}
			}
			try (OutputStream out = connection.getOutputStream()) {
				out.write((body == null ? "" : body).getBytes(_encoding));
			}
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			if (status >= 400) {
				handlingError(status, buf.toString(_encoding), packetId);
				return;
			}
			List<Header> headers = new ArrayList<>();
			for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
				if (e.getKey() != null) {
					for (String v : e.getValue()) {
						headers.add(new BasicHeader(e.getKey(), v));
					}
				}
			}
			getResponseData(headers.toArray(new Header[0]), buf.toString(_encoding), packetId);
		} catch (Exception e) {
			handlingError(-1, String.valueOf(e.getMessage()), packetId);
		} finally {
			netDisconnect();
		}
	}

	public abstract void handlingError(int errorCode, String errorMessage, int packetId);

	public abstract void disconnect();

	public abstract JSONObject setRequestHeader(String trCode, int packetId, NetReqOptions options);

	public abstract void requestData(String trCode, DataHandler data, String callback, Object caller, NetReqOptions options);

	public abstract JSONObject setRequestHttpHeader(String trCode, NetReqOptions options, int packetId);

	public abstract String setRequestData(JSONObject requestHeader, DataHandler handler, NetReqOptions options, int packetId);

	public abstract void getResponseData(Header[] responseHeaders, String responseData, int packetId);
}
