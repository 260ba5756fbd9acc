/*
 * Decodes a registration assertion made of nested tag-length-value elements into a RegAssertion,
 * where each element is a 2-byte tag, a 2-byte length and that many value bytes. decode checks the
 * outermost tag, then calls parseElement in a loop over its children. parseElement picks a handler
 * by tag, and group handlers call parseElement again with their own tag as prevTag, so each leaf
 * handler can require a specific parent. Every handler returns the bytes it consumed, header
 * included, and callers add these up and compare the sum with the declared length. The shared
 * tagTable is rebuilt at the start of each decode, rejects repeated tags, and is checked at the
 * end by validateRequiredTags.
 */
package com.priretec.fido.uaf.auth.assertion;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.auth.common.Tags;
import com.priretec.fido.uaf.metadata.MetadataTOCPayload;
import com.priretec.fido.uaf.util.TLVHelper;
import com.dalleria.wellavik.onepass.sdk.structs.TextResolver;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Parsing state lives in the instance field tagTable rather than in locals, and decode replaces
 * that table on each call.
 */
public class RegAssertionDecoder {

   // Records, per tag, whether it has already been parsed in the current assertion
   private Hashtable<Short, Boolean> tagTable;

   /**
    * Returns the filled RegAssertion only after the outer length matches exactly and every
    * required tag has been seen; any structural problem surfaces as an AuthException.
    */
   public RegAssertion decode(byte[] assertion) throws AuthException {
      RegAssertion regAssertion = new RegAssertion();
      int processedElementLen = 0;
      // Checks that the 4-byte header at offset 0 and its declared value fit in the array before
      // anything else is read from it.
      this.checkElementBounds(assertion, processedElementLen);
      // A wrong outer tag fails before initTagTable runs, so no table is built for it.
      if (TLVHelper.readTag(assertion, processedElementLen) == 15873) {
         // Must run before any handler, because handlers unbox tagTable.get results and a tag
         // missing from the table would yield null.
         this.initTagTable();
         // The outer length follows the 2-byte tag, and children start at offset 4, right after
         // the 4-byte header.
         short assertionLen = TLVHelper.readLength(assertion, 2);
         int offset = 4;

         // The do-while parses at least one child even when the declared length is 0. Example:
         // children of 13 and 11 bytes under a declared length of 24 end the loop with the sum at
         // exactly 24.
         do {
            int elementLen = this.parseElement(regAssertion, assertion, offset, (short)15873);
            processedElementLen += elementLen;
            offset += elementLen;
         } while(processedElementLen < assertionLen);

         // The sum can only differ by exceeding the length, which happens when the last child runs
         // past the end of the outer value.
         if (processedElementLen != assertionLen) {
            throw new AuthException(MetadataTOCPayload.decodeText(""));
         } else {
            this.validateRequiredTags();
            return regAssertion;
         }
      } else {
         throw new AuthException(TextResolver.resolve(""));
      }
   }

   // Dispatches one TLV element by its tag and returns the number of bytes it occupies
   private int parseElement(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      // Every element reaching a handler is bounds-checked here, so handlers read their declared
      // value without a check of their own.
      this.checkElementBounds(assertion, offset);
      short tag = TLVHelper.readTag(assertion, offset);
      short valueOrGroupLen;
      // Composite and plain tags are dispatched separately; prevTag is the tag of the enclosing
      // group, not of the preceding sibling.
      if (Tags.isCompositeTag(tag)) {
         switch (tag) {
            case 4516:
               return this.parseListGroup(regAssertion, assertion, offset, prevTag);
            case 15875:
               return this.parseContainerWithRaw(regAssertion, assertion, offset, prevTag);
            case 15879:
               return this.parseGroupTrue(regAssertion, assertion, offset, prevTag);
            case 15880:
               return this.parseGroupFalse(regAssertion, assertion, offset, prevTag);
            case 15889:
               // Tag 15889 is rejected wherever it appears.
               throw new AuthException(TextResolver.resolve(""));
            case 15890:
               return this.parseRepeatedGroup(regAssertion, assertion, offset, prevTag);
            default:
               // Unrecognised composite tags are skipped whole; their children are not parsed.
               valueOrGroupLen = TLVHelper.readLength(assertion, offset + 2);
               return this.skipUnknownTag(tag, valueOrGroupLen);
         }
      } else {
         switch (tag) {
            case 420:
               // Tags 420 and 11795 are accepted under any parent and skipped without storing
               // their value. The result is header plus value, so a length of 16 gives 20.
               valueOrGroupLen = TLVHelper.readLength(assertion, offset + 2);
               return valueOrGroupLen + 4;
            case 421:
               return this.parseRawBlock(regAssertion, assertion, offset, prevTag);
            case 11781:
               return this.parseRepeatedElements(regAssertion, assertion, offset, prevTag);
            case 11782:
               return this.parseAlternateField(regAssertion, assertion, offset, prevTag);
            case 11785:
               return this.parseKeyId(regAssertion, assertion, offset, prevTag);
            case 11786:
               return this.parseFinalChallenge(regAssertion, assertion, offset, prevTag);
            case 11787:
               return this.parseNineByteField(regAssertion, assertion, offset, prevTag);
            case 11788:
               return this.parsePublicKey(regAssertion, assertion, offset, prevTag);
            case 11789:
               return this.parseEightByteFields(regAssertion, assertion, offset, prevTag);
            case 11790:
               return this.parseSevenByteFields(regAssertion, assertion, offset, prevTag);
            case 11795:
               valueOrGroupLen = TLVHelper.readLength(assertion, offset + 2);
               return valueOrGroupLen + 4;
            case 11796:
               return this.parseNestedGroup(regAssertion, assertion, offset, prevTag);
            default:
               valueOrGroupLen = TLVHelper.readLength(assertion, offset + 2);
               return this.skipUnknownTag(tag, valueOrGroupLen);
         }
      }
   }

   private int parseNineByteField(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      // The duplicate check comes first, then the parent check: this value is only valid directly
      // inside the 15875 group.
      if (this.tagTable.get(Short.valueOf((short)11787))) {
         throw new AuthException(TextResolver.resolve(""));
      } else if (prevTag != 15875) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else {
         short valueLen = TLVHelper.readLength(assertion, offset + 2);
         // Exactly 9 value bytes are required, so the whole element is 13 bytes.
         if (valueLen != 9) {
            throw new AuthException(TextResolver.resolve(""));
         } else {
            regAssertion.setAAID(TLVHelper.readBytes(assertion, offset + 4, valueLen));
            this.tagTable.put(Short.valueOf((short)11787), true);
            int processedElementLen = valueLen + 4;
            return processedElementLen;
         }
      }
   }

   private int parseSevenByteFields(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      if (this.tagTable.get(Short.valueOf((short)11790))) {
         throw new AuthException(TextResolver.resolve(""));
      } else if (prevTag != 15875) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else {
         short valueLen = TLVHelper.readLength(assertion, offset + 2);
         if (valueLen != 7) {
            throw new AuthException(TextResolver.resolve(""));
         } else {
            // Moving offset past the header makes the reads relative to the value: bytes 0-1, 2,
            // 3-4 and 5-6, which use up all 7.
            offset += 4;
            regAssertion.setAuthenticatorVersion(TLVHelper.readUInt16(assertion, offset));
            // The authentication mode is the single raw byte at value position 2.
            regAssertion.setAuthenticationMode(assertion[offset + 2]);
            regAssertion.setSignatureAlgAndEncoding(TLVHelper.readUInt16(assertion, offset + 3));
            regAssertion.setPublicKeyAlgAndEncoding(TLVHelper.readUInt16(assertion, offset + 5));
            this.tagTable.put(Short.valueOf((short)11790), true);
            int processedElementLen = valueLen + 4;
            return processedElementLen;
         }
      }
   }

   private int parseGroupTrue(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      // The 15879 and 15880 groups exclude each other. Each may appear once, and only directly
      // under the outer tag.
      if (this.tagTable.get(Short.valueOf((short)15880))) {
         throw new AuthException(TextResolver.resolve(""));
      } else if (this.tagTable.get(Short.valueOf((short)15879))) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else if (prevTag != 15873) {
         throw new AuthException(TextResolver.resolve(""));
      } else {
         short valueOrGroupLen = TLVHelper.readLength(assertion, offset + 2);
         int processedGroupElementsLen = 0;
         offset += 4;

         do {
            // Children see 15879 as their parent, which lets the certificate handler accept them
            // here and nowhere else.
            int elementLen = this.parseElement(regAssertion, assertion, offset, (short)15879);
            processedGroupElementsLen += elementLen;
            offset += elementLen;
         } while(processedGroupElementsLen < valueOrGroupLen);

         if (processedGroupElementsLen != valueOrGroupLen) {
            throw new AuthException(MetadataTOCPayload.decodeText(""));
         } else {
            // The flag is set only after all children have been parsed and the lengths match.
            regAssertion.setAttestationBasicFull(true);
            this.tagTable.put(Short.valueOf((short)15879), true);
            int processedElementLen = valueOrGroupLen + 4;
            return processedElementLen;
         }
      }
   }

   private int parseGroupFalse(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      // Mirrors parseGroupTrue with the roles swapped. Children here see 15880, so certificates
      // are rejected inside this group while the signature is still accepted.
      if (this.tagTable.get(Short.valueOf((short)15879))) {
         throw new AuthException(TextResolver.resolve(""));
      } else if (this.tagTable.get(Short.valueOf((short)15880))) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else if (prevTag != 15873) {
         throw new AuthException(TextResolver.resolve(""));
      } else {
         short valueOrGroupLen = TLVHelper.readLength(assertion, offset + 2);
         offset += 4;
         int processedGroupElementsLen = 0;

         do {
            int elementLen = this.parseElement(regAssertion, assertion, offset, (short)15880);
            processedGroupElementsLen += elementLen;
            offset += elementLen;
         } while(processedGroupElementsLen < valueOrGroupLen);

         if (processedGroupElementsLen != valueOrGroupLen) {
            throw new AuthException(MetadataTOCPayload.decodeText(""));
         } else {
            regAssertion.setAttestationBasicFull(false);
            this.tagTable.put(Short.valueOf((short)15880), true);
            int processedElementLen = valueOrGroupLen + 4;
            return processedElementLen;
         }
      }
   }

   // Consumes consecutive elements carrying the same tag
   private int parseRepeatedElements(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      short valueLen;
      // The whole run counts as one occurrence, so a second, separate run of 11781 later in the
      // assertion fails here.
      if (this.tagTable.get(Short.valueOf((short)11781))) {
         throw new AuthException(TextResolver.resolve(""));
      } else if (prevTag != 15879) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else {
         ArrayList<byte[]> certs = new ArrayList<>();
         int certCount = 0;
         int processedGroupElementsLen = 0;

         do {
            // parseElement checked only the first element of the run, so each iteration checks its
            // own header and length again.
            this.checkElementBounds(assertion, offset);
            valueLen = TLVHelper.readLength(assertion, offset + 2);
            byte[] value = TLVHelper.readBytes(assertion, offset + 4, valueLen);
            certCount++;
            certs.add(value);
            int singleElementLen = valueLen + 4;
            processedGroupElementsLen += singleElementLen;
            offset += singleElementLen;
         } while(assertion.length - offset >= 4 && TLVHelper.readTag(assertion, offset) == 11781);

         byte[][] arrCerts = new byte[certCount][];
         certs.toArray(arrCerts);
         regAssertion.setCertificates(arrCerts);
         this.tagTable.put(Short.valueOf((short)11781), true);
         // Returning the run's total lets the caller skip every element consumed here. Example:
         // values of 300 and 500 bytes give 304 + 504 = 808.
         return processedGroupElementsLen;
      }
   }

   private int parseEightByteFields(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      if (this.tagTable.get(Short.valueOf((short)11789))) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else if (prevTag != 15875) {
         throw new AuthException(TextResolver.resolve(""));
      } else {
         short valueLen = TLVHelper.readLength(assertion, offset + 2);
         // Two 4-byte unsigned counters fill the 8 value bytes: the sign counter at the start of
         // the value, the registration counter 4 bytes later.
         if (valueLen != 8) {
            throw new AuthException(MetadataTOCPayload.decodeText(""));
         } else {
            regAssertion.setSignCounter(TLVHelper.readUInt32(assertion, offset + 4));
            regAssertion.setRegCounter(TLVHelper.readUInt32(assertion, offset + 8));
            this.tagTable.put(Short.valueOf((short)11789), true);
            int processedElementLen = valueLen + 4;
            return processedElementLen;
         }
      }
   }

   private int parseFinalChallenge(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      if (this.tagTable.get(Short.valueOf((short)11786))) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else if (prevTag != 15875) {
         throw new AuthException(TextResolver.resolve(""));
      } else {
         // No fixed size is enforced; any length that passed checkElementBounds is copied.
         short valueLen = TLVHelper.readLength(assertion, offset + 2);
         regAssertion.setFinalChallenge(TLVHelper.readBytes(assertion, offset + 4, valueLen));
         this.tagTable.put(Short.valueOf((short)11786), true);
         int processedElementLen = valueLen + 4;
         return processedElementLen;
      }
   }

   private int parseKeyId(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      if (this.tagTable.get(Short.valueOf((short)11785))) {
         throw new AuthException(TextResolver.resolve(""));
      } else if (prevTag != 15875) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else {
         // As with the final challenge, the key id may have any length that passed the bounds
         // check.
         short valueLen = TLVHelper.readLength(assertion, offset + 2);
         regAssertion.setKeyId(TLVHelper.readBytes(assertion, offset + 4, valueLen));
         this.tagTable.put(Short.valueOf((short)11785), true);
         int processedElementLen = valueLen + 4;
         return processedElementLen;
      }
   }

   // Parses the group and also keeps its complete raw encoding, header included
   private int parseContainerWithRaw(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      if (this.tagTable.get(Short.valueOf((short)15875))) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else if (prevTag != 15873) {
         throw new AuthException(TextResolver.resolve(""));
      } else {
         short valueLen = TLVHelper.readLength(assertion, offset + 2);
         int processedGroupLen = 0;
         // A separate elementOffset leaves offset on the header, so the raw copy below can start
         // there.
         int elementOffset = offset + 4;

         do {
            int elementLen = this.parseElement(regAssertion, assertion, elementOffset, (short)15875);
            processedGroupLen += elementLen;
            elementOffset += elementLen;
         } while(processedGroupLen < valueLen);

         if (processedGroupLen != valueLen) {
            throw new AuthException(MetadataTOCPayload.decodeText(""));
         } else {
            this.tagTable.put(Short.valueOf((short)15875), true);
            int processedElementLen = valueLen + 4;
            // Copies valueLen + 4 bytes from the start of the header. For example, a 200-byte
            // value yields 204 stored bytes.
            regAssertion.setKeyRegData(TLVHelper.readBytes(assertion, offset, processedElementLen));
            return processedElementLen;
         }
      }
   }

   private int parseRepeatedGroup(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      // No parent tag is required here; the group may appear once under any parent.
      if (this.tagTable.get(Short.valueOf((short)15890))) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else {
         short valueOrGroupLen = TLVHelper.readLength(assertion, offset + 2);
         int processedGroupLen = 0;
         offset += 4;

         do {
            int elementLen = this.parseElement(regAssertion, assertion, offset, (short)15890);
            processedGroupLen += elementLen;
            offset += elementLen;
         } while(processedGroupLen < valueOrGroupLen);

         if (processedGroupLen != valueOrGroupLen) {
            throw new AuthException(TextResolver.resolve(""));
         } else {
            this.tagTable.put(Short.valueOf((short)15890), true);
            int processedElementLen = valueOrGroupLen + 4;
            return processedElementLen;
         }
      }
   }

   private int parseNestedGroup(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      // Like parseRepeatedGroup, this accepts any parent and allows only one occurrence.
      if (this.tagTable.get(Short.valueOf((short)11796))) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else {
         short valueOrGroupLen = TLVHelper.readLength(assertion, offset + 2);
         int processedGroupLen = 0;
         offset += 4;

         do {
            int elementLen = this.parseElement(regAssertion, assertion, offset, (short)11796);
            processedGroupLen += elementLen;
            offset += elementLen;
         } while(processedGroupLen < valueOrGroupLen);

         if (processedGroupLen != valueOrGroupLen) {
            throw new AuthException(TextResolver.resolve(""));
         } else {
            this.tagTable.put(Short.valueOf((short)11796), true);
            int processedElementLen = valueOrGroupLen + 4;
            return processedElementLen;
         }
      }
   }

   private int parseListGroup(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      // Its children see 4516 as their parent, the only place where elements with tag 421 are
      // accepted.
      if (this.tagTable.get(Short.valueOf((short)4516))) {
         throw new AuthException(TextResolver.resolve(""));
      } else {
         short valueOrGroupLen = TLVHelper.readLength(assertion, offset + 2);
         int processedGroupLen = 0;
         offset += 4;

         do {
            int elementLen = this.parseElement(regAssertion, assertion, offset, (short)4516);
            processedGroupLen += elementLen;
            offset += elementLen;
         } while(processedGroupLen < valueOrGroupLen);

         if (processedGroupLen != valueOrGroupLen) {
            throw new AuthException(MetadataTOCPayload.decodeText(""));
         } else {
            this.tagTable.put(Short.valueOf((short)4516), true);
            int processedElementLen = valueOrGroupLen + 4;
            return processedElementLen;
         }
      }
   }

   // Only the first occurrence is stored; later ones are skipped
   private int parseRawBlock(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      int processedElementLen;
      if (prevTag != 4516) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else {
         short valueLen = TLVHelper.readLength(assertion, offset + 2);
         // The value is read even when it is not kept, and every occurrence returns its full
         // length so the caller's sum stays correct.
         byte[] value = TLVHelper.readBytes(assertion, offset + 4, valueLen);
         if (!this.tagTable.get(Short.valueOf((short)421))) {
            regAssertion.setBioId(value);
            this.tagTable.put(Short.valueOf((short)421), true);
         }

         processedElementLen = valueLen + 4;
         return processedElementLen;
      }
   }

   private int parsePublicKey(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      if (this.tagTable.get(Short.valueOf((short)11788))) {
         throw new AuthException(TextResolver.resolve(""));
      } else if (prevTag != 15875) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else {
         // The key bytes are copied as they are, with whatever length passed the bounds check.
         short valueLen = TLVHelper.readLength(assertion, offset + 2);
         regAssertion.setPublicKey(TLVHelper.readBytes(assertion, offset + 4, valueLen));
         this.tagTable.put(Short.valueOf((short)11788), true);
         int processedElementLen = valueLen + 4;
         return processedElementLen;
      }
   }

   private int parseAlternateField(RegAssertion regAssertion, byte[] assertion, int offset, short prevTag) throws AuthException {
      if (this.tagTable.get(Short.valueOf((short)11782))) {
         throw new AuthException(TextResolver.resolve(""));
      } else if (prevTag == 15879 || prevTag == 15880) {
         short valueLen = TLVHelper.readLength(assertion, offset + 2);
         regAssertion.setSignature(TLVHelper.readBytes(assertion, offset + 4, valueLen));
         this.tagTable.put(Short.valueOf((short)11782), true);
         int processedElementLen = valueLen + 4;
         return processedElementLen;
      } else {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      }
   }

   private int skipUnknownTag(short tag, short elementLen) throws AuthException {
      // Tags that Tags.isCriticalTag flags cannot be ignored, so decoding fails with the tag
      // number placed between two resolved texts.
      if (Tags.isCriticalTag(tag)) {
         String errorMessage = new StringBuilder().insert(0, TextResolver.resolve("")).append(tag).append(MetadataTOCPayload.decodeText("")).toString();
         throw new AuthException(errorMessage);
      } else {
         // Non-critical tags are skipped by their header plus declared length.
         int skippedElementLen = elementLen + 4;
         return skippedElementLen;
      }
   }

   // Ensures the element header and its declared value lie within the assertion
   private void checkElementBounds(byte[] assertion, int offset) throws AuthException {
      // At least 4 bytes must remain for the tag and the length.
      if (offset < 0 || assertion.length - offset < 4) {
         throw new AuthException(TextResolver.resolve(""));
      }
      short valueLen = TLVHelper.readLength(assertion, offset + 2);
      // Rejects negative lengths and values longer than what follows the header. Example: in a
      // 20-byte array, offset 10 with length 7 fails, because only 6 bytes follow the header.
      if (valueLen < 0 || valueLen > assertion.length - offset - 4) {
         throw new AuthException(TextResolver.resolve(""));
      }
   }

   private void initTagTable() {
      // Seeds with false all 15 tags the handlers look up. A fresh table per decode keeps flags
      // from an earlier assertion out of this one.
      this.tagTable = new Hashtable<>();
      this.tagTable.put(Short.valueOf((short)15875), false);
      this.tagTable.put(Short.valueOf((short)11787), false);
      this.tagTable.put(Short.valueOf((short)11790), false);
      this.tagTable.put(Short.valueOf((short)11786), false);
      this.tagTable.put(Short.valueOf((short)11785), false);
      this.tagTable.put(Short.valueOf((short)11789), false);
      this.tagTable.put(Short.valueOf((short)11788), false);
      this.tagTable.put(Short.valueOf((short)15879), false);
      this.tagTable.put(Short.valueOf((short)11782), false);
      this.tagTable.put(Short.valueOf((short)11781), false);
      this.tagTable.put(Short.valueOf((short)15880), false);
      this.tagTable.put(Short.valueOf((short)15890), false);
      this.tagTable.put(Short.valueOf((short)11796), false);
      this.tagTable.put(Short.valueOf((short)4516), false);
      this.tagTable.put(Short.valueOf((short)421), false);
   }

   private void validateRequiredTags() throws AuthException {
      // Eight tags are mandatory in every assertion: the 15875 container, its AAID, seven-byte
      // fields, final challenge, key id, counters and public key, plus the signature.
      if (!this.tagTable.get(Short.valueOf((short)15875))) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else if (!this.tagTable.get(Short.valueOf((short)11787))) {
         throw new AuthException(TextResolver.resolve(""));
      } else if (!this.tagTable.get(Short.valueOf((short)11790))) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else if (!this.tagTable.get(Short.valueOf((short)11786))) {
         throw new AuthException(TextResolver.resolve(""));
      } else if (!this.tagTable.get(Short.valueOf((short)11785))) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else if (!this.tagTable.get(Short.valueOf((short)11789))) {
         throw new AuthException(TextResolver.resolve(""));
      } else if (!this.tagTable.get(Short.valueOf((short)11788))) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else if (!this.tagTable.get(Short.valueOf((short)11782))) {
         throw new AuthException(TextResolver.resolve(""));
      } else if (!this.tagTable.get(Short.valueOf((short)15879)) && !this.tagTable.get(Short.valueOf((short)15880))) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      } else if (this.tagTable.get(Short.valueOf((short)15879)) && !this.tagTable.get(Short.valueOf((short)11781))) {
         throw new AuthException(TextResolver.resolve(""));
      } else if (this.tagTable.get(Short.valueOf((short)15880)) && this.tagTable.get(Short.valueOf((short)11781))) {
         throw new AuthException(MetadataTOCPayload.decodeText(""));
      }
   }
}
