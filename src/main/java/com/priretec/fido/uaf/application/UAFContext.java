package com.priretec.fido.uaf.application;

import com.google.gson.Gson;

/** The context a UAF request is sent with: the application's ID and key and the caller's facet ID. */
public class UAFContext {
    public static class Values {
        private String appID;
        private String appKey;
        private String facetID;

        /** Sets the application ID. */
        public void ok(String appID) {
            this.appID = appID;
        }

        /** Sets the application key. */
        public void bJ(String appKey) {
            this.appKey = appKey;
        }

        /** Sets the facet ID. */
        public void xL(String facetID) {
            this.facetID = facetID;
        }
    }

    private final Values context = new Values();

    /** The values of the context. */
    public Values DK() {
        return context;
    }

    /** The context as JSON. */
    public String i() {
        return new Gson().toJson(context);
    }
}
