/*
 * KSHsmNet's Parcelable creator: createFromParcel ignores the parcel and always returns the shared
 * KSHsmNet.instance, and newArray allocates typed arrays.
 */
package com.dalleria.mvaccine.crypto;

import android.os.Parcel;
import android.os.Parcelable;

final class KSHsmNetCreator implements Parcelable.Creator {
    @Override
    public KSHsmNet[] newArray(int size) {
        return new KSHsmNet[size];
    }

    @Override
    public KSHsmNet createFromParcel(Parcel parcel) {
        return KSHsmNet.instance;
    }
}
