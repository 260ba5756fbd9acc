/*
 * Receives Firebase Cloud Messaging callbacks and routes them to one of two push handlers. On a
 * new token it notifies PushMessagingManager and then, only when the stored agree_state value
 * parses as true, initialises a LauncherLinker with a fixed app id and Constants.serverUrl. On a
 * received message, messages that PushUtils.isMPush recognises go to PushMessagingManager. Any
 * other message has its data map copied into an Intent and is run by a new LauncherLinker if that
 * linker accepts it. Each callback overwrites the launcherLinker field, so no linker is shared
 * between calls.
 */
package com.welsarex.psf.sdsi.push;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.pririra.launcher.LauncherLinker;
import com.welsarex.psf.sdsi.nativeex.pririra.Constants;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.push.library.PushMessagingManager;
import m.client.push.library.common.Logger;
import m.client.push.library.utils.PushUtils;

public class CustomMessagingService extends FirebaseMessagingService{

    private final String TAG;
    private SharedPreferences pref = null;
    private static String agreeStateKey = "agree_state";
    /**
     * Reassigned on every onNewToken call; onMessageReceived never reads it.
     */
    private Boolean agreed = false;
    private LauncherLinker launcherLinker = null;

    public CustomMessagingService() {
        TAG = "CustomMessagingService";
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);

        PushMessagingManager.getInstance().newToken(getApplicationContext());

        // 콜캣 서비스 시작
        String launchitAgreeState = CommonLibUtil.getVariableFromStorage(agreeStateKey, getApplicationContext());
        // parseBoolean gives true only for "true" in any case; a null or other stored value yields
        // false and skips the SDK start.
        agreed = Boolean.parseBoolean(launchitAgreeState);
        if(agreed){
            try{
                launcherLinker = new LauncherLinker(getApplicationContext());
                launcherLinker.initPririraSDK("epostsmartsave" , Constants.serverUrl);
            }
            catch(NoClassDefFoundError e) {
                launcherLinker = null;
                Log.e(TAG, PinPatternManager.decode(""));
            }
            catch (Exception e){
                launcherLinker = null;
                Log.e(TAG, FidoConstant.decodeXor((Object) ""));
            }
        }
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (PushUtils.isMPush(remoteMessage)) {
            Logger.e(remoteMessage.toString());
            PushMessagingManager.getInstance().messageReceived(getApplicationContext(), remoteMessage);
        }else {
            //콜캣
            try{
                // Unlike onNewToken, no agreement check guards this construction.
                launcherLinker = new LauncherLinker(this.getApplicationContext());
            }
            catch(ClassCastException e) {
                // Leaving the field null makes the check before runPririraService skip this
                // message.
                launcherLinker = null;
                Log.e(TAG,  PinPatternManager.decode(""));
            }
            catch (Exception e){
                launcherLinker = null;
                Log.e(TAG, FidoConstant.decodeXor((Object) ""));
            }

            Intent intent = new Intent();
            intent.setAction(PinPatternManager.decode(""));

            Bundle bundle = new Bundle();
            // Every data entry becomes a String extra; an empty data map gives an empty bundle.
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                bundle.putString(entry.getKey() , entry.getValue());
            }
            intent.putExtras(bundle);

            if(launcherLinker != null && launcherLinker.isCloudMessageForFCC(intent) ){
                launcherLinker.runPririraService(intent);
            }
        }
    }
}
