// Stand-in for AppIron's AIDL service interface: one call, run(), and its Binder base.
package com.barun.appiron.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAppIronService extends IInterface {

	boolean run() throws RemoteException;

	abstract class Stub extends Binder implements IAppIronService {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
