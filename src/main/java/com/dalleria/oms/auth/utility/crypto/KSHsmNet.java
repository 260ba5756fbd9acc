/*
 * Talks to a remote key-storage server over a socket with framed messages. sendFrame writes a
 * 3-byte header (message code, then a 2-byte big-endian length) followed by the payload, and
 * receiveFrame reads replies in the same layout. ensureInitialized opens the connection lazily and
 * runs a two-step handshake once before the transceive, device and slot calls. countUnusedSlots,
 * countSlotsByName, buildUserIdField and loadKey turn exceptions into int codes: -101 for
 * IOException and -1 for anything else. readText and loadKey branch on the inherited mode field.
 * The static instance field tracks the most recently constructed object.
 */
package com.dalleria.oms.auth.utility.crypto;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.priretec.fido.codec.TlvParser2;
import com.dalleria.oms.asm.util.Base64Helper;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class KSHsmNet extends SecureChannel implements Parcelable {
    /**
     * Android's Parcelable contract looks up this public static CREATOR field when it rebuilds
     * objects from a Parcel.
     */
    public static final Creator<KSHsmNet> CREATOR = new KSHsmNetCreator();
    private static final String EMPTY2 = "";
    /**
     * Both constructors assign this, so it always refers to the last KSHsmNet created.
     */
    static KSHsmNet instance;
    /**
     * Becomes true once ensureInitialized has run the handshake. closeSession resets it, so the
     * next call handshakes again on a new socket.
     */
    private boolean initialized;
    /**
     * Public and not assigned in this class; isConnected only returns it.
     */
    public boolean connected;
    /**
     * Created lazily by openSession or ensureInitialized and set back to null by closeSession;
     * null means no socket is open.
     */
    private SocketConnection connection;
    private String host = null;
    private int port;
    private String keyName;
    private ValidityCertificate slot;

    /**
     * Only stores the endpoint; no socket is opened until openSession or ensureInitialized runs.
     */
    public KSHsmNet(String host, int port, Context context) {
        super(context);
        this.host = host;
        this.port = port;
        this.initialized = false;
        instance = this;

    }

    /**
     * Same as the other constructor, except that certIndex is passed to the superclass.
     */
    public KSHsmNet(String host, int port, String certIndex, Context context) {
        super(certIndex, context);
        this.host = host;
        this.port = port;
        this.initialized = false;
        instance = this;

    }

    /**
     * Reuses or opens the socket, sends the padded header as code 2 and returns the third byte of
     * the reply. Unlike ensureInitialized, it does not run the handshake. A reply shorter than 3
     * bytes throws ArrayIndexOutOfBoundsException.
     */
    public byte openSession() throws IOException, Exception, CryptoException2 {
        if (this.connection == null) {
            this.connection = new SocketConnection(host, this.port);
        } else {
            DebugLog.logDebug(Base64Helper.xorDecode(""));
        }
        byte[] packet = buildPaddedHeader();
        DebugLog.logBytes(TlvParser2.decode(""), packet);
        this.sendFrame(packet, 2);
        byte[] response = this.receiveFrame();
        DebugLog.logBytes(Base64Helper.xorDecode(""), response);

        return response[2];
    }

    /**
     * With no open connection, the NullPointerException is caught and logged, and the fields stay
     * unchanged.
     */
    public void closeSession() {
        try {
            this.connection.close();
            this.connection = null;
            this.initialized = false;

        } catch (Exception e) {
            DebugLog.logDebug(Base64Helper.xorDecode(""));
        }

    }

    public ValidityCertificate getSlot() {
        return this.slot;
    }



    /**
     * Makes sure the socket and handshake exist, sends data wrapped by encodeMessage as code 230
     * and returns the reply after decodeMessage. Exceptions reach the caller.
     */
    public byte[] transceive(byte[] data) throws IOException, Exception, CryptoException2 {
        byte[] message;
        byte[] response;
        this.ensureInitialized();
        DebugLog.logDebug(Base64Helper.xorDecode(""));
        message = this.encodeMessage(data);
        this.sendFrame(message, 230);
        DebugLog.logDebug(TlvParser2.decode(""));
        response = this.receiveFrame();
        message = this.decodeMessage(response);
        DebugLog.logDebug(Base64Helper.xorDecode(""));
        return message;
    }

    /**
     * Returns any nonzero checkDevice status unchanged. Otherwise it counts certificates from
     * NpkiCertLoader.loadCertsForHsm whose isCurrentlyValid is false; for example, three
     * certificates with one valid give 2. Negative results are error codes, so callers must tell
     * them apart from counts.
     */
    public int countUnusedSlots() {
        try {
            int status = this.checkDevice();
            // For example, -200 for an empty reply or -1 when there is no header message comes
            // back instead of a count.
            if (status != 0) {
                return status;
            }

            int count = 0;

            Vector<ValidityCertificate> certs = NpkiCertLoader.loadCertsForHsm(this);

            for (int i = 0; i < certs.size(); i++) {
                if (!certs.elementAt(i).isCurrentlyValid())
                    count++;
            }

            return count;
        } catch (CryptoException2 e) {
            DebugLog.logDebug(e.toString());
            return -1;
        } catch (IOException e) {
            DebugLog.logDebug(e.toString());
            return -101;
        } catch (Exception e) {
            DebugLog.logDebug(e.toString());
            return -1;
        }
    }

    /**
     * Same counting as countUnusedSlots, but the precheck is checkSlot(name), so the slot codes
     * -501 to -507 that checkSlot passes through come back in place of a count.
     */
    public int countSlotsByName(String name) {
        try {
            int status = this.checkSlot(name);

            DebugLog.logDebug(new StringBuilder().insert(0, Base64Helper.xorDecode("")).append(status).append(TlvParser2.decode(""))
                    .toString());
            if (status != 0) {
                DebugLog.logDebug(new StringBuilder().insert(0, Base64Helper.xorDecode("")).append(status).append(TlvParser2.decode(""))
                        .toString());
                return status;
            }

            int count;
            count = 0;


            Vector<ValidityCertificate> certs = NpkiCertLoader.loadCertsForHsm(this);

            for(int i = 0 ; i < certs.size() ; i++){
                    ValidityCertificate value = certs.elementAt(i);
                if(!value.isCurrentlyValid())
                    count++;
            }

            if(status == 0)
                return count;
            else
                return status;

        } catch (CryptoException2 e) {
            DebugLog.logDebug(e.toString());
            return -1;
        } catch (IOException e) {
            DebugLog.logDebug(e.toString());
            return -101;
        } catch (Exception e) {
            DebugLog.logDebug(e.toString());
            return -1;
        }
    }

    /**
     * Sends buildPrimaryMessage as code 102 and returns checkEmpty of the reply. It does not call
     * ensureInitialized, so with no open socket the NullPointerException is caught and -1 is
     * returned.
     */
    public int buildUserIdField() {
        try {
            this.sendFrame(this.buildPrimaryMessage(), 102);
            byte[] response = this.receiveFrame();
            return this.checkEmpty(response);
        } catch (CryptoException2 e) {
            DebugLog.logDebug(e.toString());

            return -1;
        } catch (IOException e) {
            DebugLog.logDebug(e.toString());
            return -101;
        } catch (Exception e) {
            DebugLog.logDebug(e.toString());

            return -1;
        }
    }

    /**
     * Sends the secondary message as code 102 and runs verifyMac on the reply. saveKeyFiles then
     * runs whatever that status is; its failure returns -100 in place of the verifyMac status.
     */
    public int readStatus() throws IOException, Exception, CryptoException2 {
        sendFrame(buildSecondaryMessage(), 102);
        byte[] response = receiveFrame();
        DebugLog.logBytes(Base64Helper.xorDecode(""), response);
        int status = this.verifyMac(response);


        if (!this.saveKeyFiles())

            return -100;

        return status;
    }

    /**
     * In mode 1, sends a keep-alive frame as code 103, passes the reply to parseKeyResponse, and
     * builds text according to messageType. In mode 2, sends the close message as code 10, reads
     * the nonce and returns it as text. Any other mode returns null.
     */
    public String readText() throws IOException, Exception, CryptoException2 {

        if (mode == 1) {
            byte[] frame;
            StringBuffer sr = new StringBuffer();
            frame = buildKeepAlive();
            DebugLog.logInfoWithTag("", new StringBuilder().insert(0, TlvParser2.decode("")).append(frame).toString());
            sendFrame(frame, 103);
            frame = receiveFrame();
            DebugLog.logInfoWithTag("", new StringBuilder().insert(0, Base64Helper.xorDecode("")).append(frame).toString());
            parseKeyResponse(frame);
            DebugLog.logInfoWithTag("", new StringBuilder().insert(0, TlvParser2.decode("")).append(messageType).toString());
            // Types -1, 1 and 2 give the first public key; 3, 4, 19 and 20 give auxData; 17 and 18
            // join entryCount keys, each followed by a newline, so two keys give "k0\nk1\n". Other
            // types give an empty string.
            switch (messageType) {
                case -1:
                case 1:
                case 2:
                    // Decoded with the platform default charset, while the other branches name a
                    // charset explicitly.
                    sr.append(new String(publicKeys[0]));
                    DebugLog.logInfoWithTag("", new StringBuilder().insert(0, Base64Helper.xorDecode("")).append(publicKeys).toString());
                    DebugLog.logInfoWithTag("", new StringBuilder().insert(0, TlvParser2.decode("")).append(sr).toString());

                    return sr.toString();

                case 3:
                case 4:
                case 19:
                case 20:
                    sr.append(new String(auxData, Base64Helper.xorDecode("")));
                    DebugLog.logInfoWithTag("", new StringBuilder().insert(0, TlvParser2.decode("")).append(auxData).toString());
                    DebugLog.logInfoWithTag("", new StringBuilder().insert(0, Base64Helper.xorDecode("")).append(sr).toString());

                    return sr.toString();

                case 17:
                case 18:
                    for (int i = 0; i < this.entryCount; i++) {
                        sr.append(new StringBuilder().insert(0, new String(publicKeys[i], TlvParser2.decode(""))).append('\n').toString());
                    }
                    DebugLog.logInfoWithTag("", new StringBuilder().insert(0, Base64Helper.xorDecode("")).append(publicKeys).toString());
                    DebugLog.logInfoWithTag("", new StringBuilder().insert(0, TlvParser2.decode("")).append(sr).toString());
                    return sr.toString();

                default:
                    return sr.toString();
            }
        } else if (mode == 2) {
            sendFrame(buildCloseMessage(), 10);
            readNonce(receiveFrame());
            return new String(nonce);
        }
        return null;
    }

    /**
     * Formats what the last exchange left in the inherited fields, without sending anything.
     * Unlike readText, types 1 and 17 return null here and only 18 lists the entries.
     */
    public String readTextBuffer() {
        StringBuffer sr = new StringBuffer();

        DebugLog.logInfoWithTag("", new StringBuilder().insert(0, TlvParser2.decode("")).append(messageType).toString());

        if (mode == 1) {
            {
                switch (messageType) {
                    case -1:
                    case 2:
                        try {
                            sr.append(new String(publicKeys[0], Base64Helper.xorDecode("")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        DebugLog.logInfoWithTag("", new StringBuilder().insert(0, TlvParser2.decode("")).append(sr).toString());
                        break;

                    case 1:
                    case 17:
                        return null;

                    case 3:
                    case 4:
                    case 19:
                    case 20:
                        try {
                            sr.append(new String(auxData, Base64Helper.xorDecode("")));
                            DebugLog.logInfoWithTag("", new StringBuilder().insert(0, TlvParser2.decode("")).append(sr).toString());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 18:
                        for (int i = 0; i < this.entryCount; i++) {
                            try {
                                sr.append(new StringBuilder().insert(0, new String(publicKeys[i], Base64Helper.xorDecode(""))).append('\n').toString());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        break;

                    default:
                        break;
                }
            }
            DebugLog.logInfoWithTag("", new StringBuilder().insert(0, TlvParser2.decode("")).append(sr.toString()).toString());

            return sr.toString();
        } else if (mode == 2) {

            return new String(nonce);
        }
        return null;
    }

    /**
     * Checks keyName and password with PasswordPolicy, sends buildKeyMessage as code 105 and
     * returns checkStatus of the reply, where 0 means success. The caller's password array is
     * zeroed after the message is built, but not when validation fails or an exception comes
     * first.
     */
    public int loadKey(String keyName, byte[] password) {
        PasswordPolicy passwordPolicy = new PasswordPolicy();
        int status;
        if (mode == 1) {
            try {
                status = passwordPolicy.validateText(keyName, password);
                DebugLog.logInfoWithTag(Base64Helper.xorDecode(""), new StringBuilder().insert(0, TlvParser2.decode("")).append(status).toString());

                if (status != 0) {
                    return status;
                }


                // Stored only in the mode 1 branch and before the server replies; getKeyName
                // returns it.
                this.keyName = keyName;
                byte[] payload = this.buildKeyMessage(keyName, password);

                // clear the password once it has been encrypted
                for (int i = 0; i < password.length; ++i) {
                    password[i] = 0;
                }

                // errorCode is read after buildKeyMessage has returned null.
                if (payload == null) {
                    DebugLog.logInfoWithTag(Base64Helper.xorDecode(""), new StringBuilder().insert(0, TlvParser2.decode("")).append(this.errorCode).toString());
                    return this.errorCode;
                }

                sendFrame(payload, 105);
                status = checkStatus(receiveFrame());
                DebugLog.logInfoWithTag(Base64Helper.xorDecode(""), new StringBuilder().insert(0, TlvParser2.decode("")).append(status).toString());
            } catch (CryptoException2 e) {
                DebugLog.logDebug(e.toString());
                return -1;
            } catch (IOException e) {
                DebugLog.logDebug(e.toString());
                return -101;
            } catch (Exception e) {
                DebugLog.logDebug(e.toString());
                return -1;
            }
        } else {
            try {
                status = passwordPolicy.validateText(keyName, password);
                DebugLog.logInfoWithTag(Base64Helper.xorDecode(""), new StringBuilder().insert(0, TlvParser2.decode("")).append(status).toString());

                if (status != 0) {
                    return status;
                }


                // Outside mode 1, session keys from this code 12 exchange are loaded before
                // buildKeyMessage runs.
                sendFrame(buildUserMessage(keyName), 12);
                loadSessionKeys(receiveFrame());
                byte[] payload = buildKeyMessage(keyName, password);

                // clear the password once it has been encrypted
                for (int i = 0; i < password.length; ++i) {
                    password[i] = 0;
                }

                sendFrame(payload, 105);
                status = checkStatus(receiveFrame());
            } catch (CryptoException2 e) {
                DebugLog.logDebug(e.toString());
                return -1;
            } catch (IOException e) {
                DebugLog.logDebug(e.toString());

                return -101;
            } catch (Exception e) {
                DebugLog.logDebug(e.toString());
                return -1;
            }
        }

        if (status != 0) {
            DebugLog.logInfoWithTag(Base64Helper.xorDecode(""), new StringBuilder().insert(0, TlvParser2.decode("")).append(status).toString());
            return status;
        }


        return 0;
    }



    public boolean isConnected() {
        return this.connected;
    }

    public String getDataText() {
        return new String(this.auxData);
    }
    public int getStatus() {
        DebugLog.logDebug(new StringBuilder().insert(0, TlvParser2.decode("")).append(this.messageType).toString());
        return this.messageType;
    }



    public String getKeyName() {
        return this.keyName;
    }

    /**
     * Returns the inherited array itself, not a copy, so the caller shares it.
     */
    public byte[][] getDataBlocks() {
        return this.segments;
    }
    public int getCount() {
        return this.segmentCount;
    }



    /**
     * Opens the socket if needed. On first use after construction or closeSession it runs initStep
     * twice; both results are only logged, and initialized is set true either way.
     */
    private void ensureInitialized() throws IOException, Exception, CryptoException2 {
        int result;

        if (this.connection == null) {
            this.connection = new SocketConnection(this.host, this.port);
        } else {
            DebugLog.logDebug(TlvParser2.decode(""));
        }


        if (!this.initialized) {
            DebugLog.logDebug(Base64Helper.xorDecode(""));
            result = this.initStep();
            DebugLog.logDebug(new StringBuilder().insert(0, TlvParser2.decode("")).append(result).toString());
            DebugLog.logDebug(Base64Helper.xorDecode(""));

            result = this.initStep();
            DebugLog.logDebug(new StringBuilder().insert(0, TlvParser2.decode("")).append(result).toString());
        } else {
            DebugLog.logDebug(TlvParser2.decode(""));

        }

        this.initialized = true;
    }

    /**
     * Sends createRequest as code 1 and returns checkResponse of the reply, or -101 when
     * createRequest gives null.
     */
    private int initStep() throws IOException, Exception, CryptoException2 {
        byte[] data = this.createRequest();

        if (data == null) {
            return -101;
        } else {
            this.sendFrame(data, 1);
            data = this.receiveFrame();

            return this.checkResponse(data);
        }
    }

    /**
     * Reads the 3-byte header and then exactly the announced number of payload bytes. The first
     * header byte is not compared with any expected code.
     */
    private byte[] receiveFrame() throws EOFException, IOException, Exception, CryptoException2 {
        byte[] header = new byte[3];
        this.connection.readFully(header);

        // for operator code 76, headers of type 15 are skipped
        if (OperatorInfo.operatorCode == 76) {
            // Each skipped header is replaced by the next 3 bytes, and no payload is read for it.
            while (header[0] == 15) {
                this.connection.readFully(header);
            }
        }

        DebugLog.logBytes(Base64Helper.xorDecode(""), header);

        // Masking with 255 treats the bytes as unsigned; a header of 0x01 0x02 gives 1*256 + 2 =
        // 258.
        int length = (header[1] & 255) * 256 + (header[2] & 255);

        // After masking the length can't be negative. A length above 8192, such as 0x20 0x01 =
        // 8193, throws before any buffer is allocated.
        if (length >= 0 && length <= 8192) {
            byte[] dataBuffer = new byte[length];
            this.connection.readFully(dataBuffer);
            DebugLog.logBytes(Base64Helper.xorDecode(""), dataBuffer);
            DebugLog.logInfoWithTag("", new StringBuilder().insert(0, TlvParser2.decode("")).append(dataBuffer).toString());
            return dataBuffer;
        } else {
            throw new Exception(new StringBuilder().insert(0, TlvParser2.decode("")).append(length).toString());
        }
    }

    // frame layout: message code, 2-byte big-endian payload length, payload
    private void sendFrame(byte[] data, int messageCode) throws IOException, CryptoException2 {
        byte[] frame;
        int length;
        (frame = new byte[data.length + 3])[0] = (byte) messageCode;
        length = data.length;
        // Only the low 16 bits of the length are sent, so a 65536-byte payload would be announced
        // as 0.
        frame[1] = (byte) (length >>> 8 & 255);
        frame[2] = (byte) (length & 255);
        System.arraycopy(data, 0, frame, 3, data.length);
        this.connection.write(frame);
    }


    /**
     * Handshakes if needed, sends buildHeaderMessage as code 101 and passes the reply to
     * parseSessionHeader. Returns -1 for no message, -200 for an empty reply, and 0 otherwise.
     */
    private int checkDevice() throws IOException, Exception, CryptoException2 {
        byte[] message;
        this.ensureInitialized();
        message = this.buildHeaderMessage();
        DebugLog.logBytes(TlvParser2.decode(""), message);

        if (message == null) {
            return -1;
        }
        this.sendFrame(message, 101);
        message = this.receiveFrame();
        DebugLog.logBytes(Base64Helper.xorDecode(""), message);

        if (message.length == 0) {
            return -200;
        }
        this.parseSessionHeader(message);
        return 0;
    }

    private int checkSlot(String name) throws IOException, Exception, CryptoException2 {
        byte[] message;
        this.ensureInitialized();
        message = this.buildIdMessage(name);
        DebugLog.logBytes(TlvParser2.decode(""), message);
        if (message == null) {
            return -1;
        }
        this.sendFrame(message, 111);
        message = this.receiveFrame();
        DebugLog.logBytes(Base64Helper.xorDecode(""), message);
        if (message.length == 0) {
            return -200;
        }
        // Only -501, -502 and -504 to -507 are passed through; every other value, -503 included,
        // becomes 0.
        switch (this.parseResponse(message)) {
            case -507:
                return -507;
            case -506:
                return -506;
            case -505:
                return -505;
            case -504:
                return -504;
            case -502:
                return -502;
            case -501:
                return -501;
        }
        return 0;
    }



    /**
     * Builds a CertificateInfo from sessionId and picks the base directory from the issuer's
     * mainPart, creating directories only for an issuer not in the listed names. It then writes
     * sessionId and signature into a subdirectory named by decryptTrimmed. Returns false on any
     * exception or on a name that is not a single path segment.
     */
    private boolean saveKeyFiles() throws IOException {
        try {
            CertificateInfo certificateInfo = new CertificateInfo(this.sessionId);
            String name = new String(certificateInfo.issuerField.mainPart);
            String baseDir;

            if (name.equals("")) {
                baseDir = "";
            } else if (name.equals("")) {
                baseDir = "";
            } else if (name.equals("")) {
                baseDir = "";
            } else if (name.equals("")) {
                baseDir = "";
            } else if (name.equals("")) {
                baseDir = "";
            } else if (name.equals("")) {
                baseDir = "";
            } else {
                // Issuer and subject names become directory names, so isSingleSegment keeps
                // separators, NUL, . and .. out of the path.
                if (!isSingleSegment(name)) {
                    return false;
                }
                baseDir = new StringBuilder().insert(0, TlvParser2.decode("")).append(name).append(Base64Helper.xorDecode("")).append("").toString();

                File dir = new File(new StringBuilder().insert(0, TlvParser2.decode("")).append(name).toString());

                // The two directories are created in this order, each only when missing; the
                // results of mkdir are not checked.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                dir = new File(baseDir);

                if (!dir.exists()) {
                    dir.mkdir();
                }
            }

            NpkiCertLoader.ensureNpkiDirs();
            String subjectDir = certificateInfo.decryptTrimmed();
            if (subjectDir == null || !isSingleSegment(subjectDir)) {
                return false;
            }
            String certDir = new StringBuilder().insert(0, baseDir).append(Base64Helper.xorDecode("")).append(subjectDir).toString();

            File dir = new File(certDir);

            dir.mkdir();
            DebugLog.logBytes("", this.sessionId);
            DebugLog.logBytes(TlvParser2.decode(""), this.signature);
            FileUtil.writeBytes(new StringBuilder().insert(0, certDir).append(Base64Helper.xorDecode("")).toString(), this.sessionId, false);
            FileUtil.writeBytes(new StringBuilder().insert(0, certDir).append(TlvParser2.decode("")).toString(), this.signature, false);

            // The key material is zeroed only after both writes have finished, and each field is
            // then set to null.
            for (int i = 0; i < this.sessionId.length; ++i) {
                this.sessionId[i] = 0;
            }

            DebugLog.logBytes("", this.sessionId);
            this.sessionId = null;

            for (int i = 0; i < this.signature.length; ++i) {
                this.signature[i] = 0;
            }

            DebugLog.logBytes(Base64Helper.xorDecode(""), this.signature);
            this.signature = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when the name has no '/', '\\' or NUL and is not "." or ".."; "abc" passes, while
     * "a/b" and ".." fail.
     */
    private static boolean isSingleSegment(String segment) {
        return segment.indexOf('/') < 0 && segment.indexOf('\\') < 0 && segment.indexOf('\0') < 0
                && !segment.equals(".") && !segment.equals("..");
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are contained.
        return 0;
    }

    /**
     * Writes nothing, so none of the connection state goes into the Parcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

}
