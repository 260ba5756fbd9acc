/*
 * Turns package-scoped push action broadcasts into messages for a PushUiHandler. onReceive checks
 * the type extra and the action, maps the type to a numeric message code and posts one extra
 * string. postMessage delivers it through a handler created on first use.
 */
package com.welsarex.psf.sdsi.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.network.Const;

import m.client.push.library.common.Logger;

public class PushActionReceiver extends BroadcastReceiver {

    private PushUiHandler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.e(intent.toString());

        String type = intent.getStringExtra(ContactData.decodeString(""));
        if (type == null) {
            Logger.i(Const.decryptString(""));
            return;
        }

        // contains() rather than equals() lets through any action that includes the package name;
        // intents without a type were already dropped above.
        if (intent.getAction().contains(context.getPackageName()) == false) {
            Logger.i(ContactData.decodeString(""));
            return;
        }

        // The first matching type wins; two types share code 0, and a type matching none of the
        // branches posts nothing.
        if (type.equals(Const.decryptString(""))) {
            postMessage(0, intent.getExtras().getString(ContactData.decodeString("")));
        } else if (type.equals(Const.decryptString(""))) {
            postMessage(0, intent.getExtras().getString(ContactData.decodeString("")));
        } else if (type.equals(Const.decryptString(""))) {
            postMessage(3, intent.getExtras().getString(ContactData.decodeString("")));
        } else if (type.equals(Const.decryptString(""))) {
            postMessage(1, intent.getExtras().getString(ContactData.decodeString("")));
        } else if (type.equals(Const.decryptString(""))) {
            postMessage(5, intent.getExtras().getString(ContactData.decodeString("")));
        } else if (type.equals(Const.decryptString(""))) {
            postMessage(4, intent.getExtras().getString(ContactData.decodeString("")));
        }
        else if(type.equals(Const.decryptString(""))) {
            postMessage(9, intent.getExtras().getString(ContactData.decodeString("")));
        }
        else if(type.equals(Const.decryptString(""))) {
            postMessage(6, intent.getExtras().getString(ContactData.decodeString("")));
        } else if(type.equals(Const.decryptString(""))) {
            postMessage(7, intent.getExtras().getString(ContactData.decodeString("")));
        } else if(type.equals(Const.decryptString(""))) {
            postMessage(8, intent.getExtras().getString(ContactData.decodeString("")));
        }
    }

    private void postMessage(int what, String str) {
        // The handler is created once per receiver instance and reused by later posts;
        // obtainMessage already sets what and obj, which are assigned again below.
        if (handler == null)
            handler = new PushUiHandler();
        Message msg = handler.obtainMessage(what, str);
        msg.what = what;
        msg.obj = str;
        handler.sendMessage(msg);
    }
}
