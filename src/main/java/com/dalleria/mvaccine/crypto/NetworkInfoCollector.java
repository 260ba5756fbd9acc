package com.dalleria.mvaccine.crypto;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class NetworkInfoCollector {
    public static byte signalCode = (byte)0;
    private static String phoneNumber = null;
    private static NetworkInfoCollector instance = null;
    public static final int FLAG_NONE = 0;
    public static final int FLAG_SET = 1;

    public NetworkInfoCollector() {
    }

    public static void collect(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Asn1Codec.decode(""));
        phoneNumber = telephonyManager.getLine1Number();
        if (phoneNumber == null) {
            phoneNumber = "00000000000";
        } else if (phoneNumber.equals(TlvBuilder.decode(""))) {
            phoneNumber = "00000000000";
        } else if (phoneNumber.equals(Asn1Codec.decode(""))) {
            phoneNumber = "00000000000";
        }
        if (phoneNumber.startsWith(TlvBuilder.decode(""))) {
            phoneNumber = phoneNumber.replace(Asn1Codec.decode(""), TlvBuilder.decode(""));
        }

        String operatorName = telephonyManager.getNetworkOperatorName();
        if (operatorName.indexOf(Asn1Codec.decode("")) != -1) {
            signalCode = (byte) 83;
        } else if (operatorName.indexOf(TlvBuilder.decode("")) == -1
                && (operatorName.indexOf(Asn1Codec.decode("")) != -1
                || operatorName.indexOf(TlvBuilder.decode("")) == -1)) {
            if (operatorName.indexOf(Asn1Codec.decode("")) != -1) {
                signalCode = (byte) 76;
            } else {
                signalCode = (byte) 76;
            }
        } else {
            signalCode = (byte) 75;
        }

        StringUtils.verifyText(TlvBuilder.decode("")+signalCode+Asn1Codec.decode("")+phoneNumber+TlvBuilder.decode("")+telephonyManager.getNetworkOperator()+Asn1Codec.decode("")+telephonyManager.getNetworkOperatorName()+TlvBuilder.decode(""));
    }

    public static void collect(String number, Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Asn1Codec.decode(""));
        String operatorName = telephonyManager.getNetworkOperatorName();
        if (operatorName.indexOf(TlvBuilder.decode("")) != -1) {
            signalCode = (byte) 83;
        } else if (operatorName.indexOf(Asn1Codec.decode("")) == -1
                && (operatorName.indexOf(TlvBuilder.decode("")) != -1
                || operatorName.indexOf(Asn1Codec.decode("")) == -1)) {
            if (operatorName.indexOf(TlvBuilder.decode("")) != -1) {
                signalCode = (byte) 76;
            } else {
                signalCode = (byte) 76;
            }
        } else {
            signalCode = (byte) 75;
        }

        phoneNumber = number;
        StringUtils.verifyText(Asn1Codec.decode("") + signalCode + TlvBuilder.decode("") + phoneNumber + Asn1Codec.decode(""));
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    public static NetworkInfoCollector getInstance() {
        if (null == instance) {
            instance = new NetworkInfoCollector();
        }

        return instance;
    }

    public static byte getSignalCode() {
        return signalCode;
    }

    public static int getFlagNone() {
        return 0;
    }

    public static byte getFallbackSignal() {
        return (byte) 75;
    }
}
