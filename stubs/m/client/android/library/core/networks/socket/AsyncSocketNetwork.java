// Stand-in for the hybrid runtime's socket client base (outside code): sends a packet and reads head, body and tail back.
package m.client.android.library.core.networks.socket;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.model.NetReqOptions;

public abstract class AsyncSocketNetwork {
	public String ENCODING = "UTF-8";
	/** The server's name in the runtime's network settings (entries "host" and "port"). */
	public String TARGET_SERVER = "";
	private Socket socket;
	private int recvHeadLen;
	private int recvTailLen;

	public boolean connect() {
		HashMap<String, Object> info = CommonLibHandler.getInstance().getSelectedNetInfo(TARGET_SERVER);
		if (info == null) {
			return false;
		}
		try {
			socket = new Socket(String.valueOf(info.get("host")), Integer.parseInt(String.valueOf(info.get("port"))));
			return true;
		} catch (IOException | NumberFormatException e) {
			return false;
		}
	}

	public void setRecvHeadLen(int len) {
		recvHeadLen = len;
	}

	public void setRecvTailLen(int len) {
		recvTailLen = len;
	}

	public void sendRequest(DataHandler data) {
		try {
			socket.getOutputStream().write(data.array());
			socket.getOutputStream().flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[recvHeadLen];
			in.readFully(head);
			byte[] rest = new byte[getBodyLen(head) + recvTailLen];
			in.readFully(rest);
			DataHandler response = new DataHandler(head.length + rest.length, ENCODING);
			response.putBytes(head);
			response.putBytes(rest);
			getResponseData(response);
		} catch (IOException e) {
			handlingError(-1, String.valueOf(e.getMessage()));
		}
	}

	public void netDisconnect() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		socket = null;
	}

	public abstract void requestData(String serviceCode, DataHandler data, String callback, Object caller, NetReqOptions options);

	public abstract void handlingError(int errCode, String errMsg);

	public abstract int getBodyLen(byte[] head);

	public abstract DataHandler setRequestHeader(String serviceCode, int packetId, Map<String, Object> headInfo, DataHandler data) throws Exception;

	public abstract DataHandler setRequestData(DataHandler header, DataHandler body, NetReqOptions options) throws Exception;

	public abstract void getResponseData(DataHandler response);

	public abstract DataHandler getResponseHeader(DataHandler response);

	public abstract DataHandler getResponseBody(DataHandler response);

	public abstract void disconnect();
}
