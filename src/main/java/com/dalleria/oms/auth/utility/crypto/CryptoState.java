/*
 * Mutable holder for a set of crypto parameters and a data buffer as public fields; the
 * constructor starts every number at zero, data at null and ready at false.
 */
package com.dalleria.oms.auth.utility.crypto;

public class CryptoState {
    public boolean ready;
    public int version;
    public int flags;
    public int type;
    public int mode;
    public int keySize;
    public byte[] data;

    public CryptoState() {
        this.type = 0;
        this.version = 0;
        this.keySize = 0;
        this.mode = 0;
        this.flags = 0;
        this.data = null;
        this.ready = false;
    }
}
