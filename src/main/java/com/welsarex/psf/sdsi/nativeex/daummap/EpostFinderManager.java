/*
 * A process-wide singleton that starts the SdEpostFinder activity for a result and turns that
 * result into the success or error callbacks it inherits from NativeBase. startSearch stores the
 * listener and launches the activity with REQUEST_CODE. The host activity must forward its
 * onActivityResult to handleActivityResult, which ignores any other request code.
 */
package com.welsarex.psf.sdsi.nativeex.daummap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;

import m.client.android.library.core.utils.PLog;

public class EpostFinderManager extends NativeBase {

    private static String logTag = "";

    public static final int REQUEST_CODE = 222;

    public void startSearch(Activity activity, ResultListener resultListener) {
        // The listener is held on the shared instance, so a second startSearch before the first
        // result arrives replaces it.
        this.resultListener = resultListener;

        Intent intent = new Intent(activity, SdEpostFinder.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE) {
            // A cancel with no data reports a specific error pair, and any other null data reports
            // -1L.
            if (data == null && resultCode == Activity.RESULT_CANCELED) {
                sendError(ErrorResultParse.decodeString(""), ContactData.decodeString(""));
                return;
            } else if (data == null) {
                sendError(-1L);
                return;
            }

            Bundle bundle = data.getExtras();

            // An OK result whose extras contain the error key still reports an error, using the
            // stored message with a default of empty. Without that key it reports success.
            if (resultCode == Activity.RESULT_OK) {
                if (bundle.containsKey(ErrorResultParse.decodeString(""))) {
                    sendError(ContactData.decodeString(""), bundle.getString(ErrorResultParse.decodeString(""), ""));
                    return;
                }
                sendSuccess();
                return;
            } else if (resultCode == Activity.RESULT_CANCELED) {

                // A cancel that carries the marker key always sends an error, and the status
                // comparison only chooses which message pair. Other result codes, or a cancel
                // without the key, fall through to sendError(-1L).
                if (bundle.containsKey(ContactData.decodeString(""))) {

                    String errorStatus = bundle.getString(ErrorResultParse.decodeString(""), ContactData.decodeString(""));
                    if (errorStatus.equals(ErrorResultParse.decodeString(""))) {
                        sendError(ContactData.decodeString(""), ErrorResultParse.decodeString(""));
                        return;
                    }
                    sendError(ContactData.decodeString(""), ErrorResultParse.decodeString(""));
                    return;
                }
            }
            sendError(-1L);
            return;
        }
    }

    /**
     * Each call writes a log line. The holder class is initialized on first access, and JVM
     * class-initialization rules give a single instance even when first calls run concurrently.
     */
    public static EpostFinderManager getInstance() {
        PLog.i(logTag, ContactData.decodeString(""));
        return InnerInstanceClazz.getInstance();
    }

    private static class InnerInstanceClazz {
        private static final EpostFinderManager instance = new EpostFinderManager();

        public static EpostFinderManager getInstance() {
            return instance;
        }
    }

    /**
     * The constructor is private, so getInstance is the only way to obtain the object.
     */
    private EpostFinderManager() {
    }
}
