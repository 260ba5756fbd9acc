package com.quarira.transkey.util;

import android.content.Context;

import com.dalleria.license.RSLicenseChecker;
import com.quarira.transkey.sha.Sha1Digest;

/**
 * 라이센스 확인 유틸 클래스
 */
public class LicenseVerifier {
	private final String logTag = getClass().getSimpleName();

	// 패키지 이름이나 스택트레이스에 나타나면 라이센스 확인을 건너뛰게 하는 표식 문자열
	private final String[] exemptMarkers = new String[]{
			Sha1Digest.decode(""),
			decode(""),
			Sha1Digest.decode(""),
			decode(""),
	};
	private final String licenseName;
	private final Context context;
	private static final String EMPTY = "";
	private int licenseStatus;
	private int licenseOptions;
	private static final int INVALID_CODE = -1000;

	/**
	 * LicenseVerifier 객체 생성자 
	 * 
	 * @param context 
	 * @param licenseName 라이센스 파일 이름
	 */
	public LicenseVerifier(Context context, String licenseName) {
		this.licenseName = licenseName;
		this.context = context;
		licenseStatus = 0;
		licenseOptions = 0;
		loadLicense();
	}

	/**
	 * 라이센스 상태 코드를 반환한다.
	 * 
	 * @return 음수이면 실패
	 */
	public int getStatus() {
		return checkPatternOption(null);
	}

	/**
	 * 패키지 이름이나 현재 스택트레이스에 표식 문자열이 있는지 확인한다.
	 *
	 * @return true: 표식 발견(라이센스 확인 생략), false: 표식 없음
	 */
	public boolean isExemptEnvironment() {
		//패키지 이름을 체크
		String processName = context.getPackageName();
		for(String marker : exemptMarkers){
			if(processName.equals(marker)){
				return true;
			}
		}

		//스택트레이스를 돌면서, 표식 문자열이 있는지 확인
		Exception e = new Exception();
		StackTraceElement[] rawStackTrace = e.getStackTrace();
		for(StackTraceElement element : rawStackTrace){
			for(String marker : exemptMarkers) {
				if (!marker.isEmpty() && element.toString().contains(marker)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Pattern 옵션에 대한 라이센스를 확인한다.<br/>
	 * 라이센스 옵션에 mode의 플래그가 없으면 상태를 -1000으로 바꾼다.
	 * 
	 * @param mode 확인할 모드, null이면 옵션을 확인하지 않음
	 * @return 라이센스 상태 코드(음수이면 실패, -1000: 사용할 옵션이 라이센스에 없음)
	 */
	public int checkPatternOption(PatternMode mode) {
		int wantOptions;
		if(mode == null || licenseStatus < 0) // mode가 없거나 라이센스 오류이면 현재 상태 반환
			return licenseStatus;

		wantOptions = mode.getFlag();
		if(wantOptions != (wantOptions & licenseOptions)) {
			licenseStatus = INVALID_CODE;
		}
		int s = licenseStatus;
		DebugLogger.logDebug(logTag,Sha1Digest.decode("") + licenseStatus);
		return s;
	}

	/**
	 * 라이센스 에러 코드 정보(최초 생성 시 1회만 체크 된다.)
	 * 
	 * @return 음수이면 실패, -1: 라이센스 이중 확인 실패, -1000: 사용할 옵션이 라이센스에 없음
	 */
	public int getLicenseCode() {
		return licenseStatus;
	}

	/**
	 * 라이센스 파일 체크 
	 */
	private void loadLicense() {
		boolean exempt = isExemptEnvironment();
		DebugLogger.logDebug(logTag, decode("") + exempt);
		if(exempt)
			return;

		DebugLogger.logDebug(logTag, Sha1Digest.decode("") + licenseName);
		final RSLicenseChecker licenseChecker = RSLicenseChecker.getInstance(context);
		licenseStatus = licenseChecker.checkLicenseFile(licenseName + decode(""));

		DebugLogger.logDebug(logTag, Sha1Digest.decode("") + licenseStatus);

		if (licenseStatus < 0) { // 라이선스 체크 실패한 경우 다른 파일 이름으로 재확인
			licenseStatus = licenseChecker.checkLicenseFile(decode(""));
			if(licenseStatus < 0) 	 //라이선스 에러면 라이선스 체크 종료.
				return;
		}

		boolean bDoubleCheck = licenseChecker.doubleCheckLicense();
		DebugLogger.logDebug(logTag, Sha1Digest.decode("") + bDoubleCheck);
		if(!bDoubleCheck){
			licenseStatus = -1;
			return;
		}

		String licenseOptionRaw = licenseChecker.getSchema_Options();
		DebugLogger.logDebug(logTag,decode("") +licenseOptionRaw);
		if(licenseOptionRaw != null){
			String[] optionList = licenseOptionRaw.split(Sha1Digest.decode(""));
			for(String optionItem : optionList){
				for (PatternMode option : PatternMode.values()){
					if(optionItem.equals(option.getLabel()))
						licenseOptions += option.getFlag();
				}
			}
		}
		DebugLogger.logDebug(logTag,decode("")+licenseOptions);
	}

	public static String decode(String encoded){
		int length = encoded.length();
		char[] result = new char[length];

		for(int i = length-1; i >= 0; i-- ){
			result[i] = (char) (encoded.charAt(i) ^ 29);
			if(i<1){
				break;
			}
			i--;
			result[i] = (char) (encoded.charAt(i) ^ 19);
		}

		return new String(result);
	}
}
