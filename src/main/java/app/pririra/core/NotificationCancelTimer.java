package app.pririra.core;

import android.app.NotificationManager;

import com.pririra.util.PririRaLog;

public class NotificationCancelTimer extends CacheStrings {

	public final NotificationManager notificationManager;

	@Override
	public void cancelNotification() {
		try {
			PririRaLog.d(HostRegistry.unscrambleText(""), PayloadBuilder.decode(""));

			notificationManager.cancel(4000);

		}catch(Exception e) {
			PririRaLog.printStackTrace(e);
			if(OverlayManager.getContext()!=null)	PririRaLog.ExceptionErrorInfo(OverlayManager.getContext(), HostRegistry.unscrambleText("")+e.getMessage());
		}
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onTick(long arg0) {

	}

	public NotificationCancelTimer(long millisInFuture, long countDownInterval, NotificationManager notificationManager) {
		super(millisInFuture, countDownInterval);
		this.notificationManager = notificationManager;
	}	
	
}
