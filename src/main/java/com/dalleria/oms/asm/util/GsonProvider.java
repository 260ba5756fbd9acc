/*
 * Holds one shared Gson that skips transient and final fields and writes characters such as < and
 * = without HTML escaping.
 */
package com.dalleria.oms.asm.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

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
        // This modifier set replaces Gson's default, so static fields that are not final are no
        // longer skipped.
        gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT | Modifier.FINAL)
                .disableHtmlEscaping()
                .create();
    }
}
