package org.alvivik.mobile.data.source;

import android.content.Context;

// The authenticator's texts from the app's string resources
public class ResStringDAO {
    private final Context context;

    public ResStringDAO(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }
}
