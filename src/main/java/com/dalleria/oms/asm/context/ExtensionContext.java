/*
 * Holds a command, signed data and a certificate as strings. They can be moved through plain JSON,
 * through Base64-encoded JSON, or through a Gson JsonElement tree, all using the shared Gson
 * instance.
 */
package com.dalleria.oms.asm.context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalleria.oms.asm.util.Base64Helper;
import com.dalleria.oms.asm.util.GsonProvider;

public class ExtensionContext {
    
    private String command;
    private String signedData;
    private String certificate;
    
    public void setCommand(String command) {
        this.command = command;
    }
    
    public String getCommand() {
        return command;
    }
    
    public void setSignedData(String signedData) {
        this.signedData = signedData;
    }
    
    public String getSignedData() {
        return signedData;
    }
    
    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
    
    public String getCertificate() {
        return certificate;
    }
    
    public String toJSON() {
        Gson gson = GsonProvider.gson;
        return gson.toJson(this);
    }
    
    public String toJSONB64() {
        return Base64Helper.encodeToString(this.toJSON().getBytes());
    }
    
    /**
     * Returns the Gson JsonElement tree of this object, typed as Object. Because Gson serializes a
     * JsonElement as itself, passing it to CustomCmdsContext.addCommand adds the same tree.
     */
    public Object getObject(){
      return GsonProvider.gson.toJsonTree(this);
    }

    public static ExtensionContext fromJSON(String data) throws JsonSyntaxException {
        Gson gson = GsonProvider.gson;
        return gson.fromJson(data, ExtensionContext.class);
    }
    
    public static ExtensionContext fromJSONB64(String data) throws JsonSyntaxException {
        Gson gson = GsonProvider.gson;
        // Bytes become text in the platform default charset, matching toJSONB64.
        String decoded = new String(Base64Helper.decode(data));
        return gson.fromJson(decoded, ExtensionContext.class);
    }
}
