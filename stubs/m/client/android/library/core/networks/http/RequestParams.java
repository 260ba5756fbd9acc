// Stand-in for the hybrid runtime's HTTP form parameters (outside code).
package m.client.android.library.core.networks.http;

import java.util.LinkedHashMap;

public class RequestParams {
	public final String encoding;
	public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

	public RequestParams(String encoding) {
		this.encoding = encoding;
	}
}
