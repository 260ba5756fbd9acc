/*
 * Reads a DER-encoded X.509 certificate from a file and pulls out three values: the notAfter date,
 * the subject DN and the certificate policy OIDs. Each constructor loads the bytes through SGFile,
 * decodes them into an ASN.1 sequence and calls parse, which checks the outer shape and hands the
 * to-be-signed part to parseTBSCertificate. That method fills endDate and subjectDN. When an
 * extensions block holds the extension matching id_certificatePolicy, it also goes through
 * findX509Extension and parseCertificatePolicies to fill policyIdentifiers. The getters only
 * return what parsing stored, so policyIdentifiers stays null when no matching extension is found
 * or its value fails to decode.
 */
package com.sg.welleza.api.asn1.x509;

import org.spongycastle.asn1.ASN1Object;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERBoolean;
import org.spongycastle.asn1.DERObjectIdentifier;
import org.spongycastle.asn1.DERTaggedObject;
import org.spongycastle.asn1.x509.PolicyInformation;
import org.spongycastle.asn1.x509.Time;
import org.spongycastle.asn1.x509.X509Extension;
import org.spongycastle.asn1.x509.X509Name;
import com.sg.welleza.api.crypto.SGFile;
import com.sg.welleza.api.exception.SGCryptoException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

public class SimpleCertificate {
	/**
	 * OID that findX509Extension matches against each extension's first element to pick out the
	 * certificate policies extension.
	 */
	static DERObjectIdentifier id_certificatePolicy = new DERObjectIdentifier("");
	
	private String[] policyIdentifiers;
	private Date endDate;
	private String subjectDN;
	
	public SimpleCertificate(String certPath) throws IOException {
		byte[] cert = SGFile.readBytes(certPath);
		ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(cert));
		parse(seq);
	}
	
	/**
	 * Same as the one-argument constructor, except that the read goes through SGFile.readBytes
	 * with the given buffer.
	 */
	public SimpleCertificate(String certPath, ByteBuffer metrixBuf) throws IOException {
		byte[] cert = SGFile.readBytes(certPath, metrixBuf);
		ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(cert));
		parse(seq);
	}
	
	/**
	 * Expects the three-element Certificate sequence (to-be-signed part, signature algorithm,
	 * signature value); only element 0 is read, so the signature is not checked here.
	 */
	public void parse(ASN1Sequence seq) {
		if (seq.size() != 3) {
			throw new IllegalArgumentException("sequence wrong size for a certificate");
		}

		ASN1Sequence Cert = (ASN1Sequence) seq.getObjectAt(0);
		
		parseTBSCertificate(Cert);
	}
	
	/**
	 * Reads fields by fixed position. With the [0] version tag present, validity is element 4 and
	 * subject is element 5; without it startIdx is -1, so the same offsets land on elements 3 and
	 * 4.
	 */
	public void parseTBSCertificate(ASN1Sequence Cert) {
		int startIdx = 0;

		// without the tagged version field every index shifts down by one
		if (!(Cert.getObjectAt(0) instanceof DERTaggedObject)) {
			startIdx--;
		}

		//Validity
		ASN1Sequence validity = (ASN1Sequence) Cert.getObjectAt(startIdx+4);

		// Element 1 of Validity is notAfter, so endDate is the expiry time.
		endDate = Time.getInstance(validity.getObjectAt(1)).getDate();
		
		//SubjectDN
		X509Name subject = X509Name.getInstance(Cert.getObjectAt(startIdx+5));
		// toString(true, ...) writes the RDNs in reverse order of their encoding, with
		// DefaultSymbols naming the attributes.
		this.subjectDN = subject.toString(true, X509Name.DefaultSymbols);
		
		X509Extension ext = null;
		// tagged optional fields follow the element at startIdx+6
		int extStart = startIdx + 6;
		// Walks the trailing tagged fields from the last one back, stopping before extStart
		// itself. For example, with version present and 8 elements, extStart is 6 and only j = 1
		// runs, visiting element 7. Only tag [3], the extensions block, is searched.
		for (int j = Cert.size() - extStart - 1; j > 0; j--) {
			DERTaggedObject extP = (DERTaggedObject) Cert.getObjectAt(extStart + j);
			if (extP.getTagNo() == 3) {
				ext = findX509Extension(id_certificatePolicy, (ASN1Sequence) extP.getObject());
			}
		}
		if (ext != null) {
			// A value that fails to decode is ignored, leaving policyIdentifiers as it was.
			try {
				//parse
				parseCertificatePolicies(ASN1Primitive.fromByteArray(ext.getValue().getOctets()));
			} catch (IOException e) {
			}
		} 
	}
	
	/**
	 * Scans each Extension sequence in order and returns the first whose OID equals eiD. Three
	 * elements are read as OID, critical flag and value; two as OID and value with critical false;
	 * any other size throws. Returns null when none match.
	 */
	public X509Extension findX509Extension(DERObjectIdentifier eiD, ASN1Sequence sqD) {
		Enumeration e1 = sqD.getObjects();
		ASN1Sequence sq = null;
		while (e1.hasMoreElements()) {
			sq = ASN1Sequence.getInstance(e1.nextElement());
			DERObjectIdentifier oid = eiD;
			if (oid.equals(sq.getObjectAt(0))) {
				if (sq.size() == 3) {
					return new X509Extension(DERBoolean.getInstance(sq
							.getObjectAt(1)), ASN1OctetString.getInstance(sq
							.getObjectAt(2)));
				} else if (sq.size() == 2) {
					return new X509Extension(false, ASN1OctetString
							.getInstance(sq.getObjectAt(1)));
				} else {
					throw new IllegalArgumentException("Bad sequence size: "
							+ sq.size());
				}
			}

		}
		return null;
	}

	
	/**
	 * Takes the decoded CertificatePolicies value; anything other than a sequence leaves
	 * policyIdentifiers untouched. Each PolicyInformation becomes its dotted OID string in encoded
	 * order, so an empty sequence gives an empty array.
	 */
	public void parseCertificatePolicies(ASN1Object val) {
		if (val instanceof ASN1Sequence) {
			ASN1Sequence ASNPolicies = (ASN1Sequence) val;
			policyIdentifiers = new String[ASNPolicies.size()];
			for (int i = 0; i < ASNPolicies.size(); i++) {
				PolicyInformation pi = PolicyInformation.getInstance(ASNPolicies.getObjectAt(i));
				policyIdentifiers[i] = pi.getPolicyIdentifier().getId();
			}
		}
	}
	
	public Date getEndDate() {
		return this.endDate;
	}
	
	private static SimpleDateFormat df = new SimpleDateFormat("");
	public String getEndDateString() {
		return df.format(this.endDate);
	}
	
	public String getSubjectDN() {
		return this.subjectDN;
	}
	
	public String[] getPolicyIdentifiers() {
		return this.policyIdentifiers;
	}
	
	/**
	 * Timing run: parses the same certificate 5000 times through each constructor and prints each
	 * loop's elapsed milliseconds; the path is relative to the working directory.
	 */
	public static void main(String[] args) throws IOException, SGCryptoException, CertificateException {

		long s = System.currentTimeMillis();
		for(int i=0;i<5000;i++) {
			SimpleCertificate cert = new SimpleCertificate("cert/signCert.der");
			@SuppressWarnings("unused")
			String subjectDN = cert.getSubjectDN();
			@SuppressWarnings("unused")
			String endStr = cert.getEndDateString();
		}
		System.out.println(System.currentTimeMillis()-s );
		
		long s1 = System.currentTimeMillis();
		// One 8 KB buffer is reused across all 5000 reads of the second loop.
		ByteBuffer b = ByteBuffer.allocate(1024*8);
		for(int i=0;i<5000;i++) {
			SimpleCertificate cert = new SimpleCertificate("cert/signCert.der", b);
			@SuppressWarnings("unused")
			String subjectDN = cert.getSubjectDN();
			@SuppressWarnings("unused")
			String endStr = cert.getEndDateString();
		}
		
		System.out.println(System.currentTimeMillis()-s1 );
		
		long s2 = System.currentTimeMillis();
		for(int i=0;i<5000;i++) {
		}
		System.out.println(System.currentTimeMillis()-s2 );
	}

	public String getOID() {
		return "";
	}

}
