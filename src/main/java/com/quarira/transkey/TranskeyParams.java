package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TranskeyParams implements Parcelable {
    
    // 키패드 타입
    public int keypadType = 5;
    
    // 입력 타입
    public int inputType = 0;
    
    // 입력제한 길이
    public int inputMaxLength = 16;
    
    // 입력제한 길이
    public int inputMinLength = 0;
    
    // 특수문자입력제한
    public boolean disableSymbol = false;
    
    // 스페이스 입력제한
    public boolean disableSpace = false;
    
    // 특수문자 입력제한 메시지
    public String disableSymbolMessage;
    
    // 입력 힌트메시지
    public String hint;
    
    // 길이 MAX 메시지
    public String maxLengthMessage;
    
    // 길이 Min 메시지
    public String minLengthMessage;
    
    // Cancel 버튼 노출 플래그
    public int cancelBtnOption = 0;
    
    // Complete 버튼 노출 플래그
    public int completeBtnOption = 0;
    
    // 입력 NAME
    public String nameLabel;
    
    // 팝업 타이틀
    public String popupTitle;
    
    // 랜덤 숫자 키패드 사용
    public boolean useRandomNumpad = false;
    
    // 자동 오토 포커싱
    public boolean useAutoFocusing = false;

    public static final Parcelable.Creator<TranskeyParams> CREATOR = new TranskeyParamsCreator();

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    	// 키패드 타입
        dest.writeInt(keypadType);
        
        // 입력 타입
        dest.writeInt(inputType);
        
        // 입력 NAME
        dest.writeString(nameLabel);
        
        // 입력제한 길이
        dest.writeInt(inputMaxLength);
        
        // 입력제한 길이
        dest.writeInt(inputMinLength);
        
        // 특수문자입력제한
        dest.writeBooleanArray(new boolean[]{disableSymbol});
        
        // 스페이스 입력제한
        dest.writeBooleanArray(new boolean[]{disableSpace});
        
        // 특수문자 입력제한 메시지
        dest.writeString(disableSymbolMessage);
        
        // 입력 힌트메시지
        dest.writeString(hint);
        
        // 길이 MAX 메시지
        dest.writeString(maxLengthMessage);
        
        // 길이 Min 메시지
        dest.writeString(minLengthMessage);
        
        dest.writeInt(cancelBtnOption);

        dest.writeInt(completeBtnOption);
        
        // 팝업 타이틀
        dest.writeString(popupTitle);
        
        dest.writeBooleanArray(new boolean[]{useRandomNumpad});
        
        dest.writeBooleanArray(new boolean[]{useAutoFocusing});
    }
}
