package com.dalleria.wellavik.onepass.sdk.structs;

import com.priretec.fido.uaf.protocol.AuthenticatorInfo;

import java.util.ArrayList;

/** Hidden-string holder: returns its argument unchanged. Also one group of authenticators shown as one button. */
public class TextResolver {
    public final ArrayList<AuthenticatorInfo> entries = new ArrayList<AuthenticatorInfo>();
    public int iconRes;

    public TextResolver() {
    }

    public int getCount() {
        return entries.size();
    }

    public AuthenticatorInfo get(int index) {
        return entries.get(index);
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String resolve(String s) {
        return s;
    }
}
