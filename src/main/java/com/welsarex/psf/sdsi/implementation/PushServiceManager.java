/*
 * Broadcast receiver that handles two actions. One is a QR scan result, checked on a background
 * thread and reported to CommonLibHandler.pushCallBack. The other is a push message, shown as a
 * toast under a CPU wake lock. The message then goes to a native dialog, to the top web activity
 * as escaped script, or to a ShowPushPopup activity when no activity is on top. releaseCpuLock
 * runs at the end of handleMessage and again from the posted runnable or from a 500 ms timer.
 */
package com.welsarex.psf.sdsi.implementation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.Toast;

import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.samples.activity.ShowPushPopup;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.util.Timer;
import java.util.TimerTask;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.Controller;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.PushWakeLock;
import m.client.android.library.core.view.MainActivity;

public class PushServiceManager extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		PLog.i(PreviewLayoutInfo.iIIiIIIIii(""), FidoManagerNative.decodeText((Object) ""));

		// The first matching action wins; an intent with any other action is ignored.
		if (intent.getAction().equals(PreviewLayoutInfo.iIIiIIIIii(""))) {
			handleQrResult(context, intent);
		} else if (intent.getAction().equals(FidoManagerNative.decodeText((Object) ""))) {
			handleMessage(context, intent);
		}
	}
	

	private void handleMessage(final Context context, Intent intent) {
		
		PLog.i(PreviewLayoutInfo.iIIiIIIIii(""), FidoManagerNative.decodeText((Object) ""));
		
		final String msg = intent.getStringExtra("msg");
		
		Toast.makeText(context, msg, 1000).show();
		
		PushWakeLock.acquireCpuWakeLock(context);		

		// The top activity is cast to MainActivity; when there is none, the popup activity path
		// below is taken.
		final MainActivity activity = (MainActivity)ActivityHistoryManager.getInstance().getTopActivity();
		
		if (activity != null) {
			
			// Activity type 0 gets a native dialog; any other type receives the message through
			// its WebView.
			if (activity.getActivityType() == 0) {
				showPushDialog(activity, msg);				
			}
			else {
				// The runnable is posted to the handler of the thread running onReceive, so the
				// script load happens after onReceive returns.
				Handler handler = new Handler();
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						// The message is escaped before being placed inside the script URL, so
						// quotes or line breaks in it cannot end the string early.
						activity.getWebView().loadUrl(new StringBuilder().insert(0,FidoConstant.decodeXor((Object) "")).append(escapeScriptString(msg)).append(FingerManagerNative.decodeText((Object) "")).toString());
						
						PushWakeLock.releaseCpuLock();
					}
				});
			}
		}
		else {

			Intent pushPopupActivity = new Intent();
			pushPopupActivity.setClass(context.getApplicationContext(), ShowPushPopup.class);			
			pushPopupActivity.setAction(ShowPushPopup.class.getName());
			// NEW_TASK is needed because the start comes from a receiver context, not from an
			// activity.
			pushPopupActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			Bundle extras = new Bundle();
			
			pushPopupActivity.putExtra(PreviewLayoutInfo.iIIiIIIIii(""), FidoManagerNative.decodeText((Object) ""));
			pushPopupActivity.putExtra(PreviewLayoutInfo.iIIiIIIIii(""),	msg);				
			pushPopupActivity.putExtra(FidoManagerNative.decodeText((Object) ""), extras);
			
			context.startActivity(pushPopupActivity);	
		}
		PushWakeLock.releaseCpuLock();
	}

	
	private static String escapeScriptString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| (c >= 0x80 && c != 0x2028 && c != 0x2029)) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private void showPushDialog(Activity activity, String msg) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);    	
    	
    	String title = PreviewLayoutInfo.iIIiIIIIii("");
    	
    	// The title and message are set only when non-blank, so empty text leaves those parts of
    	// the dialog unset.
    	if (title != null && !title.trim().equals("")) {
    		builder.setTitle(title);
    	}
    	
    	if( msg != null && !msg.trim().equals("") ){    		
        	builder.setMessage(msg);
    	}

		builder.setPositiveButton(FidoManagerNative.decodeText((Object) ""), new DialogInterface.OnClickListener() {

		Activity activity;
		String message;

		// construct stores the activity and message in the listener's fields and returns the same
		// instance, which lets the listener be built inline with those values.
		public DialogInterface.OnClickListener construct(Activity activity, String message) {
			this.activity = activity;
			this.message = message;
			return this;
		}

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				Parameters nextParams = new Parameters();
				nextParams.putParam(Const.decryptString(""), message);
				nextParams.putParam(RequestData.decryptString(""), Const.decryptString(""));

				// The framework init runs if the extension package name was never set, before
				// g_strHTMLDirForWeb is read below.
				if ( CommonLibHandler.getInstance().g_strExtWNIClassPackageName == null) {
					CommonLibHandler.getInstance().basicAppInit(activity);	
				}


				CommonLibHandler.getInstance().setVariable(RequestData.decryptString(""), Const.decryptString(""));
				// getParamString snapshots the params added so far and stores them under another
				// key before more params are added.
				nextParams.putParam(RequestData.decryptString(""),nextParams.getParamString());
				nextParams.putParam(Const.decryptString(""), RequestData.decryptString(""));					
				nextParams.putParam(Const.decryptString(""),new StringBuilder().insert(0,CommonLibHandler.getInstance().g_strHTMLDirForWeb).append(RequestData.decryptString("")).toString());


				int nationIndex = CommonLibUtil.getActionType(Const.decryptString(""));		

				Controller.getInstance().actionMoveActivity(
									61442,
									nationIndex,
									activity,
									RequestData.decryptString(""),
									nextParams);
			}
		}.construct(activity, msg));
		
		builder.setNegativeButton(PreviewLayoutInfo.iIIiIIIIii(""), new AlertDialog.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
    	});
		
		builder.show();		
		
		Vibrator vibe = (Vibrator) activity.getSystemService(FidoManagerNative.decodeText((Object) ""));
		
		// Vibrates for 1000 ms after the dialog is shown.
		vibe.vibrate(1000);			
		
		TimerTask task = new TimerTask() {
			
			public void run() {
				
				PushWakeLock.releaseCpuLock();
			}

		};
		
		Timer timer = new Timer();
		// The wake lock is released 500 ms after the dialog appears, on the timer's own thread.
		timer.schedule(task, 500);
	}
	
	/**
	 * The checks run on a new thread in a fixed order. The first extra being present gives
	 * onFail(""). Otherwise the second extra gives onSuccess(""). Otherwise non-null QR data is
	 * passed to onSuccess, and if none of these apply the result is onFail("").
	 */
	private void handleQrResult(final Context context, final Intent intent) {		
		new Thread() {
			public void run() {
	 			PLog.i(QRResult.iIIiIIIIii(""), Item.decodeString(""));
	 			
	     		String qrCodeData = intent.getStringExtra(QRResult.iIIiIIIIii(""));
	     		
	 			if (intent.getStringExtra(Item.decodeString("")) != null) {
	 				PLog.i(QRResult.iIIiIIIIii(""), Item.decodeString(""));
	 				CommonLibHandler.getInstance().pushCallBack.onFail("");
	 			}
	 			else if (intent.getStringExtra(QRResult.iIIiIIIIii("")) != null) {
	 				PLog.i(Item.decodeString(""), QRResult.iIIiIIIIii(""));
	 				CommonLibHandler.getInstance().pushCallBack.onSuccess("");
	 			}
	 			else if (qrCodeData != null) {
	 				PLog.i(Item.decodeString(""), new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(qrCodeData).toString());
	 				CommonLibHandler.getInstance().pushCallBack.onSuccess(qrCodeData);
	 			}
	 			else {
	 				CommonLibHandler.getInstance().pushCallBack.onFail("");
	 			}
            }
		}.start();
	}	    
}
