/*
 * Obtains a public key, then hands the signature, the signed bytes and the key to the
 * AlgorithmDispatcher method selected by an algorithm number from 1 to 6. verifyTlvMessage takes
 * both the key source and the number from the TlvMessage, while verifySecureMessage receives
 * certificate bytes and the number as arguments. Both methods use the same number-to-method
 * mapping, so a change to one switch must be mirrored in the other. Any other number raises
 * ProtocolException2.
 */
package com.priretec.fido.core.crypto;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.codec.SecureMessage;
import com.priretec.fido.codec.TlvMessage;
import com.priretec.fido.crypto.AlgorithmDispatcher;
import com.priretec.fido.crypto.CryptoUtils;
import com.dalleria.oms.asm.util.Base64Helper;
import com.dalleria.oms.asm.command.AuthenticateIn;

import java.security.PublicKey;

public class SignatureVerifier {
    public static boolean verifyTlvMessage(TlvMessage tlv) throws ProtocolException2 {
        PublicKey key;
        // Extended messages take the key from the certificate parsed out of the first extension. A
        // null array is rejected, while an empty one throws ArrayIndexOutOfBoundsException at
        // exts[0].
        if (tlv.isExtended()) {
            byte[][] exts = tlv.getExtensions();
            if (exts == null) {
                throw new ProtocolException2();
            }
            key = CryptoUtils.parseCertificate(exts[0]).getPublicKey();
        } else {
            key = CryptoUtils.decodePublicKey(tlv.getTail(), tlv.getOption().shortValue(), tlv.getType().shortValue());
        }
        // getExtra is passed as the signature argument and getData as the signed message.
        byte[] trailer = tlv.getExtra();
        byte[] msg = tlv.getData();
        switch (tlv.getType()) {
            case 1:
                return AlgorithmDispatcher.verifyGroupSix(trailer, msg, key);
            case 2:
                return AlgorithmDispatcher.verifyGroupFive(trailer, msg, key);
            case 3:
                return AlgorithmDispatcher.verifyGroupTwo(trailer, msg, key);
            case 4:
                return AlgorithmDispatcher.verifyGroupOne(trailer, msg, key);
            case 5:
                return AlgorithmDispatcher.verifyGroupFour(trailer, msg, key);
            case 6:
                return AlgorithmDispatcher.verifyGroupThree(trailer, msg, key);
            default:
                throw new ProtocolException2(Base64Helper.xorDecode(""));
        }
    }

    public static boolean verifySecureMessage(SecureMessage msg, byte[] certData, short certType, short algId) throws ProtocolException2 {
        byte[] sig = msg.getTrailer();
        byte[] data = msg.getPayload();
        // algId is used twice, so one value selects both how the key is decoded and which
        // verification routine runs.
        PublicKey key = CryptoUtils.decodePublicKey(certData, certType, algId);
        switch (algId) {
            case 1:
                return AlgorithmDispatcher.verifyGroupSix(sig, data, key);
            case 2:
                return AlgorithmDispatcher.verifyGroupFive(sig, data, key);
            case 3:
                return AlgorithmDispatcher.verifyGroupTwo(sig, data, key);
            case 4:
                return AlgorithmDispatcher.verifyGroupOne(sig, data, key);
            case 5:
                return AlgorithmDispatcher.verifyGroupFour(sig, data, key);
            case 6:
                return AlgorithmDispatcher.verifyGroupThree(sig, data, key);
            default:
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
        }
    }
}
