/*
 * Handles an authentication request end to end. The request is parsed, its authenticator record
 * and config are looked up, and its nonce is checked through TokenManager. The supplied encrypted
 * entries are then decrypted, and only those whose checksum matches the request's response field
 * are kept. With exactly one match a SecureMessage is signed, either with a private key decoded
 * from the entry or through a TEE, and the stored key counter is advanced. With two or more
 * matches the matching header/ciphertext pairs are returned instead. Every outcome is a TlvMessage
 * whose version field carries the status: 0 for success, 1 or 2 for the errors raised here.
 */
package com.dalleria.oms.auth.operation;

import android.content.Context;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.message.TlvTags;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.priretec.fido.codec.SecureMessage;
import com.priretec.fido.crypto.CryptoUtils;
import com.priretec.fido.util.Base64Encoder;
import com.priretec.fido.support.debug.DumpFile;
import com.dalleria.oms.asm.api.dialog.ui.mfinger.tee.TEE;
import com.dalleria.oms.asm.session.AuthenticatorInfoReader;
import com.dalleria.oms.auth.message.AuthMessage;
import com.dalleria.oms.auth.message.KeyValueFrame;
import com.dalleria.oms.auth.message.TlvMessage;
import com.dalleria.oms.auth.storage.AuthRecord;
import com.dalleria.oms.auth.storage.AuthRecord2;
import com.dalleria.oms.auth.storage.AuthenticatorStore;
import com.dalleria.oms.auth.storage.CertRecord;
import com.dalleria.oms.auth.utility.SealedBlob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthResponder {
    private static final String TAG = "";

    /**
     * Writes the encoded message through DumpFile twice, once as raw bytes and once as Base64
     * text, under names built from name; if encoding throws, the stack trace is printed and
     * nothing is written.
     */
    private static void dumpMessage(SecureMessage message, String name){
        byte[] bytes = null;
        try{
            bytes = message.encode();
        }catch(ProtocolException2 e){
            e.printStackTrace();
            return;
        }
        DumpFile.write(bytes,name + SecureMessage.xorText(""));

        DumpFile.write(Base64Encoder.encode(bytes),
                name + AuthenticatorInfoReader.unscramble("")
                ,SecureMessage.xorText(""));
    }

    /**
     * Puts the status code in the version field of an otherwise empty TlvMessage. If serialization
     * fails it returns null instead of throwing, so callers may pass null on to their own caller.
     */
    private static byte[] encodeErrorCode(short code){
        TlvMessage tm = new TlvMessage();
        tm.setVersion(code);

        try{
            return tm.toBytes();
        }catch(ProtocolException2 e){
            return null;
        }
    }

    /**
     * Signs with a key held in software. Any failure returns a response with version 1 and no key
     * set. The signed message binds the key handle, the authenticator version, the transaction
     * mode, the algorithm value, a fresh 20-byte nonce, the challenge, the entry tag and the key's
     * stored counter.
     */
    private static TlvMessage buildSoftSignedResponse(AuthMessage msg, AuthenticatorStore store, AuthRecord2 auth, SealedBlob sb){
        TlvMessage response = new TlvMessage();

        // The key record is looked up by both the authenticator key handle and the entry tag;
        // without it there is no counter to sign or advance.
        CertRecord key = store.getKey(auth.getKeyHandle(), sb.getTag());
        if(key == null){
            SecureLogger.error(TAG,AuthenticatorInfoReader.unscramble(""));
            response.setVersion((short)1);
            return response;
        }

        SecureMessage sm = new SecureMessage();
        sm.setSerialNumber(auth.getKeyHandle());
        sm.setKind((short) auth.getVersion());
        // A request without context uses the no-transaction mode and no extra field. Otherwise the
        // extra field carries the hash of the context, not the raw context.
        if(msg.getContext() == null) {
            sm.setVersion(TlvTags.MODE_NO_TRANSACTION);
            sm.setExtra(null);
        }else{
            sm.setVersion(TlvTags.MODE_TRANSACTION);

            try{
                sm.setExtra(CryptoUtils.hash(msg.getContext()));
            }catch(ProtocolException2 e){
                SecureLogger.error(TAG,SecureMessage.xorText(""));
                response.setVersion((short)1);
                return response;
            }
        }
        sm.setOption(auth.getLength());

        byte[] nonce = new byte[20];
        try{
            CryptoUtils.fillRandom(nonce);
        }catch(ProtocolException2 e){
            SecureLogger.error(TAG,AuthenticatorInfoReader.unscramble(""));
            response.setVersion((short)1);
            return response;
        }
        sm.setNonce(nonce);
        sm.setSignature(msg.getChallenge());
        sm.setPublicKey(sb.getTag());
        // The counter that is signed is the stored value before this call; it is only incremented
        // after the signature exists.
        sm.setSequence(key.getVersion());

        byte[] signature = null;
        try{
            // getSignedData serializes the fields set above, so every setter must run first; the
            // payload is set afterwards, so the signature is not part of its own input.
            byte[] raw = sm.getSignedData();
            short alg = auth.getLength();

            // The entry body is decoded as a private key for the algorithm in auth.getLength(),
            // the same value placed in the option field.
            signature = CryptoUtils.signData(CryptoUtils.decodePrivateKey(sb.getBody(), alg),raw,alg);
        }catch(ProtocolException2 e){
            SecureLogger.error(TAG,SecureMessage.xorText(""));
            response.setVersion((short)1);
            return response;
        }

        sm.setPayload(signature);
        response.setVersion((short)0);
        response.setKey(sm);

        // For example, a stored counter of 5 is signed as 5 and saved as 6, so the next signature
        // carries 6. If saving fails, the signed message stays in the response but the version is
        // switched to 1.
        key.setVersion(key.getVersion()+1);
        if(!store.updateKey(key)){
            SecureLogger.error(TAG,AuthenticatorInfoReader.unscramble("")
                    +key.toString());
            response.setVersion((short)1);
        }

        return response;
    }

    /**
     * Same steps as buildSoftSignedResponse, except that the signed data is signed by tee.Sign and
     * the entry body is not decoded. Failures likewise give version 1, and success advances the
     * stored counter.
     */
    private static TlvMessage buildTeeSignedResponse(AuthMessage msg, AuthenticatorStore store, AuthRecord2 auth, SealedBlob sb, TEE tee){
        TlvMessage response = new TlvMessage();

        CertRecord key = store.getKey(auth.getKeyHandle(), sb.getTag());
        if(key == null){
            SecureLogger.error(TAG,SecureMessage.xorText(""));
            response.setVersion((short)1);
            return response;
        }

        SecureMessage sm = new SecureMessage();
        sm.setSerialNumber(auth.getKeyHandle());
        sm.setKind((short) auth.getVersion());
        if(msg.getContext() == null) {
            sm.setVersion(TlvTags.MODE_NO_TRANSACTION);
            sm.setExtra(null);
        }else{
            sm.setVersion(TlvTags.MODE_TRANSACTION);

            try{
                sm.setExtra(CryptoUtils.hash(msg.getContext()));
            }catch(ProtocolException2 e){
                SecureLogger.error(TAG,AuthenticatorInfoReader.unscramble(""));
                response.setVersion((short)1);
                return response;
            }
        }
        sm.setOption(auth.getLength());

        byte[] nonce = new byte[20];
        try{
            CryptoUtils.fillRandom(nonce);
        }catch(ProtocolException2 e){
            SecureLogger.error(TAG,SecureMessage.xorText(""));
            response.setVersion((short)1);
            return response;
        }
        sm.setNonce(nonce);
        sm.setSignature(msg.getChallenge());
        sm.setPublicKey(sb.getTag());
        sm.setSequence(key.getVersion());

        byte[] signature = null;
        try{
            byte[] raw = sm.getSignedData();
            short alg = auth.getLength();

            // Only ProtocolException2 from building the data or from signing becomes status 1; any
            // other exception propagates to the caller.
            signature = tee.Sign(raw);
        }catch(ProtocolException2 e){
            SecureLogger.error(TAG,AuthenticatorInfoReader.unscramble(""));
            response.setVersion((short)1);
            return response;
        }

        sm.setPayload(signature);
        response.setVersion((short)0);
        response.setKey(sm);

        key.setVersion(key.getVersion()+1);
        if(!store.updateKey(key)){
            SecureLogger.error(TAG,SecureMessage.xorText("")
                    +key.toString());
            response.setVersion((short)1);
        }

        return response;
    }

    /**
     * Decrypts each entry with wrapper and keeps those whose checksum equals uid; entries that
     * fail to decrypt are skipped without error. The result holds two parallel arrays with
     * matching indices: the decrypted blobs, and frames pairing each blob's header with its
     * original ciphertext. When nothing matches, the bundle holds empty arrays rather than null.
     */
    private EntryBundle filterCandidates(byte [] wrapper, byte[][] cipherEntries, byte[] uid){
        int entryNum = cipherEntries.length;
        List<SealedBlob> entryList = new ArrayList<SealedBlob>();
        List<KeyValueFrame> tb = new ArrayList<KeyValueFrame>();
        int count = 0;
        for(int i=0;i<entryNum;i++){
            try{
                SealedBlob sb = SealedBlob.decrypt(wrapper, cipherEntries[i]);
                if(Arrays.equals(sb.getChecksum(), uid)) {
                    entryList.add(sb);
                    tb.add(new KeyValueFrame(sb.getHeader(), cipherEntries[i]));
                    count++;
                }
            }catch(ProtocolException2 e){
                continue;
            }
        }

        // count equals the size of both lists, so toArray fills each array exactly.
        SealedBlob[] filteredEntries = new SealedBlob[count];
        entryList.toArray(filteredEntries);

        KeyValueFrame[] controlBlocks = new KeyValueFrame[count];
        tb.toArray(controlBlocks);

        EntryBundle eb = new EntryBundle(this);
        eb.setEntries(filteredEntries);
        eb.setItems(controlBlocks);

        return eb;
    }

    /**
     * Returns the serialized response, or an encodeErrorCode result, which may be null. Status 1
     * covers parse, lookup and serialization failures; status 2 covers a rejected nonce and the
     * no-match case. A non-null authNonce replaces the authenticator's attestation as the
     * decryption input for the entries.
     */
    public byte[] processRequest(Context ctx, byte[] data, byte[] authNonce){
        SecureLogger.debug(TAG,AuthenticatorInfoReader.unscramble("")
                + ByteArrayUtils.toHex(data));

        AuthMessage msg = null;
        try{
            msg = AuthMessage.parse(data);
        }catch(ProtocolException2 e){
            byte[] errorCode = encodeErrorCode((short)1);
            SecureLogger.error(TAG,SecureMessage.xorText("")+ ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        TlvMessage response = new TlvMessage();

        AuthenticatorStore store = AuthenticatorStore.getInstance(ctx);
        AuthRecord2 auth = store.getAuthenticator(msg.getVersion());
        if(auth == null){
            byte[] errorCode = encodeErrorCode((short)1);
            SecureLogger.error(TAG,AuthenticatorInfoReader.unscramble("")
                    +msg.getVersion()+SecureMessage.xorText("")
                    +ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        AuthRecord config = store.getConfig(auth.getKeyHandle());
        if(config == null){
            byte[] errorCode = encodeErrorCode((short)1);
            SecureLogger.error(TAG,AuthenticatorInfoReader.unscramble("")
                    +ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        // The request nonce is checked against the authenticator's config before any entry is
        // decrypted; a rejection returns status 2.
        if(!TokenManager.isValid(config,msg.getNonce())){
            byte[] errorCode = encodeErrorCode((short)2);
            SecureLogger.error(TAG,SecureMessage.xorText("")
                    +ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        EntryBundle eb = null;
        byte[][] entryList = msg.getItems();

        if(authNonce != null){
            eb = filterCandidates(authNonce, entryList, msg.getResponse());
        }else{
            eb = filterCandidates(auth.getAttestation(), entryList, msg.getResponse());
        }

        if(eb == null){
            byte[] errorCode = encodeErrorCode((short)1);
            SecureLogger.error(TAG,AuthenticatorInfoReader.unscramble("")
                    +ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        SealedBlob[] candidates = eb.getEntries();
        int count = candidates.length;
        // Branches on the number of matches. For example, 0 matches give status 2, 1 match gives a
        // signed response, and 3 matches return three header/ciphertext frames with version 0,
        // with no signing and no counter change.
        if(count == 0) {
            byte[] errorCode = encodeErrorCode((short)2);
            SecureLogger.error(TAG,SecureMessage.xorText("")
                    +ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }
        else if(count == 1){
            response = buildSoftSignedResponse(msg, store, auth, candidates[0]);
        }
        else if(count >= 2){
            KeyValueFrame[] items = eb.getItems();
            response.setVersion((short)0);
            response.setEntries(items);
        }

        // A signing failure inside buildSoftSignedResponse still reaches this point and is
        // serialized as a version-1 message, not as an encodeErrorCode result.
        byte[] responseBody = null;
        try{
            responseBody = response.toBytes();
        }catch(ProtocolException2 e){
            byte[] errorCode = encodeErrorCode((short)1);
            SecureLogger.error(TAG,AuthenticatorInfoReader.unscramble("")
                    +ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        if(response.getVersion() == 0)
        {
            SecureLogger.debug(TAG,SecureMessage.xorText("")
                    +ByteArrayUtils.toHex(responseBody));
        }
        else
        {
            SecureLogger.debug(TAG,AuthenticatorInfoReader.unscramble("")
                    +ByteArrayUtils.toHex(responseBody));
        }
        return responseBody;
    }

    /**
     * Works across two calls when exactly one entry matches. authNonce acts as a one-slot in/out
     * array, and entries are always decrypted with the authenticator's attestation. If
     * authNonce[0] is null, the match's tag is stored there and null is returned, with nothing
     * signed and no counter change. A later call with authNonce[0] set signs through the TEE; only
     * the nullness of that slot is checked, not its contents.
     */
    public byte[] processRequestWithTee(Context ctx, byte[] data, TEE tee, byte[][] authNonce){
        SecureLogger.debug(TAG,AuthenticatorInfoReader.unscramble("")
                + ByteArrayUtils.toHex(data));

        AuthMessage msg = null;
        try{
            msg = AuthMessage.parse(data);
        }catch(ProtocolException2 e){
            byte[] errorCode = encodeErrorCode((short)1);
            SecureLogger.error(TAG,SecureMessage.xorText("")+ ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        TlvMessage response = new TlvMessage();

        AuthenticatorStore store = AuthenticatorStore.getInstance(ctx);
        AuthRecord2 auth = store.getAuthenticator(msg.getVersion());
        if(auth == null){
            byte[] errorCode = encodeErrorCode((short)1);
            SecureLogger.error(TAG,AuthenticatorInfoReader.unscramble("")
                    +msg.getVersion()+SecureMessage.xorText("")+ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        AuthRecord config = store.getConfig(auth.getKeyHandle());
        if(config == null){
            byte[] errorCode = encodeErrorCode((short)1);
            SecureLogger.error(TAG,AuthenticatorInfoReader.unscramble("")+ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        if(!TokenManager.isValid(config,msg.getNonce())){
            byte[] errorCode = encodeErrorCode((short)2);
            SecureLogger.error(TAG,SecureMessage.xorText("")
                    +ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        EntryBundle eb = null;
        byte[][] entryList = msg.getItems();

        eb = filterCandidates(auth.getAttestation(), entryList, msg.getResponse());

        if(eb == null){
            byte[] errorCode = encodeErrorCode((short)1);
            SecureLogger.error(TAG,SecureMessage.xorText("")+ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        SealedBlob[] candidates = eb.getEntries();
        int count = candidates.length;
        if(count == 0) {
            byte[] errorCode = encodeErrorCode((short)2);
            SecureLogger.error(TAG,AuthenticatorInfoReader.unscramble("")+ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }
        else if(count == 1){
            // First pass: hand the matching entry's tag back to the caller and return without signing
            if(authNonce[0] == null){
                // authNonce[0] gets a new array of the tag's length holding a copy of the tag.
                authNonce[0] = new byte[candidates[0].getTag().length];
                System.arraycopy(candidates[0].getTag(),0,authNonce[0],0,candidates[0].getTag().length);
                return null;
            }
            response = buildTeeSignedResponse(msg, store, auth, candidates[0],tee);
        }
        else if(count >= 2){
            // Multiple matches are handled as in processRequest, and the TEE is not used.
            KeyValueFrame[] items = eb.getItems();
            response.setVersion((short)0);
            response.setEntries(items);
        }

        byte[] responseBody = null;
        try{
            responseBody = response.toBytes();
        }catch(ProtocolException2 e){
            byte[] errorCode = encodeErrorCode((short)1);
            SecureLogger.error(TAG,SecureMessage.xorText("")+ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        if(response.getVersion() == 0)
        {
            SecureLogger.debug(TAG,AuthenticatorInfoReader.unscramble("")+ByteArrayUtils.toHex(responseBody));
        }
        else
        {
            SecureLogger.debug(TAG,SecureMessage.xorText("")+ByteArrayUtils.toHex(responseBody));
        }
        return responseBody;
    }

}
