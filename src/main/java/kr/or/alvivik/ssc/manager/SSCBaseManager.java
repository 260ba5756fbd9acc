package kr.or.alvivik.ssc.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.SSCUtil;
import kr.or.alvivik.ssc.callback.OnCompleteListener;
import kr.or.alvivik.ssc.communicate.BaseMessageController;
import kr.or.alvivik.ssc.vo.SSCOptions;

/**
 * 단말에 저장된 모바일 OTP 카드 정보(앱 고유값, 카드 코드, 일련번호)와 서버 세션 값을 관리한다.
 */
public class SSCBaseManager {

	protected static final String PREF_NAME = "ssc_card";
	protected static final String KEY_APP_UNIQ = "appUniq";
	protected static final String KEY_APP_CODE = "appCode";
	protected static final String KEY_SERIAL_NO = "serialNo";
	protected static final String KEY_TOKEN_VERSION = "tokenVersion";
	protected static final String KEY_AUTH_METHOD = "authMethod";
	protected static final String KEY_REG_TIME = "regTime";
	protected static final String KEY_LAST_USE = "lastUse";

	public static final int PHONE_OS_ANDROID = 1;

	protected final Context context;
	protected final SharedPreferences prefs;

	private String corpCode;
	private String apiKey;
	private String svcType = "";
	private SSCOptions options = new SSCOptions();
	private byte[] hAppUniqByte;
	private byte[] tempKey;

	public SSCBaseManager(Context context, String domain, String appPath) throws SSCException {
		if (context == null) {
			throw new SSCException(4102);
		}
		this.context = context;
		this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if (domain != null && domain.length() > 0) {
			BaseMessageController.serverUrl = domain + (appPath == null ? "" : appPath);
		}
		if (prefs.getString(KEY_APP_UNIQ, null) == null) {
			prefs.edit().putString(KEY_APP_UNIQ, Base64.encodeToString(SSCUtil.randomBytes(32), Base64.NO_WRAP)).commit();
		}
	}

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getSvcType() {
		return svcType;
	}

	public SSCOptions getOptions() {
		return options;
	}

	public void setOptions(SSCOptions options) {
		this.options = options;
	}

	public String getAppUniq() {
		return prefs.getString(KEY_APP_UNIQ, null);
	}

	public String getAppCode() {
		return prefs.getString(KEY_APP_CODE, null);
	}

	public byte[] getAppCodeByte() {
		String appCode = getAppCode();
		return appCode == null ? null : appCode.getBytes(StandardCharsets.UTF_8);
	}

	public String getScSerialNo() {
		return prefs.getString(KEY_SERIAL_NO, null);
	}

	public String getTokenVersion() {
		return prefs.getString(KEY_TOKEN_VERSION, "");
	}

	public byte[] getHAppUniqByte() {
		return hAppUniqByte;
	}

	public void setHAppUniqByte(byte[] hAppUniqByte) {
		this.hAppUniqByte = hAppUniqByte;
	}

	public String getHAppUniq() {
		return hAppUniqByte == null ? null : Base64.encodeToString(hAppUniqByte, Base64.NO_WRAP);
	}

	public byte[] getTempKey() {
		return tempKey;
	}

	public void setTempKey(byte[] tempKey) {
		this.tempKey = tempKey;
	}

	public int getPhoneOs() {
		return PHONE_OS_ANDROID;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String getPhoneNumber() {
		if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_NUMBERS") != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String number = tm == null ? null : tm.getLine1Number();
		return number == null ? "" : number;
	}

	public String getPhoneAttr1() {
		return Build.MODEL;
	}

	public String getPhoneAttr2() {
		return Build.VERSION.RELEASE;
	}

	public String getPkgId() {
		return context.getPackageName();
	}

	public String getAuthMethod() {
		return prefs.getString(KEY_AUTH_METHOD, null);
	}

	public void setAuthMethod(String authMethod) {
		prefs.edit().putString(KEY_AUTH_METHOD, authMethod).commit();
	}

	/** 비밀번호 등록 완료 시각을 저장한다. */
	public void saveRegInfo() {
		prefs.edit().putLong(KEY_REG_TIME, System.currentTimeMillis()).commit();
	}

	/** 마지막 사용 시각을 저장한다. */
	public void changeLastUse() {
		prefs.edit().putLong(KEY_LAST_USE, System.currentTimeMillis()).commit();
	}

	/** 디바이스 토큰: 앱 고유값, 패키지, 카드 코드의 해시 (Base64) */
	public void getDeviceToken(OnCompleteListener<String> listener) {
		try {
			byte[] appUniq = Base64.decode(getAppUniq(), Base64.NO_WRAP);
			byte[] token = SSCUtil.hash(new byte[][] {appUniq, getPkgId().getBytes(StandardCharsets.UTF_8), getAppCodeByte()});
			listener.onComplete(Base64.encodeToString(token, Base64.NO_WRAP), null);
		} catch (Exception e) {
			listener.onComplete(null, new SSCException(4102));
		}
	}
}
