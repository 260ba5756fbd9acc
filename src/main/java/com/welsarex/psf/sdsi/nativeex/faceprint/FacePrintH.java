/*
 * Reads an image file whose path arrives in a JSON string, runs a FaceDetect quality check on its
 * bytes and then base64 face extraction, and reports the outcome through InterfaceManager.
 * recognizeFile parses the path and loads the file, then calls detectFace. detectFace calls
 * initDetector each time before the quality check and the extraction. Results from 1 to 100 count
 * as success and go back through loadPrefUrl; any other code is mapped to a message and sent
 * through loadResponseUrl. One shared instance comes from the nested holder class, and every
 * caller shares its public detector and initialized fields.
 */
package com.welsarex.psf.sdsi.nativeex.faceprint;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import bio.face.FaceDetect;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FacePrintH extends NativeBase {
	private static final String logTag = "";
	/**
	 * The JVM initializes this holder only when getInstance first touches it, so INSTANCE is built
	 * once, under class-initialization locking.
	 */
	private static class InnerInstanceClazz {
		private static final FacePrintH INSTANCE = new FacePrintH();
		public static FacePrintH getInstance() {
			return INSTANCE;
		}
	}
	
	/**
	 * initDetector replaces this with a new FaceDetect on every call.
	 */
	public FaceDetect detector;
	/**
	 * Set to 1 when the latest FA_Start returned a positive value, otherwise 0; detectFace returns
	 * -1 while it is 0.
	 */
	public int initialized = 0;
	
	private static final String KEY_FILE_PATH = "";
	private static final String MSG_QA_ERROR_4 = "";
	private static final String MSG_QA_ERROR_3 = "";
	private static final String MSG_QA_ERROR_2 = "";
	private static final String MSG_QA_ERROR_1 = "";
	private static final String PREF_CODE = "";
	private static final String PREF_MESSAGE = "";
	private static final String RESPONSE_DATA = "";
	private static final String MSG_NO_FACE = "";
	private static final String MSG_ERROR_401 = "";
	private static final String LICENSE_KEY_PATH = "";
	private static final String MSG_DETECT_ERROR = "";
	
	private FacePrintH(){}
	
	/**
	 * The only key handed to readJsonObject is the file-path key.
	 */
	private static final String[] jsonKeys = {KEY_FILE_PATH};
	
	/** 사진 파일 찍어서 안면 생성*/
	public void recognizeFile(String tId, String filejsonstr, Context context) {
		PLog.i(logTag, PrefUtil.decode(""));
		PLog.d(logTag, PrefUtil.decode("")+filejsonstr);
		
		JSONObject ret = null;
		
		String filename = null;
		byte[] fileArr;
		
		try {
			// On JSONException filename stays null, so the check below ends the call without any
			// InterfaceManager response.
			JSONObject fileInfo = readJsonObject(filejsonstr, jsonKeys);
			filename = fileInfo.optString(KEY_FILE_PATH);
		} catch (JSONException e) {
			Log.e(logTag, PrefUtil.decode(""));
		}
		
		if (filename == null) {
			Log.e(logTag, PrefUtil.decode("")+filejsonstr);
			return;
		}
		
		//구찮은 검증 안함
		boolean isBmP = true;
		
		// isBmP turns false only when the last three characters fail the first decoded comparison
		// and match the second. A path shorter than three characters makes substring throw.
		if (!filename.substring(filename.length()-3).equalsIgnoreCase(PrefUtil.decode("")) && filename.substring(filename.length()-3, filename.length()).equalsIgnoreCase(PrefUtil.decode(""))) {
			isBmP = false;
		}
		
		FileInputStream fis = null;
		int fileSize = 0;
		try {
			File file = new File(filename);
			fis = new FileInputStream(file);
			// The buffer is sized from available(). A single read fills it, and fileSize keeps the
			// count actually read, which is 0 for an empty file.
			fileArr = new byte[fis.available()];
			fileSize = fis.read(fileArr);
			Log.i(filename, PrefUtil.decode("")+String.valueOf(fileSize));
			
		} catch (IOException e) {
			Log.e(logTag, PrefUtil.decode(""));
			return;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Log.e(logTag, PrefUtil.decode(""));
				}
			}
		}
		
		// An empty file ends the call without any response.
		if (fileSize < 1) {
			return;
		}
		
		//파일 성공하면 base64안면 생성 시작 
		@SuppressWarnings("unused")
		File sdcard = Environment.getExternalStorageDirectory();
		
		int ret_value = -1;
		// 1556*3 gives 4668 bytes for the detector to write its base64 output into.
		int buffer_size = 1556*3;   // 응답 결과 Base64 데이터가 저장될 버퍼 크기
		byte[] ret_buffer = new byte[buffer_size];
		Log.i(PrefUtil.decode(""), PrefUtil.decode(""));
		// Format code 1 selects the BMP path and 2 the JPEG path inside detectFace.
		ret_value = detectFace(fileArr, fileSize, (isBmP)? 1 : 2, ret_buffer, context);
		Log.i(PrefUtil.decode(""), PrefUtil.decode("")+String.valueOf(ret_value));
		
		String j_ret_buf = "";
		
		if (ret_value >= 1 && ret_value <= 100) {
			// All 4668 buffer bytes are widened one by one to chars, including any bytes the
			// detector left unwritten.
			for (int i=0;i<buffer_size;i++) {
				j_ret_buf += Character.toString((char) ret_buffer[i]);
			}
			Log.i(PrefUtil.decode(""), PrefUtil.decode("")+String.valueOf(ret_value));
			Log.i(PrefUtil.decode(""), PrefUtil.decode("")+j_ret_buf);
			
			ret = new JSONObject();
			
			try {
				ret.put(PrefUtil.decode(""), Integer.toString(ret_value));
				ret.put(PrefUtil.decode(""), j_ret_buf);
				
			} catch (JSONException e) {
				Log.e(logTag, PrefUtil.decode(""));
			}
			
			InterfaceManager.getInstance().loadPrefUrl(tId, PREF_CODE, PREF_MESSAGE, ret);
			return;
		}
		
		String message;
		// Quality failures arrive as -20000 minus the QA code, so QA code 3 becomes -20003 and
		// selects MSG_QA_ERROR_3. The second switch then overrides the message for -401 and -201.
		switch (ret_value) {
		case -20004:
			message = MSG_QA_ERROR_4;
			break;
		case -20003:
			message = MSG_QA_ERROR_3;
			break;
		case -20002:
			message = MSG_QA_ERROR_2;
			break;
		case -20001:
			message = MSG_QA_ERROR_1;
			break;
		default:
			message = MSG_DETECT_ERROR;
			break;
		}
		
		
		switch (ret_value) {
		case -401:
			message = MSG_ERROR_401;
			break;
		
		case -201:	//no face
			message = MSG_NO_FACE;
			break;

		default:
			break;
		}
		
		// The failure response carries the raw code.
		InterfaceManager.getInstance().loadResponseUrl(tId, ret_value, message, RESPONSE_DATA);
	}

	/** 안면인식테크에 생성시작 */
	public int detectFace(byte[] fileArr, int file_size, int is_bmp, byte[] ret_buffer, Context context) {
		Log.i(PrefUtil.decode(""), PrefUtil.decode(""));
		int ret_value = -1;
		
		// A new detector is started and its license checked on every call.
		initDetector(context);
		if (initialized == 0) {
			return -1;
		}
		
		Log.i(PrefUtil.decode(""), PrefUtil.decode(""));
		int qa_err_code = 0;
		int[] qaInfos = new int[2];
		if (is_bmp == 1) {
			qa_err_code = detector.FA_QA_BMP(fileArr, file_size, qaInfos);
		} else {
			qa_err_code = detector.FA_QA_JPG(fileArr, file_size, qaInfos);
		}
		
		Log.i(PrefUtil.decode(""), PrefUtil.decode(""));

		// A nonzero QA code 2 yields -20002. When the QA code is 0, this value is replaced by the
		// extraction result.
		ret_value = -20000 - qa_err_code;
		
		if (qa_err_code == 0) {
			if (is_bmp == 1) {
				ret_value = detector.FA_Detect_bmp_base64(fileArr, file_size, ret_buffer);
			} else {
				ret_value = detector.FA_Detect_jpg_base64(fileArr, file_size, ret_buffer);
			}
			
			if (ret_value >= 1 && ret_value <= 100) {
				Log.i(PrefUtil.decode(""), PrefUtil.decode("")+String.valueOf(ret_value));
			} else {
				Log.i(PrefUtil.decode(""), PrefUtil.decode("")+String.valueOf(ret_value));
			}
		}
		
		return ret_value;
	}
	
	/** 안면인식테크 생성시작 라이센스키 체크  */
	public void initDetector(Context context) {
		detector = new FaceDetect();
		int ret_value = -1;
		
		ret_value = detector.FA_Start(LICENSE_KEY_PATH, context);
		if(ret_value > 0) {
			initialized = 1;
		} else {
			initialized = 0;
		}
		
		Log.i(PrefUtil.decode(""), PrefUtil.decode("")+String.valueOf(ret_value));
		if (ret_value == -1) Log.i(PrefUtil.decode(""), PrefUtil.decode(""));
		if (ret_value == -2) Log.i(PrefUtil.decode(""), PrefUtil.decode(""));
		if (ret_value == 0) Log.i(PrefUtil.decode(""), PrefUtil.decode(""));
		Log.i(PrefUtil.decode(""), PrefUtil.decode(""));
		Log.i(PrefUtil.decode(""), PrefUtil.decode(""));
	}

	/**
	 * Logs on every call, then returns the single holder instance.
	 */
	public static FacePrintH getInstance() {
		PLog.i(logTag, PrefUtil.decode(""));
		return InnerInstanceClazz.getInstance();
	}

}
