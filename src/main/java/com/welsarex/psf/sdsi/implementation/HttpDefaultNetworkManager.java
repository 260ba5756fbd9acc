/*
 * Implements the HTTP network layer for the m.client library. It builds JSON request headers and
 * bodies for each transaction, sends them on a background thread, parses each reply and routes
 * either the data or an error back to the calling activity. requestData registers a packet with
 * HttpPacketManager, which holds the tr code, options, callback name, progress dialog and caller
 * for that packet id. The worker thread then calls connect, setRequestHttpHeader, setRequestHeader
 * and setRequestData in that order before sending. getResponseData looks the packet up again,
 * removes its dialog, hands data or errors to the activity and drops the packet entry; failures
 * from the other stages go through the handlingError overloads.
 */
package com.welsarex.psf.sdsi.implementation;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.Toast;

import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;

import java.util.HashMap;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.networks.http.AsyncHttpNetwork;
import m.client.android.library.core.networks.http.HttpPacketManager;
import m.client.android.library.core.networks.http.RequestParams;
import m.client.android.library.core.utils.Indicator;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDefaultNetworkManager extends AsyncHttpNetwork{
	/**
	 * Used both as the empty title of the progress dialog and as the default for result fields and
	 * missing error messages.
	 */
	private final String emptyText= "";
	/**
	 * Returns the encoding inherited from AsyncHttpNetwork; requestData uses it to build
	 * RequestParams.
	 */
	public static String getEncoding(HttpDefaultNetworkManager httpDefaultNetworkManager) {
		return httpDefaultNetworkManager._encoding;
	}
	/**
	 * Returns the inherited agent value; used by the 9996/9997 branch of handlingError.
	 */
	public static String getAgentValue(HttpDefaultNetworkManager httpDefaultNetworkManager) {
		return httpDefaultNetworkManager._agent;
	}
	/**
	 * Returns the same inherited agent value; used by the default branch of handlingError.
	 */
	public static String getAgentString(HttpDefaultNetworkManager httpDefaultNetworkManager) {
		return httpDefaultNetworkManager._agent;
	}
	/**
	 * Shared library singleton that supplies the app and device fields for headers, the
	 * application context for looking up resources by name, and the per-server network settings.
	 */
	public CommonLibHandler commonLibHandler = CommonLibHandler.getInstance();
	/**
	 * Returns the same inherited agent value; used by the 404 branch of handlingError.
	 */
	public static String getAgent(HttpDefaultNetworkManager httpDefaultNetworkManager) {
		return httpDefaultNetworkManager._agent;
	}
	public ProgressDialog progressDialog = null;
	public Indicator indicator = null;
	/**
	 * Turns a string resource id into text through the top activity, then delegates to the String
	 * overload. With no activity on top the message is empty, and the final overload then only
	 * logs, because it needs an activity too.
	 */
	public synchronized void handlingError(int errorCode, int errorMSGRS, int packetID) {
		AbstractActivity currentActivity = (AbstractActivity) ActivityHistoryManager.getInstance().getTopActivity();
		String errorMsg ;
		if(null!=currentActivity){
			errorMsg = currentActivity.getString(errorMSGRS);
		} else {
			errorMsg = emptyText;
		}
		this.handlingError(errorCode, errorMsg, packetID);
	}
	@Override
	public synchronized void handlingError(int errorCode, String errorMSGRS, int packetID) {
		// The options and tr code must be read before removePacketInfo below discards the packet
		// entry.
		NetReqOptions options = HttpPacketManager.getInstance().getNetworkOptions(packetID);
		String trCode = (String) HttpPacketManager.getInstance().getTrCode(packetID);
		AbstractActivity currentActivity = (AbstractActivity) ActivityHistoryManager.getInstance().getTopActivity();
		// Removes this packet's dialog so it does not stay on screen once its bookkeeping is gone.
		HttpPacketManager.getInstance().removeProgressDialog(packetID);
		HttpPacketManager.getInstance().removePacketInfo(packetID);
		handlingError(currentActivity, trCode, errorCode, errorMSGRS, options);
	}
	/**
	 * Logs the failure, then, if an activity exists, picks the message text by code on the UI
	 * thread and forwards everything to the activity's own handlingError. With a null activity
	 * only the log line runs.
	 */
	public synchronized void handlingError(final AbstractActivity activity, final String trCode, final int code, final String message, final NetReqOptions options){
		PLog.i("", PinPatternManagerNative.decryptString("")+trCode+PrefUtil.decodeString("")+code+PinPatternManagerNative.decryptString("")+message+PrefUtil.decodeString(""));
		if ( null != activity ) {
			// Toasts and activity callbacks are posted to the UI thread because callers include
			// the worker thread started in requestData.
			activity.runOnUiThread( 
					new Runnable( ) { 
						@Override
						public void run( ) {
							String msgCode = String.valueOf(code);
							String msgContents = message;
							switch(code){
							// For 9996 and 9997, a null or empty message is replaced by a string
							// resource looked up by name; the result is toasted and then passed
							// on.
							case 9996:
							case 9997:
								if(null==message || message.equals(emptyText)){
									msgContents = activity.getString(Utils.getDynamicID(commonLibHandler.getApplicationContext(), ErrorResultParse.decodeString(""), ContactData.decodeString("")));
								}
								Toast.makeText(activity, msgContents, Toast.LENGTH_SHORT).show();
								activity.handlingError(getAgentValue(HttpDefaultNetworkManager.this), trCode, msgCode, msgContents, options);
								break;
							// Code 404 always discards the given message in favour of a resource
							// string before toasting.
							case 404:
								msgContents = activity.getString(Utils.getDynamicID(commonLibHandler.getApplicationContext(), ErrorResultParse.decodeString(""), ContactData.decodeString("")));
								Toast.makeText(activity, msgContents, Toast.LENGTH_SHORT).show();
								activity.handlingError(getAgent(HttpDefaultNetworkManager.this), trCode, msgCode, msgContents, options);
								break;	
							// Any other code is forwarded with its message unchanged and without a
							// toast.
							default:
								activity.handlingError(getAgentString(HttpDefaultNetworkManager.this), trCode, msgCode, msgContents, options);
								break;
							}
						} 
					} 
			); 
		}
	}
	@Override
	public void disconnect() {
		// Drops every registered packet before the base class closes the connection.
		HttpPacketManager.getInstance().clearAllPacketInfo();
		super.netDisconnect();
	}
	@Override
	public JSONObject setRequestHeader(String trCode, int packetID, NetReqOptions options) {
		JSONObject returnObj = new JSONObject();
		JSONObject requestHeader = new JSONObject();
		try {
			requestHeader.put(PinPatternManagerNative.decryptString(""),commonLibHandler.g_strAppVersion);
			requestHeader.put(PrefUtil.decodeString(""), commonLibHandler.g_strAppName);
			requestHeader.put(PinPatternManagerNative.decryptString(""), commonLibHandler.g_strAppID);
			requestHeader.put(PrefUtil.decodeString(""), String.valueOf(packetID));
			requestHeader.put(PinPatternManagerNative.decryptString(""), commonLibHandler.g_strDeviceOsVersion);
			requestHeader.put(PrefUtil.decodeString(""), commonLibHandler.g_strAppSystemName);
			requestHeader.put(PinPatternManagerNative.decryptString(""), commonLibHandler.g_strDeviceModelName);
			requestHeader.put(PrefUtil.decodeString(""),PinPatternManagerNative.decryptString(""));
			// The inner header is stored by reference, so the token and sign-on fields put into it
			// afterwards still appear in the returned wrapper.
			returnObj.put(PrefUtil.decodeString(""),requestHeader);
			try {
				// options.userData is parsed as JSON; if parsing fails, the header is returned
				// without the two user fields and the error is only logged. optString yields ""
				// for missing keys.
				JSONObject optionObj = new JSONObject(options.userData);

				String accessUserToken = optionObj.optString(PinPatternManagerNative.decryptString(""));
				requestHeader.put(PrefUtil.decodeString(""), accessUserToken);

				String autoSignOnID = optionObj.optString(PinPatternManagerNative.decryptString(""));
				requestHeader.put(PrefUtil.decodeString(""), autoSignOnID);

			} catch (JSONException e) {
				Logger.getTraceLog(e);
			}
			PLog.i("", PinPatternManagerNative.decryptString("")+returnObj.toString()+PrefUtil.decodeString(""));
		} catch (JSONException e) {
			Logger.getTraceLog(e);
			returnObj = null;
		}catch(RuntimeException e){
			handlingError(9997, Utils.getDynamicID(commonLibHandler.getApplicationContext(), PinPatternManagerNative.decryptString(""), PrefUtil.decodeString("")), packetID);
			Logger.getTraceLog(e);
			returnObj = null;
		}
		return returnObj;
	}
	@Override
	public synchronized void requestData(final String trCode, DataHandler requestDataObj, final String callBackFunctionName, final Object activity, NetReqOptions options) {
		// Null options become defaults so that every later read of their fields works.
		if(null==options)options=new NetReqOptions();
		final NetReqOptions requestOptions=options;
		ProgressDialog progressDialog = null;
		// Shows an indeterminate dialog whose cancelability comes from the options.
		if (true==requestOptions.indicator) {
			String indicatorMessage = requestOptions.indicatorMsg;
			progressDialog = ProgressDialog.show(((AbstractActivity)activity), emptyText, indicatorMessage, true, requestOptions.cancelable);
			// A blank indicator message swaps in a layout found by name, and the window background
			// is made fully transparent.
			if(indicatorMessage.trim().equals("")){
				progressDialog.setContentView(Utils.getDynamicID(commonLibHandler.getApplicationContext(), PrefUtil.decodeString(""), PinPatternManagerNative.decryptString("")));
			}
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			progressDialog.show();
		}
		// The returned packet id keys every later lookup. The dialog is stored so that the error
		// and response paths can remove it.
		final int packetID = HttpPacketManager.getInstance().putPacketInfo(trCode, requestOptions, callBackFunctionName, progressDialog, activity);
		new Thread() {
			@Override
			public void run(){
				try {
					PLog.i("", GroupId.decodeString(""));
					PLog.i("", Item.decodeString("")+trCode
							+GroupId.decodeString("")+requestOptions.dummy
							+Item.decodeString("")+requestOptions.encrypt
							+GroupId.decodeString("")+requestOptions.indicator
							+Item.decodeString("")+requestOptions.indicatorMsg
							+GroupId.decodeString("")+packetID
							+Item.decodeString(""));
					PLog.i("", GroupId.decodeString(""));
					// When connect returns false, the thread ends without building or sending
					// anything.
					if(HttpDefaultNetworkManager.this.connect(packetID)){
						// setRequestHttpHeader runs first and may set options.trCode. The body
						// header and body follow, and a null body skips the send.
						JSONObject headerObj = setRequestHttpHeader(trCode, requestOptions, packetID);
						JSONObject reqObj = setRequestHeader(callBackFunctionName, packetID, requestOptions);
						final String reqJsonData = setRequestData(reqObj, (DataHandler) requestDataObj, requestOptions, packetID);
						if(reqJsonData!=null){
							RequestParams params = new RequestParams(HttpDefaultNetworkManager.getEncoding(HttpDefaultNetworkManager.this));
							PLog.e(Item.decodeString(""), 
									GroupId.decodeString(""));
							// Sends the body to the options' retarget URL with the built HTTP
							// header, passing null for the third argument.
							HttpDefaultNetworkManager.this.requestAndReceiveData(requestOptions.retargetUrl , headerObj, null, reqJsonData, requestOptions, packetID);
						}
					}
				} catch(NullPointerException e) {
					// A NullPointerException anywhere in this sequence reports error 9997 for the
					// packet.
					HttpDefaultNetworkManager.this.handlingError(9997, Utils.getDynamicID(commonLibHandler.getApplicationContext(), Item.decodeString(""), GroupId.decodeString("")), packetID);
				}
			}
		}.start();
	}
	@Override
	public JSONObject setRequestHttpHeader(String trCode, NetReqOptions options, int packetID){
		JSONObject returnObj = null;
		boolean isEncrypt = options.encrypt;
		boolean isDummy = options.dummy;
		String restEndPoint;
		String userPinNo = null;
		// If getSelectedNetInfo returns null, the get calls below throw and are caught, leaving
		// the endpoint null so the first shape is used.
		HashMap<String,Object> selectedNet = commonLibHandler.getSelectedNetInfo(options.targetServerName);
		try{
			restEndPoint = (String)selectedNet.get(PrefUtil.decodeString(""));
			userPinNo = (String)selectedNet.get(PinPatternManagerNative.decryptString(""));
		}catch (NullPointerException e) {
			PLog.i("", e.toString());
			restEndPoint = null;
		}
		JSONObject httpHeader = new JSONObject();
		try {
			if(restEndPoint==null){
				httpHeader.put(PrefUtil.decodeString(""), commonLibHandler.g_strNetworkDataType);
				httpHeader.put(PinPatternManagerNative.decryptString(""), trCode);
				// The encrypt option picks between two fixed values.
				String encryptState = isEncrypt ? PinPatternManagerNative.decryptString(""):PrefUtil.decodeString("");
				httpHeader.put(PrefUtil.decodeString(""), encryptState);
				// A dummy request gets a fixed value under this key; otherwise the same key gets
				// an empty string.
				if(isDummy){
					httpHeader.put(PinPatternManagerNative.decryptString(""), PrefUtil.decodeString(""));
				}else{
					httpHeader.put(PinPatternManagerNative.decryptString(""), ""); //$NON-NLS-1$
				}
			}else{
				String middlePath = PrefUtil.decodeString("");
				// The path is the middle path, a fixed separator and the server's pin entry joined
				// in that order.
				String path = middlePath + PinPatternManagerNative.decryptString("")+userPinNo;
				httpHeader.put(PrefUtil.decodeString(""),path);
				httpHeader.put(PinPatternManagerNative.decryptString(""),middlePath);
				options.trCode = trCode;
			}
			PLog.i("", PrefUtil.decodeString("") + httpHeader.toString() + PinPatternManagerNative.decryptString(""));
			returnObj = httpHeader;
		} catch (JSONException e) {
			Logger.e(PrefUtil.decodeString(""));
			returnObj = httpHeader;
		}catch(NullPointerException e){
			this.handlingError(9997, Utils.getDynamicID(commonLibHandler.getApplicationContext(), PinPatternManagerNative.decryptString(""), PrefUtil.decodeString("")), packetID);
			Logger.getTraceLog(e);
			returnObj = null;
		}
		return returnObj;
	}

	@Override
	public String setRequestData(JSONObject requestHeader,DataHandler handler,NetReqOptions options,int packetID){
		String requestData = null;
		JSONObject jsonData = null;
		boolean isEncrypt = options.encrypt; 
		try {
			jsonData = new JSONObject();
			jsonData.put(PinPatternManagerNative.decryptString(""),requestHeader.get(PrefUtil.decodeString("")));
			if(handler!=null){
				try {
					// If the handler's text is neither a JSON object nor an array, the body holds
					// only the header, and the failure is only logged.
					jsonData.put(PinPatternManagerNative.decryptString(""), new JSONObject(((DataHandler) handler).toString()));
					PLog.i("", PrefUtil.decodeString("")+((DataHandler) handler).toString()+PinPatternManagerNative.decryptString(""));
				} catch (JSONException e) {
					if(handler!=null){
						try {
							jsonData.put(PrefUtil.decodeString(""), new JSONArray(((DataHandler) handler).toString()));
							PLog.i("", PinPatternManagerNative.decryptString("")+((DataHandler) handler).toString()+PrefUtil.decodeString(""));
						} catch (JSONException e1) {
							Logger.getTraceLog(e1);
						}
					}
				}
			}
			requestData = jsonData.toString();
		}catch (JSONException e) {
			this.handlingError(9997, Utils.getDynamicID(commonLibHandler.getApplicationContext(), PinPatternManagerNative.decryptString(""), PrefUtil.decodeString("")), packetID);
			Logger.getTraceLog(e);
			requestData = null;
		}

		return requestData;
	}

	@Override
	public synchronized void getResponseData(Header[] responseHeaders, String responseData, int packetID) {
		// If parsing fails before the packet id is resolved, it stays -1 and the later lookups use
		// -1.
		int responsePacketID 		= -1;
		String resultCode 	 		= emptyText; //$NON-NLS-1$
		String resultMessage 		= emptyText;
		String responseTrCode 		= emptyText; //$NON-NLS-1$
		String receivedData 		= null; //$NON-NLS-1$
		try {
			JSONObject httpHeaderObj = getResponseHttpHeader(responseHeaders,packetID);

			JSONObject jsonObj = new JSONObject(responseData);
			
			// The data entry may be an object or an array; any other type leaves receivedData
			// null.
			JSONObject jsonBody = (JSONObject) jsonObj.get(PinPatternManagerNative.decryptString(""));
			PLog.i("", PrefUtil.decodeString("") + jsonBody.toString() + PinPatternManagerNative.decryptString(""));
			Object responseObj = jsonObj.get(PrefUtil.decodeString(""));
			if (responseObj instanceof JSONObject) {
				receivedData = ((JSONObject)jsonObj.get(PinPatternManagerNative.decryptString(""))).toString();
				PLog.i("", PrefUtil.decodeString("") + receivedData + PinPatternManagerNative.decryptString(""));
			}else if (responseObj instanceof JSONArray) {
				receivedData = ((JSONArray)jsonObj.get(PrefUtil.decodeString(""))).toString();
				PLog.i("", PinPatternManagerNative.decryptString("") + receivedData + PrefUtil.decodeString(""));
			}
			
			// The tr code comes from the response headers, falling back to the one registered for
			// this packet when it is absent or empty.
			responseTrCode = (!httpHeaderObj.isNull(PinPatternManagerNative.decryptString("")))? httpHeaderObj.getString(PrefUtil.decodeString("")) : null;
			if(responseTrCode==null||responseTrCode.equals(emptyText)){
				responseTrCode = (String) HttpPacketManager.getInstance().getTrCode(packetID); 
			}
			
			// The result code and message default to empty when the body lacks them.
			resultCode = (!jsonBody.isNull(PinPatternManagerNative.decryptString("")))? jsonBody.getString(PrefUtil.decodeString("")) : emptyText;
			resultMessage = (!jsonBody.isNull(PinPatternManagerNative.decryptString("")))? jsonBody.getString(PrefUtil.decodeString("")) : emptyText;
			if(!jsonBody.isNull(PinPatternManagerNative.decryptString(""))) {
				jsonBody.getString(PrefUtil.decodeString(""));
			}
			
			// the body's packet id wins; without one the request's packet id is used
			responsePacketID = (!jsonBody.isNull(PinPatternManagerNative.decryptString("")))? Integer.valueOf(jsonBody.getString(PrefUtil.decodeString(""))) : packetID;
			
			PLog.i("", PinPatternManagerNative.decryptString("")+resultCode+PrefUtil.decodeString("")+resultMessage+PinPatternManagerNative.decryptString("")+responsePacketID+PrefUtil.decodeString(""));
			PLog.i("", PinPatternManagerNative.decryptString(""));
			
		}catch (JSONException e) {
			Logger.getTraceLog(e);
		}
		
		// All lookups here use the packet id resolved from the body, not the id passed in.
		final AbstractActivity toptActivity = (AbstractActivity) HttpPacketManager.getInstance().getCallerObject(responsePacketID);
		if(null!=toptActivity){
			final String responseReceiveObject = (String) HttpPacketManager.getInstance().getCallBackFunctionName(responsePacketID);
			final NetReqOptions options = HttpPacketManager.getInstance().getNetworkOptions(responsePacketID);
			HttpPacketManager.getInstance().removeProgressDialog(responsePacketID);
			
			// A result code equal to the fixed success value delivers the data with status 0;
			// anything else is treated as an error.
			if(resultCode.compareTo(PrefUtil.decodeString(""))==0){
				toptActivity.responseData(0, responseTrCode, responseReceiveObject, receivedData.toString(), options);
			}else{
				HttpPacketManager.getInstance().removeAllProgressDialog();
				// On failure every dialog is removed, not just this packet's. A non-numeric code
				// becomes 9997: "E01" fails the -?\d+ test and maps to 9997, while "-5" passes and
				// is sent as -5.
				handlingError(toptActivity, responseTrCode,  resultCode.matches("-?\\d+") ? Integer.valueOf(resultCode) : 9997, resultMessage, options);
			}
		} else{
			// With no caller registered for the id, all dialogs are still cleared.
			HttpPacketManager.getInstance().removeAllProgressDialog();
		}
		// The packet entry is removed on every path, including when no caller was found.
		HttpPacketManager.getInstance().removePacketInfo(responsePacketID);
	}
	/**
	 * Copies every response header into a JSON object by name; for a repeated name the later value
	 * overwrites the earlier one. Several entries are then read, and only the device type is kept,
	 * for logging. On a JSON error it reports 9997 and returns null.
	 */
	public JSONObject getResponseHttpHeader(Header[] responseHeaders, int packetID) {
		JSONObject headerObj = new JSONObject();
		try {
			for(int headerIndex =0;headerIndex< responseHeaders.length; headerIndex++){
				headerObj.put(responseHeaders[headerIndex].getName(), responseHeaders[headerIndex].getValue());
			}
			if(!headerObj.isNull(PinPatternManagerNative.decryptString(""))) {
				headerObj.optString(PrefUtil.decodeString(""));
			}
			String deviceType = null;
			if(!headerObj.isNull(PinPatternManagerNative.decryptString(""))) {
				deviceType = headerObj.optString(PrefUtil.decodeString(""));
			}
			
			if(!headerObj.isNull(PinPatternManagerNative.decryptString(""))) {
				headerObj.optString(PrefUtil.decodeString(""));

			}
			if(!headerObj.isNull(PinPatternManagerNative.decryptString(""))) {
				headerObj.optString(PrefUtil.decodeString(""));
			}

			PLog.i("",PinPatternManagerNative.decryptString(""));

			PLog.i("",PrefUtil.decodeString("") + deviceType + PinPatternManagerNative.decryptString(""));

			PLog.i("",PrefUtil.decodeString(""));

			PLog.i("", PinPatternManagerNative.decryptString("")+headerObj.toString()+PrefUtil.decodeString(""));
		} catch (JSONException e) {
			this.handlingError(9997, Utils.getDynamicID(commonLibHandler.getApplicationContext(), PinPatternManagerNative.decryptString(""), PrefUtil.decodeString("")), packetID);
			headerObj = null;
			Logger.getTraceLog(e);
		}
		return headerObj;
	}
}
