package kr.or.alvivik.api.bankpay;

import android.os.Parcel;
import android.os.Parcelable;

import bankpay.BankPayExceptionCreator;

/**
 * BankPay 처리 오류: 코드, 메시지, 상세 메시지를 담고 Bundle 로 전달된다.
 */
public class BankPayException extends Exception implements Parcelable {

    public static final Parcelable.Creator<BankPayException> CREATOR = new BankPayExceptionCreator();

    private final String code;
    private final String detailMessage;

    public BankPayException(String code, String message, String detailMessage) {
        super(message);
        this.code = code;
        this.detailMessage = detailMessage;
    }

    public BankPayException(Parcel source) {
        this(source.readString(), source.readString(), source.readString());
    }

    public String getCode() {
        return code;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(getMessage());
        dest.writeString(detailMessage);
    }
}
