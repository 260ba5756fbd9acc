/*
 * Holds a challenge as data and nonce byte arrays with an int index; setters keep the given array
 * references and getters hand them back.
 */
package com.dalleria.oms.auth.storage;

import com.priretec.fido.model.SensorData;
import com.dalleria.oms.asm.session.AuthenticatorInfoReader;

import java.util.Arrays;

public class ChallengeRecord {

    private byte[] data;
    private byte[] nonce;
    private int index;

    public byte[] getData() {
        return data;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public int getIndex() {
        return index;
    }

    public void setData(byte[] d) {
        data = d;
    }

    public void setNonce(byte[] n) {
        nonce = n;
    }

    public void setIndex(int i) {
        index = i;
    }

    /**
     * Joins data, index and nonce in that order between helper strings; Arrays.toString prints a
     * null array as null.
     */
    @Override
    public String toString() {
        return SensorData.xorTransform("")
                + Arrays.toString(data)
                + AuthenticatorInfoReader.unscramble("")
                + index
                + SensorData.xorTransform("")
                + Arrays.toString(nonce)
                + AuthenticatorInfoReader.unscramble("");
    }

}
