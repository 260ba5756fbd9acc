package com.pririra.network.dto;

/**
 * Hidden-string holder of the NFC feedback request: each method returns the string it is given.
 */
public class RequestNfcFeedbackData {
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
