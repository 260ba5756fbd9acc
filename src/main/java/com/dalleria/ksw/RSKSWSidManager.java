package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSRand;
import com.dalleria.crypto.KSW_EncDecCrypto;

import java.util.ArrayList;

public final class RSKSWSidManager {

	public static final int SID = 0;
	public static final int IV = 1;
	public static final int KEY = 2;
	public static final int MACKEY = 3;
	public static final int DUMMY = 4;

	private KSW_EncDecCrypto crypto = null;
	private static RSKSWSidManager instance;

	private RSKSWSidManager(Context context) throws RSKSWException {
		this.crypto = new KSW_EncDecCrypto(context);
	}

	/**
	 * SID에 대한 암호화 파라미터를 얻어온다.
	 * @param sid SID
	 * @return SID파라미터들의 ArrayList. SID가 다를 경우 null이 리턴된다.
	 */
	public ArrayList getEncParams(String sid)
	{
		byte[] tmp;
		ArrayList decParams = new ArrayList();
		if (this.storedParams != null && this.storedParams.size() > 0) {
			for (int i = 0; i < this.storedParams.size(); i++) {
				tmp = this.crypto.simpleDec((byte[]) this.storedParams.get(i));
				if (i == 0 && sid.compareToIgnoreCase(new String(tmp)) != 0)
					return null;
				decParams.add(tmp);
			}
		}
		return decParams;
	}

	/**
	 * SID에 대한 파라미터 정보를 삭제한다.
	 * @param sid SID
	 * @return SID가 같거나 저장된 SID가 없는 경우 true,
	 * SID가 현재 저장된 SID와 다르면 false를 리턴한다.
	 */
	public boolean deleteSid(String sid) {
		if (this.storedParams != null && !this.storedParams.isEmpty()
				&& this.storedParams.get(0) != null
				&& ((byte[]) this.storedParams.get(0)).length != 0) {
			if (sid.equalsIgnoreCase(new String(this.crypto.simpleDec((byte[]) this.storedParams.get(0))))) {
				this.storedParams.removeAll(this.storedParams);
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * 암호화 파라미터를 저장한다.
	 * @param sid SID
	 * @param iv 평문 IV
	 * @param key 평문 암호화키
	 * @param macKey 평문 MAC키
	 * @param dummy 더미키
	 */
	public void setEncParams(String sid, byte[] iv, byte[] key,
			byte[] macKey, byte[] dummy) {
		if (this.storedParams == null)
			this.storedParams = new ArrayList();
		else {
			this.storedParams.removeAll(this.storedParams);
		}
		this.storedParams.add(this.crypto.simpleEnc(sid.getBytes()));
		this.storedParams.add(this.crypto.simpleEnc(iv));
		this.storedParams.add(this.crypto.simpleEnc(key));
		this.storedParams.add(this.crypto.simpleEnc(macKey));
		this.storedParams.add(this.crypto.simpleEnc(dummy));
	}

	public static synchronized RSKSWSidManager getInstance(Context context) {
		try {
			if (instance == null) {
				instance = new RSKSWSidManager(context);
			}
		} catch (RSKSWException e) {
			instance = null;
			e.printStackTrace();
		}
		return instance;
	}

	/**
	 * 저장된 암호화 파라미터를 지운다.
	 */
	public void reset() {
		if (this.storedParams != null)
			this.storedParams.removeAll(this.storedParams);
	}

	/**
	 * 체인 인증서를 검증한다.
	 * @param chain 체인 인증서
	 * @param root 루트 인증서
	 * @return KSVerifyChain 결과 코드
	 */
	public static int verifyChainCert(byte[] chain, byte[] root) {
		KSNative kg = KSNative.getInstance();

		int ret = 0;
		ret = kg.KSVerifyChain(chain, chain.length, root, root.length);
		return ret;
	}

	/**
	 * SID를 생성한다.
	 * @param certData 사용하지 않음
	 * @return SID
	 * @throws RSKSWException
	 */
	public String generateSid(String certData)
			throws RSKSWException {
		return generateRandomSid(KEY_LENGTH);
	}

	/**
	 * 랜덤 SID를 생성한다. 항상 10 byte 랜덤값을 사용한다.
	 * @param desiredSidBytes 사용하지 않음
	 * @return 대문자 Hex 문자열 SID
	 * @throws RSKSWException
	 */
	private String generateRandomSid(int desiredSidBytes)
			throws RSKSWException {
		KSRand rand = new KSRand();
		byte sidIn[] = rand.getRand(10);
		String sidOut = KSHex.encodeUpper(sidIn);
		return sidOut;
	}

	private static final int KEY_LENGTH = 10;

	private ArrayList storedParams = null;
}
