package kr.or.alvivik.ssc.communicate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.msg.BaseReqMsg;
import kr.or.alvivik.ssc.msg.BaseRespMsg;
import kr.or.alvivik.ssc.vo.SSCOptions;

import org.json.JSONObject;

/**
 * SSC 서버와 JSON 메시지를 HTTP POST로 주고받는다.
 */
public class BaseMessageController {

	/** 서버 주소 (설정값: 시스템 속성 ssc.server.url, 또는 관리자 생성 시 주어진 domain + appPath) */
	public static String serverUrl = System.getProperty("ssc.server.url", "");

	/** 결과와 함께 실패/남은 횟수를 돌려주는 결과코드: 호출한 쪽에서 처리한다. */
	private static final int[] countedResultCodes = {2168, 2226, 2245, 2251};

	private static HttpURLConnection connection;

	public BaseRespMsg processMessageClient(BaseReqMsg req, Class<? extends BaseRespMsg> respClass, SSCOptions options) throws SSCException {
		String respBody;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
			connection = conn;
			if (options != null) {
				conn.setConnectTimeout(options.getConnectTimeout());
				conn.setReadTimeout(options.getReadTimeout());
			}
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(req.getJSONString().getBytes(StandardCharsets.UTF_8));
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new SSCException(4103);
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0; ) {
					buf.write(b, 0, n);
				}
				respBody = new String(buf.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (SSCException e) {
			throw e;
		} catch (Exception e) {
			throw new SSCException(4103);
		} finally {
			disConnect();
		}

		BaseRespMsg resp;
		try {
			resp = respClass.newInstance();
			resp.setJSONObject(new JSONObject(respBody));
		} catch (SSCException e) {
			throw e;
		} catch (Exception e) {
			throw new SSCException(4104);
		}
		int code = resp.getResultCode();
		if (code != 0 && Arrays.stream(countedResultCodes).noneMatch(c -> c == code)) {
			throw new SSCException(code, resp.getErrMsg());
		}
		return resp;
	}

	public static void disConnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	public static String decodeString(String value) {
		return value;
	}
}
