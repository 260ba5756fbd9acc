/*
 * Wraps an SSCKftcServerManager so the app can connect to the electronic signature service and
 * then make transaction info, card status, PIN registration, registration code, PIN confirmation
 * and transaction auth number requests. Each of these runs as an AsyncTask that reports through a
 * callback interface. connect() must succeed first: it builds the manager into a static field that
 * every later request reads, and it stores the resulting session, whose keypad cipher key is
 * handed to RaonKeypad. Each static entry point creates a fresh delegate instance, so result
 * fields belong to one request, while the manager, the session and each kind of callback live in
 * static fields. The remaining static strings are plain holders, read and written only through
 * their getters and setters.
 */
package com.welsarex.psf.sdsi.nativeex.dotp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.keypad.RaonKeypad;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.nortevia.xecure.certshare.XCSImportCertificate;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.callback.OnCompleteListener;
import kr.or.alvivik.ssc.manager.SSCCardManager;
import kr.or.alvivik.ssc.manager.SSCKftcServerManager;
import kr.or.alvivik.ssc.vo.SSCKftcServerSession;
import kr.or.alvivik.ssc.vo.SSCOptions;

import m.client.android.library.core.utils.PLog;

public class DOtpConnectionDelegate {
	private final static String logTag = "";
	public String serverUrl = "";
	public String userId = "";
	public Context context = null;
	/**
	 * Shared by every delegate instance. connect() replaces it, and each request task calls it,
	 * reporting SSCException(-1) instead when it is still null.
	 */
	public static SSCKftcServerManager serverManager = null;
	/**
	 * Session from the last connect attempt. It is set to the connect result on success and to
	 * null when the listener reports an error.
	 */
	public static SSCKftcServerSession serverSession = null;
	/**
	 * Error of the connect path, filled by createServerManager or by the connect listener; the
	 * request tasks use responseError instead.
	 */
	public SSCException sscError = null;
	/**
	 * Last result and error given to this instance's listener. Each request runs on a new
	 * instance, so these are not shared between requests.
	 */
	public Object responseResult = null;
	public Exception responseError = null;
	public String statusMessage = "";
	/**
	 * Records a result and casts the exception to SSCException, so an exception of any other type
	 * would throw ClassCastException here. The tasks below build their own listeners rather than
	 * using this one.
	 */
	public OnCompleteListener<Object> completeListener = new OnCompleteListener<Object>() {
		@Override
		public void onComplete(Object result, Exception exception) {
			PLog.i(logTag, ContactId.iIIiIIIIii(""));
			responseResult = result;
			sscError = (SSCException) exception;
		}
	};
	
	/**
	 * Static, so the most recent TaskConnect constructor decides which callback any pending
	 * connect reports to.
	 */
	public static ConnectCallback connectCallback = null;
	public static interface ConnectCallback
	{
		void onSuccess(SSCKftcServerSession sscKftcServerSession);
		void onError(String message);
	}
	
	/**
	 * Set by each requestCardStatusTask constructor, so the newest task's callback receives the
	 * outcome.
	 */
	public static RequestCardStatusCallback cardStatusCallback = null;
	public static interface RequestCardStatusCallback
	{
		void onResult(Object result, Exception exception);
		void onError(String message);
	}
	/**
	 * 전자서명 서비스 서버 매니저 생성
	 * @param context
	 * @return 실패 시 발생한 SSCException, 성공 시 null
	 */
	private SSCException createServerManager(Context context)
	{
		PLog.i(logTag, ResponseData.iIIiIIIIii(""));
		// Null means the manager was built; the caller stores the returned value in sscError.
		SSCException exception = null;
		SSCOptions opt = new SSCOptions();
		
		opt.setConnectTimeout(10000);
		opt.setReadTimeout(10000);
		
		try {
			PLog.i(logTag, Item.iIIiIIIIii("") + serverUrl);
			PLog.i(logTag, ResponseData.iIIiIIIIii("") + userId);
			// Cleared first so that, if the constructor throws, the static field is left null
			// rather than holding the previous manager, and later requests take their null-manager
			// branch.
			serverManager = null;
			serverManager = new SSCKftcServerManager(context, serverUrl, userId, opt);
		} catch(SSCException e) {
			PLog.i(logTag, Item.iIIiIIIIii("") + e.getMessage());
			exception = e;
		}
		return exception;
	}
	
	/**
	 * 전자서명 서비스 Connect Task
	 * 결과를 Callback 으로 전달
	 */
	private class TaskConnect extends AsyncTask<String, Void, Throwable>
	{
		/**
		 * Message built by DOtpMessage from the code and text of a failed connect, or taken from a
		 * caught NullPointerException.
		 */
		public String resultMessage = null;		
		/**
		 * Stores the context on the outer delegate, where onPreExecute reads it, and stores the
		 * callback in the static connectCallback.
		 */
		public TaskConnect(Context context, ConnectCallback callback)
		{	
			DOtpConnectionDelegate.this.context = context;
			connectCallback = callback;
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			PLog.i(logTag, XCSImportCertificate.iIIiIIIIii(""));
			try {
				// Runs on the UI thread before doInBackground, so the manager exists, or sscError
				// is set, by the time the background step decides whether to connect. A
				// NullPointerException here is only logged.
				sscError = createServerManager(DOtpConnectionDelegate.this.context);
			} catch (NullPointerException e) {
				PLog.i(logTag, FidoManagerNative.iIIiIIIIii((Object) ""));
			}
		}
		
		@Override
		public Throwable doInBackground(String... args)
		{
			PLog.i(logTag, XCSImportCertificate.iIIiIIIIii(""));
			
			// Receives the connect outcome. On error it drops the session and reports failure; on
			// success it keeps the result as the session and gives its keypad cipher key to
			// RaonKeypad before reporting.
			OnCompleteListener<Object> listener = new OnCompleteListener<Object>() {
				@Override
				public void onComplete(Object result, Exception sscException) {
					responseResult = result;
					sscError = (SSCException) sscException;
					
					if( sscError != null )
					{
						PLog.i(logTag, SmartAuthLogin.iIIiIIIIii("") + sscError);
						serverSession = null;
						// The code is turned into a string by concatenation, so a code of -1 is
						// looked up as "-1".
						resultMessage = DOtpMessage.getDOTPMessage((sscError.getCode() + ""), sscError.getMessage());
						notifyCallback();
					} else {
						try {
							serverSession = (SSCKftcServerSession)responseResult;
							RaonKeypad.setSessionKey(serverSession.getKeypadCipherKey());
							
							if( serverSession == null )
							{
								PLog.i(logTag, DynamicResource.iIIiIIIIii(""));
							}
							
							if( RaonKeypad.getSessionKey() == null )
							{
								PLog.i(logTag, SmartAuthLogin.iIIiIIIIii(""));
							}
							
							notifyCallback();
						} catch (NullPointerException e) {
							PLog.i(logTag, DynamicResource.iIIiIIIIii(""));
							resultMessage = e.getMessage().toString();
							notifyCallback();
						}
					}
				}
			};
			
			try
			{
				// A failed manager construction is reported at once, without calling connect.
				if( sscError != null )
				{
					PLog.i(logTag, FidoManagerNative.iIIiIIIIii((Object) "") + sscError);
					resultMessage = DOtpMessage.getDOTPMessage((sscError.getCode() + ""), sscError.getMessage());
					notifyCallback();
				} else {
					if( serverManager != null )
					{
						serverManager.connect(listener);
					} else {
						// This path sets responseError, not sscError; notifyCallback sees a null
						// session and takes its error branch.
						responseError = new SSCException(-1);
						notifyCallback();
					}
				}
			} catch (NullPointerException e) {
				PLog.i(logTag, XCSImportCertificate.iIIiIIIIii(""));
			}
			return null;
		}
		@Override
		public void onPostExecute(Throwable result)
		{
			super.onPostExecute(result);
		}
		/**
		 * Reports success with the session when one is stored, and otherwise reports sscError's
		 * message. If that throws, for example because sscError is null, the catch reports the
		 * thrown exception's message through onError instead.
		 */
		public void notifyCallback()
		{
			PLog.i(logTag, FidoManagerNative.iIIiIIIIii((Object) ""));
			try {
				if( serverSession != null )
				{
					connectCallback.onSuccess(serverSession);
				} else {
					connectCallback.onError(sscError.getMessage());
				}
			} catch (Exception e)
			{
				connectCallback.onError(e.getMessage());
				PLog.i(logTag, XCSImportCertificate.iIIiIIIIii(""));
			}
		}
	}
	
	/**
	 * Entry point for connecting. A new delegate runs TaskConnect with an empty argument array,
	 * since the task reads its inputs from fields rather than from execute's parameters.
	 */
	public static void connect(Context context, ConnectCallback callback) {
		PLog.i(logTag, ResponseData.iIIiIIIIii(""));
		DOtpConnectionDelegate delegate = new DOtpConnectionDelegate();
		delegate.new TaskConnect(context, callback).execute(new String[0]) ;
	}
	
	public static RequestTranInfoCallback tranInfoCallback = null;
	public static interface RequestTranInfoCallback
	{
		void onResult(Object result, Exception exception);
	}
	
	/**
	 * Asks the server manager for transaction info using two string values, and passes the raw
	 * result and error to the callback unchanged.
	 */
	private class requestTranInfoTask extends AsyncTask<String, Void, Throwable>
	{
		public String requestValue;
		public String secondaryValue;
		
		public requestTranInfoTask(String requestValue, String secondaryValue, RequestTranInfoCallback callback)
		{
			PLog.i(logTag, SmartAuthLogin.iIIiIIIIii(""));
			// --- 콜백 함수 설정
			DOtpConnectionDelegate.tranInfoCallback = callback;
			
			// --- key값 설정
			this.requestValue = requestValue;
			this.secondaryValue = secondaryValue;
		}
		
		public void onPreExecute()
		{
			super.onPreExecute();
			PLog.i(logTag, ContactData.iIIiIIIIii(""));
		}
		
		@Override
		public Throwable doInBackground(String... params) {
			PLog.i(logTag, SmartAuthLogin.iIIiIIIIii(""));
			
			OnCompleteListener<Object> listener = new OnCompleteListener<Object>() {
				@Override
				public void onComplete(Object result, Exception exception) {
					responseResult = result;
					responseError = exception;
					if(responseError != null) {
						PLog.i(logTag, FingerManagerNative.iIIiIIIIii((Object) "") + responseError.toString());
					}
					
					notifyCallback();
				}
			};
			
			try {
				// Without a prior successful connect there is no manager, so the callback gets a
				// null result and SSCException(-1).
				if( serverManager == null )
				{
					responseError = new SSCException(-1);
					notifyCallback();
				} else {
					serverManager.requestTranInfo(requestValue, secondaryValue, listener);
				}
			} catch (SSCException e) {
				// An SSCException thrown by the request call itself is only logged, and the
				// callback is not invoked on that path.
				Log.e(logTag, ContactData.iIIiIIIIii(""));
			}
			
			return null;
		}

		@Override
		public void onPostExecute(Throwable result)
		{
			super.onPostExecute(result);
		}

		public void notifyCallback()
		{
			PLog.i(logTag, SmartAuthLogin.iIIiIIIIii(""));
			// Reads the outer instance's fields, so the callback sees whatever the listener or the
			// null-manager branch stored.
			tranInfoCallback.onResult(responseResult, responseError);
		}		
	}
	
	/**
	 * val1 and val2 are passed to requestTranInfo in that order.
	 */
	public static void requestTranInfo(String val1, String val2, RequestTranInfoCallback callback)
	{
		PLog.i(logTag, ResponseData.iIIiIIIIii(""));
		new DOtpConnectionDelegate().new requestTranInfoTask(val1, val2, callback).execute(new String[0]);
	}
	
	public static void requestCardStatus(RequestCardStatusCallback callback) {
		PLog.i(logTag, Item.iIIiIIIIii(""));
		new DOtpConnectionDelegate().new requestCardStatusTask(callback).execute(new String[0]);
	}

	/**
	 * Fetches card status from the server manager. Unlike the other request tasks, it splits the
	 * outcome between onResult and onError.
	 */
	private class requestCardStatusTask extends AsyncTask<String, Void, Throwable> {

		public requestCardStatusTask(RequestCardStatusCallback callback) {
			PLog.i(logTag, SmartAuthLogin.iIIiIIIIii(""));
			DOtpConnectionDelegate.cardStatusCallback = callback;
		}

		public void onPreExecute() {
			super.onPreExecute();
			PLog.i(logTag, HttpGetStringThread.iIIiIIIIii(""));
		}

		@Override
		public Throwable doInBackground(String... params) {
			PLog.i(logTag, SmartAuthLogin.iIIiIIIIii(""));

			OnCompleteListener<Object> listener = new OnCompleteListener<Object>() {
				public void onComplete(Object result, Exception exception) {
					responseResult = result;
					responseError = exception;
					if (responseError != null)
						PLog.i(logTag, RequestData.iIIiIIIIii("") + responseError.toString());

					notifyCallback();
				}
			};
			try {
				if (serverManager != null) {
					serverManager.requestCardStatus(listener);
				} else {
					responseError = new SSCException(-1);
					notifyCallback();
				}													
			}
			catch (Exception e) {
					// Any exception from the request call is only logged here.
					Log.e(logTag, HttpGetStringThread.iIIiIIIIii(""));
			}
			
			return null;
		}

		/**
		 * A non-null result goes to onResult together with any error, and a null result sends the
		 * error's message to onError. If both are null, reading the message throws, and the catch
		 * calls onError with that exception's message.
		 */
		public void notifyCallback() {
			PLog.i(logTag, SmartAuthLogin.iIIiIIIIii(""));
			try {
				if (responseResult != null)
					cardStatusCallback.onResult(responseResult, responseError);
				else
					cardStatusCallback.onError(responseError.getMessage());
			} catch (Exception cardStatusError) {
				cardStatusCallback.onError(cardStatusError.getMessage());
				PLog.i(logTag, HttpGetStringThread.iIIiIIIIii(""));
			}
		}

		public void onPostExecute(Throwable result) {
			super.onPostExecute(result);
		}
	}
	
	public static RequestPinRegCallback pinRegCallback = null;
	public static interface RequestPinRegCallback
	{
		void onResult(Void message, Exception exception);
	}
	
	/**
	 * code and pin are stored on the new delegate by the task constructor and sent to
	 * requestPinReg from doInBackground.
	 */
	public static void requestPinReg(String code, String pin, RequestPinRegCallback callback)
	{
		PLog.i(logTag, ResponseData.iIIiIIIIii(""));
		new DOtpConnectionDelegate().new requestPinRegTaskConnect(code, pin, callback).execute(new String[0]);
	}
	
	/**
	 * Inputs for requestPinRegTaskConnect, set in its constructor and read in doInBackground.
	 */
	public String pinRegCode;
	public String pinRegPin;
	
	private class requestPinRegTaskConnect extends AsyncTask<String, Void, Throwable>
	{		
		/**
		 * srsNo and pin are kept on the outer delegate instance rather than in the task.
		 */
		public requestPinRegTaskConnect(String srsNo, String pin, RequestPinRegCallback callback)
		{
			PLog.i(logTag, QRResult.iIIiIIIIii(""));
			DOtpConnectionDelegate.this.pinRegCode = srsNo;
			DOtpConnectionDelegate.this.pinRegPin = pin;
			pinRegCallback = callback;
		}

		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
			PLog.i(logTag, GroupId.iIIiIIIIii(""));
		}
		
		/**
		 * The first argument is always null, and success is signalled by a null exception. If the
		 * callback itself throws, it is called a second time with that exception.
		 */
		public void notifyCallback()
		{
			PLog.i(logTag, GroupId.iIIiIIIIii(""));
			try {
				pinRegCallback.onResult(null, responseError);
			}
			catch (Exception regError)
			{	
				pinRegCallback.onResult(null, regError);
				PLog.i(logTag, QRResult.iIIiIIIIii(""));
			}
		}
		
		@Override
		public Throwable doInBackground(String... params)
		{
			PLog.i(logTag, QRResult.iIIiIIIIii(""));
			
			OnCompleteListener<Object> listener = new OnCompleteListener<Object>()
			{
				@Override
				public void onComplete(Object result, Exception exception)
				{
					responseResult = result;
					responseError = exception;

					if (responseError != null)
					{
						PLog.i(logTag, FidoConstant.iIIiIIIIii((Object) "") + responseError.toString());
					}
					notifyCallback();
				}
			};
			
			// With no manager, the callback receives SSCException(-1) and a null result.
			if(serverManager == null){
				responseError = new SSCException(-1);
				notifyCallback();
			}
			else{
				serverManager.requestPinReg(pinRegCode, pinRegPin, listener);
			}
			return null;
		}
		
		@Override
		public void onPostExecute (Throwable result)
		{
			super.onPostExecute(result);
		}	
	}
	
	/**
	 * Set by each requestRegCodeConfirmTaskConnect constructor.
	 */
	public static RegCodeConfirmCallback regCodeConfirmCallback = null;
	public static interface RegCodeConfirmCallback
	{
		void onResult(Void message, Exception exception);
		void onError(String errorMessage);
	}
	
	/**
	 * Registration code for requestRegCodeConfirmTaskConnect, written by its constructor and sent
	 * from doInBackground.
	 */
	public String regCodeInput;
	
	private class requestRegCodeConfirmTaskConnect extends AsyncTask<String, Void, Throwable>
	{
		public requestRegCodeConfirmTaskConnect(String regCode, RegCodeConfirmCallback callback)
		{
			PLog.i(logTag, FingerManagerNative.iIIiIIIIii((Object) ""));
			DOtpConnectionDelegate.this.regCodeInput = regCode;
			regCodeConfirmCallback = callback;
		}
		
		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
			PLog.i(logTag, MapApiConst.iIIiIIIIii(""));			
		}
			
		/**
		 * With no error, the result is cast to Void, which succeeds only when it is null because
		 * Void has no instances. A non-null result makes the cast throw ClassCastException, and
		 * the catch turns that into onError with the exception's message. With an error, only its
		 * message reaches onError.
		 */
		public void notifyCallback()
		{
			PLog.i(logTag, MapApiConst.iIIiIIIIii(""));
			try {
				if (responseError == null)
					regCodeConfirmCallback.onResult((Void) responseResult, responseError);
				else
					regCodeConfirmCallback.onError(responseError.getMessage());
			}
			catch (Exception regError)
			{	
				regCodeConfirmCallback.onError(regError.getMessage());
				PLog.i(logTag, FingerManagerNative.iIIiIIIIii((Object) ""));
			}
		}
		
		@Override
		public Throwable doInBackground(String... params)
		{
			PLog.i(logTag, FingerManagerNative.iIIiIIIIii((Object) ""));
			
			OnCompleteListener<Object> listener = new OnCompleteListener<Object>()
			{
				@Override
				public void onComplete(Object result, Exception exception)
				{
					responseResult = result;
					responseError = exception;
					
					if (responseError != null)
					{
						PLog.i(logTag, ErrorResultParse.iIIiIIIIii("") + responseError.toString());
					}
					notifyCallback();
				}
			};
			
			if (serverManager == null)
			{
				responseError = new SSCException(-1);
				notifyCallback();
			}
			else
			{
				serverManager.requestRegCodeConfirm(regCodeInput, listener);
			}
			return null;
		}
		
		@Override
		public void onPostExecute (Throwable result)
		{
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Starts a registration code check on a new delegate. It needs a prior successful connect;
	 * otherwise onError receives the message of SSCException(-1).
	 */
	public static void requestRegCodeConfirm(String regCode, RegCodeConfirmCallback callback)
	{
		PLog.i(logTag, Item.iIIiIIIIii(""));
		new DOtpConnectionDelegate().new requestRegCodeConfirmTaskConnect(regCode, callback).execute(new String[0]) ;
	}

	public static RequestPinConfirmCallback pinConfirmCallback = null;
	public static interface RequestPinConfirmCallback
	{
		void onResult(Object message, Exception exception);
	}
	
	/**
	 * Sends one value to requestPinConfirm and forwards the raw result and error.
	 */
	private class requestPinConfirmTask extends AsyncTask<String, Void, Throwable>
	{
		public String requestValue;
		
		public requestPinConfirmTask(String requestValue, RequestPinConfirmCallback callback)
		{
			PLog.i(logTag, FidoManagerNative.iIIiIIIIii((Object) ""));
			DOtpConnectionDelegate.pinConfirmCallback = callback;
			this.requestValue = requestValue;
		}
		
		public void onPreExecute()
		{
			super.onPreExecute();
			PLog.i(logTag, PreviewLayoutInfo.iIIiIIIIii(""));
		}
		
		@Override
		public Throwable doInBackground(String... params) {
			PLog.i(logTag, FidoManagerNative.iIIiIIIIii((Object) ""));
			
			OnCompleteListener<Object> listener = new OnCompleteListener<Object>() {
				@Override
				
				public void onComplete(Object result, Exception exception) {
					responseResult = result;
					responseError = exception;
					if(responseError != null) {
						PLog.i(logTag, DynamicResource.iIIiIIIIii("") + responseError.toString());
					}
					
					notifyCallback();
				}
			};
			
			// Same null-manager rule as the other tasks: SSCException(-1) with a null result.
			if( serverManager == null )
			{
				responseError = new SSCException(-1);
				notifyCallback();
			} else {
				serverManager.requestPinConfirm(requestValue, listener);
			}
			
			return null;
		}
		
		@Override
		public void onPostExecute(Throwable result) 
		{
			super.onPostExecute(result);
		}
		
		public void notifyCallback()
		{
			PLog.i(logTag, PreviewLayoutInfo.iIIiIIIIii(""));
			pinConfirmCallback.onResult(responseResult, responseError);
		}
	}
	
	/**
	 * The pin becomes the task's requestValue.
	 */
	public static void requestPinConfirm(String pin, RequestPinConfirmCallback callback)
	{
		PLog.i(logTag, ResponseData.iIIiIIIIii(""));
		new DOtpConnectionDelegate().new requestPinConfirmTask(pin, callback).execute(new String[0]);
	}
	
	public static RequestTranAuthNumCallback tranAuthNumCallback = null;
	public static interface RequestTranAuthNumCallback
	{
		void onResult(Object message, Exception exception);
	}
	
	/**
	 * Works like requestTranInfoTask but calls requestTranAuthNum, sending both values in the
	 * order given.
	 */
	private class requestTranAuthNumTask extends AsyncTask<String, Void, Throwable>
	{
		public String requestValue;
		public String secondaryValue;
		
		public requestTranAuthNumTask(String requestValue, String secondaryValue, RequestTranAuthNumCallback callback)
		{
			PLog.i(logTag, PinPatternManagerNative.iIIiIIIIii(""));
			DOtpConnectionDelegate.tranAuthNumCallback = callback;
			this.requestValue = requestValue;
			this.secondaryValue = secondaryValue;
		}
		
		public void onPreExecute()
		{
			super.onPreExecute();
			PLog.i(logTag, SmartAuthLogin.iIIiIIIIii(""));
		}
		
		@Override
		public Throwable doInBackground(String... params) {
			PLog.i(logTag, PinPatternManagerNative.iIIiIIIIii(""));
			
			OnCompleteListener<Object> listener = new OnCompleteListener<Object>() {
				@Override
				
				public void onComplete(Object result, Exception exception) {
					responseResult = result;
					responseError = exception;
					if(responseError != null) {
						PLog.i(logTag, Searcher.iIIiIIIIii("") + responseError.toString());
					}
					
					notifyCallback();
				}
			};
			
			try {
				if( serverManager == null )
				{
					responseError = new SSCException(-1);
					notifyCallback();
				} else {
					serverManager.requestTranAuthNum(requestValue, secondaryValue, listener);
				}
			} catch (SSCException e) {
				// Only logged; the callback is not called when the request call throws
				// SSCException.
				Log.e(logTag, SmartAuthLogin.iIIiIIIIii(""));
			}
			
			return null;
		}
		
		@Override
		public void onPostExecute(Throwable result) 
		{
			super.onPostExecute(result);
		}
		
		public void notifyCallback()
		{
			PLog.i(logTag, PinPatternManagerNative.iIIiIIIIii(""));
			tranAuthNumCallback.onResult(responseResult, responseError);
		}
	}
	
	public static void requestTranAuthNum(String requestValue, String secondaryValue, RequestTranAuthNumCallback callback)
	{
		PLog.i(logTag, Item.iIIiIIIIii(""));
		new DOtpConnectionDelegate().new requestTranAuthNumTask(requestValue, secondaryValue, callback).execute(new String[0]);
	}
	
	/**
	 * Reads the key from the session stored by the last connect. Before a successful connect, or
	 * after a failed one, serverSession is null and this call throws NullPointerException.
	 */
	public static byte[] getKeypadCipherKey()
	{
		return serverSession.getKeypadCipherKey();
	}
	
	/**
	 * Builds a card manager from the activity and asks it for the serial number, returning an
	 * empty string when either step fails.
	 */
	public static String getSerialNo(Activity activity)
	{	 
		SSCCardManager m = null;
		
		try {
			m = new SSCCardManager(activity);
		}
		catch (SSCException e) {
			PLog.i(logTag, Item.iIIiIIIIii(""));
			// Left null so that the next step's NullPointerException catch produces the
			// empty-string result.
			m = null;
		}
		catch (NullPointerException e) {
			PLog.i(logTag, ResponseData.iIIiIIIIii(""));
			m = null;		
		}
		
		try {
			return m.getSerialNo();
		} catch (SSCException e) {
			PLog.i(logTag, Item.iIIiIIIIii(""));
		} catch (NullPointerException e)
		{
			PLog.i(logTag, ResponseData.iIIiIIIIii(""));
		}
		
		return "";
	}
	
	// --- get
	private static String deviceToken = "";
	/**
	 * These string fields start empty and change only through the matching setters below; no other
	 * code in this class reads them.
	 */
	public static String getDeviceToken()
	{
		return deviceToken;
	}
	
	/**
	 * bankCode is declared further down; the order of static field declarations does not matter
	 * for reading it inside a method.
	 */
	public static String getBankCode() 
	{
		return bankCode;
	}
	
	private static String pinCode = "";
	public static String getPinCode()
	{
		return pinCode;
	}
	
	private static String transactionToken = "";
	public static String getTransactionToken()
	{
		return transactionToken;
	}
	
	private static String cardToken = "";
	public static String getCardToken()
	{
		return cardToken;
	}
	
	private static String signature = "";
	public static String getSignature()
	{
		return signature;
	}
	
	private static String accountNo = "";
	public static String getAccountNo()
	{
		return accountNo;
	}
	
	private static String sessionKey = "";
	public static String getSessionKey()
	{
		return sessionKey;
	}
	
	private static String regCode = "";
	public static String getRegCode()
	{
		return regCode;
	}
	
	private static String bankCode = "";
	private static String authCode = "";
	public static String getAuthCode()
	{
		return authCode;
	}

	private static String phoneNumber = "";
	public static String getPhoneNumber()
	{
		return phoneNumber;
	}	

	
	// -- set
	public static void setRegCode(String regCode)
	{
		// Each setter stores the value as given, including null, with no checks.
		DOtpConnectionDelegate.regCode = regCode;
	}
	public static void setBankCode(String bankCode)
	{
		DOtpConnectionDelegate.bankCode = bankCode;
	}

	public static void setDeviceToken(String token)
	{
		deviceToken = token;
	}
	
	public static void setPinCode(String pinCode)
	{
		DOtpConnectionDelegate.pinCode = pinCode;
	}

	public static void setSessionKey(String sessionKey)
	{
		DOtpConnectionDelegate.sessionKey = sessionKey;
	}
	
	public static void setAccountNo(String accoutnNo)
	{
		DOtpConnectionDelegate.accountNo = accoutnNo;
	}

	public static void setAuthCode(String authCode)
	{
		DOtpConnectionDelegate.authCode = authCode;
	}

	public static void setPhoneNumber(String phoneNumber)
	{
		DOtpConnectionDelegate.phoneNumber = phoneNumber;
	}


	public static void setTransactionToken(String tranToken)
	{
		transactionToken = tranToken;
	}
	
	public static void setSignature(String signature)
	{
		DOtpConnectionDelegate.signature = signature;
	}
	
	public static void setCardToken(String cardToken)
	{
		DOtpConnectionDelegate.cardToken = cardToken;
	}
}
