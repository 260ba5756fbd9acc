package app.pririra.core;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.service.callquest.visualLink.VLWebView;
import com.pririra.service.tappay.jsp.JSCallFun_NFC;
import com.pririra.service.visualars.textview.TVService;
import com.pririra.service.visualars.webview.WVService;
import com.pririra.util.PririRaLog;
import com.pririra.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LaunchDispatcher {
	private	Intent	i			= null;
	private Context appContext 	= null;

	public boolean tryHandle()
	{
		if(appContext == null) return false;

		if (tryHandleLaunch(LaunchGuard.getInstance())) return true;
		if(handleCallIntent(LaunchGuard2.getInstance())) return true;
		if(handleLaunch(IntentHolder.getInstance())) return true;

		return false;
	}
	
	private boolean tryHandleLaunch(LaunchGuard g) {
		if(i != null && appContext != null) {
			var pm = new LaunchParams(i);

			var sJson = pm.parse();
			var json = AsyncRequester.decode("");

			if(!json.equals(sJson))	return false;

			String sMsg = JSCallFun_NFC.decode("") ;

			if(!checkPreconditions(i, sMsg)) {
				return false;
			}

            return startForegroundServiceFor(pm.getSubtitle(), AsyncRequester.decode(""));
        }
		return false;
	}

	private boolean startForegroundServiceFor(String source, String serviceCode) {
		PririRaLog.d(JSCallFun_NFC.decode(""),AsyncRequester.decode("")+ NotificationChannels.isAvailable(appContext, serviceCode));
		if(!NotificationChannels.isAvailable(appContext,serviceCode)) {
			sendFeedback(JSCallFun_NFC.decode(""), serviceCode, i);
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			PowerManager powerManager = (PowerManager) appContext.getSystemService(AsyncRequester.decode(""));
			boolean isPowerSaveMode = powerManager.isPowerSaveMode();

			if(isPowerSaveMode) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					ActivityManager activityManager = (ActivityManager) appContext.getSystemService(JSCallFun_NFC.decode(""));
					if (activityManager != null && activityManager.isBackgroundRestricted()) {
						sendFeedback(AsyncRequester.decode(""), serviceCode, i);
						return false;
					}
				}
				sendFeedback(JSCallFun_NFC.decode(""), serviceCode, i);
			}

            if (AsyncRequester.decode("").equals(source)) return false;

			NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(JSCallFun_NFC.decode(""));
			notificationManager.cancel(3000);
			TelephonyManager localTelephonyManager = (TelephonyManager) appContext.getSystemService(AsyncRequester.decode(""));
			if(localTelephonyManager.getCallState() == 0)	return false;
			Intent svcIntent = null;
			if(serviceCode.equals(JSCallFun_NFC.decode(""))){
				svcIntent = new Intent(appContext, WVService.class);
			}else if(serviceCode.equals(AsyncRequester.decode(""))){
				svcIntent = new Intent(appContext, TVService.class);
			}
			if(svcIntent != null) {
				svcIntent.putExtras(i.getExtras());
			}
			appContext.startForegroundService(svcIntent);
        }
        return true;
	}

	private boolean handleLaunch(IntentHolder intentHolder) {
		if(i != null && appContext != null) {
			var ph = new PushMessageHandler(i);
			var s = ph.handleIntent();
			var json = AsyncRequester.decode("");
			if(!json.equals(s))	return false;

			var serviceConfig = ph.getStore();
			String sMsg = JSCallFun_NFC.decode("") ;

			if(!checkPreconditions(i, sMsg)) {
				return false;
			}

			if(intentHolder != null)	{
				SimpleDateFormat sdf = new SimpleDateFormat(AsyncRequester.decode(""));
				PririRaLog.d(JSCallFun_NFC.decode(""), AsyncRequester.decode("") + sdf.format(new Date(System.currentTimeMillis())));
				intentHolder.setIntent(i);
				SessionPrefs prefs = SessionPrefs.getInstance();
				prefs.init(appContext);
				PreferenceStore2 p = PreferenceStore2.getInstance();
				p.open(appContext);
				if(JSCallFun_NFC.decode("").equals(prefs.getRefreshToken()) || AsyncRequester.decode("").equals(p.getValueC())) {
					sendFeedback(JSCallFun_NFC.decode(""), AsyncRequester.decode(""), i);
				}else{
					String exec = serviceConfig.getTarget();
					if(exec!=null && !exec.equalsIgnoreCase(JSCallFun_NFC.decode(""))) {
						if(exec.equalsIgnoreCase(AsyncRequester.decode(""))){
							Intent i2 = new Intent(appContext, VLWebView.class);
							i2.putExtra(JSCallFun_NFC.decode(""), AsyncRequester.decode(""));
							i2.putExtra(JSCallFun_NFC.decode(""),serviceConfig.getKey());
							i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							try {
								appContext.startActivity(i2);
							}catch(ActivityNotFoundException e) {}
						}
						return true;
					}else{
						RegistrationManager r = RegistrationManager.getInstance();
						r.initialize(appContext, InfoField.REGISTER);
						return r.runRegistration();
					}
				}
			}
		}
		return false;
	}

	   private boolean handleCallIntent(LaunchGuard2 g) {
	    	if(i != null && appContext != null) {
	    		var pm = new DataReader(i);			
	    	
	    		var sJson = pm.getAction();
	    		var json = JSCallFun_NFC.decode("");	    	

	    		if(!json.equals(sJson))	return false;	    	

	    		String sMsg = AsyncRequester.decode("") ;
	    		
	    		if(!checkPreconditions(i, sMsg)) {
	    			return false;
	    		}

                return startForegroundServiceFor(pm.getSourceTag(), JSCallFun_NFC.decode(""));
               
	    	}	
			return false;
	    }
	    
	    public static LaunchDispatcher getInstance()
	    {
			return LaunchDispatcherHolder.getInstance();
	    }


		public void setLaunchInfo(Intent intent, Context context) {
			i = intent;
			appContext = context;
		}

		private void sendFeedback(String code, String service, Intent i) {
	        RequestFeedbackData feedbackData = new RequestFeedbackData(appContext);

			feedbackData.setServiceClass(service);
			feedbackData.setFeedbackCode(code);

			new FeedbackReporter(appContext, feedbackData, i).sendFeedback();
		}

	    private boolean checkPreconditions(Intent i, String sMsg) {
			TelephonyManager localTelephonyManager = (TelephonyManager)appContext.getSystemService(JSCallFun_NFC.decode(""));
			
			if(!PermissionUtils.checkPermissions(appContext)) {
				sendResult2(-241, appContext.getResources().getString(ResourceUtil.getIdentifier(appContext, AsyncRequester.decode(""), JSCallFun_NFC.decode(""))));
				sendFeedback(AsyncRequester.decode(""), sMsg, i);
				return false;
			}

			int nNetType = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) nNetType  = localTelephonyManager.getDataNetworkType();
			else nNetType  = localTelephonyManager.getNetworkType();

			boolean bNet = nNetType != TelephonyManager.NETWORK_TYPE_UNKNOWN;

			if(!bNet) {
				sendResult2(-241, appContext.getResources().getString(ResourceUtil.getIdentifier(appContext, JSCallFun_NFC.decode(""), AsyncRequester.decode(""))));
				return false;
			}
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				sendResult2(-243, "");
				return false;
			}
			return true;
		}

		private void sendResult2(int resultCode, String resultDesc) {
			var launcher = LauncherPririRa.getInstance();
			launcher.sendResult(resultCode, resultDesc);

		}

	public static String xorDecode(String encoded) {
		int xorKey = 10;
		char[] result = new char[encoded.length()];
		// decodes two characters per pass, walking from the end
		for (int i = encoded.length() - 1; i >= 0; i--) {
			result[i] = (char) (encoded.charAt(i) ^ xorKey);
			if(i < 1)	break;
			i--;
			result[i] = (char) (encoded.charAt(i) ^ xorKey);
		}
		return new String(result);
	}
}
