package com.dalleria.ksw;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalleria.demo.StringDecoder;
import com.dalleria.crypto.KSBase64;
import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPem;
import com.dalleria.crypto.KSPkcs5;
import com.dalleria.crypto.KSRand;
import com.dalleria.crypto.KSSeed;
import com.dalleria.crypto.KSSha1;
import com.dalleria.crypto.KSTranslator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class RSKSWUtils {

	/**
	 * 파일 Byte Data로 읽어오기.
	 * @param path 파일 경로
	 * @throws IOException
	 * @return byte[] 파일 정보
	 */
	public static byte[] readFile(String path) throws IOException {
		if (path == null || path.length() == 0) {
			throw new IOException(KSSha1.decodeString(""));
		}

		if (!new File(path).exists()) {
			throw new IOException(StringDecoder.decode(""));
		} else {
			File f = new File(path);
			int length = (int) f.length();

			if (length == 0) {
				return null;
			} else {
				byte[] buffer = new byte[length];
				FileInputStream fileIn = new FileInputStream(path);
				fileIn.read(buffer);
				fileIn.close();
				return buffer;
			}
		}
	}

	/**
	 * 현재 설정된 Translator를 반환
	 * @return 설정된 Translator, 없으면 KOREAN
	 */
	public static KSTranslator getTranslator() {
		if (null == translator) {
			translator = KSTranslator.KOREAN;
		}
		return translator;
	}

	/**
	 * String data를 특정 Encoding Type으로 decode
	 * @param data String data
	 * @param type Encoding Type
	 * @throws RSKSWException
	 * @return byte[] encoding data
	 */
	public static byte[] decode(String data, int type) throws RSKSWException {
		byte[] rt = null;

		if (null != data) {
			// hex decode
			if (type == RSKSW_ENCODING_HEXLOW || type == RSKSW_ENCODING_HEXUP) {
				rt = KSHex.decode(data);
			} // base64 decode
			else if (type == RSKSW_ENCODING_BASE64) {
				rt = KSBase64.decode(data);
			} // pem decode
			else if (type == RSKSW_ENCODING_PEMCERT) {
				rt = KSPem.decode(data);
			}
		}

		return rt;
	}

	/**
	 * Byte[] data를 특정 Encoding Type으로 encode
	 * @param data byte[] data
	 * @param type Encoding Type
	 * @throws RSKSWException
	 * @return String encoding data
	 */
	public static String encode(byte[] data, int type) throws RSKSWException {

		String rt = null;

		if (null != data) {
			// hex encoding
			if (type == RSKSW_ENCODING_HEXUP) {
				rt = KSHex.encodeUpper(data);
			} else if (type == RSKSW_ENCODING_HEXLOW) {
				rt = KSHex.encodeLower(data);
			} // base64 encoding
			else if (type == RSKSW_ENCODING_BASE64) {
				rt = new String(KSBase64.encode(data));
			} // pem encoding
			else if (type == RSKSW_ENCODING_PEMCERT) {
				rt = KSPem.encode("", data);
			}
		}

		return rt;
	}

	/**
	 * Transkey 언어 설정
	 * @param type 설정 언어 type
	 */
	public static void setLanguage(int type) {
		if (type == TYPE_LANGUAGE_KR) {
			setTranslator(KSTranslator.KOREAN);
		}

		if (type == TYPE_LANGUAGE_US) {
			setTranslator(KSTranslator.ENGLISH);
		}
	}

	/**
	 * File 저장.
	 * @param path 파일 경로
	 * @param data 저장할 Data
	 * @throws IOException
	 */
	public static void saveFile(String path, byte[] data) throws IOException {
		FileOutputStream fileOut = new FileOutputStream(path, true);
		fileOut.write(data);
		fileOut.close();
	}

	/**
	 * File 저장 (파일을 덧붙임)
	 * @param path 경로
	 * @param data 저장할 Data
	 * @param append 이어 붙일지 여부
	 * @throws IOException
	 */
	public static void saveFileAppend(String path, byte[] data, boolean append)
			throws IOException {
		FileOutputStream fileOut = new FileOutputStream(path, append);
		fileOut.write(data);
		fileOut.close();
	}

	/**
	 * Transkey Translator 설정
	 * @param t 설정할 Translator
	 */
	public static void setTranslator(KSTranslator t) {
		translator = t;
	}

	/**
	 * File 저장.
	 * @param path 경로
	 * @param data 저장할 Data
	 * @param offset 오프셋
	 * @param len Data size
	 * @throws IOException
	 */
	public static void saveFile(String path, byte[] data, int offset, int len)
			throws IOException {
		FileOutputStream fileOut = new FileOutputStream(path, true);
		fileOut.write(data, offset, len);
		fileOut.close();
	}

	/**
	 * 보안 랜덤 생성
	 * @param length Byte Length
	 * @throws RSKSWException
	 * @return byte[] random data
	 */
	public static byte[] getSecRandom(int length) throws RSKSWException {
		KSRand genRand = new KSRand();
		return genRand.getRand(length);
	}

	/**
	 * 사용중인 SO Library 버전 정보 가져오기.
	 * @return String SO Library 버전 정보
	 */
	public String getSOVersion() {
		byte[] v = new byte[50];
		int len = KSNative.getInstance().getVersion(v);
		return new String(v, 0, len);
	}

	/**
	 * PKCS#5 패딩, SEED-CBC 암호화 수행. Total Length = 입력(keyData) Length + (mod(16 - keyData Length % 16))
	 * @param keyData 암호화할 평문
	 * @param key 암호화키
	 * @param iv IV
	 * @return byte[] 암호화된 Data
	 */
	public static byte[] encryptSeed(byte[] keyData, byte[] key, byte[] iv) {

		int padding = 16 - (keyData.length % 16);
		byte[] data = new byte[keyData.length + padding];
		System.arraycopy(keyData, 0, data, 0, keyData.length);
		for (int i = 0; i < padding; i++) {
			data[keyData.length + i] = (byte) padding;
		}

		try {
			return new KSSeed().CBCEncrypt(data, key, iv);
		} catch (RSKSWException e) {
			return null;
		}
	}

	/**
	 * byte data와 byte data 비교
	 * @param arr1 첫 번째 byte data
	 * @param arr2 두 번째 byte data
	 * @return boolean 두 byte data 내용이 일치하면 true, 일치하지 않으면 false
	 */
	public static boolean bytesCmp(byte[] arr1, byte[] arr2) {

		int length = arr1.length;
		if (length != arr2.length) {
			return false;
		}

		for (int i = 0; i < length; i++) {
			if (arr1[i] != arr2[i]) {
				return false;
			}
		}

		return true;
	}

	/**
	 * SEED-CBC 암호화 수행, 패딩을 하지 않음. keyData 길이는 16의 배수만 가능
	 * @param keyData 암호화할 평문
	 * @param key 암호화키
	 * @param iv IV
	 * @return byte[] 암호화된 Data, keyData 길이가 16의 배수가 아닐 경우 null Return
	 */
	public static byte[] encryptSeedNoPadding(byte[] keyData, byte[] key,
			byte[] iv) {

		if (keyData.length % 16 != 0)
			return null;

		try {
			return new KSSeed().CBCEncrypt(keyData, key, iv);
		} catch (RSKSWException e) {
			return null;
		}
	}

	/**
	 * 파일명에서 Certificate Path생성
	 * @param filePath 기준 파일 경로
	 * @return 인증서 파일명, 생성할 수 없는 경우 정리된 filePath 리턴
	 */
	public static String makeCertFilePath(String filePath) {
		String certFilePath = null;

		if (filePath.contains(StringDecoder.decode(""))) {
			filePath = filePath.replace(KSSha1.decodeString(""), "");
		} else if (filePath.contains(StringDecoder.decode(""))) {
			filePath = filePath.replace(KSSha1.decodeString(""), "");
		}

		File file = new File(filePath
				+ StringDecoder.decode(""));
		if (file.exists() && filePath.indexOf("") > -1) {
			certFilePath = filePath + KSSha1.decodeString("");
		} else if (filePath.indexOf("") > -1) {
			if (filePath.contains(StringDecoder.decode(""))) {
				certFilePath = filePath
						.replace(
								KSSha1.decodeString(""),
								StringDecoder
										.decode(""));
			} else {
				certFilePath = filePath;
			}
		}

		if (certFilePath == null) {
			return filePath;
		}

		return certFilePath;
	}

	/**
	 * SEED-CBC 복호화 수행, 패딩 확인 안함. 복호화된 결과를 그대로 return
	 * @param encData 복호화를 수행할 암호문
	 * @param key 복호화키
	 * @param iv IV
	 * @return byte[] 복호화 수행된 평문
	 */
	public static byte[] decryptSeedNoPadding(byte[] encData, byte[] key,
			byte[] iv) {
		try {
			return new KSSeed().CBCDecrypt(encData, key, iv);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * SEED-CBC 복호화 수행, 마지막 byte 값만큼 패딩을 제거한 데이터를 return
	 * @param encData 복호화를 수행할 암호문
	 * @param key 복호화키
	 * @param iv IV
	 * @return byte[] 복호화 수행된 평문, 패딩 값이 16보다 크면 null
	 */
	public static byte[] decryptSeed(byte[] encData, byte[] key, byte[] iv) {

		byte[] decData;
		int padding;

		try {
			decData = new KSSeed().CBCDecrypt(encData, key, iv);

			padding = decData[decData.length - 1];
			if (padding > 16)
				return null;

			int decLen = decData.length - padding;
			byte[] ret = new byte[decLen];
			System.arraycopy(decData, 0, ret, 0, decData.length - padding);
			return ret;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 파일명에서 Key 파일 Path생성
	 * @param filePath 기준 파일 경로
	 * @return Key 파일명, 생성할 수 없는 경우 null 리턴
	 */
	public static String makeKeyFilePath(String filePath) {
		if (filePath.contains(KSSha1.decodeString(""))) {
			filePath = filePath.replace(
					StringDecoder.decode(""), "");
		} else if (filePath.contains(KSSha1.decodeString(""))) {
			filePath = filePath.replace(
					StringDecoder.decode(""), "");
		}

		String sigFilePath = filePath;

		File file = new File(filePath
				+ KSSha1.decodeString(""));
		if (file.exists() && filePath.indexOf("") > -1) {
			sigFilePath = filePath
					+ StringDecoder.decode("");
		} else if (filePath.indexOf("") > -1) {
			if (filePath.contains(KSSha1.decodeString(""))) {
				sigFilePath = filePath
						.replace(
								StringDecoder.decode(""),
								KSSha1.decodeString(""));
			}
		} else {
			sigFilePath = null;
		}

		return sigFilePath;
	}

	/**
	 * 날짜 byte data(YYMMDD)를 일수 기준 정수값으로 반환
	 * @param date byte data
	 * @return int 날짜를 일수로 환산한 수
	 */
	public static int getTimeNum(byte[] date) {
		int year = (date[0] - 0x30) * 10 + (date[1] - 0x30);
		int month = (date[2] - 0x30) * 10 + (date[3] - 0x30);
		int tday = (date[4] - 0x30) * 10 + (date[5] - 0x30);

		// 각 월 이전까지의 누적 일수
		int monthDays[] = {};

		int toDate = 365 * year + monthDays[month - 1] + tday;
		int leapDays = year / 4;

		// 1, 2월일경우 윤달이 배제되어야 함
		return toDate + (month > 2 ? leapDays + 1 : leapDays);
	}

	/**
	 * byte data 날짜 두개를 정수값 형식으로 환산하여 두 날짜간의 차이 값을 반환
	 * @param former byte data 날짜(이전 날짜)
	 * @param later byte data 날짜(이후 날짜)
	 * @return int 두 날짜간의 날짜 차이
	 */
	public static int diffTime(byte[] former, byte[] later) {
		return getTimeNum(later) - getTimeNum(former);
	}

	/**
	 * byte data 값을 모두 0으로 채움
	 * @param data 설정할 데이터
	 */
	public static void removeBytes(byte[] data) {
		if (data == null) {
			return;
		}

		for (int i = 0; i < data.length; i++) {
			data[i] = 0;
		}
	}

	/**
	 * Transkey 가상키패드에서 입력 받은 암호화된 데이터와 SID를 인자로 전달받아
	 * 평문 비밀번호를 return한다.
	 * @param kEnc 암호화된 값.
	 * @param kSid SID Token
	 * @param isBankTokenType true이면 SID를 그대로 IV로 사용하고, false이면 SID에서 PBKDF2로 IV를 유도한다.
	 * @return 평문 비밀번호
	 * @throws RSKSWException
	 */
	public static byte[] getPasswdFromTranskeyEncData(byte[] kEnc, byte[] kSid, boolean isBankTokenType)
            throws RSKSWException {

        if ((null == kEnc) || (0 == kEnc.length)) {
            throw new RSKSWException(-8922);
        }

        if ((null == kSid) || (0 == kSid.length)) {
            throw new RSKSWException(-8002);
        }

        byte xorKey[] = xorBlock(DEFAULT_KEY);
        byte key[];

        if (isBankTokenType) {
            key = new byte[kSid.length];
            System.arraycopy(kSid, 0, key, 0, kSid.length);
        } else {
            key = deriveKey(kSid);
        }

        KSSeed kse = new KSSeed();

        try {
            byte decout[] = kse.CBCDecrypt(kEnc, xorKey, key);

            int idx = 0;
            for (idx = 0; idx < decout.length; idx++) {
                if (decout[idx] == 0x00) {
                    break;
                }
            }

            byte rt[] = new byte[idx];

            System.arraycopy(decout, 0, rt, 0, idx);

            removeBytes(decout);

            return rt;
        } catch (RSKSWException e) {
            RSKSWLog.printStackTrace(e);
            throw new RSKSWException(-8923);
        } finally {
            removeBytes(xorKey);
            removeBytes(key);
        }
    }

	/**
	 * XOR Block 생성
	 * @param xb XOR할 데이터
	 * @return XOR된 데이터
	 */
	static byte[] xorBlock(byte[] xb) {
		byte[] block = DEFAULT_IV;
		int idx = 0;
		byte[] out = new byte[xb.length];

		for (int i = 0; i < xb.length; i++) {
			if (idx >= 16)
				idx = 0;

			out[i] = (byte) (xb[i] ^ block[idx]);
			idx++;
		}

		return out;
	}

	/**
	 * UniqueID(TelephonyManager) 값 받아오기.
	 * @return 단말 고유 ID
	 */
	@TargetApi(Build.VERSION_CODES.O)
	@SuppressLint("HardwareIds")
	public static String getUniqueId() {
		TelephonyManager tmgr = (TelephonyManager) RSKSWShared.context
				.getSystemService(KSSha1
						.decodeString(""));

		String id = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			id = tmgr.getImei();
		else
			id = tmgr.getDeviceId();

		if (id == null || id.length() == 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				id = tmgr.getMeid();

			if (id == null || id.length() == 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					id = Build.getSerial();
				else
					id = Build.SERIAL;
			}
		}

		// data is null..
		if (id == null || id.length() == 0)
			id = Settings.Secure.getString(
					RSKSWShared.context.getContentResolver(),
					StringDecoder.decode(""));

		return id;
	}

	/**
	 * ASN.1 String인지 prefix chk
	 * @param data 확인할 데이터
	 * @return prefix로 시작하면 true
	 */
	public static boolean isAsnPrefix(byte[] data) {
		byte[] MAGIC = new byte[] { };
		if (startsWith(data, MAGIC)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * TransKey와 연동하여 암호화된 데이터에서 평문을 얻어온다.
	 * @param kEnc 암호화된 데이터.
	 * @param kSid kEnc에 대한 SID.
	 * @return 평문 비밀번호
	 */
	public static byte[] getPasswdFromTranskeyEncData(byte[] kEnc, byte[] kSid)
			throws RSKSWException {
		return getPasswdFromTranskeyEncData(kEnc, kSid, false);
	}

	/**
	 * 비밀번호 유효성 검사
	 * @param passwdBytes 비밀번호 byte data
	 * @throws RSKSWException
	 * @return boolean 유효한 비밀번호 true, 유효하지 않은 비밀번호 false
	 */
	public static boolean isValidPassword(byte[] passwdBytes) throws RSKSWException
	{
		if(passwdBytes.length < 10)
		{
			throw new RSKSWException(-8911);
		}

		boolean toggleAlphabet = false;
		boolean toggleNumber = false;
		boolean toggleSpecialChar = false;

		// 허용되지 않는 문자: ' | \ "

		for(int i = 0; i < passwdBytes.length; i++)
		{
			if( passwdBytes[i] == '\'' ||
					passwdBytes[i] == '|' ||
					passwdBytes[i] == '\\' ||
					passwdBytes[i] == '\"' )
			{
				throw new RSKSWException(-8915);
			}

			if( passwdBytes[i] >= 'a' && passwdBytes[i] <= 'z')
			{
				toggleAlphabet = true;
			}

			if( passwdBytes[i] >= 'A' && passwdBytes[i] <= 'Z')
			{
				toggleAlphabet = true;
			}

			if( passwdBytes[i] >= '0' && passwdBytes[i] <= '9')
			{
				toggleNumber = true;
			}

			// ' ' ~ '/' 범위의 특수문자
			if( passwdBytes[i] >= ' ' && passwdBytes[i] <= '/')
			{
				toggleSpecialChar = true;
			}

			// ':' ~ '@' 범위의 특수문자
			if( passwdBytes[i] >= ':' && passwdBytes[i] <= '@')
			{
				toggleSpecialChar = true;
			}

			// '[' ~ '`' 범위의 특수문자
			if( passwdBytes[i] >= '[' && passwdBytes[i] <= '`')
			{
				toggleSpecialChar = true;
			}

			// '{' ~ '~' 범위의 특수문자
			if( passwdBytes[i] >= '{' && passwdBytes[i] <= '~')
			{
				toggleSpecialChar = true;
			}
		}

		if(!toggleAlphabet)
		{
			throw new RSKSWException(-8912);
		}

		if(!toggleNumber)
		{
			throw new RSKSWException(-8913);
		}

		if(!toggleSpecialChar)
		{
			throw new RSKSWException(-8914);
		}

		if(toggleNumber && toggleAlphabet && toggleSpecialChar)	return true;

		return false;
	}

	/**
	 * byte[] data가 byte[] pattern으로 시작하는지 확인
	 * @param array my data
	 * @param pattern 찾을 pattern data
	 * @return pattern으로 시작하면 true
	 */
	public static boolean startsWith(byte[] array, byte[] pattern) {
		if (array == null) {
			return false;
		}

		if (pattern.length > array.length) {
			return false;
		}

		for (int i = 0; i < pattern.length; i++) {
			if (pattern[i] != array[i]) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Password key derivation function (PBKDF2)
	 * @param data 입력 데이터
	 * @return 16 byte 유도 키, 실패 시 null
	 */
	private static byte[] deriveKey(byte[] data) {
		byte[] salt = {};
		KSPkcs5 pkcs = new KSPkcs5();

		byte[] ret = null;
		try {
			ret = pkcs.PBKDF2(data, salt, KEY_DERIVATION_COUNT, 16);
		} catch (RSKSWException e) {
		}
		return ret;
	}

	/**
	 * 파일 유무 확인.
	 * @param path 확인할 경로
	 * @return 해당 파일이 존재할 시 true
	 */
	public static boolean existFile(String path) {
		if (path == null) {
			return false;
		}

		File file = new File(path);
		return file.isFile();
	}

	/**
	 * 숫자를 radix 진법의 문자로 변환
	 * @param digit 변환할 숫자
	 * @param radix 진법
	 * @return 변환된 문자, 범위를 벗어나면 '\0'
	 */
	public static char forDigit(int digit, int radix) {

		if ((digit >= radix) || (digit < 0)) {
			return '\0';
		}
		if ((radix < 2) || (radix > 36)) {
			return '\0';
		}
		if (digit < 10) {
			return (char) ('0' + digit);
		}
		return (char) ('a' - 10 + digit);
	}

	/**
	 * 현재 버전 정보를 가져온다.
	 * @return 버전 정보
	 */
	public static String getVersion() {
		return "";
	}

	/**
	 * ISO 제어 문자인지 확인
	 * @param ch 확인할 문자
	 * @return 제어 문자이면 true
	 */
	public static boolean isISOControl(char ch) {
		return ((ch <= 0x9f) && ((ch >= 0x7f) || (ch <= 0x1f)));
	}

	public static byte[] intToByte(int val) {
		return new byte[] {};
	}

	private static final String EMPTY = "";
	private static KSTranslator translator = null;

	// for Key Manager
	final static public int RSKSW_ENCODING_BINARY = 0;
	final static public int RSKSW_ENCODING_HEXUP = 1;
	final static public int RSKSW_ENCODING_HEXLOW = 2;
	final static public int RSKSW_ENCODING_BASE64 = 3;
	final static public int RSKSW_ENCODING_PEMCERT = 4;

	// for setLanguage
	final static public int TYPE_LANGUAGE_KR = 1;
	final static public int TYPE_LANGUAGE_US = 2;

	final private static byte[] DEFAULT_KEY = new byte[]{
	};
	final private static byte[] DEFAULT_IV = new byte[]{
	};

	private static final int KEY_DERIVATION_COUNT = 1024;

}
