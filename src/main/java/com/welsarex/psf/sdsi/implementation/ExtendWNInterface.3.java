package com.welsarex.psf.sdsi.implementation;
import android.content.Intent;
import android.util.Log;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.keypad.RaonKeypad;
import com.welsarex.psf.sdsi.nativeex.manager.KICACertManager;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.nativeex.ocr.OCR;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XUtil;
import java.util.ArrayList;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.utils.PLog;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendWNInterface extends InterfaceJavascript {
	
	private static final String logTag;

	/**
	 * Appends one JSON object per parsed certificate entry to the given list.
	 */
	private ArrayList<JSONObject> appendCertificateObjects(ArrayList<JSONObject> certObjects, String certInfo, int option, int hashType) {
		
		ArrayList<XDetailData> detailDatas = XDetailDataParser.parse(certInfo, 0);
		
		for(int i = 0; i < detailDatas.size(); i++) {
			
			XDetailData data = detailDatas.get(i);
			String[] keyArray = data.getValueArray();
			
			JSONObject jsonObj = new JSONObject();
			
			for(int j = 0; j < keyArray.length; j++) {
				if(data.getValue(j) == null || "".equals(data.getValue(j))) continue;
				
				try	{
					jsonObj.put(getStringFromTable(0, j), data.getValue(j)); } 
				catch (JSONException e) { 
					Log.e(logTag, Searcher.parseResponse(""));
				}
			}
			try	{
				String dn = data.getValue(7);
				
				String displayName = XUtil.getCNFromRDN(dn);
				jsonObj.put(DynamicResource.decodeString(""), displayName);
				
				String policy = CertMgr.getInstance().getPolicyIDWithSubjectDN(option, hashType, data.getValue(7));
				jsonObj.put(Searcher.parseResponse(""), policy);
				
				Log.i(logTag, DynamicResource.decodeString("") + CertMgr.getInstance().getPolicyID(option, hashType, data.getValue(7),  data.getValue(2)));
				
			} catch (JSONException e) { 
				Log.e(logTag, Searcher.parseResponse(""));
			}
			
			certObjects.add(jsonObj);
		}
		
		return certObjects;
	}
	
	public void exWNCheckPossiblePassword(String passKey, String resultKey) {
		String uuid = "", 
				password = "";

        try {
        	JSONObject jsonObj = new JSONObject(passKey); 
        	uuid = jsonObj.optString("");
	    	password = jsonObj.optString(Searcher.parseResponse(""));
        } catch (JSONException e) {
            Log.e(logTag, DynamicResource.decodeString(""));
        }
        
        KICACertManager.getInstance(callerObject).verifyPassword(resultKey, uuid, password);
		
	}
	
	public void exWNIDCardOCR(final String key) {
		PLog.i(logTag, DynamicResource.decodeString("") + key);
		OCR.getInstance().scanIdCard(callerObject, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				
				Log.e(logTag, PrefUtil.decodeString("") + result);
				invokeWithStringKey(key, result);
				
			}
			
		});
	}
	
	public void exWNCertificateSignDataAuthAddOption(final String key, final String addOption) {
		PLog.i(logTag, Searcher.parseResponse(""));
		PLog.d(logTag, DynamicResource.decodeString("") + key);
		PLog.d(logTag, Searcher.parseResponse("") + addOption);
		
		JSONObject jObj = null;
		try	{
			jObj = new JSONObject(key);
			
			jObj.put(DynamicResource.decodeString(""), "");
			jObj.put(Searcher.parseResponse(""), "");
			jObj.put("", "");
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			
		}catch(JSONException e) {
			Log.e(logTag, DynamicResource.decodeString(""));
		}
		
		RaonKeypad.getInstance().startHalfKeypad(callerObject, jObj.toString() , new NativeBase.ResultListener() {
			
			@Override
			public void onResult(JSONObject result) {
				PLog.i(logTag, Const.decryptString("") + result);
				try {
					int resultCode = result.getInt("");
					if(resultCode == 0) {
						String cipher = result.getString("");
						XecureSmart.getInstance().certificateSignDataCMS_(addOption, cipher, key);
					}
					else {
						return;
					}
				} catch (JSONException e) {
					Log.e(logTag, FidoConstant.decodeXor((Object)""));
					return;
				}
				catch (Exception e) {
					Log.e(logTag, Const.decryptString(""));
					return;
				}
				
			}
		});
		
	}
	
	/**
	 * Native Share.
	 */
	public void exWNShare(final String key, final String callback) {
		PLog.i(logTag, Searcher.parseResponse(""));
		PLog.d(logTag, DynamicResource.decodeString("") + key);
		PLog.d(logTag, Searcher.parseResponse("") + callback);
		
		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String str = "";
				try {
					
					JSONObject shareData = new JSONObject(key);
					str = shareData.getString(PreviewLayoutInfo.iIIiIIIIii(""));
				
				} catch (JSONException e) {
					Log.e(logTag, GroupId.decodeString(""));
					
					JSONObject retJson = new JSONObject();
					try	{
						retJson.put("", -100);
						retJson.put("msg", PreviewLayoutInfo.iIIiIIIIii(""));
					}
					catch (JSONException e1) { Log.e(logTag, GroupId.decodeString("")); }
				
					invokeWithStringKey(callback, retJson);
					return;
				}
				catch (Exception e) {
					Log.e(logTag, PreviewLayoutInfo.iIIiIIIIii(""));
					
					JSONObject retJson = new JSONObject();
					try	{
						retJson.put("", -1);
						retJson.put("msg", GroupId.decodeString(""));
					}
					catch (JSONException e1) { Log.e(logTag, PreviewLayoutInfo.iIIiIIIIii("")); }
				
					invokeWithStringKey(callback, retJson);
					return;
				}
				
				
				Intent i = new Intent(GroupId.decodeString(""));
			    i.setType(PreviewLayoutInfo.iIIiIIIIii(""));
			    i.putExtra(GroupId.decodeString(""), str);
			    callerObject.startActivity(Intent.createChooser(i, PreviewLayoutInfo.iIIiIIIIii("")));
				
			    JSONObject retJson = new JSONObject();
			    try	{
					retJson.put("", 0);
					retJson.put("msg", "");
				}
				catch (JSONException e) { Log.e(logTag, GroupId.decodeString("")); }
			
				invokeWithStringKey(callback, retJson);

			}
			
		});
		
	}
	
	/**
	 * XecureSmart certificate update commons method.
	 */
	public void exWNCertUpdate(String key, String resultCallback) {
		
		String uuID = "",
				password = "";
		
		try {
        	JSONObject jsonObj = new JSONObject(key); 
        	uuID = jsonObj.optString("");
	    	password = jsonObj.optString("");
        } catch (JSONException e) {
            Log.e(logTag, Searcher.parseResponse(""));
        }
		
		KICACertManager.getInstance(callerObject).renewCertificate(resultCallback, uuID, password);
	}
	
	public void exWNIDCardDesignTwoOCR(final String key) {
		PLog.i(logTag, new StringBuilder().insert(0, Searcher.parseResponse("")).append(key).toString());
		OCR.getInstance().scanIdCardDesignTwo(callerObject, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				
				PLog.i(logTag, new StringBuilder().insert(0, FidoConstant.decodeXor((Object)"")).append(result).toString());
				invokeWithStringKey(key, result);
				
				
			}
			
		});
	}
	
	public void exWNReIssue(String key, String resultCallback) {
		
		String userName = "",
				idNumber = "",
				phoneNumber = "",
				password = "";
		
		try {
        	JSONObject jsonObj = new JSONObject(key); 
	    	userName = jsonObj.optString(Searcher.parseResponse(""));
	    	idNumber = jsonObj.optString("");
	    	phoneNumber = jsonObj.optString(DynamicResource.decodeString(""));
	    	password = jsonObj.optString(Searcher.parseResponse(""));
        } catch (JSONException e) {
            Log.e(logTag, DynamicResource.decodeString(""));
        }
		
		
		KICACertManager.getInstance(callerObject).recoverCertificate(resultCallback, userName, idNumber, phoneNumber, password);
	}
}
