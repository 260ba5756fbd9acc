/*
 * Shows an incoming push message as an alert dialog over the lock screen and briefly wakes the
 * device. onCreate takes a CPU wake lock and sets window flags so the dialog appears above the
 * keyguard. It then reads the message from the intent extras, shows a two-button dialog, vibrates,
 * and schedules the wake lock's release on a Timer thread. The positive button forwards the
 * message through the library Controller to another activity, and the negative button closes the
 * popup.
 */
package com.welsarex.psf.sdsi.samples.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.daummap.ViewToBitmap;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.Controller;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PushWakeLock;

public class ShowPushPopup extends Activity{
	public Window window;
	public Context context;
	/**
	 * Holds this same instance so the static getActivity can hand it to library calls made from
	 * inside the anonymous listeners.
	 */
	private Activity act = this;
	
	public MediaPlayer mp = null;
	public boolean bSound = false;
	private SoundPool sndPool;
	private int retryCount;
	
	/**
	 * Returns pp.act, which is pp itself because act is initialized to this.
	 */
	public static Activity getActivity(ShowPushPopup pp){
		return pp.act;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each call creates a new MediaPlayer for the default notification sound and prepares it
	 * synchronously, so start() runs on the calling thread once prepare returns.
	 */
	public void playNotificationSound() {
		try {
			mp = new MediaPlayer();
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mp.setDataSource(notification.toString());
			mp.prepare();
			mp.setLooping(false);
		} catch (IOException e) {
			Logger.e(DynamicResource.decodeString(""));
		}

		mp.start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before any content is attached to the window, which is why it comes first in
		// onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Taken before the window and dialog are set up so the CPU stays awake while the popup is
		// built; the timer at the end releases it.
		PushWakeLock.acquireCpuWakeLock(this);
		
		window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON	//스크린 켜짐유지
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD		//락을 해제합니다
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);	//락 상태 상관없이 활성화를 보이게함
		
		// getExtras returns null when the intent has no extras, so whatever launches this activity
		// must supply them.
		final Bundle bundle = getIntent().getExtras();
		bundle.getString(DynamicResource.decodeString(""));
		// Declared final so the click listener can capture it; it is both the dialog body and the
		// value forwarded on a positive click.
		final String message = bundle.getString(Searcher.decryptString(""));

		AlertDialog.Builder ab=new AlertDialog.Builder(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ab.setPositiveButton(DynamicResource.decodeString(""), new 
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Parameters params = new Parameters();
						params.putParam(ViewToBitmap.decodeString(""), message);
						
						params.putParam(ErrorResultParse.decodeString(""), ViewToBitmap.decodeString(""));
						
						// Initializes the library with this activity only while its extension
						// class package name is still unset, so the activity move below has an
						// initialized library to work with.
						if(CommonLibHandler.getInstance().g_strExtWNIClassPackageName == null ){
							CommonLibHandler.getInstance().processAppInit(ShowPushPopup.getActivity(ShowPushPopup.this), false);
						}
						
						CommonLibUtil.setVariable(ErrorResultParse.decodeString(""),ViewToBitmap.decodeString(""));
						
						// toString is taken at this point, so the stored entry reflects only the
						// parameters put before this line.
						params.putParam(ErrorResultParse.decodeString(""), params.toString());
						params.putParam(ViewToBitmap.decodeString(""), ErrorResultParse.decodeString(""));
						
						params.putParam(ViewToBitmap.decodeString(""), CommonLibHandler.getInstance().g_strHTMLDirForWeb + ErrorResultParse.decodeString(""));
						// The looked-up action type is passed with this activity as the source of
						// the move.
						int actionType = CommonLibUtil.getActionType(ViewToBitmap.decodeString(""));
						Controller.getInstance().actionMoveActivity(61442, actionType, getActivity(ShowPushPopup.this),
								ErrorResultParse.decodeString(""), params);
						
					}
				});
		
		ab.setNegativeButton(Searcher.decryptString(""), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closes the popup without forwarding anything.
				finish();
			}
		});
		
		LayoutInflater.from(this);
		ab.setTitle(DynamicResource.decodeString(""));
		ab.setMessage(message);
		ab.show();
		
		// getSystemService returns Object, hence the cast.
		Vibrator vibrator = (Vibrator) getSystemService(Searcher.decryptString("")); 
        vibrator.vibrate(1000); 
		
		/**
		 * 화면을 키는 시간동안만 WakeLock 적용.
		 */ 
		TimerTask releaseWakeLock = new TimerTask() {
		   @Override
		   public void run() {
			   // 키려고 설정한 시간이 경과되었다면 기존잠금을 해제한다
		       PushWakeLock.releaseCpuLock();
		   }
		};

		//키려고 설정한 시간 0.5초 후에 기존잠금을 해제한다
		Timer timer = new Timer();
		// Runs on the Timer's own background thread, so the release happens whether or not the
		// user has answered the dialog yet.
		timer.schedule(releaseWakeLock, 500);
	}
}
