/*
 * Declares a Binder interface with one boolean query, plus the usual Stub and Default pair. A
 * service subclasses Stub and implements the query. A client turns the IBinder it receives into
 * this interface with asInterface, which returns the local object in the same process and a
 * ServiceProxy that marshals the call otherwise.
 */
package com.WellaVik.mVaccine.b2b2c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMvcIsolService extends IInterface {

  String DESCRIPTOR = "com.WellaVik.mVaccine.b2b2c.IMvcIsolService";

  boolean isMagiskPresent() throws RemoteException;

  abstract class Stub extends Binder implements IMvcIsolService {

    static final int TRANSACTION_isMagiskPresent = 1;

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IMvcIsolService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin != null && iin instanceof IMvcIsolService) {
        return (IMvcIsolService) iin;
      }
      return new ServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Codes in this range are the app-defined call range, so their data must start with this
      // interface's token; enforceInterface throws a SecurityException when the token differs.
      if (code >= 1 && code <= 16777215) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;

        case TRANSACTION_isMagiskPresent:
          boolean _result = this.isMagiskPresent();
          reply.writeNoException();
          // The boolean travels as an int, 1 or 0, which ServiceProxy reads back with readInt !=
          // 0.
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
      }
      return super.onTransact(code, data, reply, flags);
    }
  }

  final class Default implements IMvcIsolService {
    @Override
    public IBinder asBinder() {
      return null;
    }

    @Override
    public boolean isMagiskPresent() throws RemoteException {
      return false;
    }
  }
}
