// Stand-in for the KICA CMP server: a local test CA speaking CMP over TCP (genm, ir, krr, kur, rr), with registrations made by the test.
package local.server;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.cmp.CMPCertificate;
import org.spongycastle.asn1.cmp.CertOrEncCert;
import org.spongycastle.asn1.cmp.CertRepMessage;
import org.spongycastle.asn1.cmp.CertResponse;
import org.spongycastle.asn1.cmp.CertifiedKeyPair;
import org.spongycastle.asn1.cmp.ErrorMsgContent;
import org.spongycastle.asn1.cmp.GenRepContent;
import org.spongycastle.asn1.cmp.InfoTypeAndValue;
import org.spongycastle.asn1.cmp.PKIBody;
import org.spongycastle.asn1.cmp.PKIFreeText;
import org.spongycastle.asn1.cmp.PKIHeader;
import org.spongycastle.asn1.cmp.PKIHeaderBuilder;
import org.spongycastle.asn1.cmp.PKIMessage;
import org.spongycastle.asn1.cmp.PKIStatus;
import org.spongycastle.asn1.cmp.PKIStatusInfo;
import org.spongycastle.asn1.cmp.RevDetails;
import org.spongycastle.asn1.cmp.RevRepContentBuilder;
import org.spongycastle.asn1.cmp.RevReqContent;
import org.spongycastle.asn1.crmf.CertReqMessages;
import org.spongycastle.asn1.crmf.CertReqMsg;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.RFC4519Style;
import org.spongycastle.asn1.x509.BasicConstraints;
import org.spongycastle.asn1.x509.CertificatePolicies;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.KeyUsage;
import org.spongycastle.asn1.x509.PolicyInformation;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.cmp.GeneralPKIMessage;
import org.spongycastle.cert.cmp.ProtectedPKIMessage;
import org.spongycastle.cert.cmp.ProtectedPKIMessageBuilder;
import org.spongycastle.cert.crmf.PKMACBuilder;
import org.spongycastle.cert.crmf.jcajce.JcePKMACValuesCalculator;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaContentVerifierProviderBuilder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CmpServer {

	public static final ASN1ObjectIdentifier IT_CA_CERTS = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.4.17");

	/** Policy OID put in issued certificates (anyPolicy unless a test sets another). */
	public String policyOid = "2.5.29.32.0";

	private final Map<String, String[]> registrations = new ConcurrentHashMap<>();
	private final Set<BigInteger> issued = ConcurrentHashMap.newKeySet();
	private final Set<BigInteger> revoked = ConcurrentHashMap.newKeySet();
	private final AtomicLong serial = new AtomicLong(1000);
	private final List<String> requests = new ArrayList<>();
	private KeyPair caKeys;
	private X509CertificateHolder caCert;
	private ServerSocket server;

	/** Starts on 127.0.0.1 at a free port; returns the port. */
	public int start() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		caKeys = gen.generateKeyPair();
		X500Name caName = new X500Name(RFC4519Style.INSTANCE, "CN=Local Test CA,O=LocalCA,C=KR");
		X509v3CertificateBuilder b = new X509v3CertificateBuilder(caName, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000),
				new Date(System.currentTimeMillis() + 365L * 86400000), caName, SubjectPublicKeyInfo.getInstance(caKeys.getPublic().getEncoded()));
		b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
		caCert = b.build(signer());
		server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::acceptLoop, "cmp-server");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		if (server != null) {
			server.close();
		}
	}

	/** Registers a subscriber: reference number and authorisation code for the subject DN. */
	public void register(String refNum, String authCode, String subjectDN) {
		registrations.put(refNum, new String[] {authCode, subjectDN});
	}

	public byte[] getCaCertificate() throws IOException {
		return caCert.getEncoded();
	}

	public boolean isRevoked(BigInteger serialNumber) {
		return revoked.contains(serialNumber);
	}

	/** The body types of the requests received, in order. */
	public synchronized List<String> getRequests() {
		return new ArrayList<>(requests);
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "cmp-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] head = new byte[5];
				try {
					in.readFully(head);
				} catch (IOException eof) {
					break;
				}
				int len = ((head[0] & 0xff) << 24) | ((head[1] & 0xff) << 16) | ((head[2] & 0xff) << 8) | (head[3] & 0xff);
				byte[] msg = new byte[len - 1];
				in.readFully(msg);
				byte[] answer = handle(PKIMessage.getInstance(msg)).getEncoded(ASN1Encoding.DER);
				int n = answer.length + 1;
				out.write(new byte[] {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n, 0});
				out.write(answer);
				out.flush();
			}
		} catch (Exception e) {
			// a bad request ends the connection
		}
	}

	private PKIMessage handle(PKIMessage request) throws Exception {
		int type = request.getBody().getType();
		synchronized (this) {
			requests.add(String.valueOf(type));
		}
		PKIHeader h = request.getHeader();
		byte[] nonce = h.getSenderNonce() == null ? null : h.getSenderNonce().getOctets();
		switch (type) {
			case PKIBody.TYPE_GEN_MSG:
				InfoTypeAndValue itv = new InfoTypeAndValue(IT_CA_CERTS, new DERSequence(new CMPCertificate(caCert.toASN1Structure())));
				return plain(h, nonce, new PKIBody(PKIBody.TYPE_GEN_REP, new GenRepContent(itv)));
			case PKIBody.TYPE_INIT_REQ:
			case PKIBody.TYPE_KEY_RECOVERY_REQ:
				return issueByMac(request, nonce);
			case PKIBody.TYPE_KEY_UPDATE_REQ:
			case PKIBody.TYPE_REVOCATION_REQ:
				return bySignature(request, nonce);
			default:
				return error(h, nonce, "unsupported request " + type);
		}
	}

	private PKIMessage issueByMac(PKIMessage request, byte[] nonce) throws Exception {
		PKIHeader h = request.getHeader();
		String ref = h.getSenderKID() == null ? "" : new String(h.getSenderKID().getOctets(), StandardCharsets.UTF_8);
		String[] reg = registrations.get(ref);
		ProtectedPKIMessage p = new ProtectedPKIMessage(new GeneralPKIMessage(request));
		if (reg == null || !p.hasPasswordBasedMacProtection() || !p.verify(macBuilder(), reg[0].toCharArray())) {
			return error(h, nonce, "unknown reference number or wrong authorisation code");
		}
		CertRepMessage rep = certRep(CertReqMessages.getInstance(request.getBody().getContent()), new X500Name(RFC4519Style.INSTANCE, reg[1]));
		return new ProtectedPKIMessageBuilder(h.getRecipient(), h.getSender()).setRecipNonce(nonce)
				.setTransactionID(h.getTransactionID() == null ? null : h.getTransactionID().getOctets())
				.setBody(new PKIBody(PKIBody.TYPE_INIT_REP, rep)).build(macBuilder().build(reg[0].toCharArray())).toASN1Structure();
	}

	private PKIMessage bySignature(PKIMessage request, byte[] nonce) throws Exception {
		PKIHeader h = request.getHeader();
		ProtectedPKIMessage p = new ProtectedPKIMessage(new GeneralPKIMessage(request));
		X509CertificateHolder[] certs = p.getCertificates();
		if (certs.length == 0 || !certs[0].isSignatureValid(new JcaContentVerifierProviderBuilder().build(caKeys.getPublic()))
				|| revoked.contains(certs[0].getSerialNumber())
				|| !p.verify(new JcaContentVerifierProviderBuilder().build(certs[0]))) {
			return error(h, nonce, "signature verify failure");
		}
		PKIBody body;
		if (request.getBody().getType() == PKIBody.TYPE_KEY_UPDATE_REQ) {
			body = new PKIBody(PKIBody.TYPE_KEY_UPDATE_REP, certRep(CertReqMessages.getInstance(request.getBody().getContent()), certs[0].getSubject()));
		} else {
			RevDetails details = RevReqContent.getInstance(request.getBody().getContent()).toRevDetailsArray()[0];
			BigInteger sn = details.getCertDetails().getSerialNumber().getValue();
			RevRepContentBuilder rb = new RevRepContentBuilder();
			if (issued.contains(sn) && !revoked.contains(sn)) {
				revoked.add(sn);
				rb.add(new PKIStatusInfo(PKIStatus.granted));
			} else {
				rb.add(new PKIStatusInfo(PKIStatus.rejection, new PKIFreeText("unknown certificate")));
			}
			body = new PKIBody(PKIBody.TYPE_REVOCATION_REP, rb.build());
		}
		return new ProtectedPKIMessageBuilder(h.getRecipient(), h.getSender()).setRecipNonce(nonce).setBody(body).build(signer()).toASN1Structure();
	}

	private CertRepMessage certRep(CertReqMessages reqs, X500Name subject) throws Exception {
		CertReqMsg[] msgs = reqs.toCertReqMsgArray();
		CertResponse[] responses = new CertResponse[msgs.length];
		for (int i = 0; i < msgs.length; i++) {
			BigInteger id = msgs[i].getCertReq().getCertReqId().getValue();
			BigInteger sn = BigInteger.valueOf(serial.incrementAndGet());
			X509v3CertificateBuilder b = new X509v3CertificateBuilder(caCert.getSubject(), sn, new Date(System.currentTimeMillis() - 60000),
					new Date(System.currentTimeMillis() + 365L * 86400000), subject, msgs[i].getCertReq().getCertTemplate().getPublicKey());
			b.addExtension(Extension.keyUsage, true, new KeyUsage(id.intValue() == 0
					? KeyUsage.digitalSignature | KeyUsage.nonRepudiation : KeyUsage.keyEncipherment));
			b.addExtension(Extension.certificatePolicies, false, new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier(policyOid))));
			X509CertificateHolder cert = b.build(signer());
			issued.add(sn);
			responses[i] = new CertResponse(msgs[i].getCertReq().getCertReqId(), new PKIStatusInfo(PKIStatus.granted),
					new CertifiedKeyPair(new CertOrEncCert(new CMPCertificate(cert.toASN1Structure()))), null);
		}
		return new CertRepMessage(new CMPCertificate[] {new CMPCertificate(caCert.toASN1Structure())}, responses);
	}

	private PKIMessage error(PKIHeader h, byte[] nonce, String text) {
		ErrorMsgContent content = new ErrorMsgContent(new PKIStatusInfo(PKIStatus.rejection, new PKIFreeText(text)));
		return plain(h, nonce, new PKIBody(PKIBody.TYPE_ERROR, content));
	}

	private PKIMessage plain(PKIHeader h, byte[] nonce, PKIBody body) {
		PKIHeaderBuilder hb = new PKIHeaderBuilder(2, h.getRecipient(), h.getSender());
		if (nonce != null) {
			hb.setRecipNonce(nonce);
		}
		return new PKIMessage(hb.build(), body);
	}

	private ContentSigner signer() throws Exception {
		return new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate());
	}

	private static PKMACBuilder macBuilder() {
		return new PKMACBuilder(new JcePKMACValuesCalculator());
	}
}
