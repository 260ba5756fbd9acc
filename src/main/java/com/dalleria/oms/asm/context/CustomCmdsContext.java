/*
 * Collects arbitrary command objects into a Gson JsonArray and serializes the wrapper as JSON or
 * as Base64-encoded JSON. addCommand converts each object with the shared Gson instance, and
 * fromJSON and fromJSONB64 rebuild the wrapper from either form.
 */
package com.dalleria.oms.asm.context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.dalleria.oms.asm.util.Base64Helper;
import com.dalleria.oms.asm.util.GsonProvider;

/**
 * 
 * Custom Commands를 간편하게 처리하기 위한 Context
 *
 */
public class CustomCmdsContext {

    private JsonArray customCmds = null;
    
    public CustomCmdsContext(){
        customCmds = new JsonArray();
    }

    public void setCustomCmds(JsonArray customCmds) {
        this.customCmds = customCmds;
    }

    public JsonArray getCustomCmds() {
        return customCmds;
    }

    public void addCommand(Object command){
      // Null commands are skipped. The call needs customCmds to be non-null, which the constructor
      // ensures unless setCustomCmds was given null.
      if(command != null) customCmds.add(GsonProvider.gson.toJsonTree(command));
    }
    
    public String toJSON(){
        Gson gson = GsonProvider.gson;
        return gson.toJson(this);
    }
    
    public String toJSONB64(){
        return Base64Helper.encodeToString(this.toJSON().getBytes());
    }
    
    public static CustomCmdsContext fromJSON(String data) throws JsonSyntaxException{
        Gson gson = GsonProvider.gson;
        return gson.fromJson(data, CustomCmdsContext.class);
    }
    
    public static CustomCmdsContext fromJSONB64(String data) throws JsonSyntaxException{
        Gson gson = GsonProvider.gson;
        // Decoded bytes become text in the platform default charset, matching the getBytes call in
        // toJSONB64.
        String decoded = new String(Base64Helper.decode(data));
        return gson.fromJson(decoded, CustomCmdsContext.class);
    }
}
