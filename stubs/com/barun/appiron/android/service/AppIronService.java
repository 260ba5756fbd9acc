// Stand-in for AppIron's app-integrity service: binds to nothing, so no integrity check passes through it.
package com.barun.appiron.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AppIronService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
