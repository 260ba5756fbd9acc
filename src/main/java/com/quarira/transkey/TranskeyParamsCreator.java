package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

// Reads the fields in the order TranskeyParams.writeToParcel writes them
final class TranskeyParamsCreator implements Parcelable.Creator<TranskeyParams> {
    @Override
    public TranskeyParams createFromParcel(Parcel in) {
        TranskeyParams p = new TranskeyParams();
        boolean[] flag = new boolean[1];
        p.keypadType = in.readInt();
        p.inputType = in.readInt();
        p.nameLabel = in.readString();
        p.inputMaxLength = in.readInt();
        p.inputMinLength = in.readInt();
        in.readBooleanArray(flag);
        p.disableSymbol = flag[0];
        in.readBooleanArray(flag);
        p.disableSpace = flag[0];
        p.disableSymbolMessage = in.readString();
        p.hint = in.readString();
        p.maxLengthMessage = in.readString();
        p.minLengthMessage = in.readString();
        p.cancelBtnOption = in.readInt();
        p.completeBtnOption = in.readInt();
        p.popupTitle = in.readString();
        in.readBooleanArray(flag);
        p.useRandomNumpad = flag[0];
        in.readBooleanArray(flag);
        p.useAutoFocusing = flag[0];
        return p;
    }

    @Override
    public TranskeyParams[] newArray(int size) {
        return new TranskeyParams[size];
    }
}
