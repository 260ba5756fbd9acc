/*
 * Client-side proxy that sends the single query over a remote IBinder and decodes the boolean
 * reply.
 */
package com.WellaVik.mVaccine.b2b2c;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ServiceProxy implements IMvcIsolService {

  private IBinder remote;

  @Override
  public IBinder asBinder() {
    return remote;
  }

  @Override
  public boolean isMagiskPresent() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    boolean _result;
    try {
      data.writeInterfaceToken(getInterfaceDescriptor());
      remote.transact(Stub.TRANSACTION_isMagiskPresent, data, reply, 0);
      // Rethrows any exception the service wrote into the reply before the result int is read; the
      // finally block recycles both parcels either way.
      reply.readException();
      _result = reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
    return _result;
  }

  ServiceProxy(IBinder remote) {
    this.remote = remote;
  }

  public String getInterfaceDescriptor() {
    return Stub.DESCRIPTOR;
  }
}
