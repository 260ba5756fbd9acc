/*
 * Connection callbacks for UiScanActivity. On connect the binder is turned into an IMvcIsolService
 * proxy and stored on the activity with connected set true; on disconnect only connected is
 * cleared. Each callback logs a LogPrefix message under the activity's tag.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.LogPrefix;
import com.solrelia.smartmedic.VLog;

final class UiScanServiceConnection implements ServiceConnection {
    final UiScanActivity activity;

    public void onServiceConnected(ComponentName className, IBinder iBinder) {
        this.activity.service = IMvcIsolService.Stub.asInterface(iBinder);
        this.activity.connected = true;
        VLog.log(this.activity.tag, LogPrefix.get(""));
    }

    public void onServiceDisconnected(ComponentName componentName) {
        this.activity.connected = false;
        VLog.log(this.activity.tag, LogPrefix.get(""));
    }

    UiScanServiceConnection(UiScanActivity activity) {
        this.activity = activity;
    }
}
