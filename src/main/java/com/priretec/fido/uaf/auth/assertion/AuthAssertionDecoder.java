/*
 * Decodes a byte array of nested tag-length-value elements (two-byte tag, two-byte length, then
 * the value) into an AuthAssertion, and rejects input whose layout, nesting, repeats or required
 * content break the rules coded here. decode checks the outer tag and its length, then hands each
 * child to parseElement, which dispatches by tag to a per-tag parser. Container parsers call
 * parseElement again with their own tag as parent, and leaf parsers check that parent. Each parser
 * returns the bytes it consumed, so callers can compare sums with declared lengths. A per-call
 * table of seen tags catches duplicates and required tags.
 */
package com.priretec.fido.uaf.auth.assertion;

import com.priretec.fido.client.asm.process.ASM;
import com.priretec.fido.uaf.application.Authenticator;
import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.auth.common.Tags;
import com.priretec.fido.uaf.util.TLVHelper;

import java.util.Hashtable;

/**
 * The only state kept between the private calls of one decode is the seen-tag table, which decode
 * rebuilds on every call, so an instance can be reused for one decode at a time but calls on it
 * must not overlap.
 */
public class AuthAssertionDecoder {

    // <editor-fold defaultstate="collapsed" desc="field">
    private Hashtable<Short, Boolean> tagTable = null;
    // </editor-fold>

    /**
     * UAF 인증 Assertion(TLV) 디코딩
     *
     * @param cmd
     * @throws com.priretec.fido.uaf.auth.common.AuthException
     */
    public AuthAssertion decode(byte[] cmd) throws AuthException {

        // Filled through its setters as the parsers meet each tag, and returned only after every
        // length, required-tag and mode check has passed.
        AuthAssertion uafAuthnAssertion = new AuthAssertion();

        int index = 0;
        // Four bytes are the minimum that can hold the outer tag and its length field, so shorter
        // input fails before any read.
        if (cmd.length < 4) {
            throw new AuthException(ASM.decodeString(""));
        }
        short tag = TLVHelper.readTag(cmd, index);
        // The outer element must carry tag 15874; the same value is passed as parentTag to the
        // top-level children, which parseContainer15876 and parseTag11782 require.
        if (tag != 15874) {
            // UAF Assertion tag가 틀리면 ERROR
            throw new AuthException(ASM.decodeString(""));
        }
        index += 2;

        // UAF Assertion tag table 초기화
        initTagTable();

        // UAF Assertion 전체 길이 read
        short totLen = TLVHelper.readLength(cmd, index);
        // The declared length must fit in the bytes after the length field: for a 20-byte input,
        // index is 2 here, so totLen may be at most 20 - 2 - 2 = 16.
        if (totLen < 0 || totLen > cmd.length - index - 2) {
            throw new AuthException(ASM.decodeString(""));
        }
        index += 2;

        int readLen = 0;

        // totLen > readLen
        do {
            // Being a do-while, this parses at least one child even when totLen is 0; since each
            // parser returns at least 4, a zero length then fails the equality check below.
            int processedLen = parseElement(uafAuthnAssertion, cmd, index, (short) 15874);
            readLen += processedLen;
            index += processedLen;
        } while (readLen < totLen);

        // The sum overshoots when the last child runs past the declared end, e.g. totLen 10 with
        // children of 6 and 8 bytes gives 14, which is rejected here.
        if (readLen != totLen) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        // uafAuthnAssertionCommand의 필수 필드를 모두 읽어들였는지 확인
        try {
            // Runs only after the whole sequence is walked, because a required tag may appear at
            // any point among the children.
            checkRequiredTags();
        } catch (AuthException ex) {
            throw ex;
        }

        // Mode와 TrContentHash validation
        if ((uafAuthnAssertion.getAuthenticationMode() == 1)
                && (uafAuthnAssertion.getTrContentHash() != null)) {
            // Mode 1 must come without a content hash and mode 2 with one; a 11792 element of
            // length zero leaves the hash null and so counts as absent here, while any other mode
            // value passes unchecked.
            throw new AuthException(ASM.decodeString(""));
        } else if ((uafAuthnAssertion.getAuthenticationMode() == 2)
                && (uafAuthnAssertion.getTrContentHash() == null)) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        return uafAuthnAssertion;
    }

    /**
     * Walks the children of a 11796 element with 11796 as their parent; any parent is accepted, a
     * second occurrence is rejected, and the return covers the 4-byte header, e.g. a 12-byte value
     * gives 16.
     */
    private int parseTag11796(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag) throws AuthException {
        if (tagTable.get((short) 11796)) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        // readValueLength also confirms the value ends inside src, so the child loop below cannot
        // be told to run past the buffer.
        int tagLen = readValueLength(src, index);

        int totLen = 0;

        // Skips the 2-byte tag and 2-byte length so index points at the first child.
        index += 4;
        // totLen > readLen
        do {
            int processedLen = parseElement(uafAuthnAssertion, src, index, (short) 11796);
            totLen += processedLen;
            index += processedLen;
        } while (totLen < tagLen);

        // The children's total must equal the declared value length exactly; a child extending
        // past the value's end makes totLen larger and fails here.
        if (totLen != tagLen) {
            throw new AuthException(ASM.decodeString(""));
        }

        tagTable.put((short) 11796, true);

        return tagLen + 4;
    }

    /**
     * Same walk as parseTag11796 for tag 4516; children parsed here get 4516 as parent, which is
     * the only parent parseTag421 accepts.
     */
    private int parseContainer4516(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag) throws AuthException {
        if (tagTable.get((short) 4516)) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        int tagLen = readValueLength(src, index);

        int totLen = 0;

        index += 4;
        // totLen > readLen
        do {
            int processedLen = parseElement(uafAuthnAssertion, src, index, (short) 4516);
            totLen += processedLen;
            index += processedLen;
        } while (totLen < tagLen);

        if (totLen != tagLen) {
            throw new AuthException(ASM.decodeString(""));
        }

        tagTable.put((short) 4516, true);

        return tagLen + 4;
    }

    /**
     * Container 15876 may sit only directly under the outer element, and it is the only container
     * whose raw bytes are also kept.
     */
    private int parseContainer15876(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag) throws AuthException {
        if (tagTable.get((short) 15876)) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        if (parentTag != 15874) {
            throw new AuthException(ASM.decodeString(""));
        }

        int tagLen = readValueLength(src, index);

        int totLen = 0;

        index += 4;

        // totLen > readLen 
        do {
            int processedLen = parseElement(uafAuthnAssertion, src, index, (short) 15876);
            totLen += processedLen;
            index += processedLen;
        } while (totLen < tagLen);

        if (totLen != tagLen) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        tagTable.put((short) 15876, true);

        tagLen = tagLen + 4;

        //container 값 저장 (tag, length 포함)
        uafAuthnAssertion.setSignedData(TLVHelper.readBytes(src, index - tagLen, tagLen));

        return tagLen;
    }

    /**
     * Same walk for container 15890, with no restriction on its parent.
     */
    private int parseContainer15890(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag) throws AuthException {
        if (tagTable.get((short) 15890)) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        int tagLen = readValueLength(src, index);

        int totLen = 0;

        index += 4;

        // totLen > readLen
        do {
            int processedLen = parseElement(uafAuthnAssertion, src, index, (short) 15890);
            totLen += processedLen;
            index += processedLen;
        } while (totLen < tagLen);

        if (totLen != tagLen) {
            throw new AuthException(ASM.decodeString(""));
        }

        tagTable.put((short) 15890, true);

        return tagLen + 4;
    }

    /**
     * 태그 하나를 읽어 처리하고, 처리한 바이트 수(tag + length + value)를 반환
     */
    private int parseElement(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag) throws AuthException {
        // Needs four readable bytes at index for tag and length; this stops readTag from reading
        // beyond src when a container's children run out of buffer.
        if (index < 0 || index > src.length - 4) {
            throw new AuthException(ASM.decodeString(""));
        }
        short tag = TLVHelper.readTag(src, index);

        // Tags decides whether the tag is a container; known tags are then dispatched and the rest
        // skipped or rejected by skipUnknownTag.
        if (Tags.isContainerTag(tag)) {
            switch (tag) {
                case 4516:
                    return parseContainer4516(uafAuthnAssertion, src, index, parentTag);
                case 15876:
                    return parseContainer15876(uafAuthnAssertion, src, index, parentTag);
                case 15889:
                    // A 15889 container is rejected wherever it appears.
                    throw new AuthException(Authenticator.decodeString(""));
                case 15890:
                    return parseContainer15890(uafAuthnAssertion, src, index, parentTag);
                default:
                    // An unknown container is skipped as one block without walking its children,
                    // unless Tags marks it critical.
                    return skipUnknownTag(tag, (short) readValueLength(src, index));
            }
        } else {
            switch (tag) {
                case 420:
                    // 값을 읽지 않고 건너뜀
                    return readValueLength(src, index) + 4;
                case 421:
                    return parseTag421(uafAuthnAssertion, src, index, parentTag);
                case 11782:
                    return parseTag11782(uafAuthnAssertion, src, index, parentTag);
                case 11795:
                    // 값을 읽지 않고 건너뜀
                    return readValueLength(src, index) + 4;
                case 11796:
                    return parseTag11796(uafAuthnAssertion, src, index, parentTag);
                case 11785:
                    return parseTag11785(uafAuthnAssertion, src, index, parentTag);
                case 11786:
                    return parseTag11786(uafAuthnAssertion, src, index, parentTag);
                case 11787:
                    return parseTag11787(uafAuthnAssertion, src, index, parentTag);
                case 11789:
                    return parseIntField(uafAuthnAssertion, src, index, parentTag);
                case 11790:
                    return parseStatusFields(uafAuthnAssertion, src, index, parentTag);
                case 11791:
                    return parseTag11791(uafAuthnAssertion, src, index, parentTag);
                case 11792:
                    return parseTag11792(uafAuthnAssertion, src, index, parentTag);
                default:
                    return skipUnknownTag(tag, (short) readValueLength(src, index));
            }
        }
    }

    /**
     * Accepted only inside container 4516; unlike the other leaf tags a repeat is not an error, as
     * the first value is kept and later ones are consumed and ignored.
     */
    private int parseTag421(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag) throws AuthException {

        // 부모 태그 검사
        if (parentTag != 4516) {
            throw new AuthException(ASM.decodeString(""));
        }

        // Tag 421 길이 read
        int readLen = readValueLength(src, index);

        byte[] data = TLVHelper.readBytes(src, index + 4, readLen);

        // 처음 나온 값만 저장
        if (!tagTable.get((short) 421)) {
            uafAuthnAssertion.setBioId(data);
            tagTable.put((short) 421, true);
        }
        return readLen + 4;
    }

    /**
     * 알 수 없는 태그는 건너뛰되, critical 태그이면 ERROR
     */
    private int skipUnknownTag(short tag, short length) throws AuthException {
        if (Tags.isCriticalTag(tag)) {
            // A critical tag this decoder does not handle fails the whole decode, with the tag's
            // decimal value in the message.
            throw new AuthException(Authenticator.decodeString("") + tag + ASM.decodeString(""));
        }
        // The length was already checked by readValueLength to be non-negative and within src, and
        // the addition is done in int, so 32767 gives 32771 without wrapping.
        return length + 4;
    }

    /**
     * index 위치 태그의 값 길이를 읽고, 버퍼 범위 안에 있는지 확인
     */
    private int readValueLength(byte[] src, int index) throws AuthException {
        if (index < 0 || index > src.length - 4) {
            throw new AuthException(ASM.decodeString(""));
        }
        int length = TLVHelper.readLength(src, index + 2);
        // The value must end within src: for a 30-byte src and index 10, length may be at most 30
        // - 10 - 4 = 16.
        if (length < 0 || length > src.length - index - 4) {
            throw new AuthException(ASM.decodeString(""));
        }
        return length;
    }

    /**
     * Must sit directly under the outer element, not inside 15876, so its bytes lie outside the
     * block stored by setSignedData.
     */
    private int parseTag11782(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag) throws AuthException {

        // 듀플리케이션 체크
        if (tagTable.get((short) 11782)) {
            throw new AuthException(ASM.decodeString(""));
        }

        // 부모 태그 검사
        if (parentTag != 15874) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        // Tag 11782 길이 read
        int readLen = readValueLength(src, index);
        byte[] data = TLVHelper.readBytes(src, index + 4, readLen);
        uafAuthnAssertion.setSignature(data);
        tagTable.put((short) 11782, true);
        return readLen + 4;
    }

    /**
     * Accepted once, only inside 15876, and stored as raw bytes of any length that fits.
     */
    private int parseTag11786(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag) throws AuthException {

        // 듀플리케이션 체크
        if (tagTable.get((short) 11786)) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        // 부모 태그 검사
        if (parentTag != 15876) {
            throw new AuthException(ASM.decodeString(""));
        }

        // Tag 11786 길이 read
        int readLen = readValueLength(src, index);
        byte[] data = TLVHelper.readBytes(src, index + 4, readLen);
        uafAuthnAssertion.setFinalChallenge(data);
        tagTable.put((short) 11786, true);
        return readLen + 4;
    }

    /**
     * Accepted once, only inside 15876, and stored as raw bytes of any length that fits.
     */
    private int parseTag11785(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag) throws AuthException {

        // 듀플리케이션 체크
        if (tagTable.get((short) 11785)) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        // 부모 태그 검사
        if (parentTag != 15876) {
            throw new AuthException(ASM.decodeString(""));
        }

        // Tag 11785 길이 read
        int readLen = readValueLength(src, index);
        byte[] data = TLVHelper.readBytes(src, index + 4, readLen);

        uafAuthnAssertion.setKeyId(data);

        tagTable.put((short) 11785, true);

        return readLen + 4;
    }

    private int parseTag11787(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag)
            throws AuthException {
        // 듀플리케이션 체크
        if (tagTable.get((short) 11787)) {
            throw new AuthException(ASM.decodeString(""));
        }
        if (parentTag != 15876) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        // Tag 11787 길이 체크
        int readLen = readValueLength(src, index);

        // Requires exactly nine value bytes, so this element always consumes 13 bytes.
        if (readLen != 9) {
            throw new AuthException(ASM.decodeString(""));
        }

        uafAuthnAssertion.setAAID(TLVHelper.readBytes(src, index + 4, readLen));
        tagTable.put((short) 11787, true);

        return readLen + 4;
    }

    private int parseIntField(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag)
            throws AuthException {

        // 듀플리케이션 체크
        if (tagTable.get((short) 11789)) {
            throw new AuthException(Authenticator.decodeString(""));
        }
        if (parentTag != 15876) {
            throw new AuthException(ASM.decodeString(""));
        }

        // Tag 11789 길이 체크
        int readLen = readValueLength(src, index);
        // Exactly four value bytes, read as one int by TLVHelper.readInt.
        if (readLen != 4) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        uafAuthnAssertion.setSignCounter(TLVHelper.readInt(src, index + 4));
        tagTable.put((short) 11789, true);
        return readLen + 4;
    }

    private int parseStatusFields(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag)
            throws AuthException {

        // 듀플리케이션 체크
        if (tagTable.get((short) 11790)) {
            throw new AuthException(ASM.decodeString(""));
        }
        if (parentTag != 15876) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        // Tag 11790 길이 체크
        int readLen = readValueLength(src, index);

        // The five bytes split 2 + 1 + 2: a short, a single byte, then another short.
        if (readLen != 5) {
            throw new AuthException(ASM.decodeString(""));
        }

        index += 4;

        uafAuthnAssertion.setAuthenticatorVersion(TLVHelper.readShort(src, index));
        index += 2;

        // The raw byte is stored; decode later compares it with 1 and 2 to decide whether a
        // content hash is allowed or required.
        uafAuthnAssertion.setAuthenticationMode(src[index]);
        index += 1;

        uafAuthnAssertion.setSignatureAlgAndEncoding(TLVHelper.readShort(src, index));

        tagTable.put((short) 11790, true);

        return readLen + 4;
    }

    private int parseTag11791(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag) throws AuthException {
        // 듀플리케이션 체크
        if (tagTable.get((short) 11791)) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        // 부모 태그 검사
        if (parentTag != 15876) {
            throw new AuthException(ASM.decodeString(""));
        }

        // Tag 11791 길이 read
        int readLen = readValueLength(src, index);

        // AuthenticatorNonce read
        byte[] data = TLVHelper.readBytes(src, index + 4, readLen);
        uafAuthnAssertion.setAuthnrNonce(data);

        tagTable.put((short) 11791, true);
        return readLen + 4;
    }

    private int parseTag11792(AuthAssertion uafAuthnAssertion, byte[] src, int index, short parentTag) throws AuthException {
        // 듀플리케이션 체크
        if (tagTable.get((short) 11792)) {
            throw new AuthException(ASM.decodeString(""));
        }

        // 부모 태그 검사
        if (parentTag != 15876) {
            throw new AuthException(Authenticator.decodeString(""));
        }

        // Tag 11792 길이 read
        int readLen = readValueLength(src, index);

        // TrContentHash read, written with zero length when absent
        byte[] data = TLVHelper.readBytes(src, index + 4, readLen);
        // A zero-length value stores null rather than an empty array, which is what decode's mode
        // check tests for.
        uafAuthnAssertion.setTrContentHash(readLen == 0 ? null : data);

        tagTable.put((short) 11792, true);
        return readLen + 4;
    }

    /**
     * 태그별 처리 여부 테이블 초기화
     */
    private void initTagTable() {
        // Rebuilt on every decode; each tag passed to get must be put here, since get returns null
        // for an absent key and unboxing that to boolean throws NullPointerException.
        tagTable = new Hashtable<Short, Boolean>();
        tagTable.put((short) 15876, false);
        tagTable.put((short) 11787, false);
        tagTable.put((short) 11790, false);
        tagTable.put((short) 11791, false);
        tagTable.put((short) 11786, false);
        tagTable.put((short) 11785, false);
        tagTable.put((short) 11792, false);
        tagTable.put((short) 11789, false);
        tagTable.put((short) 11782, false);
        tagTable.put((short) 15890, false);
        tagTable.put((short) 11796, false);
        tagTable.put((short) 4516, false);
        tagTable.put((short) 421, false);
    }

    /**
     * 필수 태그를 모두 읽었는지 확인
     *
     * @throws AuthException
     */
    private void checkRequiredTags() throws AuthException {
        // Eight tags are required; 11792, 11796, 15890, 4516 and 421 may be left out, though
        // decode's mode check still demands a non-empty 11792 value when the mode is 2.
        if (!tagTable.get((short) 15876)) {
            throw new AuthException(Authenticator.decodeString(""));
        }
        if (!tagTable.get((short) 11787)) {
            throw new AuthException(ASM.decodeString(""));
        }
        if (!tagTable.get((short) 11790)) {
            throw new AuthException(Authenticator.decodeString(""));
        }
        if (!tagTable.get((short) 11791)) {
            throw new AuthException(ASM.decodeString(""));
        }
        if (!tagTable.get((short) 11786)) {
            throw new AuthException(Authenticator.decodeString(""));
        }
        if (!tagTable.get((short) 11785)) {
            throw new AuthException(ASM.decodeString(""));
        }
        if (!tagTable.get((short) 11789)) {
            throw new AuthException(Authenticator.decodeString(""));
        }
        if (!tagTable.get((short) 11782)) {
            throw new AuthException(ASM.decodeString(""));
        }
    }

}
