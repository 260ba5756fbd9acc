/*
 * Main-looper Handler that forwards each message's data Bundle to whichever listener NetClient
 * currently holds. The message is dropped when no listener is registered.
 */
package bankpay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResponseHandler extends Handler {

    public final NetClient client;

    public ResponseHandler(NetClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        if (NetClient.getListener(client) != null) {
            NetClient.getListener(client).OnNetResponseListner(msg.getData());
        }
    }
}
