/*
 * Builds a tag-length-value byte encoding of a registration assertion from fields filled in
 * through setters. The fields are the authenticator identity and algorithm settings, a challenge,
 * a key id, two counters and a public key, plus either a signature alone or a signature with
 * certificates. Each block is a two-byte tag and a two-byte length written through TLVHelper, then
 * its value, so every header costs four bytes. The length helpers run the presence checks before
 * any buffer is allocated, and their sums must match the encode methods byte for byte. keyRegData
 * and bioId are held but never encoded or compared.
 */
package com.priretec.fido.uaf.auth.assertion;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.protocol.AAIDList;
import com.priretec.fido.uaf.util.FIDODebug;
import com.priretec.fido.uaf.util.TLVHelper;
import com.dalleria.wellavik.onepass.sdk.structs.StringCodec;

public class RegAssertion
{
    private Short authenticatorVersion;
    /**
     * Must be exactly 9 bytes, or validate throws.
     */
    private byte[] AAID;
    private Byte authenticationMode;
    private Short signatureAlgAndEncoding;
    private Short publicKeyAlgAndEncoding;
    private byte[] finalChallenge;
    private byte[] keyId;
    private Integer signCounter;
    private Integer regCounter;
    private byte[] publicKey;
    /**
     * Picks the attestation block that encode writes: true gives the signature followed by the
     * certificate list, false gives the signature alone.
     */
    private boolean attestationBasicFull;
    private byte[] signature;
    /**
     * Read only when attestationBasicFull is true; each entry becomes its own tagged block after
     * the signature, and a null entry makes getAttestationLength throw.
     */
    private byte[][] certificates;
    private byte[] keyRegData;
    private byte[] bioId;

    /**
     * Equals the length of the array encode returns, and fails on the same missing fields because
     * it runs the same length helpers.
     */
    public short getEncodedLength() throws AuthException {
        return (short)(4 + computeBodyLength());
    }

    /**
     * Value length of the full attestation block: the signature block plus a 4-byte header for
     * each certificate. Example: a 70-byte signature and certificates of 500 and 300 bytes give 74
     * + 504 + 304 = 882. The sum is cast to short, so it must stay within short range for the
     * written lengths to be right.
     */
    private short getAttestationLength() throws AuthException {
        if (null == this.signature) {
            throw new AuthException(AAIDList.decode(""));
        }
        if (null == this.certificates) {
            throw new AuthException(StringCodec.decode(""));
        }
        int n = 4 + this.signature.length;
        for (int i = 0; i < this.certificates.length; ++i) {
            n += 4;
            if (null == this.certificates[i]) {
                throw new AuthException(AAIDList.decode(""));
            }
            n += this.certificates[i].length;
        }
        return (short)n;
    }

    /**
     * Example: a 70-byte signature gives 74, its header plus its bytes.
     */
    private short getSignatureTlvLength() throws AuthException {
        if (null == this.signature) {
            throw new AuthException(AAIDList.decode(""));
        }
        int n = 4 + this.signature.length;
        return (short)n;
    }

    /**
     * Totals 48 fixed bytes plus the challenge, key id and public key lengths. The fixed bytes are
     * a 13-byte AAID block, an 11-byte version/mode/algorithm block, a 12-byte counters block and
     * three 4-byte headers. Example: a 32-byte challenge, a 32-byte key id and a 65-byte key give
     * 48 + 129 = 177.
     */
    private short getAuthenticatorDataLength() throws AuthException {
        try {
            // Validation has to come first, because the lengths read below would throw
            // NullPointerException on an unset array instead of AuthException.
            this.validate();
        }
        catch (final AuthException ex) {
            throw ex;
        }
        int n = 0;
        n += 4 + 24;
        n += 4;
        n += this.finalChallenge.length;
        n += 4;
        n += this.keyId.length;
        n += 4;
        n += 4;
        n += 4;
        n += this.publicKey.length;
        return (short)n;
    }

    /**
     * Example, continuing the numbers above with a signature-only block: (4 + 177) + (4 + 74) =
     * 259, so getEncodedLength gives 263.
     */
    private short computeBodyLength() throws AuthException {
        int n = 0;
        n += 4 + this.getAuthenticatorDataLength();
        if (this.attestationBasicFull) {
            n += 4 + this.getAttestationLength();
        }
        else {
            n += 4 + this.getSignatureTlvLength();
        }
        return (short)n;
    }

    /**
     * Checks only that values are present. Arrays other than AAID may be empty, which gives
     * zero-length values; signature and certificates are checked by their own length helpers.
     */
    private void validate() throws AuthException {
        if (null == this.AAID || this.AAID.length != 9) {
            throw new AuthException(StringCodec.decode(""));
        }
        if (null == this.authenticatorVersion) {
            throw new AuthException(AAIDList.decode(""));
        }
        if (null == this.authenticationMode) {
            throw new AuthException(StringCodec.decode(""));
        }
        if (null == this.signatureAlgAndEncoding) {
            throw new AuthException(AAIDList.decode(""));
        }
        if (null == this.publicKeyAlgAndEncoding) {
            throw new AuthException(StringCodec.decode(""));
        }
        if (null == this.finalChallenge) {
            throw new AuthException(AAIDList.decode(""));
        }
        if (null == this.keyId) {
            throw new AuthException(StringCodec.decode(""));
        }
        if (null == this.signCounter) {
            throw new AuthException(AAIDList.decode(""));
        }
        if (null == this.regCounter) {
            throw new AuthException(StringCodec.decode(""));
        }
        if (null == this.publicKey) {
            throw new AuthException(AAIDList.decode(""));
        }
    }

    // Outer TLV: authenticator data followed by the attestation block
    public byte[] encode() throws AuthException {
        // The length is computed before anything is written, so a missing field throws before the
        // array is allocated.
        short n = this.computeBodyLength();
        final byte[] array = new byte[n + 4];
        TLVHelper.writeTag((short)15873, array, 0);
        TLVHelper.writeLength(n, array, 2);
        int n2 = 4;
        final byte[] encodeAuthenticatorData = this.encodeAuthenticatorData();
        TLVHelper.writeBytes(encodeAuthenticatorData, array, n2);
        n2 += encodeAuthenticatorData.length;
        byte[] array2;
        if (this.attestationBasicFull) {
            array2 = this.encodeAttestationFull();
        }
        else {
            array2 = this.encodeAttestationBasic();
        }
        TLVHelper.writeBytes(array2, array, n2);
        n2 += array2.length;
        // Catches any mismatch between the length helpers and the bytes actually written by the
        // encoders.
        if (n2 != 4 + n) {
            throw new AuthException(StringCodec.decode(""));
        }
        return array;
    }

    /**
     * Writes the signature first and then the certificates in array order. It does not check
     * attestationBasicFull, so it can be called directly as long as signature and certificates are
     * set.
     */
    public byte[] encodeAttestationFull() throws AuthException {
        final short attestationLength = this.getAttestationLength();
        final byte[] array = new byte[attestationLength + 4];
        TLVHelper.writeTag((short)15879, array, 0);
        int n = 0;
        TLVHelper.writeLength(attestationLength, array, 2);
        n += 4;
        TLVHelper.writeTag((short)11782, array, n);
        TLVHelper.writeLength((short)this.signature.length, array, n + 2);
        n += 4;
        TLVHelper.writeBytes(this.signature, array, n);
        n += this.signature.length;
        for (int i = 0; i < this.certificates.length; ++i) {
            TLVHelper.writeTag((short)11781, array, n);
            TLVHelper.writeLength((short)this.certificates[i].length, array, n + 2);
            n += 4;
            TLVHelper.writeBytes(this.certificates[i], array, n);
            n += this.certificates[i].length;
        }
        return array;
    }

    /**
     * Any certificates that are set are ignored here.
     */
    public byte[] encodeAttestationBasic() throws AuthException {
        final short signatureTlvLength = this.getSignatureTlvLength();
        final byte[] array = new byte[signatureTlvLength + 4];
        TLVHelper.writeTag((short)15880, array, 0);
        int n = 0;
        TLVHelper.writeLength(signatureTlvLength, array, 2);
        n += 4;
        TLVHelper.writeTag((short)11782, array, n);
        TLVHelper.writeLength((short)this.signature.length, array, 2 + n);
        n += 4;
        TLVHelper.writeBytes(this.signature, array, n);
        return array;
    }

    /**
     * The block order here is fixed and must stay in step with getAuthenticatorDataLength.
     */
    public byte[] encodeAuthenticatorData() throws AuthException {
        final short authenticatorDataLength = this.getAuthenticatorDataLength();
        final byte[] array = new byte[authenticatorDataLength + 4];
        TLVHelper.writeTag((short)15875, array, 0);
        int n = 0;
        TLVHelper.writeLength(authenticatorDataLength, array, 2);
        n += 4;
        TLVHelper.writeTag((short)11787, array, n);
        TLVHelper.writeLength((short)this.AAID.length, array, 2 + n);
        n += 4;
        TLVHelper.writeBytes(this.AAID, array, n);
        n += this.AAID.length;
        TLVHelper.writeTag((short)11790, array, n);
        // 7 is the 2-byte version, the 1-byte mode and two 2-byte algorithm values written below.
        TLVHelper.writeLength((short)7, array, n + 2);
        n += 4;
        // The boxed values below are unboxed safely because validate has already rejected nulls.
        TLVHelper.writeShort(this.authenticatorVersion, array, n);
        n += 2;
        array[n++] = this.authenticationMode;
        TLVHelper.writeShort(this.signatureAlgAndEncoding, array, n);
        n += 2;
        TLVHelper.writeShort(this.publicKeyAlgAndEncoding, array, n);
        n += 2;
        TLVHelper.writeTag((short)11786, array, n);
        TLVHelper.writeLength((short)this.finalChallenge.length, array, n + 2);
        n += 4;
        TLVHelper.writeBytes(this.finalChallenge, array, n);
        n += this.finalChallenge.length;
        TLVHelper.writeTag((short)11785, array, n);
        TLVHelper.writeLength((short)this.keyId.length, array, n + 2);
        n += 4;
        TLVHelper.writeBytes(this.keyId, array, n);
        n += this.keyId.length;
        TLVHelper.writeTag((short)11789, array, n);
        // 8 covers two 4-byte counters, the sign counter first and then the registration counter.
        TLVHelper.writeLength((short)8, array, n + 2);
        n += 4;
        TLVHelper.writeInt(this.signCounter, array, n);
        n += 4;
        TLVHelper.writeInt(this.regCounter, array, n);
        n += 4;
        TLVHelper.writeTag((short)11788, array, n);
        TLVHelper.writeLength((short)this.publicKey.length, array, n + 2);
        n += 4;
        TLVHelper.writeBytes(this.publicKey, array, n);
        return array;
    }

    /**
     * Returns false for a null argument. It compares every encoded field, the attestation flag and
     * the certificates, but not keyRegData or bioId.
     */
    public boolean matches(final RegAssertion regAssertion) {
        return null != regAssertion && FIDODebug.arrayEquals(this.AAID, regAssertion.getAAID()) && FIDODebug.shortEquals(this.authenticatorVersion, regAssertion.getAuthenticatorVersion()) && FIDODebug.byteEquals(this.authenticationMode, regAssertion.getAuthenticationMode()) && FIDODebug.shortEquals(this.signatureAlgAndEncoding, regAssertion.getSignatureAlgAndEncoding()) && FIDODebug.shortEquals(this.publicKeyAlgAndEncoding, regAssertion.getPublicKeyAlgAndEncoding()) && FIDODebug.arrayEquals(this.finalChallenge, regAssertion.getFinalChallenge()) && FIDODebug.arrayEquals(this.keyId, regAssertion.getKeyId()) && FIDODebug.intEquals(this.signCounter, regAssertion.getSignCounter()) && FIDODebug.intEquals(this.regCounter, regAssertion.getRegCounter()) && FIDODebug.arrayEquals(this.publicKey, regAssertion.getPublicKey()) && this.isAttestationBasicFull() == regAssertion.isAttestationBasicFull() && FIDODebug.arrayEquals(this.signature, regAssertion.getSignature()) && FIDODebug.nestedArrayEquals(this.certificates, regAssertion.getCertificates());
    }

    public byte[] getAAID() {
        return this.AAID;
    }

    /**
     * Returns the same tag that encode writes at the start of the attestation block for the
     * current flag.
     */
    public short getAttestationTag() {
        short n;
        if (this.isAttestationBasicFull()) {
            n = 15879;
        }
        else {
            n = 15880;
        }
        return n;
    }

    public Byte getAuthenticationMode() {
        return this.authenticationMode;
    }

    public Short getAuthenticatorVersion() {
        return this.authenticatorVersion;
    }

    public byte[][] getCertificates() {
        return this.certificates;
    }

    public byte[] getFinalChallenge() {
        return this.finalChallenge;
    }

    public byte[] getKeyId() {
        return this.keyId;
    }

    public byte[] getKeyRegData() {
        return this.keyRegData;
    }

    public byte[] getPublicKey() {
        return this.publicKey;
    }

    public Short getPublicKeyAlgAndEncoding() {
        return this.publicKeyAlgAndEncoding;
    }

    public Integer getRegCounter() {
        return this.regCounter;
    }

    public byte[] getSignature() {
        return this.signature;
    }

    public Short getSignatureAlgAndEncoding() {
        return this.signatureAlgAndEncoding;
    }

    public Integer getSignCounter() {
        return this.signCounter;
    }

    /**
     * Carried alongside the assertion; nothing here encodes it.
     */
    public byte[] getBioId() { return this.bioId; }

    public boolean isAttestationBasicFull() {
        return this.attestationBasicFull;
    }

    public void setAAID(final byte[] aaid) {
        this.AAID = aaid;
    }

    public void setAttestationBasicFull(final boolean attestationBasicFull) {
        this.attestationBasicFull = attestationBasicFull;
    }

    public void setAuthenticationMode(final Byte authenticationMode) {
        this.authenticationMode = authenticationMode;
    }

    public void setAuthenticatorVersion(final Short authenticatorVersion) {
        this.authenticatorVersion = authenticatorVersion;
    }

    public void setCertificates(final byte[][] certificates) {
        this.certificates = certificates;
    }

    public void setFinalChallenge(final byte[] finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    public void setKeyId(final byte[] keyId) {
        this.keyId = keyId;
    }

    /**
     * Package-private, unlike the other setters, so only code in this package can set it.
     */
    void setKeyRegData(final byte[] keyRegData) {
        this.keyRegData = keyRegData;
    }

    public void setPublicKey(final byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setPublicKeyAlgAndEncoding(final Short publicKeyAlgAndEncoding) {
        this.publicKeyAlgAndEncoding = publicKeyAlgAndEncoding;
    }

    public void setRegCounter(final Integer regCounter) {
        this.regCounter = regCounter;
    }

    public void setSignature(final byte[] signature) {
        this.signature = signature;
    }

    public void setSignatureAlgAndEncoding(final Short signatureAlgAndEncoding) {
        this.signatureAlgAndEncoding = signatureAlgAndEncoding;
    }

    public void setSignCounter(final Integer signCounter) {
        this.signCounter = signCounter;
    }

    public void setBioId(final byte[] bioId) { this.bioId = bioId; }
}
