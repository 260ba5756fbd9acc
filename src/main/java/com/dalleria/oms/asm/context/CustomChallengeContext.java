/*
 * Carries a Base64 server challenge plus optional customData and extension strings, serialized
 * with the shared Gson instance. The Msg accessors convert between plain text and the stored
 * Base64 form, using the charset named by SPassError.decode. getCustomChallengeBytes computes a
 * MAC keyed by the server challenge over customData and then extension. getCustomChallenge
 * Base64-encodes that MAC, and verifyCustomChallenge compares a received value against this
 * recomputation, so both sides must hold the same three fields. Failures on these paths are
 * printed and returned as null or false rather than thrown.
 */
package com.dalleria.oms.asm.context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalleria.oms.asm.api.dialog.samsungpass.SPassError;
import com.dalleria.oms.asm.util.Base64Helper;
import com.dalleria.oms.asm.util.GsonProvider;

import java.io.UnsupportedEncodingException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Custom Challenge를 간편하게 처리하기 위한 Context
 * 
 *
 */
public class CustomChallengeContext {
    
    private String serverChallenge;
    
    private String customData;
    private String extension;
    
    public String getServerChallenge() {
        return serverChallenge;
    }
    
    /**
     * The MAC key in getCustomChallengeBytes is built from the serverChallenge text itself, not
     * from these decoded bytes.
     */
    public byte[] getServerChallengeBytes(){
        return Base64Helper.decode(serverChallenge);
    }
    
    public void setServerChallenge(String serverChallenge) {
        this.serverChallenge = serverChallenge;
    }
    
    public String getCustomData() {
        return customData;
    }


    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
    
    /**
     * @return
     */
    public String getCustomDataMsg(){
    	try{
        	// Blank or whitespace-only data gives null without decoding, and an encoding failure
        	// also gives null.
        	if(customData == null || customData.trim().length() == 0)return null;
        	return new String(Base64Helper.decode(customData), SPassError.decode(""));
    	}catch(UnsupportedEncodingException e){
    		e.printStackTrace();
    		return null;
    	}    	
    }
    
    /**
     * @param msg
     */
    public void setCustomDataMsg(String msg){
    	try{
        	// msg must be non-null, since getBytes is called on it directly; the stored customData
        	// is replaced by its Base64 form.
        	customData = Base64Helper.encodeToString(msg.getBytes(SPassError.decode("")));
    	}catch(UnsupportedEncodingException e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * @return
     */
    public String getExtensionMsg(){
    	try{
        	// Same rule as getCustomDataMsg: blank gives null.
        	if(extension == null || extension.trim().length() == 0)return null;

        	return new String(Base64Helper.decode(extension), SPassError.decode(""));

    	}catch(UnsupportedEncodingException e){
    		e.printStackTrace();
    		return null;
    	}
    }
    
    /**
     * @param msg
     */
    public void setExtensionMsg(String msg){
    	try{
    		// msg must be non-null for the same reason as in setCustomDataMsg.
    		extension = Base64Helper.encodeToString(msg.getBytes(SPassError.decode("")));
    	}catch(UnsupportedEncodingException e){
    		e.printStackTrace();
    	}
    }
    
    public String getCustomChallenge() {
        try {
            return Base64Helper.encodeToString(getCustomChallengeBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public byte[] getCustomChallengeBytes() {

        try {

            // serverChallenge must be set; a null value throws inside the try and the method
            // returns null.
            SecretKey secretKey = new SecretKeySpec(serverChallenge.getBytes(SPassError.decode("")), "");

            Mac mac = Mac.getInstance("");
            mac.init(secretKey);

            // Null and empty parts are both skipped, so they yield the same MAC. The stored
            // strings are fed as they are (the Base64 form when set through the Msg setters),
            // customData before extension; reversing that order changes the result.
            if (customData != null && customData.length() != 0) {
                mac.update(customData.getBytes());
            }

            if (extension != null && extension.length() != 0) {
                mac.update(extension.getBytes());
            }

            return mac.doFinal();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean verifyCustomChallenge(String customChallenge) {
        // customChallenge가 null인 경우 false;
        if (customChallenge == null)
            return false;

        try

        {
            // The comparison is on strings, so the received value must use the same Base64 form
            // that Base64Helper produces.
            return customChallenge.equals(getCustomChallenge());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public String toJSON() {
        Gson gson = GsonProvider.gson;
        return gson.toJson(this);
    }

    public static CustomChallengeContext fromJSON(String data) throws JsonSyntaxException {
        Gson gson = GsonProvider.gson;
        return gson.fromJson(data, CustomChallengeContext.class);
    }
}
