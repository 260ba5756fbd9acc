package com.dalleria.ksw;

import com.dalleria.demo.StringDecoder;
import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.KSSha1;
import com.dalleria.crypto.KSSha2;
import com.dalleria.crypto.KSX509Util;
import com.dalleria.crypto.QRByteDataBean;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.GregorianCalendar;

/**
 * <pre>
 * 인증서 데이터를 나타내는 클래스
 * 
 * 인증서 데이터의 정보를 사용하기 쉽게 저장, 출력할 수 있다.
 * </pre>
 */
public final class RSKSWCertificate {
	
	public static final int RSKSWConstCertExpModeNORMAL = 1;

	public static final int RSKSWConstCertExpModeEXPIRED = -1;

	public static final int RSKSWConstCertExpModeALMOST = 0;
	
	/**
	 * 인증서 개인키 절대 경로
	 */
	private String keyPath;
	/**
	 * 인증서 파일 절대 경로
	 */
	private String certPath;
	
	/**
	 * 인증서 경로
	 */
	private String dirPath;
	
	private String    issuerDn;
	private String    subjectName;
	private String    notAfterDate;
	private byte[]    certData;

	KSX509Util x509Util = null;

	private byte[] certHash;

	private String policy;
	
	/**
	 * <pre>
	 * 인증서 데이터를 바탕으로 인증서 관련 정보 생성
	 * (폴더 경로대로 파일 이름 결정)
	 * </pre>
	 *
	 * @param certBytes 인증서 데이터
	 * @throws RSKSWException 생성 실패 시
	 */
	public RSKSWCertificate(byte[] certBytes, String targetFolderPath) throws RSKSWException {
		certData = certBytes;
		x509Util = new KSX509Util(certBytes);
		
		if (targetFolderPath != null) {
			this.dirPath = targetFolderPath;
			
			if (this.keyPath == null) {
				this.keyPath = new StringBuilder().insert(0, targetFolderPath).append(QRByteDataBean.decode("")).toString();
			}
			if (this.certPath == null) {
				this.certPath = new StringBuilder().insert(0, targetFolderPath).append(StringDecoder.decode("")).toString();
			}
		}
		

		certHash = new KSSha1().digest(certData);
	}
	
	/**
	 * <pre>
	 * 인증서 데이터를 바탕으로 인증서 관련 정보 생성
	 * (인증서, 키 경로 따로 지정할 경우)
	 * </pre>
	 *
	 * @param certData
	 * @param targetFolderPath
	 * @param certFilePath
	 * @param keyFilePath
	 * @throws RSKSWException
	 */
	public RSKSWCertificate(byte[] certData, String targetFolderPath, String certFilePath, String keyFilePath) throws RSKSWException {
		this.certData = certData;
		x509Util = new KSX509Util(certData);
		this.dirPath = targetFolderPath;
		this.certPath = certFilePath;
		this.keyPath = keyFilePath;
		
		certHash = new KSSha1().digest(certData);
	}
	
	/**
	 * <pre> 
	 * 개인키 저장 경로
	 * 
	 * 만약 입력받은 주소가 null일경우 다른 경로필드같음
	 * </pre>
	 * 
	 * @return 개인키 저장 경로
	 */
	public String getKeyPath() {
		String d = this.keyPath;
		if (d != null && !d.contains("")) {
			return d;
		}
		
		try {
			if (!this.isGPKI() && this.dirPath != null) { // GPKI가 아닐 경우 dirPath 기준 경로 사용
				return new StringBuilder().insert(0, this.dirPath).append(QRByteDataBean.decode("")).toString();
			}
		} catch (RSKSWException e) {
			
		}
		
		return this.keyPath;
	}
	
	/**
	 * <pre> 
	 * 인증서 저장 경로
	 * 
	 * 만약 입력받은 주소가 null일경우 다른 경로필드같음
	 * </pre>
	 * 
	 * @return 인증서 저장 경로
	 */
	public String getCertPath() {
		String d = this.certPath;
		if (d != null && !d.contains("")) {
			return d;
		}
		
		try {
			if (!this.isGPKI() && this.dirPath != null) { // GPKI가 아닐 경우 dirPath 기준 경로 사용
				return new StringBuilder().insert(0, this.dirPath).append(QRByteDataBean.decode("")).toString();
			}
		} catch (RSKSWException e) {
			
		}
		
		return this.certPath;
	}
	
	/**
	 * 개인키 패스워드 체크
	 * @param pwd
	 * @return
	 */
	public boolean checkPassword(byte[] pwd) {
		try {
			return new KSPkcs8Util().checkPwd(this.getKeyData(), pwd);						
		} catch (RSKSWException e) {
			RSKSWLog.printStackTrace(e);
		}
		return false;
	}
	
	/**
	 * 
	 * @return Subject:Common Name
	 */
	public String getSubjectCn() {
		subjectName = x509Util.getSubjectNameOnly();
		return new String(subjectName.getBytes());
	}
	
	/**
	 * <pre>
	 * 인증서 저장 경로
	 * 
	 * 만약 입력받은 주소가 null일경우 다른 경로필드같음
	 * </pre>
	 * 
	 * @return 인증서 디렉토리 저장 경로
	 */
	public String getDirPath() {
		return this.dirPath;
	}
	
	
	/**
	 * @return policy oid
	 */
	public String getPolicyOid() {
		return x509Util.getPolicyOID();
	}
	
	/**
	 * @return Issuer:Common Name
	 */
	public String getIssuerCn() {
		issuerDn = x509Util.getIssuerDn();
		String[] issuerDnWow = issuerDn.split(QRByteDataBean.decode(""));
		String[] issuerDnSplited = issuerDnWow[0].split(StringDecoder.decode(""));
		
		String issuerCN = issuerDnSplited[1];
		
		return issuerCN;
	}

	/**
	 * <pre>
	 * 개인키 데이터를 byte[]로 반환
	 * </pre>
	 *
	 * @return 개인키 데이터
	 */
	public byte[] getKeyData() {
		String kp = this.getKeyPath();
		if (RSKSWUtils.existFile(kp)) {
			try {
				return RSKSWUtils.readFile(kp);
			} catch ( IOException e ) {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * @return Expiry Time
	 */
	public String getNotAfterDate() {
		notAfterDate = x509Util.getDateAfter(1);
		return notAfterDate;
	}
	
	/**
	 * @return Valid from
	 */
	public String getNotBefore() {
		return x509Util.getDateBefore(3);
	}
	
	/**
	 * <pre>
	 * 유효기간 확인
	 * RSKSWConstCertExpModeNORMAL : 31일 이상 남음
	 * RSKSWConstCertExpModeALMOST : 31일 미만 남음
	 * RSKSWConstCertExpModeEXPIRED : 만료됨
	 * </pre>
	 */
	public int isExpired() {

		int ret = RSKSWConstCertExpModeNORMAL;
		long msOfDay = 1000L * 60 * 60 * 24;
		String expireFull = new String(this.x509Util.getDateAfter(0));

		int year = Integer.parseInt(new StringBuilder().insert(0, QRByteDataBean.decode("")).append(expireFull.substring(0, 2)).toString());
		int month =  Integer.parseInt(expireFull.substring(2, 4))-1;
		int day = Integer.parseInt(expireFull.substring(4, 6));
		
		int hour = Integer.parseInt(expireFull.substring(6, 8));
		int minute = Integer.parseInt(expireFull.substring(8, 10));
		int second = Integer.parseInt(expireFull.substring(10, 12));
		
		java.util.Calendar cal = new GregorianCalendar(year, month, day);
		cal.set(java.util.Calendar.HOUR_OF_DAY, hour);
		cal.set(java.util.Calendar.MINUTE, minute);
		cal.set(java.util.Calendar.SECOND, second);
		long lwDateAfter = cal.getTimeInMillis();
		
		// 만료 시각이 9시 이전이면 하루를 더함
		if (hour < 9) {
			lwDateAfter += msOfDay;
		}
		long nowms = new GregorianCalendar().getTimeInMillis();
		
		if (lwDateAfter - nowms < 0) {
			ret = RSKSWConstCertExpModeEXPIRED;
		} else if ((lwDateAfter / msOfDay) * msOfDay + 53999999L - nowms < msOfDay * 31) {
			// 31일 미만 남은 상태
			ret = RSKSWConstCertExpModeALMOST;
		}
		
		return ret;
	}
	
	/**
	 * @return 구분자가 없는 하나의 스트링으로 패턴화된 16진수를 반환한다.
	 */
	public String getPublicKeyHex() {
		return KSHex.encodeLower(x509Util.getSubjectPublicKey_ByteArray());
	}
	
	/**
	 * PIN/BIO E1 데이터
	 * @return
	 */
	public byte[] getE1Data() {
		String path = this.getPinBioDataPath();
		
		if (RSKSWUtils.existFile(path)) {
			try {
				return RSKSWUtils.readFile(path);
			} catch (IOException e) {
				RSKSWLog.printStackTrace(e);
			}
		}
		return null;
	}

	/**
	 * Certificate Hash 값 반환
	 * @return
	 */
	public String getCertHashHex() {
		return KSHex.encodeLower(certHash);
	}
	
	public String getSubjectDnHash() {
		if (certData == null) {
			return null;
		}
		
		KSSha2 sha256 = new KSSha2();
		try {
			return KSHex.encodeLower(sha256.digest(this.getSubjectDn()
					.getBytes()));
		} catch (RSKSWException e) {
			RSKSWLog.printStackTrace(e);
		}
		
		return null;
	}
	
	

	/**
	 * 
	 * @return IssuerOrg
	 */
	public String getIssuerOrg() {
		try {
			issuerDn = x509Util.getIssuerOrg();
		} catch (UnsupportedEncodingException e) {
			issuerDn = "";
		}
		return issuerDn;
	}

	/**
	 * cert data
	 * @return
	 */
	public byte[] getCertData() {
		String d = this.getCertPath();
		if (d != null) {
			try {
				certData = RSKSWUtils.readFile(d);
			} catch (IOException e) {
				// no file yet: the bytes the certificate was built from stay
			}
		}
		return certData;
	}
	
	/**
	 * 
	 * @return Signature algorithm
	 */
	public String getSignatureAlgorithm() {
		return x509Util.getSignatureAlgorithm();
	}
	
	/**
	 * 
	 * @return Version
	 */
	public String getVersion() {
		return x509Util.getVersion();
	}
	
	/**
	 * 
	 * @return Subject
	 */
	public String getSubjectDn() {
		return x509Util.getSubjectDn();
	}
	
	/**
	 * 
	 * @return Public Key
	 */
	public byte[] getPublicKey() {
		return x509Util.getSubjectPublicKey_ByteArray();
	}
	
	/**
	 * 
	 * @return Issuer DN
	 */
	public String getIssuerDn() {
	   return  x509Util.getIssuerDn();
	}
	
	/**
	 * 
	 * @return Serial Number
	 */
	public String getSerialNumber() {
		return x509Util.getSerialNumberHex();              
	}
	
	/**
	 * 
	 * @return Valid to
	 */
	public String getNotAfter() {
		return x509Util.getDateAfter(3);
	}

	/**
	 * 
	 * @return VID Message
	 */
	public byte[] getVid() {
		return x509Util.getVidMsg();
	}
	
	/**
	 * <pre>
	 * 키파일 반환
	 * </pre>
	 * 
	 * @return Kmkey data
	 */
	public byte[] getKmKeyData() {
		byte[] data = null;
		String temp = null;
		try {
			// see if user's certificate is GPKI or Key
			if (this.isGPKI()) {
				temp = new StringBuilder().insert(0, this.dirPath).append(StringDecoder.decode("")).append(this.getSubjectCn()).append(QRByteDataBean.decode("")).toString();
			} else {
				temp = new StringBuilder().insert(0, this.dirPath).append(StringDecoder.decode("")).toString();
			}
		} catch (RSKSWException e1) {
			e1.printStackTrace();
		}
		
		if (RSKSWUtils.existFile(temp)) {
			try {
				data = RSKSWUtils.readFile(temp);
			} catch (IOException e) {
			}
		}
		return data;
	}
	
	/**
	 * 
	 * @return true/false depending on checkFormat
	 */
	public boolean isValidFormat() {
		boolean result = true;
		try {
			this.getIssuerDn();
			this.getSubjectDn();
			this.getVersion();
			this.getSignatureAlgorithm();
			this.getPolicy();

			
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * 
	 * @return Valid path
	 */
	public boolean isInIssuerPath() {
		try {
			return this.dirPath.contains(this.getIssuerOrg());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * <pre>
	 * 인증서 파일 반환
	 * </pre>
	 * 
	 * @return
	 */
	public byte[] getKmCertData() {
		byte[] data = null;
		String temp = null;
		try {
			if (this.isGPKI()) {
				temp = new StringBuilder().insert(0, this.dirPath).append(StringDecoder.decode("")).append(this.getSubjectCn()).append(QRByteDataBean.decode("")).toString();
			} else {
				temp = new StringBuilder().insert(0, this.dirPath).append(StringDecoder.decode("")).toString();
			}
		} catch (RSKSWException e1) {
			e1.printStackTrace();
		}
		
		if (RSKSWUtils.existFile(temp)) {
			try {
				data = RSKSWUtils.readFile(temp);
			} catch (IOException e) {
			}
		}
		return data;
	}
	
	/**
	 * <pre>
	 * 개인키 파일이 존재하는지 검사함
	 * </pre>
	 * @return false : 파일 없거나 keyPath 가 null, true : 파일 존재
	 */
	public boolean isKeyFileExist() {
		String keyFile = getKeyPath();
		if (keyFile != null) {
			File fb = new File(keyFile);
			return fb.isFile();
		}
		return false;
	}
	
	/**
	 * <pre>
	 * PIN/BIO 가 설정된 인증서 인지 여부
	 * </pre>
	 * @return false : 파일 없음, true : 파일 존재
	 */
	public boolean isBioPin() {
		String pinBioFileName = getPinBioDataPath();
		if(pinBioFileName!=null && new File(pinBioFileName).exists()){
			return new File(pinBioFileName).isFile();
		}
		return false;
	}
	
	/**
	 * <pre>
	 * 인증서 환경에 대해 GPKI 인지 아닌지 플래그 값을 반환
	 * </pre>
	 * 
	 * @return true/false
	 */
	public boolean isGPKI() throws RSKSWException {
		// check if cert is GPKI
		boolean result = false;
		if (new KSX509Util(this.certData).isGPKI()) {
			result = true;
		}
		
		return result;
	}

	/**
	 * <pre>
	 *  
	 * Pin/Bio 사용자 정보가 저장된 위치
	 * 
	 * E1 사용자 정보는 dirPath 아래에 저장됨
	 * 
	 * @return Pin/Bio 사용자 정보 파일 경로
	 * </pre> 
	 */
	public String getPinBioDataPath() {
		return new StringBuilder().insert(0, this.dirPath).append(StringDecoder.decode("")).toString();
	}
	
	/**
	 * 정책 획득
	 * @return
	 */
	public String getPolicy() {
		try {
			this.policy = this.x509Util.getPolicy();
			if (this.policy == null) {
				throw new Exception();
			}
		} catch (Exception e) {
			if (this.dirPath.indexOf("") != -1) {
				this.policy = "";
			} else {
				this.policy = "";
			}
		}
		
		return this.policy;
	}
}
