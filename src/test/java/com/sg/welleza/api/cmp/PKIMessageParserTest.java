package com.sg.welleza.api.cmp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.cmp.PKIBody;
import org.spongycastle.asn1.cmp.PKIConfirmContent;
import org.spongycastle.asn1.cmp.PKIHeader;
import org.spongycastle.asn1.cmp.PKIMessage;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.cert.cmp.ProtectedPKIMessageBuilder;

/** PKIMessageParser.verify: the password-based MAC must come from the same authorisation code, and an answer must carry one. */
public class PKIMessageParserTest {

	private static byte[] macProtected(String code) throws Exception {
		return new ProtectedPKIMessageBuilder(new GeneralName(new X500Name("CN=CA")), new GeneralName(new X500Name("CN=REF1")))
				.setBody(new PKIBody(PKIBody.TYPE_CONFIRM, new PKIConfirmContent()))
				.build(PKIMessageCommon.newMacBuilder().build(code.toCharArray()))
				.toASN1Structure().getEncoded(ASN1Encoding.DER);
	}

	@Test
	public void macFromTheSameCodeVerifies() throws Exception {
		PKIMessageParser parser = new PKIMessageParser("REF1", "AUTH1");
		parser.parse(macProtected("AUTH1"));
		parser.verify();
	}

	@Test
	public void macFromAnotherCodeIsRejected() throws Exception {
		PKIMessageParser parser = new PKIMessageParser("REF1", "AUTH1");
		parser.parse(macProtected("AUTH2"));
		try {
			parser.verify();
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().contains("protection"));
		}
	}

	@Test
	public void answerWithoutProtectionIsRejected() throws Exception {
		PKIMessageParser parser = new PKIMessageParser("REF1", "AUTH1");
		parser.parse(new PKIMessage(new PKIHeader(2, new GeneralName(new X500Name("CN=CA")), new GeneralName(new X500Name("CN=REF1"))),
				new PKIBody(PKIBody.TYPE_CONFIRM, new PKIConfirmContent())).getEncoded(ASN1Encoding.DER));
		try {
			parser.verify();
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().contains("protection"));
		}
	}
}
