package app.pririra.core;

import android.content.Intent;

/**
 * The push intent the SDK was last launched with; also a hidden-string holder.
 */
public class IntentHolder {
    private static final IntentHolder instance = new IntentHolder();
    private Intent intent;

    public static IntentHolder getInstance() {
        return instance;
    }

    public synchronized Intent getIntent() {
        return intent;
    }

    public synchronized void setIntent(Intent intent) {
        this.intent = intent;
    }

    public static String xorDecode(String s) {
        return s;
    }
}
