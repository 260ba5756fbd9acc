package etri.fido.auth.assertion;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.utility.TLVHelper;
import etri.fido.utility.FIDODebug;

import java.util.Arrays;

public class AuthAssertion {

	private byte[] signedData;
	private byte[] AAID;
	private Short authenticatorVersion;
	private Byte  authenticationMode;
	private Short signatureAlgAndEncoding;
	
	private byte[] authnrNonce;
	private byte[] finalChallenge;
	//트랜잭션 콘텐츠 해시
	private byte[] trContentHash;
	//Key ID : (User Verify 수행한) 사용자 Key의 id입니다.
	private byte[] keyId;										
	//Signature Counter: FIDO Authenticator에서 관리하는 Signature 카운터 값입니다. Assertion의 Signature에 사용된 Signature 카운터 값을 저장합니다.
	private Integer signCounter;
	//Signature : 최종 값은 다음 과정을 진행한 결과값입니다. Signed Data를 <INPUT>에 넣어 FIDO Authenticator의 Signature alg. and encoding 필드에 명시된 서명알고리즘을 이용하여 서명값을 생성합니다. 디지털 서명 데이터를 저장합니다.
	private byte[] signature;
													
	
	public short calcTLVSize() throws AuthException{
		short vlen = calcVSize_AuthAssertion();
		// 4는 TLV heder 의 길이 
		return (short)(vlen+        // Assertion 구조체의 값 필드의 길이에
						    4);     // TLV 헤더의 길이(2바이트 태그 + 2바이트 길이)를 더한 길이가 된다
	}

	private short calcVSize_AuthAssertion() throws AuthException{
		// 1. Assertion 구조체에 들어가는 필드들의 길이를 구함
		//    각 필드별로 TLV 헤더 4바이트를 고려해야 한다 
                                          //    VSize_signedData + TLV 헤더 길이
		
		short vlen = (short)(calcVSize_SignedData() + 4); 
												         // VSize_signature + TLV 헤더 길이
		if ( signature == null )
		  throw new AuthException ( "Signature가 설정되지 않았음") ;
		vlen += (short)( signature.length  + 4);
		return vlen;
	}
	
	private short calcVSize_SignedData() throws AuthException{
		// 1. SignedData 구조체에 입력할 값이 제대로 주어졌는지 검사한다
		try {
			checkFieldExistence();
		} catch (AuthException e) {
			// 알맞은 값이 입력되지 않았을 경우 예외를 발생시킨다 
			throw e;
		}
		// 잘못된 값이 들어갔을 때도 예외를 발생시킨다
		if( authenticationMode.byteValue() == 1 &&
			trContentHash != null )
			throw new AuthException("authenticationMode와 trContentHash가 부합되지 않음");
		if( authenticationMode.byteValue() == 2 &&
			trContentHash == null )
			throw new AuthException("authenticationMode와 trContentHash가 부합되지 않음");
		
		int trContentHashLength = trContentHash == null? 0 : trContentHash.length;
		
		// 2. SignedData에 들어가는 필드들의 길이를 더한다 
		//    각 필드는 값의 길이를 합한 후, 4바이트 TLV 헤더를 더한 길이가 된다  
		short vlen = (short)( authnrNonce.length + 26   // AAID(9바이트) TLV, authenticatorVersion 블록, authnrNonce 헤더
					 + 2 + 2 + finalChallenge.length     // finalChallenge
					 + 2 + 2 + trContentHashLength       // trContentHash
					 + 2 + 2 + keyId.length              // keyId
					 + 2 + 2 + 4                         // signCounter
					 );
		return vlen;
	}
	
	private void checkFieldExistence() throws AuthException{
		if ( this.AAID == null || this.AAID.length != 9 ) {
			throw new AuthException("AAID가 없거나 길이가 9가 아님");
		}
		if ( authenticatorVersion == null )
			throw new AuthException("AuthenticatorVersion 값이 없음");
		if ( authenticationMode == null )
			throw new AuthException("AuthenticationMode 값이 없음");
		if ( signatureAlgAndEncoding == null )
			throw new AuthException("SignatureAlgAndEncoding 값이 없음");
		if ( authnrNonce == null )
			throw new AuthException("AUTHENTICATOR_NONCE가 없음");
		if ( finalChallenge == null )
			throw new AuthException("FINAL_CHALLENGE가 없음");
		if ( keyId == null )
			throw new AuthException("");
		if ( signCounter == null)
			throw new AuthException("Signature Counter가 없음");
	}
	
	public byte[] encode()  throws AuthException{
		// Assertion 구조체에 들어갈 값 필드의 길이를 구함 
		short vlen = (short)calcVSize_AuthAssertion();
		// TLV 헤더의 길이(2바이트 태그 + 2바이트 길이)를 더해줌
		int bufferLength = vlen + 
						   4;					
		// Assertion TLV의 내용이 들어갈 공간 선언
		byte[] buffer = new byte[bufferLength];
		// Assertion 구조체의 TLV 태그를 설정 
		TLVHelper.setTag((short) 15874, buffer, 0);
		// Assertion 구조체의 TLV 길이를 설정 
		TLVHelper.setLength(vlen, buffer, 2);
		// SignedData를 TLV 형태로 인코딩한다 
		byte[] signedData = encode_SignedData();
		// 버퍼의 시작 오프셋 
		int baseOffset = 4;
		// Assertion 구조체의 필드들을 추가해준다 
		// 1. SignedData를 TLV 형태로 붙여준다 (헤더 포함)
		TLVHelper.setValue(signedData, buffer, baseOffset);
		baseOffset += signedData.length;
		// 2. Signature를 TLV 형태로 붙여준다
		TLVHelper.setTag((short) 11782, buffer, baseOffset);
		TLVHelper.setLength( (short)signature.length,  buffer, baseOffset+2);
		TLVHelper.setValue(signature, buffer, baseOffset + 4);
		baseOffset += signature.length + 4;
		// 인코딩 된 SignedData와 Assertion의 길이를 합하면 예상한 총 길이가 되는지 확인함
		if ( baseOffset != bufferLength )
			throw new AuthException("AuthAssertion TLV 버퍼 크기와 모든 요소 인코딩 크기 합이 서로 다름");
		return buffer;
	}
	
	public byte[] encode_SignedData()  throws AuthException{
		// SignedData 구조체에 들어갈 값 필드의 길이를 구함 
		short vlen = (short)calcVSize_SignedData();
		// TLV 헤더의 길이(2바이트 태그 + 2바이트 길이)를 더해줌
		int bufferLength = vlen + 
						   4;					
		// Assertion TLV의 내용이 들어갈 공간 선언
		byte[] buffer = new byte[bufferLength];
		// Assertion 구조체의 TLV 태그를 설정 
		TLVHelper.setTag((short) 15876, buffer, 0);
		// Assertion 구조체의 TLV 길이를 설정 
		TLVHelper.setLength(vlen, buffer, 2);
		// 버퍼의 시작 오프셋 
		int baseOffset = 4;
		// Assertion 구조체의 필드들을 추가해준다 
		// 1. AAID를 TLV 형태로 붙여준다 
		TLVHelper.setTag((short) 11787, buffer, baseOffset);
		TLVHelper.setLength( (short)AAID.length,  buffer, baseOffset+2);
		TLVHelper.setValue(AAID, buffer, baseOffset + 4);
		baseOffset += AAID.length + 4;
		// 2. authenticatorVersion를 TLV 형태로 붙여준다 
		TLVHelper.setTag((short) 11790, buffer, baseOffset);
		TLVHelper.setLength((short)5,  buffer, baseOffset+2);
		TLVHelper.setShortValue(authenticatorVersion, buffer, baseOffset + 4);	
		buffer[baseOffset+6] = authenticationMode;
		TLVHelper.setShortValue(signatureAlgAndEncoding, buffer, baseOffset + 7);	
		baseOffset += 4 + 2 + 1 + 2;
		// 3. authnrNonce를 TLV 형태로 붙여준다 
		TLVHelper.setTag((short) 11791, buffer, baseOffset);
		TLVHelper.setLength((short)authnrNonce.length,  buffer, baseOffset+2);
		TLVHelper.setValue(authnrNonce, buffer, baseOffset + 4);
		baseOffset += authnrNonce.length + 4;
		// 4. finalChallenge를 TLV 형태로 붙여준다 
		TLVHelper.setTag((short) 11786, buffer, baseOffset);
		TLVHelper.setLength( (short)finalChallenge.length,  buffer, baseOffset+2);
		TLVHelper.setValue(finalChallenge, buffer, baseOffset + 4);
		baseOffset += finalChallenge.length + 4;
		// 5. trContentHash를 TLV 형태로 붙여준다 
		TLVHelper.setTag((short) 11792, buffer, baseOffset);
		if(trContentHash == null){
			TLVHelper.setLength( (short)0,  buffer, baseOffset+2);
		}
		else{
			TLVHelper.setLength( (short)trContentHash.length,  buffer, baseOffset+2);
			TLVHelper.setValue(trContentHash, buffer, baseOffset + 4);
		}
		baseOffset += (trContentHash==null? 4:trContentHash.length + 4); 
		// 6. keyId를 TLV 형태로 붙여준다 
		TLVHelper.setTag((short) 11785, buffer, baseOffset);
		TLVHelper.setLength( (short)keyId.length,  buffer, baseOffset+2);
		TLVHelper.setValue(keyId, buffer, baseOffset + 4);		
		baseOffset += keyId.length + 4;
		// 7. sigCounter를 TLV 형태로 붙여준다 
		TLVHelper.setTag((short) 11789, buffer, baseOffset);
		TLVHelper.setLength((short)4,  buffer, baseOffset+2);
		TLVHelper.setIntValue(signCounter, buffer, baseOffset + 4);
		baseOffset += 4 + 4;
		// 인코딩 된 SignedData와 Assertion의 길이를 합하면 예상한 총 길이가 되는지 확인함
		if ( baseOffset != bufferLength )
			throw new AuthException("SignedData TLV 버퍼 크기와 모든 요소 인코딩 크기 합이 서로 다름");
		return buffer;
	}
	public boolean equal(AuthAssertion assert2){
		if (assert2 == null)
			return false;
		if ( ! FIDODebug.equal(this.AAID, assert2.getAAID()))
			return false;
		if ( ! FIDODebug.equal(this.authenticationMode, assert2.getAuthenticationMode() ))
			return false;
		if ( ! FIDODebug.equal(this.authenticatorVersion, assert2.getAuthenticatorVersion() ))
			return false;
		if ( ! FIDODebug.equal(this.authnrNonce, assert2.getAuthnrNonce() ))
			return false;
		if ( ! FIDODebug.equal(this.finalChallenge, assert2.getFinalChallenge() ))
			return false;
		if ( ! FIDODebug.equal(this.keyId, assert2.getKeyId() ))
			return false;
		if ( ! FIDODebug.equal(this.signature, assert2.getSignature() ))
			return false;
		if ( ! FIDODebug.equal(this.signatureAlgAndEncoding, assert2.getSignatureAlgAndEncoding() ))
			return false;
		if ( ! FIDODebug.equal(this.signCounter, assert2.getSignCounter() ))
			return false;
		if ( ! FIDODebug.equal(this.trContentHash, assert2.getTrContentHash() ))
			return false;
		return true;
	}
	public byte[] getAAID() {
		return AAID;
	}
	public byte getAuthenticationMode() {
		return authenticationMode;
	}
	public Short getAuthenticatorVersion() {
		return authenticatorVersion;
	}
	public byte[] getAuthnrNonce() {
		return authnrNonce;
	}
	public byte[] getFinalChallenge() {
		return finalChallenge;
	}
	public byte[] getKeyId() {
		return keyId;
	}
	public byte[] getSignature() {
		return signature;
	}
	public Short getSignatureAlgAndEncoding() {
		return signatureAlgAndEncoding;
	}
	public Integer getSignCounter(){
		return signCounter;
	}
	public byte[] getSignedData(){
		return signedData;
	}
	public void setAAID(byte[] aAID) {
		AAID = aAID;
	}
	public void setAuthenticationMode(Byte authenticationMode) {
		this.authenticationMode = authenticationMode;
	}
	public void setAuthenticatorVersion(Short authenticatorVersion) {
		this.authenticatorVersion = authenticatorVersion;
	}
	public void setAuthnrNonce(byte[] authnrNonce) {
		this.authnrNonce = authnrNonce;
	}
	public void setFinalChallenge(byte[] finalChallenge) {
		this.finalChallenge = finalChallenge;
	}
	public void setKeyId(byte[] keyId) {
		this.keyId = keyId;
	}
	public void setSignature(byte[] signature) {
		this.signature = signature;
	}	
	public void setSignatureAlgAndEncoding(Short signatureAlgAndEncoding) {
		this.signatureAlgAndEncoding = signatureAlgAndEncoding;
	}

	public void setSignCounter(Integer signCounter){
		this.signCounter = signCounter;
	}
	 
	void setSignedData(byte[] signedData){
		this.signedData = signedData;
	}
	public byte[] getTrContentHash() {
		return trContentHash;
	}
	public void setTrContentHash(byte[] trContentHash) {
		this.trContentHash = trContentHash;
	}
	@Override
	public String toString() {
		return "AuthAssertion [AAID=" + Arrays.toString(AAID)
				+ ", authenticatorVersion=" + authenticatorVersion
				+ ", authenticationMode=" + authenticationMode
				+ ", signatureAlgAndEncoding=" + signatureAlgAndEncoding
				+ ", authnrNonce=" + Arrays.toString(authnrNonce)
				+ ", finalChallenge=" + Arrays.toString(finalChallenge)
				+ ", trContentHash=" + Arrays.toString(trContentHash)
				+ ", keyId=" + Arrays.toString(keyId) + ", signCounter="
				+ signCounter + ", signature=" + Arrays.toString(signature)
				+ ", signedData=" + Arrays.toString(signedData) + "]";
	}
	
	
}
