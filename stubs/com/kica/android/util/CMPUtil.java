// Stand-in for KICA's CMPUtil: CA certificate (genm), certificate update (kur), revocation (rr) and saving issued certificates.
package com.kica.android.util;

import com.nortevia.xecure.crypto.CertMgr;
import com.sg.welleza.api.cmp.CMPConnection;
import com.sg.welleza.api.cmp.CMPException;
import com.sg.welleza.api.cmp.PKIMessageParser;
import com.sg.welleza.api.cmp.PKIMessageType;
import com.sg.welleza.api.cmp.PKIStatusInfoParser;
import com.sg.welleza.api.cmp.UserInfo;
import com.sg.welleza.api.key.SGCertificate;

import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.cmp.CMPCertificate;
import org.spongycastle.asn1.cmp.CertRepMessage;
import org.spongycastle.asn1.cmp.CertResponse;
import org.spongycastle.asn1.cmp.GenMsgContent;
import org.spongycastle.asn1.cmp.GenRepContent;
import org.spongycastle.asn1.cmp.InfoTypeAndValue;
import org.spongycastle.asn1.cmp.PKIBody;
import org.spongycastle.asn1.cmp.PKIHeader;
import org.spongycastle.asn1.cmp.PKIHeaderBuilder;
import org.spongycastle.asn1.cmp.PKIMessage;
import org.spongycastle.asn1.cmp.RevDetails;
import org.spongycastle.asn1.cmp.RevRepContent;
import org.spongycastle.asn1.cmp.RevReqContent;
import org.spongycastle.asn1.crmf.CertReqMessages;
import org.spongycastle.asn1.crmf.CertReqMsg;
import org.spongycastle.asn1.crmf.CertTemplateBuilder;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.RFC4519Style;
import org.spongycastle.asn1.x509.CRLReason;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.Extensions;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.cmp.ProtectedPKIMessageBuilder;
import org.spongycastle.cert.crmf.CertificateRequestMessageBuilder;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;

public class CMPUtil {

	/** id-it-caCerts (RFC 4210): asks the CA for its certificates. */
	public static final ASN1ObjectIdentifier IT_CA_CERTS = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.4.17");

	private final CMPConnection conn;
	private final String savePath;

	public CMPUtil(CMPConnection conn, String savePath) {
		this.conn = conn;
		this.savePath = savePath;
	}

	/** Asks the CA for its certificate (genm/genp, unprotected). */
	public SGCertificate getIssuerCert(UserInfo userInfo) throws CMPException, IOException {
		connect();
		byte[] nonce = nonce();
		PKIHeader header = new PKIHeaderBuilder(2, sender(userInfo), new GeneralName(new X500Name(new org.spongycastle.asn1.x500.RDN[0])))
				.setSenderNonce(nonce).build();
		PKIMessage request = new PKIMessage(header, new PKIBody(PKIMessageType.GENM, new GenMsgContent(new InfoTypeAndValue(IT_CA_CERTS))));
		PKIMessageParser parser = exchange(userInfo, request, null);
		if (parser.getBody().getType() != PKIMessageType.GENP) {
			throw new CMPException("unexpected answer type " + parser.getBody().getType());
		}
		for (InfoTypeAndValue itv : GenRepContent.getInstance(parser.getBody().getContent()).toInfoTypeAndValueArray()) {
			if (IT_CA_CERTS.equals(itv.getInfoType()) && itv.getInfoValue() != null) {
				try {
					CMPCertificate ca = CMPCertificate.getInstance(ASN1Sequence.getInstance(itv.getInfoValue()).getObjectAt(0));
					return new SGCertificate(ca.getEncoded(ASN1Encoding.DER));
				} catch (Exception e) {
					throw new CMPException("bad CA certificate", e);
				}
			}
		}
		throw new CMPException("no CA certificate");
	}

	/**
	 * Saves issued certificates with the user's key pairs, protected by the user's password, into
	 * savePath/&lt;org&gt;/USER/&lt;subject DN&gt;/.
	 */
	public void saveCertificate(String path, UserInfo userInfo, byte[] caCert, SGCertificate signCert, SGCertificate kmCert) throws IOException {
		if (signCert == null || userInfo.getSignKeyPair() == null) {
			throw new IOException("no certificate to save");
		}
		File dir = new File(new File(new File(path, CommonUtil.getOrgName(signCert.getSubjectDN())), "USER"), signCert.getSubjectDN());
		write(dir, signCert, userInfo.getSignKeyPair().getPrivate(), kmCert,
				userInfo.getKmKeyPair() == null ? null : userInfo.getKmKeyPair().getPrivate(), userInfo.getPassword());
	}

	/**
	 * Key update (kur/kup): new certificates for the user's new key pairs, signed with the current key;
	 * the new ones replace the old in the certificate's folder.
	 */
	public void doUpdate(UserInfo userInfo) throws CMPException, IOException {
		requireSigner(userInfo);
		SGCertificate ca = getIssuerCert(userInfo);
		CertReqMsg[] msgs = new CertReqMsg[userInfo.getKmKeyPair() == null ? 1 : 2];
		try {
			X500Name subject = new X500Name(RFC4519Style.INSTANCE, userInfo.getSignCert().getSubjectDN());
			msgs[0] = certReqMsg(0, userInfo.getSignKeyPair(), subject);
			if (msgs.length > 1) {
				msgs[1] = certReqMsg(1, userInfo.getKmKeyPair(), subject);
			}
		} catch (Exception e) {
			throw new CMPException("cannot build request", e);
		}
		PKIMessage request = signed(userInfo, ca, new PKIBody(PKIMessageType.KUR, new CertReqMessages(msgs)));
		PKIMessageParser parser = exchange(userInfo, request, ca);
		if (parser.getBody().getType() != PKIMessageType.KUP) {
			throw new CMPException("unexpected answer type " + parser.getBody().getType());
		}
		SGCertificate sign = null;
		SGCertificate km = null;
		try {
			for (CertResponse response : CertRepMessage.getInstance(parser.getBody().getContent()).getResponse()) {
				new PKIStatusInfoParser(response.getStatus()).verity();
				SGCertificate cert = new SGCertificate(response.getCertifiedKeyPair().getCertOrEncCert().getCertificate().getEncoded(ASN1Encoding.DER));
				if (response.getCertReqId().getValue().intValue() == 0) {
					sign = cert;
				} else {
					km = cert;
				}
			}
		} catch (Exception e) {
			throw new CMPException(String.valueOf(e.getMessage()), e);
		}
		saveCertificate(savePath, userInfo, null, sign, km);
	}

	/** Revocation (rr/rp) of the user's signing certificate, signed with its key. */
	public void doRevocation(UserInfo userInfo, int reason) throws CMPException, IOException {
		requireSigner(userInfo);
		SGCertificate ca = getIssuerCert(userInfo);
		X509CertificateHolder cert;
		try {
			cert = new X509CertificateHolder(userInfo.getSignCert().getEncoded());
		} catch (IOException e) {
			throw new CMPException("bad certificate", e);
		}
		Extensions reasonExt = new Extensions(new Extension(Extension.reasonCode, false,
				CRLReason.lookup(reasonCode(reason)).getEncoded(ASN1Encoding.DER)));
		RevDetails details = new RevDetails(new CertTemplateBuilder().setIssuer(cert.getIssuer())
				.setSerialNumber(new ASN1Integer(cert.getSerialNumber())).build(), reasonExt);
		PKIMessage request = signed(userInfo, ca, new PKIBody(PKIMessageType.RR, new RevReqContent(details)));
		PKIMessageParser parser = exchange(userInfo, request, ca);
		if (parser.getBody().getType() != PKIMessageType.RP) {
			throw new CMPException("unexpected answer type " + parser.getBody().getType());
		}
		try {
			new PKIStatusInfoParser(RevRepContent.getInstance(parser.getBody().getContent()).getStatus()[0]).verity();
		} catch (IllegalStateException e) {
			throw new CMPException(e.getMessage());
		}
	}

	/** KICA's reason flags (16, 64, 128) to CRL reason codes: key compromise, superseded, cessation. */
	private static int reasonCode(int flag) {
		switch (flag) {
			case 16:
				return CRLReason.keyCompromise;
			case 64:
				return CRLReason.superseded;
			default:
				return CRLReason.cessationOfOperation;
		}
	}

	private void connect() throws IOException {
		if (conn.isClosed()) {
			conn.connect();
		}
	}

	private PKIMessageParser exchange(UserInfo userInfo, PKIMessage request, SGCertificate ca) throws CMPException, IOException {
		connect();
		byte[] answer = conn.sendAndReceive(request.getEncoded(ASN1Encoding.DER));
		PKIMessageParser parser = new PKIMessageParser(userInfo);
		parser.setRequestMessage(request);
		parser.setIssuerCert(ca);
		try {
			parser.parse(answer);
			parser.verify();
		} catch (Exception e) {
			throw new CMPException(String.valueOf(e.getMessage()), e);
		}
		return parser;
	}

	private PKIMessage signed(UserInfo userInfo, SGCertificate ca, PKIBody body) throws CMPException {
		try {
			return new ProtectedPKIMessageBuilder(new GeneralName(new X500Name(RFC4519Style.INSTANCE, userInfo.getSignCert().getSubjectDN())),
					new GeneralName(new X500Name(RFC4519Style.INSTANCE, ca.getSubjectDN())))
					.setSenderNonce(nonce())
					.setTransactionID(nonce())
					.setBody(body)
					.addCMPCertificate(new X509CertificateHolder(userInfo.getSignCert().getEncoded()))
					.build(new JcaContentSignerBuilder("SHA256withRSA").build(userInfo.getSignPriKey()))
					.toASN1Structure();
		} catch (Exception e) {
			throw new CMPException("cannot sign request", e);
		}
	}

	private static void requireSigner(UserInfo userInfo) throws CMPException {
		if (userInfo.getSignCert() == null || userInfo.getSignPriKey() == null) {
			throw new CMPException("certificate and private key are required");
		}
	}

	private static GeneralName sender(UserInfo userInfo) {
		String ref = userInfo.getReferNumber() == null ? "" : userInfo.getReferNumber();
		return new GeneralName(new X500Name("CN=" + ref));
	}

	private static CertReqMsg certReqMsg(int id, KeyPair pair, X500Name subject) throws Exception {
		return new CertificateRequestMessageBuilder(BigInteger.valueOf(id))
				.setSubject(subject)
				.setPublicKey(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()))
				.setProofOfPossessionSigningKeySigner(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate()))
				.build().toASN1Structure();
	}

	private static byte[] nonce() {
		byte[] n = new byte[16];
		new SecureRandom().nextBytes(n);
		return n;
	}

	private static void write(File dir, SGCertificate sign, PrivateKey signKey, SGCertificate km, PrivateKey kmKey, String password) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		try {
			Files.write(new File(dir, "signCert.der").toPath(), sign.getEncoded());
			Files.write(new File(dir, "signPri.key").toPath(), CertMgr.encryptPrivateKey(signKey.getEncoded(), password));
			if (km != null && kmKey != null) {
				Files.write(new File(dir, "kmCert.der").toPath(), km.getEncoded());
				Files.write(new File(dir, "kmPri.key").toPath(), CertMgr.encryptPrivateKey(kmKey.getEncoded(), password));
			}
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException("cannot protect key", e);
		}
	}
}
