package com.sg.welleza.api.cmp;

import com.sg.welleza.api.exception.SGCryptoException;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.cmp.PBMParameter;
import org.spongycastle.asn1.cmp.PKIBody;
import org.spongycastle.asn1.cmp.PKIHeader;
import org.spongycastle.cert.crmf.PKMACBuilder;
import org.spongycastle.cert.crmf.jcajce.JcePKMACValuesCalculator;
import org.spongycastle.operator.MacCalculator;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * What CMP messages of one reference number share: the password-based MAC (RFC 4210 5.1.3.1) keyed by the
 * authorisation code, over the protected part (header and body).
 */
public class PKIMessageCommon {

	protected final String refNum;
	protected final byte[] authCode;

	public PKIMessageCommon(String refNum, byte[] authCode) {
		this.refNum = refNum;
		this.authCode = authCode;
	}

	public byte[] getProtectedPart(PKIHeader header, PKIBody body) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(header);
		v.add(body);
		try {
			return new DERSequence(v).getEncoded(ASN1Encoding.DER);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the MAC of the message under the PBM parameters of its header
	 */
	public byte[] generateMac(PKIHeader header, PKIBody body) throws SGCryptoException {
		if (authCode == null) {
			throw new SGCryptoException("no authorisation code");
		}
		try {
			PBMParameter params = PBMParameter.getInstance(header.getProtectionAlg().getParameters());
			MacCalculator calc = newMacBuilder().setParameters(params)
					.build(new String(authCode, StandardCharsets.UTF_8).toCharArray());
			OutputStream out = calc.getOutputStream();
			out.write(getProtectedPart(header, body));
			out.close();
			return calc.getMac();
		} catch (Exception e) {
			throw new SGCryptoException("mac failure", e);
		}
	}

	public static PKMACBuilder newMacBuilder() {
		return new PKMACBuilder(new JcePKMACValuesCalculator());
	}
}
