// Stand-in for the hybrid runtime's request options (outside code).
package m.client.android.library.core.model;

public class NetReqOptions {
	public boolean indicator = true;
	public boolean cancelable = false;
	public boolean dummy = false;
	public boolean encrypt = false;
	public String indicatorMsg = "";
	public String targetServerName = "";
	public String retargetUrl = "";
	public String trCode = "";
	public String userData = "";
	public Object receiveDataTemplete;
}
