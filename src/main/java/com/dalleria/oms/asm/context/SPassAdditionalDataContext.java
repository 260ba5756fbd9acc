/*
 * Reads a single SubjectDN value from JSON through the shared Gson instance. It has no toJSON
 * method.
 */
package com.dalleria.oms.asm.context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalleria.oms.asm.util.GsonProvider;

public class SPassAdditionalDataContext {
    
    /**
     * Gson's default naming takes the JSON key from this field name, capital S included.
     */
    private String SubjectDN;
    
    public void setSubjectDN(String SubjectDN) {
        this.SubjectDN = SubjectDN;
    }
    
    public String getSubjectDN() {
        return SubjectDN;
    }
    
    public static SPassAdditionalDataContext fromJSON(String data) throws JsonSyntaxException {
        Gson gson = GsonProvider.gson;
        return gson.fromJson(data, SPassAdditionalDataContext.class);
    }
}
