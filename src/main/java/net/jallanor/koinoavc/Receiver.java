package net.jallanor.koinoavc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the device's network on every broadcast it gets: -100 on Wi-Fi, -101 on another
 * network, -102 with none.
 */
public class Receiver extends BroadcastReceiver {
    public static final int WIFI = -100;
    public static final int MOBILE = -101;
    public static final int NONE = -102;

    private ReceiverEvent receiverEvent;

    public void setReceiverEvent(ReceiverEvent receiverEvent) {
        this.receiverEvent = receiverEvent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (receiverEvent == null) return;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            receiverEvent.onReceiver(NONE);
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            receiverEvent.onReceiver(WIFI);
        } else {
            receiverEvent.onReceiver(MOBILE);
        }
    }
}
