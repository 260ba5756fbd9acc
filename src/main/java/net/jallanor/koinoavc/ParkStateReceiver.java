/*
 * Broadcast receiver that logs the state, name and microphone extras of each received intent and
 * forwards only the int state to a StateListener.
 */
package net.jallanor.koinoavc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ParkStateReceiver extends BroadcastReceiver {

    final String tag = "Park";
    private StateListener listener;

    public void setListener(StateListener listener) {
        this.listener = listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing "state" extra arrives as -1 and is forwarded as is.
        int state = intent.getIntExtra("state", -1);
        String name = intent.getStringExtra("name");
        int micoroPhone = intent.getIntExtra("microphone", -1);
        Log.d(tag, "st=" + Integer.toString(state) + " nm=" + name + " mic=" + Integer.toString(micoroPhone));

       // setListener must be called before any broadcast arrives, because listener is not
       // null-checked here.
       listener.onStateChanged(state);

    }

}
