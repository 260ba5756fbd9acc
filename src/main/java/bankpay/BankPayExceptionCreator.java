/*
 * Parcelable creator for BankPayException: each parcel is rebuilt through the exception's Parcel
 * constructor, and newArray allocates an empty typed array for unparceling.
 */
package bankpay;

import android.os.Parcel;
import android.os.Parcelable;

import kr.or.alvivik.api.bankpay.BankPayException;

public final class BankPayExceptionCreator implements Parcelable.Creator<BankPayException>{

    @Override
    public BankPayException createFromParcel(Parcel source) {
        return new BankPayException(source);
    }

    @Override
    public BankPayException[] newArray(int size) {
        return new BankPayException[size];
    }
}
