/*
 * Runs a device registration against bundled assets. registerDevice builds an AuthPayload with
 * fixed field values, loads a model asset into it, attaches asset bytes as its tag, checks a
 * signature over its JSON and then checks a freshly generated AES key. validateKeyStore reads a
 * registry payload plus certificate, public key and key handle assets and hands them to
 * AuthBridge.forwardRegistration. checkKeyStore forwards a message through AuthBridge. Every
 * method returns false at the first failing step, so true means every earlier step passed.
 */
package com.dalleria.oms.auth.registration;

import android.content.Context;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.crypto.CryptoUtils;
import com.priretec.fido.model.AuthInfo;
import com.priretec.fido.model.AuthPayload;
import com.priretec.fido.model.ElementInfo;
import com.priretec.fido.model.ShortPair;
import com.priretec.fido.util.TextCodec;
import com.dalleria.oms.asm.command.Transaction;
import com.dalleria.oms.auth.utility.AssetReader;
import com.dalleria.oms.auth.utility.AuthBridge;
import com.dalleria.oms.auth.utility.crypto.SecureChannel3;

public class RegistrationHelper {

    public static final String modelAsset = "";
    public static final String paramAsset = "";
    public static final String jsonSignature = "";
    public static final String keySignature = "";
    public static final String registryAsset = "";
    public static final String certAsset = "";
    public static final String publicKeyAsset = "";
    public static final String keyHandleAsset = "";
    public static final String messageText = "";

    private static final String logTag;

    static {
        logTag = "";
    }

    /**
     * The steps work on one AuthPayload in a fixed order: defaults, then the model asset, then the
     * tag, and only then toJson for the signature check. The JSON that gets checked therefore
     * reflects all three.
     */
    public static boolean registerDevice(Context context){

        // create registration request
        AuthPayload authPayload = new AuthPayload();
        if (!fillRegistrationRequest(authPayload))
            return false;

        // read registration model
        if (!AssetReader.readAssetInto(context, "", authPayload))
            return false;

        // read auth param bytes and set them as tags
        byte[] privateKeyBytes = AssetReader.readAssetBytes(context, "");
        if (privateKeyBytes == null)
            return false;

        // The asset bytes become text, and the array passed to setTags holds exactly that one
        // entry.
        String authParam = TextCodec.toText(privateKeyBytes);
        authPayload.setTags(new String[] { authParam });

        // validate registration
        if (!AuthVerifier.verifyPair(authPayload.toJson(), ""))
            return false;

        // generate key
        byte[] keyBytes = null;
        // If ProtocolException2 is thrown, keyBytes stays null and execution continues to
        // verifyBytes.
        try {
            keyBytes = CryptoUtils.generateAesKey();
        } catch (ProtocolException2 protocolException2) {
            protocolException2.printStackTrace();
        }

        // verify key bytes
        if (!AuthVerifier.verifyBytes(keyBytes, ""))
            return false;

        return true;
    }

    /**
     * Always returns true and only assigns constants. These include one ShortPair (1, 0), two
     * codes 0x3E07 and 0x3E08, a one-by-one AuthInfo grid with index 4, and one ElementInfo with
     * size 0x0140 (320) and offset 0x00F0 (240).
     */
    private static boolean fillRegistrationRequest(AuthPayload authPayload) {
        authPayload.setName("");
        authPayload.setMessage(SecureChannel3.decodeString(""));
        authPayload.setKind((short) 0x01);

        ShortPair[] shortPairs = new ShortPair[1];
        ShortPair shortPair = new ShortPair();
        shortPair.setFirst((short) 0x01);
        shortPair.setSecond((short) 0x00);
        shortPairs[0] = shortPair;
        authPayload.setPairs(shortPairs);

        authPayload.setToken("");
        authPayload.setChannel((short) 2);
        authPayload.setCount((short) 257);

        authPayload.setCodes(new short[]{0x3E07, 0x3E08});

        // The outer array has one row, and that row is itself an array of one AuthInfo.
        AuthInfo[][] authInfos = new AuthInfo[1][];
        AuthInfo[] authInfo = new AuthInfo[1];
        authInfo[0] = new AuthInfo();
        authInfo[0].setIndex(0x0004);
        authInfos[0] = authInfo;
        authPayload.setInfos(authInfos);

        authPayload.setPriority((short) 0x01);
        authPayload.setLevel((short) 0x0001);
        authPayload.setTimeout(1);
        authPayload.setEnabled(false);

        authPayload.setMode((short) 0x0003);
        authPayload.setHost("");

        ElementInfo[] elementInfo = new ElementInfo[1];
        elementInfo[0] = new ElementInfo();
        elementInfo[0].setSize(0x0140);
        elementInfo[0].setOffset(0x00F0);
        elementInfo[0].setFlagC((byte) 0x10);
        elementInfo[0].setFlagA((byte) 0x02);
        elementInfo[0].setFlagB((byte) 0x00);
        elementInfo[0].setFlagD((byte) 0x00);
        elementInfo[0].setFlagE((byte) 0x00);
        authPayload.setElements(elementInfo);


        return true;
    }

    /**
     * Reads four assets in sequence and stops at the first one that is missing. The certificate is
     * wrapped in a one-element byte[][] because forwardRegistration takes that type.
     */
    public static boolean validateKeyStore(Context context) {

        AuthPayload regModel = AssetReader.parseAssetRegistry(context, "");
        if (regModel == null) {
            SecureLogger.debug(logTag, SecureChannel3.decodeString(""));
            return false;
        }

        byte[][] attCertVals = new byte[1][];
        attCertVals[0] = AssetReader.readAssetBytes(context, "");
        if (attCertVals[0] == null)
            return false;

        byte[] pubKeyBytes = AssetReader.readAssetBytes(context, "");
        if (pubKeyBytes == null)
            return false;

        byte[] keyHandleBytes = AssetReader.readAssetBytes(context, "");
        if (keyHandleBytes == null)
            return false;

        // These fixed values go unchanged to forwardRegistration along with the loaded assets.
        short counter = (short) 0x0040;
        byte type = 10;
        short code = 4;

        if (!AuthBridge.forwardRegistration(context, regModel, pubKeyBytes, attCertVals, keyHandleBytes, counter, type, code))
            return false;


        return true;
    }

    /**
     * Sends the bytes of a constant string through AuthBridge.forwardMessage and logs only on
     * failure.
     */
    public static boolean checkKeyStore(Context context) {
        if (!AuthBridge.forwardMessage(context, "".getBytes())) {
            SecureLogger.debug(logTag, Transaction.decodeXor(""));
            return false;
        }

        return true;
    }
}
