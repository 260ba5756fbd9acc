/*
 * Builds Uri.Builder objects that carry FIDO request parameters as query pairs, leaving the scheme
 * and host unset. Each builder method appends a fixed sequence of name and value pairs in order:
 * parameter names come from ResponseData.decryptString and DOtpAuthNum.decodeString, and values
 * from the session key, method name, Bundle entries, caller strings and character counts. Two
 * methods only forward to a fuller builder with blank trailing fields. Uri.Builder keeps insertion
 * order and accepts repeated names, so the order of the appends below is the order sent.
 */
package com.welsarex.psf.sdsi.nativeex.fido.networkdata;

import android.net.Uri;
import android.os.Bundle;

import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;

public class RequestData {

    // fido 관련 요청 파라메터를 query parameter 형식으로 생성.
    public static Uri.Builder buildRequestUri(String methodName, String sessionKey,
                                              Bundle bundle, String s_not_rgtn_cpat_no) {
        // Forwards with the request message and message-content fields left blank.
        return buildRequestUriWithFields(methodName, sessionKey, bundle, s_not_rgtn_cpat_no,
                "", "");
    }

    public static Uri.Builder buildBasicRequestUri(String methodName, String sessionKey,
                                                   Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        // ResponseData.decryptString keys on its direct caller, so each builder method gets names
        // derived from its own method name; moving an append into a different method changes the
        // parameter name.
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), sessionKey);
        builder.appendQueryParameter(ResponseData.decryptString(""), "");
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), "");
        builder.appendQueryParameter(ResponseData.decryptString(""), methodName);
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), bundle.getString(""));
        // Bundle.getString returns null for an absent key, so a missing entry yields a null value
        // here rather than an exception.
        builder.appendQueryParameter(ResponseData.decryptString(""), bundle.getString(DOtpAuthNum.decodeString((Object) "")));
        builder.appendQueryParameter(ResponseData.decryptString(""), bundle.getString(DOtpAuthNum.decodeString((Object) "")));
        builder.appendQueryParameter(ResponseData.decryptString(""), bundle.getString(DOtpAuthNum.decodeString((Object) "")));
        return builder;
    }

    public static Uri.Builder buildExtendedRequestUri(String methodName, String sessionKey,
                                                      Bundle bundle, String s_not_rgtn_cpat_no) {
        // Forwards to buildFullRequestUri with the three trailing fields left blank.
        return buildFullRequestUri(methodName, sessionKey, bundle, s_not_rgtn_cpat_no, "", "", "");
    }

    public static Uri.Builder buildRequestUriWithFields(String methodName, String sessionKey,
                                                        Bundle bundle, String s_not_rgtn_cpat_no,
                                                        String s_rqut_msg, String rqutMsgCntsJson) {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), sessionKey);
        builder.appendQueryParameter(ResponseData.decryptString(""), methodName);
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), bundle.getString(""));
        builder.appendQueryParameter(ResponseData.decryptString(""), bundle.getString(""));
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), "");
        builder.appendQueryParameter(ResponseData.decryptString(""), "");
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), s_not_rgtn_cpat_no);
        // The value is the decimal char count of s_rqut_msg, so a 12-char message gives "12"; both
        // message strings must be non-null because their length is read.
        builder.appendQueryParameter(ResponseData.decryptString(""), new StringBuilder().insert(0, "").append(s_rqut_msg.length()).toString());
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), s_rqut_msg);
        // Same count rule for rqutMsgCntsJson, placed just before the JSON itself.
        builder.appendQueryParameter(ResponseData.decryptString(""), new StringBuilder().insert(0, "").append(rqutMsgCntsJson.length()).toString());
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), rqutMsgCntsJson);
        return builder;
    }

    public static Uri.Builder buildFullRequestUri(String methodName, String sessionKey,
                                                  Bundle bundle, String s_not_rgtn_cpat_no,
                                                  String tlgm_no, String tlgmChasNumber, String s_not_rgtn_cpat_no1) {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter(ResponseData.decryptString(""), sessionKey);
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), methodName);
        builder.appendQueryParameter(ResponseData.decryptString(""), bundle.getString(""));
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), "");
        builder.appendQueryParameter(ResponseData.decryptString(""), s_not_rgtn_cpat_no);
        // This value is the fixed "0000" string, not taken from any argument.
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), "0000");
        builder.appendQueryParameter(ResponseData.decryptString(""), DOtpAuthNum.decodeString((Object) ""));
        builder.appendQueryParameter(ResponseData.decryptString(""), "");
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), tlgm_no);
        builder.appendQueryParameter(ResponseData.decryptString(""), tlgmChasNumber);
        // The count of s_not_rgtn_cpat_no1 precedes that value, as the message fields do in
        // buildRequestUriWithFields.
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), new StringBuilder().insert(0, "").append(s_not_rgtn_cpat_no1.length()).toString());
        builder.appendQueryParameter(ResponseData.decryptString(""), s_not_rgtn_cpat_no1);
        return builder;
    }

    public static Uri.Builder buildSimpleRequestUri(String methodName, String sessionKey, Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        // The method name comes first here, and the session key is appended near the end instead
        // of at the start.
        builder.appendQueryParameter(ResponseData.decryptString(""), methodName);
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), bundle.getString(""));
        builder.appendQueryParameter(ResponseData.decryptString(""), bundle.getString(""));
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), "");
        builder.appendQueryParameter(ResponseData.decryptString(""), "");
        builder.appendQueryParameter(DOtpAuthNum.decodeString((Object) ""), sessionKey);
        builder.appendQueryParameter(ResponseData.decryptString(""), "");
        return builder;
    }

    // decodes a string, keyed by the caller's method and class name
    public static String decryptString(Object arg) {
        // The input is walked from its end in pairs, XORing with a key char and 30 for the later
        // char and 36 for the earlier; the key index steps back once per pair and wraps.
        char[] charArray= new char[((String)arg).length()];
        StackTraceElement[] stackTraceElements = new LinkageError().getStackTrace();
        StackTraceElement ste = stackTraceElements[1];
        // Unlike the other classes, this key is the caller's method name followed by its class
        // name.
        String config = new StringBuffer().append(ste.getClassName()).insert(0,ste.getMethodName()).toString();
        int len = config.length()-1;
        int i =len;
        for(int j=charArray.length-1;j>=0;){
            charArray[j]=(char)(((String)arg).charAt(j)^config.charAt(i)^30);
            if(--j<0){ break; }
            charArray[j]=(char)(((String)arg).charAt(j)^config.charAt(i)^36);
            j--; i--;
            if(i<0){ i=len; }
        }
        return new String(charArray);
    }

    public static String decodeString(String encoded) {
        // The key becomes this class plus decodeString, not the original caller.
        return decryptString(encoded);
    }

    public static String iIIiIIIIii(String encoded) {
        // Keys on this method's own name, so the output differs from decodeString for the same
        // input.
        return decryptString(encoded);
    }

    // Hidden string: returned as given.
    public static String decode(Object obj) {
        // A non-String argument throws ClassCastException.
        return (String) obj;
    }
}
