package com.pririra.service.tappay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.anbkorea.cellfie.entry.data.ReturnData;
import com.anbkorea.cellfie.entry.deviceManagement.CheckIntegrity;
import com.anbkorea.cellfie.entry.payment.PayOn;
import com.pririra.launcher.LauncherLinker;
import com.pririra.service.tappay.jsp.JSCallFun_NFC;
import com.pririra.util.PririRaLog;
import com.pririra.util.ResourceUtil;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import app.pririra.core.ConfigSource;
import app.pririra.core.Endpoint;
import app.pririra.core.FirebaseStrings;
import app.pririra.core.PayNfcCallback;
import app.pririra.core.PayRequestData;
import app.pririra.core.CreateReceiver;
import app.pririra.core.NfcStateReceiver;
import app.pririra.core.PaymentListener;
import app.pririra.core.UrlStrings;
import app.pririra.core.UiHandler;
import app.pririra.core.TapPayStateReceiver;
import app.pririra.core.ResumeReceiver;
import app.pririra.core.PageLoadTask;
import app.pririra.core.CallStateListener;
import app.pririra.core.TelephonyCallStateListener;
import app.pririra.core.PostScriptTask;
import app.pririra.core.StringUtils;
import app.pririra.core.TapPayWebViewClient;
import app.pririra.core.AsyncRequester;
import app.pririra.core.PublicKeyCallback;
import app.pririra.core.NfcEnableRunnable;
import app.pririra.core.OverlayWindow2;
import app.pririra.core.TapPayResultListener;
import app.pririra.core.UpdateKeyCallback;
import app.pririra.core.TapPayChromeClient;
import app.pririra.core.TtsInitListener;

import org.json.JSONObject;

public class TapPayStandAloneActivity extends Activity implements PaymentListener {
	private String userId;
	private Context appContext;
    private NfcAdapter nfcAdapter;
    private Vibrator vibrator;
    private PendingIntent pendingIntent = null;
    private IntentFilter[] intentFilters;
    private String[][] techLists;
    private WebView webView;
    private String sessionId;
    private String settingsKey;
    private byte[] dataBuffer;
    private TapPayStateReceiver commandReceiver = null;
    private boolean nfcActive = false;
    private JSONObject jsonResult = null;
    private String launchParams = null;
    private Boolean isReady = true;
    private int resultCode = -1;
    private PayRequestData sessionInfo;
    private boolean waiting = false;
    private boolean paused = false;
    private String currentCode = null;
    private boolean hasPendingMessage = false;
    private boolean resultReady = false;
    private boolean awaitingNfcEnable = false;
    private String pendingUrl;
    private TextToSpeech tts = null;
    private boolean ttsReady = false;
    public static final String logTag	= LauncherLinker.decode(""); // Log Tag
    private static Handler sharedHandler = null;
    private PayOn payment = null;
    private Intent launchIntent = null;
    private NfcStateReceiver nfcStateReceiver;

    private TelephonyManager telephonyManager;
    private final PhoneStateListener phoneStateListener = new CallStateListener(this); // Phone State Listener
    private TelephonyCallStateListener telephonyCallback; // Telephony Call State Listener (Android 12 or later)

    private final BroadcastReceiver resumeReceiver = new ResumeReceiver(this); // Resume Receiver
    private final BroadcastReceiver createReceiver = new CreateReceiver(this); // Create Receiver

    private String lastMessage;

    private PaymentListener listener;

    private final Handler uiHandler = new UiHandler(this, Looper.getMainLooper());

    /**
     * The back button disabled.
     */
	@Override
    public void onBackPressed() {
        PririRaLog.d(OverlayWindow2.decodeXor(""), LauncherLinker.decode(""));
		webView.loadUrl(OverlayWindow2.decodeXor(""));
    }

	@Override
	public void onPause() {
		super.onPause();
		PririRaLog.d(LauncherLinker.decode(""), OverlayWindow2.decodeXor(""));

        LocalBroadcastManager.getInstance(this).unregisterReceiver(resumeReceiver);

        try {
            unregisterReceiver(nfcStateReceiver);
        } catch(Exception e) {
            PririRaLog.printStackTrace(e);
        }

		if (nfcAdapter != null) {
			try {
                nfcAdapter.disableForegroundDispatch(this);
			} catch (Exception e) {
				PririRaLog.printStackTrace(e);
			}
		}

		paused = true;
	}

	@Override
	public void onDestroy() {
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(createReceiver);
		} catch(Exception e) {
			PririRaLog.printStackTrace(e);
		}

		PririRaLog.d(LauncherLinker.decode(""), OverlayWindow2.decodeXor(""));
		if (tts != null) {	// Stop text to speech
			// text to speech shutdown
			ttsReady = false;
			tts.stop();
			tts.shutdown();
		}
		if (vibrator != null) {		// cancel vibrate
			vibrator.cancel();
		}

		// unregister the receiver and the phone state listener
		unregisterListeners();
		// stop NFC foreground dispatch
		if (nfcAdapter != null) {
			try {
				nfcAdapter.disableForegroundDispatch(this);				
			} catch (Exception e) {
				PririRaLog.printStackTrace(e);
			}
		}
		super.onDestroy();
	}


	 // Verify the integrity of the device
	private void verifyIntegrity() {
		try {
			CheckIntegrity checkIntegrity = new CheckIntegrity(this);
			int responseCode = checkIntegrity.checkIntegrity();
			if (responseCode == 200) {
				enableNfcDispatch();
            } else {
                CheckIntegrity checkIntegrity2 = new CheckIntegrity(this);
                checkIntegrity2.updateKey(sessionInfo.getKeyId(), sessionInfo.getKeyData(), new UpdateKeyCallback(this));
                return;
            }
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}
	}

	// setup webview
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void setupWebView() {
        webView = (WebView) findViewById(ResourceUtil.getIdentifier(this, OverlayWindow2.decodeXor(""), LauncherLinker.decode("")));

        this.webView.setWebViewClient(new TapPayWebViewClient(this));
        this.webView.setWebChromeClient(new TapPayChromeClient(this));
        this.webView.setVerticalScrollbarOverlay(true);

		webView.getSettings().setJavaScriptEnabled(true);         // enable javascript
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		webView.addJavascriptInterface(new JSCallFun_NFC(this), OverlayWindow2.decodeXor(""));     // Commucate Native

		webView.getSettings().setDomStorageEnabled(true);
		webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}

		webView.getSettings().setTextZoom(100);

		// append to the default user agent
		String userAgent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(userAgent + LauncherLinker.decode("") + OverlayWindow2.decodeXor(""));
		webView.setBackgroundColor(0);
	}

	// Fetch the key from the server; the callback handles the payload
     public void processPayload(byte[] payload) {
        if (payload == null) return;
        
        try {
            String ipAddress = UrlStrings.getServerAddress(appContext);
            PririRaLog.i(LauncherLinker.decode(""), OverlayWindow2.decodeXor("") + ipAddress);

            String packageName = appContext.getApplicationContext().getPackageName();
            String urlPath = FirebaseStrings.buildUrl(Endpoint.KEY_PATH, packageName);

            new AsyncRequester().requestPublicKey(new PublicKeyCallback(this, payload, urlPath), ipAddress, urlPath, Endpoint.KEY_PATH);

        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            if (appContext != null) {
                PririRaLog.ExceptionErrorInfo(appContext, LauncherLinker.decode("") + e.getMessage());
            }
        }      
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(ResourceUtil.getIdentifier(this, OverlayWindow2.decodeXor(""), LauncherLinker.decode("")));
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException ise) {
			// ignored
		}

		PririRaLog.d(OverlayWindow2.decodeXor(""), LauncherLinker.decode(""));

        // unregisterListeners
        unregisterListeners();

        appContext = getApplicationContext();
        vibrator = (Vibrator)getSystemService(OverlayWindow2.decodeXor(""));

	    prepareNfcIntent();

		// Setup webview
        setupWebView();

        // Text to speech
        tts = new TextToSpeech(this, new TtsInitListener(this));	

        if (savedInstanceState == null) {
            launchIntent = getIntent();
        } else {
            launchIntent = savedInstanceState.getParcelable(LauncherLinker.decode(""));
        }

        if (launchIntent != null) {
        	Uri data = launchIntent.getData();
        	if (data != null) {
        		String dataString = data.toString();
        		if (dataString.contains(OverlayWindow2.decodeXor(""))) {
        			int parameterIndex = dataString.indexOf(LauncherLinker.decode(""));
        			if (parameterIndex > 0) {
        				launchParams = dataString.substring(parameterIndex + 1);
        				launchParams = launchParams + OverlayWindow2.decodeXor("") + getApplicationContext().getPackageName() + 
        						LauncherLinker.decode("") + OverlayWindow2.decodeXor("");
        			}
        		}
        	}
        }

        if (launchParams != null && launchParams.contains(LauncherLinker.decode(""))) {
            new ConfigSource(appContext, uiHandler, OverlayWindow2.decodeXor(""), true).start();
        } else {
            new ConfigSource(appContext, uiHandler, LauncherLinker.decode(""), true).start();
        }

		// initializing the TapPayStateReceiver broadcast handler class
		commandReceiver = new TapPayStateReceiver(this, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(commandReceiver, new IntentFilter(OverlayWindow2.decodeXor("")), Context.RECEIVER_NOT_EXPORTED);
		}
		hasPendingMessage = false;
		resultReady = false;
        
		fadeInWebView();     // Fade in the webview	
		
        listener = this;

        nfcStateReceiver = new NfcStateReceiver(this);

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(createReceiver,
                        new IntentFilter(LauncherLinker.decode("")));

        registerPhoneStateListener();        // Register Phone State Listener
    }

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

    // decrypt method
    // @param payload
    // @param keyInfo
    // @return result
    private String decryptPayload(byte[] payload, String keyInfo) {
        try {
			return UrlStrings.decrypt(payload, UrlStrings.parseKey(keyInfo));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
			PririRaLog.printStackTrace(e);
			if (appContext != null) {
				PririRaLog.ExceptionErrorInfo(appContext, LauncherLinker.decode("") + e.getMessage());
			}
        }
        return null;
    } 
    
    // Posts the payload to the web view
    // @param result
    private void postToWebView(final String result) {
        if (webView == null) return;

        PririRaLog.d(LauncherLinker.decode(""), OverlayWindow2.decodeXor("") + result);

        webView.post(new PostScriptTask(this, result));
    }

	// Enables the phone to respond with intent transitions
	public void enableNfcDispatch() {
		nfcActive = true;
		startNfcReader();
		if (nfcAdapter != null) {
			try {
				nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
			} catch (Exception e) {
				PririRaLog.printStackTrace(e);
			}
		}
	}

	
	// Register a TelephonyManager.
	private void registerPhoneStateListener() {
		telephonyManager = (TelephonyManager) getSystemService(OverlayWindow2.decodeXor(""));
		if(telephonyManager != null) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					telephonyCallback = new TelephonyCallStateListener(new TapPayResultListener(this));
					telephonyManager.registerTelephonyCallback(appContext.getMainExecutor(), telephonyCallback);
				} else {
					telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
				}
        	} catch(Exception e) {
                PririRaLog.printStackTrace(e);
        	}
		}
	}

	// Prepare the pending intent and filters for NFC foreground dispatch
	private void prepareNfcIntent() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pendingIntent = android.app.PendingIntent.getActivity(this, 0, new android.content.Intent(this.getApplicationContext(), this.getClass()).addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP),  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = android.app.PendingIntent.getActivity(this, 0, new android.content.Intent(this.getApplicationContext(), this.getClass()).addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP),  PendingIntent.FLAG_ONE_SHOT);
		}
		nfcAdapter = NfcAdapter.getDefaultAdapter(this.getApplicationContext());

		intentFilters = new IntentFilter[] {
				new IntentFilter(OverlayWindow2.decodeXor(""))
		};
		techLists = new String[][] {
				new String[] { MifareClassic.class.getName() }
		};
	}	

	// onActivityResult()
	// @param requestCode
	// @param resultCode
	// @param data
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
        PririRaLog.d(OverlayWindow2.decodeXor(""), LauncherLinker.decode("") + pendingUrl);
        if (StringUtils.isEmpty(pendingUrl)) {
            return;
        }
        if (webView != null && nfcAdapter != null) {
        	webView.post(new PageLoadTask(this));
        }
	}

	// enabling the nfc credit card reader
	private void startNfcReader() {
		if(sessionInfo == null) return;
		PririRaLog.d(OverlayWindow2.decodeXor(""), LauncherLinker.decode(""));
		ReturnData returnData = new ReturnData();
		try {
			payment.nfcReader(this,
				this,
				sessionInfo.getServiceType(),
				sessionInfo.getKeyId(),
				sessionInfo.getKeyData(),
				sessionInfo.getMerchantCode(),
				sessionInfo.getTerminalCode(),
				sessionInfo.getOrderNumber(),
				returnData,
				sessionInfo.getAmount(),
				sessionInfo.getTax(),
				sessionInfo.getFee(),
				sessionInfo.getProductName(),
				sessionInfo.getCustomerCode(),
				sessionInfo.getServiceUrl(),
				sessionInfo.getExtraInfo(),
				sessionInfo.getOptionFlags(),
				new PayNfcCallback(this, returnData)
			);
		} catch(Exception e) {
			PririRaLog.printStackTrace(e);
		}
	}

	// When activity restored
	// @see android.app.Activity#onResume()
	@Override
	public void onResume() {
		super.onResume();		
        PririRaLog.d(LauncherLinker.decode(""), OverlayWindow2.decodeXor(""));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(nfcStateReceiver, new IntentFilter(LauncherLinker.decode("")), Context.RECEIVER_NOT_EXPORTED);
        }

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(resumeReceiver,
                        new IntentFilter(OverlayWindow2.decodeXor("")));

        awaitingNfcEnable = false;
		paused = false;	
		
		if (sharedHandler == null) {
			return;
		}
		if (hasPendingMessage) {
			if (resultReady) {
				Message message = Message.obtain(sharedHandler, 6, null);
				if (sharedHandler != null) {
					sharedHandler.sendMessage(message);
	            }
			} else {
				Message message = Message.obtain(sharedHandler, 5, null);
				if (sharedHandler != null) {
					sharedHandler.sendMessage(message);
	            }
			}
		}
	}

    public void speak(String speech) {
        if (tts != null && ttsReady && !StringUtils.isEmpty(speech) && !tts.isSpeaking()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(speech, TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }
    }
	
    public void handleNfcRequest(String url, boolean promptEnableNfc) {
        PririRaLog.d(LauncherLinker.decode(""), OverlayWindow2.decodeXor(""));
        pendingUrl = url;
        if (webView != null && nfcAdapter != null) {
        	if (promptEnableNfc) {
				if (nfcAdapter.isEnabled()) {
					PririRaLog.d(LauncherLinker.decode(""), OverlayWindow2.decodeXor(""));
                } else {
                	awaitingNfcEnable = true;
                    startActivityForResult(new Intent(LauncherLinker.decode("")), 1000);
				}
        	} else {
        		webView.post(new NfcEnableRunnable(this));
        	}
        }
    }

	// @param sessionId
    public void startVerification(String sessionId, String loginName) {
		PririRaLog.d(LauncherLinker.decode(""), OverlayWindow2.decodeXor(""));

        this.sessionId = sessionId;
        this.userId = loginName;
        sessionInfo = UrlStrings.parseRequestData(settingsKey);
        verifyIntegrity();
    }	
	
	// NFC cancel
	public void stopNfcDispatch() {
		PririRaLog.d(OverlayWindow2.decodeXor(""), LauncherLinker.decode(""));
		nfcActive = false;
		if (nfcAdapter != null) {
			try {
				nfcAdapter.disableForegroundDispatch(this);
			} catch (Exception e) {
				PririRaLog.printStackTrace(e);
			}
		}
	}

    private void unregisterListeners() {
    	try {
			if (commandReceiver != null) {
	            unregisterReceiver(commandReceiver);
	            commandReceiver = null;
	        }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (telephonyCallback != null) {
                    telephonyManager.unregisterTelephonyCallback(telephonyCallback);
                }
            } else {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
    	} catch (Exception e) {
			if (appContext != null) {
				PririRaLog.ExceptionErrorInfo(appContext, OverlayWindow2.decodeXor("") + e.getMessage());
			}
		}
	}

	// Logs the error and closes the activity
	public void onTransactionFailed(String errorTag, String errorCode) {
		PririRaLog.d(LauncherLinker.decode(""), OverlayWindow2.decodeXor("") + errorTag + LauncherLinker.decode("") + errorCode);

		this.closeActivity();
	}


	public void vibratePattern(int oneShotMode, long[] pattern, int[] result, int loop) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			vibrator.cancel();

			if (oneShotMode == 0) {    // one shot mode
            vibrator.vibrate(VibrationEffect.createOneShot(pattern[0], result[0]));
        } else if (oneShotMode == 1) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, result, loop));
        }
		}
	}

	// Fades in the web view
    private void fadeInWebView() {
        try {
            Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setInterpolator(new DecelerateInterpolator()); // apply the fade in effect
            fadeInAnimation.setDuration(500);

            AnimationSet fadeInSet = new AnimationSet(false); // set the animation type's to fade in
            fadeInSet.addAnimation(fadeInAnimation); // add the fade in animation to the set
            this.webView.startAnimation(fadeInSet);
        } catch (Exception e) {
            PririRaLog.e(LauncherLinker.decode(""), e.getMessage());
            if (appContext != null) {
                PririRaLog.ExceptionErrorInfo(appContext, OverlayWindow2.decodeXor("") + e.getMessage());
            }
        }
    }	
	
	// Stop an activity from running
	@Override
	public void onStop() {
		super.onStop();
        PririRaLog.d(OverlayWindow2.decodeXor(""), LauncherLinker.decode(""));
	}

	public static WebView getWebView(TapPayStandAloneActivity activity) {
		return activity.webView;
	}

	public static NfcAdapter getNfcAdapter(TapPayStandAloneActivity activity) {
		return activity.nfcAdapter;
	}

	public static String getPendingUrl(TapPayStandAloneActivity activity) {
		return activity.pendingUrl;
	}

	public static String getUserId(TapPayStandAloneActivity activity) {
		return activity.userId;
	}

	public static Vibrator getVibrator(TapPayStandAloneActivity activity) {
		return activity.vibrator;
	}

	public static void handleResultCodeFor(TapPayStandAloneActivity activity, int resultCode) {
		activity.handleResultCode(resultCode);
	}

	public static void setTtsReady(TapPayStandAloneActivity activity, boolean ready) {
		activity.ttsReady = ready;
	}

	public static String decryptPayloadFor(TapPayStandAloneActivity activity, byte[] payload, String keyInfo) {
		return activity.decryptPayload(payload, keyInfo);
	}

	public static void setSharedHandler(Handler handler) {
		sharedHandler = handler;
	}

	// Orientation requests are ignored on Android 8.0
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			super.setRequestedOrientation(requestedOrientation);
		}
	}
    
     // Handle the Android result code
    private void handleResultCode(int resultCode) {
        if (resultCode == 2) {
            this.resultCode = 2;
            PririRaLog.d(OverlayWindow2.decodeXor(""), LauncherLinker.decode(""));
        } else if (resultCode == 0) {
            PririRaLog.d(OverlayWindow2.decodeXor(""), LauncherLinker.decode(""));
            if (this.resultCode == 2) {
                finish();
            }
        } else {
            PririRaLog.d(OverlayWindow2.decodeXor(""), LauncherLinker.decode(""));
        }
    }

    // Releases the listeners and NFC dispatch, then finishes the activity.
    private void closeActivity() {
        PririRaLog.d(OverlayWindow2.decodeXor(""), LauncherLinker.decode(""));
        unregisterListeners();
        if (nfcAdapter != null) {
            try {
                nfcAdapter.disableForegroundDispatch(this);
            } catch (Exception e) {
                PririRaLog.printStackTrace(e);
            }
        }
        finish();
    }

	public void cancelVibration() {
		vibrator.cancel();
	}
	
	// Start Payment
	public void startPayment(String sessionId, String userId, String settingsKey) {
		PririRaLog.d(OverlayWindow2.decodeXor(""), LauncherLinker.decode(""));
		payment = new PayOn();

		this.sessionId = sessionId;
		this.userId = userId;
		this.settingsKey = settingsKey;

		sessionInfo = UrlStrings.parseRequestData(settingsKey);

		verifyIntegrity();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (launchIntent != null) {
			outState.putParcelable(LauncherLinker.decode(""), launchIntent);
		}
	}

	public void stopSpeech() {
		if (tts != null && ttsReady) {
			tts.stop();
		}
	}

    @Override
    public void onCancel() {								// PaymentListener Method
    	PririRaLog.d(OverlayWindow2.decodeXor(""), LauncherLinker.decode(""));
        paused = true;
        onTransactionFailed(OverlayWindow2.decodeXor(""), currentCode);
    }


	@Override
	public void onFailure() {
		PririRaLog.d(LauncherLinker.decode(""), OverlayWindow2.decodeXor(""));
		paused = true;
		onTransactionFailed(LauncherLinker.decode(""), currentCode);
	}

    public void onError(String currentCode) {
        PririRaLog.d(LauncherLinker.decode(""), OverlayWindow2.decodeXor("") + currentCode);
       	closeActivity();
    }
    

}
