/*
 * Names the JSON keys used in FIDO server responses and turns a response body into a user-facing
 * error message. parseErrorMessage chooses among the server's debug text and three resource
 * strings based on which keys the body holds. decryptString and its wrapper turn a string into
 * another by XORing it with its caller's class and method name.
 */
package com.welsarex.psf.sdsi.nativeex.fido.networkdata;

import android.content.Context;

import com.welsarex.psf.sdsi.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData {

    public static final String jsonKey_errorCode = "errCode";
    public static final String jsonKey_s_rgtn_rqut_msg = "";
    public static final String jsonKey_s_autn_rqut_msg = "s_autn_rqut_msg"; // 인증요청 메시지
    public static final String jsonKey_s_tmnt_rqut_msg = "";
    public static final String jsonKey_s_not_rcgn_cpat_no = "";
    public static final String jsonKey_s_fido_tlgr_no = "";
    public static final String jsonKey_s_cpat_tokn_chng = "s_cpat_tokn_chng"; // 단말 토큰 변경
    public static final String jsonKey_s_tlgr_chas_no = "";
    public static final String jsonKey_s_enc_dvsn = "";
    public static final String jsonKey_s_psnid_enc = ""; // ENC(고객ID)
    public static final String jsonKey_debugMsg = "debugMsg";
    public static final String jsonKey_data = "data";

    /**
     * A present, non-empty errCode returns debugMsg. An empty errCode with no data key returns
     * dlg_error_server_2, while an empty errCode with data keeps the initial result. A missing
     * errCode returns dlg_error_server_1, and unparseable JSON returns dlg_error_server_5.
     */
    public String parseErrorMessage(Context context, String data) {
        String result = "";
        JSONObject resultObj;
        try {
            resultObj = new JSONObject(data);

            if (resultObj.has(jsonKey_errorCode)) {
                if (!resultObj.getString(jsonKey_errorCode).equals("")) {
                    // getString throws when debugMsg is absent, so that case also ends in the
                    // server-5 message.
                    result = resultObj.getString(jsonKey_debugMsg);
                } else if (!resultObj.has(jsonKey_data)) {
                    result = context.getResources().getString(R.string.dlg_error_server_2);
                }
            } else {
                result = context.getResources().getString(R.string.dlg_error_server_1);
            }

        } catch (JSONException e) {
            result = context.getResources().getString(R.string.dlg_error_server_5);
        }
        return result;
    }

    // decodes a string, keyed by the caller's class and method name
    public static String decryptString(Object arg) {
        // The input is walked from its end in pairs, XORing the later char with a key char and 116
        // and the earlier with 118; the key index moves back once per pair and wraps to the key's
        // end.
        char[] charArray= new char[((String)arg).length()];
        StackTraceElement[] stackTraceElements = new LinkageError().getStackTrace();
        StackTraceElement ste = stackTraceElements[1];
        // The key is the caller's class name followed by its method name, and callers in other
        // classes such as RequestData key on their own names.
        String config = new StringBuffer().append(ste.getMethodName()).insert(0,ste.getClassName()).toString();
        int len = config.length()-1;
        int i =len;
        for(int j=charArray.length-1;j>=0;){
            charArray[j]=(char)(((String)arg).charAt(j)^config.charAt(i)^116);
            if(--j<0){ break; }
            charArray[j]=(char)(((String)arg).charAt(j)^config.charAt(i)^118);
            j--; i--;
            if(i<0){ i=len; }
        }
        return new String(charArray);
    }

    public static String iIIiIIIIii(String encoded) {
        // Keys on this method's own name, so calling it gives a different result from calling
        // decryptString directly from elsewhere.
        return decryptString(encoded);
    }

    // Hidden string: returned as given.
    public static String decodeString(Object obj) {
        return (String) obj;
    }
}
