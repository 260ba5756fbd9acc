/*
 * Decodes a CMP PKIMessage response and checks it against the request that produced it. parse must
 * run first, since the getters and verify read the stored message. setRequestMessage enables the
 * nonce check, and setIssuerCert supplies the certificate for signature-protected replies. verify
 * picks MAC or signature checking from the header's protection algorithm, then confirms the nonces
 * match and passes any error body to PKIStatusInfoParser.
 */
package com.sg.welleza.api.cmp;

import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.cmp.CMPObjectIdentifiers;
import org.spongycastle.asn1.cmp.ErrorMsgContent;
import org.spongycastle.asn1.cmp.PKIBody;
import org.spongycastle.asn1.cmp.PKIHeader;
import org.spongycastle.asn1.cmp.PKIMessage;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import com.kica.security.util.OID;
import com.sg.welleza.api.crypto.SGSignVerifier;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.common.util.ByteUtils;

import java.io.IOException;

public class PKIMessageParser extends PKIMessageCommon implements PKIMessageType {

	private PKIMessage pkiMsg;

	private PKIMessage requestMessage = null;
	
	private SGCertificate issuerCert = null;
	
	public PKIMessageParser(UserInfo userInfo) {
		this(userInfo.getReferNumber(), userInfo.getAuthCode());
	}
	
	/**
	 * The auth code string is turned into bytes with the platform default charset; null stays
	 * null.
	 */
	public PKIMessageParser(String refNum, String authCode) {
		this(refNum, authCode == null ? null : authCode.getBytes());
	}
	
	public PKIMessageParser(String refNum, byte[] authCode) {
		super(refNum, authCode);
	}
	
	public void setRequestMessage(PKIMessage requestMessage) {
		this.requestMessage = requestMessage;
	}
	
	public void setIssuerCert(SGCertificate issuerCert) {
		this.issuerCert = issuerCert;
	}

	/**
	 * Reads only the first ASN.1 object in bytes; any trailing data is not looked at.
	 */
	public void parse(byte[] bytes) throws SGCryptoException, IOException {
		ASN1InputStream input = new ASN1InputStream(bytes);

		pkiMsg = PKIMessage.getInstance(input.readObject());

	}
	
	public PKIHeader getHeader() {
		return pkiMsg.getHeader();
	}
	
	public PKIBody getBody() {
		return pkiMsg.getBody();
	}
		
	
	/**
	 * Checks run in this order: protection, then nonce, then error body. A reply with neither a
	 * protection algorithm nor a protection value is accepted only as a general message. A
	 * protection value without an algorithm is checked as a MAC.
	 */
	public void verify() throws SGException {
		if (this.pkiMsg.getHeader().getProtectionAlg() == null) {
			if( pkiMsg.getProtection() == null ) {
				verifyNonce();
				checkError();
				// only a general answer (the CA's certificates) comes without protection
				if (this.pkiMsg.getBody().getType() != GENP) {
					throw new IllegalStateException("protection verify failure!");
				}
				return;
			}
			verifyMac();
		} else if(this.pkiMsg.getHeader().getProtectionAlg().getAlgorithm().equals(CMPObjectIdentifiers.passwordBasedMac)) {
			verifyMac();
		} else if(this.pkiMsg.getHeader().getProtectionAlg().getAlgorithm().equals(PKCSObjectIdentifiers.sha256WithRSAEncryption)) {
			verifySign();
		} else {
			throw new IllegalArgumentException("cannot supported protection algorithm. oid=" +
					this.pkiMsg.getHeader().getProtectionAlg().getAlgorithm().getId() );
		} 
		verifyNonce();
		checkError();
	}
	
	private void verifyMac () throws SGCryptoException {
		// generateMac, from the parent class, recomputes the MAC over this header and body; the
		// received protection bits must match it byte for byte.
		byte[] mac1 = generateMac(pkiMsg.getHeader(), pkiMsg.getBody()); 
		byte[] mac2 = pkiMsg.getProtection().getBytes();		
		if( ! ByteUtils.equals(mac1, mac2) ) {
			throw new IllegalStateException("protection verify failure!");
		}
	}
	
	private void verifySign() throws SGException {

		// The algorithm is fixed to SHA256withRSA, the only signature OID that verify routes here;
		// issuerCert must be set beforehand.
		SGSignVerifier v = new SGSignVerifier(OID.getAlgName(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId()));
		v.init(this.issuerCert);
		v.update(this.getProtectedPart(this.getHeader(), this.getBody()));
		v.verify(this.pkiMsg.getProtection().getBytes());

	}
	
	/**
	 * Skipped when no request is set or the request carried no sender nonce; otherwise the reply's
	 * recipNonce must equal the request's senderNonce.
	 */
	private void verifyNonce () {
		if( this.requestMessage == null || this.requestMessage.getHeader().getSenderNonce() == null) {
			return;
		}
		if( ! ByteUtils.equals(this.requestMessage.getHeader().getSenderNonce().getOctets(), 
				this.pkiMsg.getHeader().getRecipNonce().getOctets())) {
			throw new IllegalStateException("Nonce Verify Failure!");
		}
		
	}
	
	private void checkError() {
		// body tag 23 carries an error message
		if (this.pkiMsg.getBody().getType() != 23) return;
		ErrorMsgContent errorMsg = ErrorMsgContent.getInstance(this.pkiMsg.getBody().getContent());
		PKIStatusInfoParser status = new PKIStatusInfoParser(errorMsg.getPKIStatusInfo());
		status.verity();
	}
	
}
