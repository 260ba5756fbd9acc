package com.dalleria.oms.asm.util;

import com.priretec.gson.Gson;
import com.priretec.gson.GsonBuilder;
import com.priretec.gson.annotations.Expose;

import java.lang.reflect.Modifier;

/**
 * Class GSON provider
 *
 */
public class GsonProvider {

    /**
     * GSON object for JSON transformation.
     */
    @Expose
    public final static Gson gson;

    static {
        gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT | Modifier.FINAL)
                .disableHtmlEscaping()
                .create();
    }
}
