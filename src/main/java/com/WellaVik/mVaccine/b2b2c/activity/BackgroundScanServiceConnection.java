/*
 * Binds BackgroundScanActivity to IMvcIsolService. On connect it wraps the binder in the service's
 * AIDL interface, stores it on the activity and sets serviceBound; on disconnect it clears
 * serviceBound. Both callbacks log a decoded message under the activity's tag.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.MessageDecoder;
import com.solrelia.smartmedic.VLog;

final class BackgroundScanServiceConnection implements ServiceConnection {
    final BackgroundScanActivity activity;

    public void onServiceConnected(ComponentName className, IBinder iBinder) {
        this.activity.service = IMvcIsolService.Stub.asInterface(iBinder);
        this.activity.serviceBound = true;
        VLog.log(BackgroundScanActivity.TAG, MessageDecoder.decode((Object) ""));
    }

    public void onServiceDisconnected(ComponentName componentName) {
        // Only the flag is cleared; the service field keeps the old interface.
        this.activity.serviceBound = false;
        VLog.log(BackgroundScanActivity.TAG, MessageDecoder.decode((Object) ""));
    }

    BackgroundScanServiceConnection(BackgroundScanActivity activity) {
        this.activity = activity;
    }
}
