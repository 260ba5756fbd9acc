/*
 * Turns an incoming push broadcast into an activity launch: three string extras are copied onto a
 * new intent for PushMessageManager, and a fourth records whether the push app is running. That
 * activity is then started.
 */
package com.welsarex.psf.sdsi.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.network.HttpConnections;

import m.client.push.library.utils.PushUtils;

public class PushStatusCheckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isRunningApp = PushUtils.isRunningPushApps(context);
        Intent pushAutoLaunch = new Intent(context, PushMessageManager.class);
        pushAutoLaunch.putExtra(HttpConnections.decryptString((Object) ""), intent.getStringExtra(PinPatternManagerNative.decryptString("")));
        pushAutoLaunch.putExtra(HttpConnections.decryptString((Object) ""), intent.getStringExtra(PinPatternManagerNative.decryptString("")));
        pushAutoLaunch.putExtra(HttpConnections.decryptString((Object) ""), intent.getStringExtra(PinPatternManagerNative.decryptString("")));
        // One constant is used when PushUtils reports the app running, a different one when it
        // does not.
        pushAutoLaunch.putExtra(HttpConnections.decryptString((Object) ""), isRunningApp ? PinPatternManagerNative.decryptString("") : HttpConnections.decryptString((Object) ""));
        // NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP closes
        // any activities above an existing PushMessageManager in that task.
        pushAutoLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(pushAutoLaunch);
    }
}
