package com.pririra.service.visualars.webview.jsg;

/**
 * Hidden-string holder of the SDK: each method returns the string it is given.
 */
public class JSCallFun {
    public static String decode(String s) {
        return s;
    }
}
