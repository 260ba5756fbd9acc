/*
 * Parcelable creator for KSHsmNet that reads nothing from the parcel and always returns the shared
 * KSHsmNet.instance, so each unparceled value is that same object; newArray returns an array of
 * nulls.
 */
package com.dalleria.oms.auth.utility.crypto;

import android.os.Parcel;
import android.os.Parcelable;

class KSHsmNetCreator implements Parcelable.Creator<KSHsmNet> {
    KSHsmNetCreator() {
    }

    @Override
    public KSHsmNet createFromParcel(Parcel in) {
        return KSHsmNet.instance;
    }

    @Override
    public KSHsmNet[] newArray(int size) {
        return new KSHsmNet[size];
    }
}
