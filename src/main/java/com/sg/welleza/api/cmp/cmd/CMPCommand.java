package com.sg.welleza.api.cmp.cmd;

import com.sg.welleza.api.cmp.CMPConnection;
import com.sg.welleza.api.cmp.CMPEventListener;
import com.sg.welleza.api.cmp.CMPException;
import com.sg.welleza.api.cmp.PKIMessageCommon;
import com.sg.welleza.api.cmp.PKIMessageParser;
import com.sg.welleza.api.cmp.UserInfo;
import com.sg.welleza.api.key.SGCertificate;

import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.cmp.CertOrEncCert;
import org.spongycastle.asn1.cmp.CertRepMessage;
import org.spongycastle.asn1.cmp.CertResponse;
import org.spongycastle.asn1.cmp.PKIBody;
import org.spongycastle.asn1.cmp.PKIMessage;
import org.spongycastle.asn1.crmf.CertReqMessages;
import org.spongycastle.asn1.crmf.CertReqMsg;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.RFC4519Style;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.cmp.ProtectedPKIMessageBuilder;
import org.spongycastle.cert.crmf.CertificateRequestMessageBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * A CMP exchange that requests certificates for new key pairs (RFC 4210): certReqId 0 for the signing pair,
 * 1 for the key-management pair; protected by the password-based MAC of the reference number and code.
 * The listener receives a map: "signCert" and "kmCert" ({@link SGCertificate}), "caCert" (DER bytes).
 */
public abstract class CMPCommand {

	public static final String SIGN_CERT = "signCert";
	public static final String KM_CERT = "kmCert";
	public static final String CA_CERT = "caCert";

	protected final UserInfo userInfo;
	private SGCertificate issuerCert;
	private boolean keyBackup;
	private CMPConnection connection;
	private CMPEventListener listener;

	protected CMPCommand(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/** @return the PKIBody choice of the request */
	protected abstract int requestType();

	/** @return the PKIBody choice of the answer */
	protected abstract int responseType();

	public void setIssuerCert(SGCertificate issuerCert) {
		this.issuerCert = issuerCert;
	}

	public void setKeyBackup(boolean keyBackup) {
		this.keyBackup = keyBackup;
	}

	public boolean isKeyBackup() {
		return keyBackup;
	}

	public void setConnection(CMPConnection connection) {
		this.connection = connection;
	}

	public void setListener(CMPEventListener listener) {
		this.listener = listener;
	}

	public void execute() throws CMPException, IOException {
		if (connection == null || issuerCert == null || userInfo.getSignKeyPair() == null) {
			throw new CMPException("connection, issuer certificate and key pair are required");
		}
		PKIMessage request;
		try {
			request = buildRequest();
		} catch (Exception e) {
			throw new CMPException("cannot build request", e);
		}
		byte[] answer = connection.sendAndReceive(request.getEncoded(ASN1Encoding.DER));
		PKIMessageParser parser = new PKIMessageParser(userInfo);
		parser.setRequestMessage(request);
		parser.setIssuerCert(issuerCert);
		Map<String, Object> result = new HashMap<>();
		try {
			parser.parse(answer);
			parser.verify();
			if (parser.getBody().getType() != responseType()) {
				throw new CMPException("unexpected answer type " + parser.getBody().getType());
			}
			CertRepMessage rep = CertRepMessage.getInstance(parser.getBody().getContent());
			for (CertResponse response : rep.getResponse()) {
				new com.sg.welleza.api.cmp.PKIStatusInfoParser(response.getStatus()).verity();
				CertOrEncCert coec = response.getCertifiedKeyPair().getCertOrEncCert();
				SGCertificate cert = new SGCertificate(coec.getCertificate().getEncoded(ASN1Encoding.DER));
				result.put(response.getCertReqId().getValue().intValue() == 0 ? SIGN_CERT : KM_CERT, cert);
			}
			if (rep.getCaPubs() != null && rep.getCaPubs().length > 0) {
				result.put(CA_CERT, rep.getCaPubs()[0].getEncoded(ASN1Encoding.DER));
			}
		} catch (CMPException e) {
			throw e;
		} catch (Exception e) {
			throw new CMPException(String.valueOf(e.getMessage()), e);
		}
		if (listener != null) {
			listener.onSuccess(result);
		}
	}

	private PKIMessage buildRequest() throws Exception {
		CertReqMsg[] msgs = new CertReqMsg[userInfo.getKmKeyPair() == null ? 1 : 2];
		X500Name subject = new X500Name("CN=" + userInfo.getReferNumber());
		msgs[0] = certReqMsg(0, userInfo.getSignKeyPair(), subject);
		if (msgs.length > 1) {
			msgs[1] = certReqMsg(1, userInfo.getKmKeyPair(), subject);
		}
		byte[] nonce = new byte[16];
		byte[] txId = new byte[16];
		SecureRandom random = new SecureRandom();
		random.nextBytes(nonce);
		random.nextBytes(txId);
		String code = userInfo.getAuthCode() == null ? "" : userInfo.getAuthCode();
		return new ProtectedPKIMessageBuilder(new GeneralName(new X500Name("CN=" + userInfo.getReferNumber())),
				new GeneralName(new X500Name(RFC4519Style.INSTANCE, issuerCert.getSubjectDN())))
				.setSenderKID(userInfo.getReferNumber().getBytes(StandardCharsets.UTF_8))
				.setSenderNonce(nonce)
				.setTransactionID(txId)
				.setBody(new PKIBody(requestType(), new CertReqMessages(msgs)))
				.build(PKIMessageCommon.newMacBuilder().build(code.toCharArray()))
				.toASN1Structure();
	}

	private static CertReqMsg certReqMsg(int id, KeyPair pair, X500Name subject) throws Exception {
		return new CertificateRequestMessageBuilder(BigInteger.valueOf(id))
				.setSubject(subject)
				.setPublicKey(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()))
				.setProofOfPossessionSigningKeySigner(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate()))
				.build().toASN1Structure();
	}
}
