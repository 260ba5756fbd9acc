/*
 * Builds a nested tag-length-value byte message from fields set through the setters. An outer
 * element wraps a header section and then one contents section, and each section is itself a run
 * of TLVs, each with a 2-byte tag and a 2-byte length before its bytes. The length helpers add 4
 * per TLV to the content sizes so that every array can be allocated at its exact size. toBytes
 * calls computeTotalLength, which validates the header fields and checks data or extensions. It
 * then appends serializeHeader and either serializeExtended or serializeBase, chosen by the
 * extended flag. All header fields, data and, in extended mode, extensions must be set before
 * getLength or any serialize method is called, or a ProtocolException2 is thrown.
 */
package com.priretec.fido.codec;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteUtil;
import com.priretec.fido.util.ValueComparator;
import com.dalleria.oms.asm.util.RegistrationHelper;
import com.dalleria.oms.auth.utility.crypto.FileUtil;

import java.util.Arrays;

/**
 * The setters store the references they are given and the getters return them, so a caller's later
 * change to one of its arrays shows up in the next serialization.
 */
public class TlvMessage {

    public TlvMessage() {
    }

    /**
     * Size of the whole encoded message including the outer 4-byte tag and length, the same as the
     * length of the array toBytes returns; it runs the same validation and throws on missing
     * fields.
     */
    public short getLength() throws ProtocolException2 {
        return (short) (4 + computeTotalLength());
    }

    /**
     * Content length of the extended contents TLV: 4 plus data.length for the data TLV, plus 4
     * plus the length of each extension. Example: 20 bytes of data and extensions of 5 and 6 bytes
     * give 24 + 9 + 10 = 43. A null entry fails here, before serializeExtended writes anything,
     * and an empty extensions array leaves only the data TLV.
     */
    private short computeExtendedLength() throws ProtocolException2 {
        if (data == null)
            throw new ProtocolException2(FileUtil.decode(""));
        if (extensions == null)
            throw new ProtocolException2(RegistrationHelper.xorDecode(""));
        int offset = 4 + data.length;

        for (int i = 0; i < extensions.length; i++) {
            offset += 4;
            if (extensions[i] == null) {
                throw new ProtocolException2(FileUtil.decode(""));
            }
            offset += extensions[i].length;
        }
        return (short) offset;
    }

    /**
     * Content length of the base contents TLV, which holds only the data TLV, so 20 bytes of data
     * give 24.
     */
    private short computeBaseLength() throws ProtocolException2 {
        if (data == null)
            throw new ProtocolException2(RegistrationHelper.xorDecode(""));
        return (short) (4 + data.length);
    }

    /**
     * Validates first so the sum never dereferences a null field. The leading 4 belongs to the
     * certificate TLV, the 24 to the fixed-size TLVs, one 4 + 4 pair is the overhead and one int
     * of the sequence/timestamp TLV, and the last pair is its other int plus the tail overhead.
     * Example: a certificate of 100, a payload of 50 and a tail of 10 give 4+24+100+4+50+8+8+10 =
     * 208.
     */
    private short computeHeaderLength() throws ProtocolException2 {
        try {
            validate();
        } catch (ProtocolException2 e) {
            throw e;
        }

        // 24 covers the 9-byte header TLV and the 11-byte version/flag/type/option TLV
        return (short) (4 + 24 + certificate.length +
                4 + payload.length +
                4 + 4 +
                4 + 4 + tail.length);
    }

    /**
     * Body length under the outer tag: the header TLV (4 plus its length) followed by the chosen
     * contents TLV (4 plus its length). With the example above and 20 bytes of base data this is
     * 4+208+4+24 = 240. Each sum is cast to short, so only its low 16 bits are kept, and the
     * content has to stay within what a short holds.
     */
    private short computeTotalLength() throws ProtocolException2 {
        return (short) (4
                + computeHeaderLength()
                + 4 + (extended ? computeExtendedLength() : computeBaseLength()));
    }

    /**
     * Checks only the fields that serializeHeader writes. The header must be exactly 9 bytes
     * because computeHeaderLength counts it as a fixed size; data and extensions are checked by
     * their own length helpers instead.
     */
    private void validate() throws ProtocolException2 {
        if (!(header != null && header.length == 9))
            throw new ProtocolException2(RegistrationHelper.xorDecode(""));
        if (version == null)
            throw new ProtocolException2(FileUtil.decode(""));
        if (flag == null)
            throw new ProtocolException2(RegistrationHelper.xorDecode(""));
        if (type == null)
            throw new ProtocolException2(FileUtil.decode(""));
        if (option == null)
            throw new ProtocolException2(RegistrationHelper.xorDecode(""));
        if (certificate == null)
            throw new ProtocolException2(FileUtil.decode(""));
        if (payload == null)
            throw new ProtocolException2(RegistrationHelper.xorDecode(""));
        if (sequence == null)
            throw new ProtocolException2(FileUtil.decode(""));
        if (timestamp == null)
            throw new ProtocolException2(RegistrationHelper.xorDecode(""));
        if (tail == null)
            throw new ProtocolException2(FileUtil.decode(""));
    }

    /**
     * Allocates 4 plus the body length, then writes the outer tag and length followed by the two
     * sections; for the example above that is a 244-byte array.
     */
    public byte[] toBytes() throws ProtocolException2 {
        short length = computeTotalLength();

        byte[] result = new byte[4 + length];

        int offset = 0;
        ByteUtil.writeTag((short) 15873, result, offset);
        offset += 2;

        ByteUtil.writeLength(length, result, offset);
        offset += 2;

        // serializeHeader and the contents serializers each recompute and revalidate their own
        // length, and each returned array already carries its own 4-byte tag and length.
        byte[] headerBytes = serializeHeader();
        ByteUtil.writeBytes(headerBytes, result, offset);
        offset += headerBytes.length;

        byte[] dataBytes = extended ? serializeExtended() : serializeBase();
        ByteUtil.writeBytes(dataBytes, result, offset);
        offset += dataBytes.length;

        // Throws if the sections' actual sizes disagree with the precomputed body length.
        if (offset != (4 + length)) {
            throw new ProtocolException2(FileUtil.decode(""));
        }

        return result;
    }

    /**
     * The value is the data TLV followed by one TLV per extension in array order, all extensions
     * sharing tag 11781. Tag 15879 is also what getTag returns in extended mode.
     */
    public byte[] serializeExtended() throws ProtocolException2 {
        short length = computeExtendedLength();

        byte[] result = new byte[4 + length];

        int offset = 0;
        ByteUtil.writeTag((short) 15879, result, offset); //Contents TAG
        offset += 2;

        ByteUtil.writeLength(length, result, offset);
        offset += 2;

        ByteUtil.writeTag((short) 11782, result, offset);
        offset += 2;

        ByteUtil.writeLength((short) data.length, result, offset);
        offset += 2;

        ByteUtil.writeBytes(data, result, offset);
        offset += data.length;

        for (int i = 0; i < extensions.length; i++) {
            ByteUtil.writeTag((short) 11781, result, offset);
            offset += 2;

            ByteUtil.writeLength((short) extensions[i].length, result, offset);
            offset += 2;

            ByteUtil.writeBytes(extensions[i], result, offset);
            offset += extensions[i].length;
        }

        return result;
    }

    /**
     * Same layout as serializeExtended, but with tag 15880 and only the data TLV; extensions are
     * ignored even when set.
     */
    public byte[] serializeBase() throws ProtocolException2 {
        short length = computeBaseLength();

        byte[] result = new byte[4 + length];

        int offset = 0;
        ByteUtil.writeTag((short) 15880, result, offset); //Contents TAG
        offset += 2;

        ByteUtil.writeLength(length, result, offset);
        offset += 2;

        ByteUtil.writeTag((short) 11782, result, offset);
        offset += 2;

        ByteUtil.writeLength((short) data.length, result, offset);
        offset += 2;

        ByteUtil.writeBytes(data, result, offset);

        return result;
    }

    /**
     * Emits the header section in a fixed order: header, then version/flag/type/option,
     * certificate, payload, sequence/timestamp and tail. The layout must stay in step with the sum
     * in computeHeaderLength, because the array is sized from that sum.
     */
    public byte[] serializeHeader() throws ProtocolException2 {
        short headerLength = computeHeaderLength();
        byte[] result = new byte[4 + headerLength];

        int offset = 0;
        ByteUtil.writeTag((short) 15875, result, offset);
        offset += 2;

        ByteUtil.writeLength(headerLength, result, offset);
        offset += 2;

        {
            ByteUtil.writeTag((short) 11787, result, offset); //HEADER TAG
            offset += 2;
            ByteUtil.writeLength((short) header.length, result, offset);
            offset += 2;
            ByteUtil.writeBytes(header, result, offset);
            offset += header.length;
        }

        {
            ByteUtil.writeTag((short) 11790, result, offset);
            offset += 2;

            // The fixed length 7 is 2 bytes of version, 1 of flag, 2 of type and 2 of option; the
            // wrapper fields are unboxed here, which validate has made possible by rejecting
            // nulls.
            ByteUtil.writeLength((short) 7, result, offset);
            offset += 2;

            ByteUtil.writeShortValue(version, result, offset);
            offset += 2;

            result[offset] = flag;
            offset += 1;

            ByteUtil.writeShortValue(type, result, offset);
            offset += 2;

            ByteUtil.writeShortValue(option, result, offset);
            offset += 2;
        }

        {
            ByteUtil.writeTag((short) 11786, result, offset);
            offset += 2;

            ByteUtil.writeLength((short) certificate.length, result, offset);
            offset += 2;

            ByteUtil.writeBytes(certificate, result, offset);
            offset += certificate.length;
        }

        {
            ByteUtil.writeTag((short) 11785, result, offset);
            offset += 2;

            ByteUtil.writeLength((short) payload.length, result, offset);
            offset += 2;

            ByteUtil.writeBytes(payload, result, offset);
            offset += payload.length;
        }

        {
            ByteUtil.writeTag((short) 11789, result, offset);
            offset += 2;

            // The fixed length 8 covers two 4-byte ints, sequence first and then timestamp.
            ByteUtil.writeLength((short) 8, result, offset);
            offset += 2;

            ByteUtil.writeInt(sequence, result, offset);
            offset += 4;

            ByteUtil.writeInt(timestamp, result, offset);
            offset += 4;
        }

        {
            ByteUtil.writeTag((short) 11788, result, offset);
            offset += 2;
            ByteUtil.writeLength((short) tail.length, result, offset);
            offset += 2;

            ByteUtil.writeBytes(tail, result, offset);
        }

        return result;
    }

    /**
     * Returns false on null or at the first field that differs, comparing each field through
     * ValueComparator.isEqual and extended directly. extra takes no part in the comparison, and
     * unlike serialization no field has to be set.
     */
    public boolean matches(TlvMessage other) {
        if (other == null)
            return false;

        if (!(ValueComparator.isEqual(this.header, other.getHeader())))
            return false;
        if (!(ValueComparator.isEqual(this.version, other.getVersion())))
            return false;
        if (!(ValueComparator.isEqual(this.flag, other.getFlag())))
            return false;
        if (!(ValueComparator.isEqual(this.type, other.getType())))
            return false;
        if (!(ValueComparator.isEqual(this.option, other.getOption())))
            return false;
        if (!(ValueComparator.isEqual(this.certificate, other.getCertificate())))
            return false;
        if (!(ValueComparator.isEqual(this.payload, other.getPayload())))
            return false;
        if (!(ValueComparator.isEqual(this.sequence, other.getSequence())))
            return false;
        if (!(ValueComparator.isEqual(this.timestamp, other.getTimestamp())))
            return false;
        if (!(ValueComparator.isEqual(this.tail, other.getTail())))
            return false;
        if (!(this.isExtended() == other.isExtended()))
            return false;
        if (!(ValueComparator.isEqual(this.data, other.getData())))
            return false;
        if (!(ValueComparator.isEqual(this.extensions, other.getExtensions())))
            return false;

        return true;
    }

    public byte[] getHeader() {
        return header;
    }

    /**
     * Returns the contents section's tag for the current mode, not the outer tag 15873 that
     * toBytes writes first.
     */
    public short getTag() {
        if (this.isExtended())
            return 15879;
        else
            return 15880;
    }

    public Byte getFlag() {
        return flag;
    }

    public Short getVersion() {
        return version;
    }

    public byte[][] getExtensions() {
        return extensions;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte[] getExtra() {
        return extra;
    }

    public byte[] getTail() {
        return tail;
    }

    public Short getOption() {
        return option;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public Short getType() {
        return type;
    }

    public Integer getSequence() {
        return sequence;
    }

    public boolean isExtended() {
        return extended;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public void setFlag(Byte flag) {
        this.flag = flag;
    }

    public void setVersion(Short version) {
        this.version = version;
    }

    public void setExtensions(byte[][] extensions) {
        this.extensions = extensions;
    }

    public void setCertificate(byte[] certificate) {
        this.certificate = certificate;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public void setTail(byte[] tail) {
        this.tail = tail;
    }

    public void setOption(Short option) {
        this.option = option;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setType(Short type) {
        this.type = type;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    /**
     * version, type and option are written as 2-byte values and flag as a single byte; wrapper
     * types let validate detect unset values as null.
     */
    private Short version;
    private Byte flag;
    private Short type;
    private Short option;
    private byte[] certificate;
    private byte[] payload;
    /**
     * sequence and timestamp are each written as 4-byte ints in one 8-byte TLV.
     */
    private Integer sequence;
    private Integer timestamp;
    private byte[] tail;

    /**
     * Read only in extended mode, and every entry must be non-null.
     */
    private byte[][] extensions;
    private byte[] data;
    /**
     * Must be exactly 9 bytes to pass validate.
     */
    private byte[] header;
    /**
     * Stored and shown by toString only; no serializer, length helper or matches reads it, and
     * setExtra is package-private.
     */
    private byte[] extra;

    /**
     * Picks serializeExtended or serializeBase in toBytes and the tag from getTag; it defaults to
     * false, the base form.
     */
    private boolean extended;

    @Override
    public String toString() {
        // Lists every field, extended and extra included, with each byte array rendered through
        // Arrays.toString. For extensions that call prints each inner array by its default object
        // string rather than by its bytes.
        return RegistrationHelper.xorDecode("") +
                Arrays.toString(this.header) +
                FileUtil.decode("") +
                this.version +
                RegistrationHelper.xorDecode("") +
                this.flag +
                FileUtil.decode("") +
                this.type +
                RegistrationHelper.xorDecode("") +
                this.option +
                FileUtil.decode("") +
                Arrays.toString(this.certificate) +
                RegistrationHelper.xorDecode("") +
                Arrays.toString(this.payload) +
                FileUtil.decode("") +
                this.sequence +
                RegistrationHelper.xorDecode("") +
                this.timestamp +
                FileUtil.decode("") +
                Arrays.toString(this.tail) +
                RegistrationHelper.xorDecode("") +
                this.extended +
                FileUtil.decode("") +
                Arrays.toString(this.data) +
                RegistrationHelper.xorDecode("") +
                Arrays.toString(this.extensions) +
                FileUtil.decode("") +
                Arrays.toString(this.extra) +
                RegistrationHelper.xorDecode("");
    }
}
