/*
 * Client for a framed request/response protocol spoken over a socket to a configured host and
 * port, with request builders and result parsers inherited from HsmProtocol. Each public operation
 * builds a payload with a read* helper, sends it with sendFrame under a numeric frame type, reads
 * the reply with receiveFrame and hands it to a parse* helper that fills inherited fields such as
 * resultType, resultCode, resultBlocks and resultBytes. ensureSession opens the socket lazily and
 * runs two counter exchanges once; sessionReady then stays true until closeHsmSocket resets it.
 * Failures are reported as negative ints, with -101 for IOException, -1 for other exceptions and
 * -200 for an empty reply. getPlainText, getShouldShowSource and the getters only read state left
 * by earlier exchanges.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class KSHsmNet
extends HsmProtocol
implements Parcelable {
    /**
     * Android Parcelable factory, stored as a raw type and created by KSHsmNetCreator.
     */
    public static final Parcelable.Creator CREATOR = new KSHsmNetCreator();
    /**
     * Shared argument, passed as the tag to every log call and as the input to each decodeString
     * call in this class.
     */
    private static final String EMPTY = "";
    /**
     * Holds the most recently constructed object; both constructors overwrite it.
     */
    static KSHsmNet instance;
    /**
     * Public flag read by shouldDoRelay; this class never assigns it.
     */
    public boolean relayEnabled;
    /**
     * Private and never assigned in this final class, so getRelayCertificate returns null unless a
     * value is set by reflection or parceling.
     */
    private CertEntry relayCertificate;
    /**
     * Set by putSignature on the resultType 1 path, only after checkEnvelope returns 0.
     */
    private String signatureCertPath;
    private String hsmHost = null;
    /**
     * Null until the first ensureSession or isPurpose call opens it; closeHsmSocket sets it back
     * to null.
     */
    private HsmSocket socket = null;
    private int hsmPort;
    /**
     * Tells ensureSession whether the two counter exchanges have already run on the current
     * socket.
     */
    private boolean sessionReady;

    /**
     * Only stores the endpoint; no connection is made until a method that opens the socket is
     * called.
     */
    public KSHsmNet(String host, int port, String path, Context context) {
        super(path, context);
        this.hsmHost = host;
        this.hsmPort = port;
        this.sessionReady = false;
        instance = this;
    }

    /**
     * Formats results already parsed into inherited fields, without any network traffic. With
     * resultType 1, code 18 joins resultCount blocks with a trailing newline each (blocks "A","B"
     * give "A\nB\n"). Codes 3, 4, 19 and 20 decode resultBytes, codes -1 and 2 decode only the
     * first block, codes 1 and 17 return null, and other codes return an empty string. resultType
     * 2 returns resultRaw in the platform charset; any other type returns null.
     */
    public String getPlainText() {
        StringBuffer stringBuffer = new StringBuffer();
        StringUtils.logMessage(EMPTY, TlvBuilder.decodeString(EMPTY) + this.resultCode);
        if (this.resultType == 1) {
            switch (this.resultCode) {
                default: {
                    break;
                }
                case 18: {
                    for (int i = 0; i < this.resultCount; ++i) {
                        try {
                            // Inserting at offset 0 of a new, empty builder is the same as
                            // appending.
                            stringBuffer.append(new StringBuilder().insert(0, new String(this.resultBlocks[i], Asn1Codec.decodeString(EMPTY))).append('\n').toString());
                        }
                        catch (UnsupportedEncodingException unsupportedEncodingException) {
                            // An encoding failure drops only this block; the blocks before it are
                            // still returned.
                            unsupportedEncodingException.printStackTrace();
                        }
                    }
                    break;
                }
                case 3: 
                case 4: 
                case 19: 
                case 20: {
                    try {
                        stringBuffer.append(new String(this.resultBytes, Asn1Codec.decodeString(EMPTY)));
                        StringUtils.logMessage(EMPTY, TlvBuilder.decodeString(EMPTY) + stringBuffer.toString());
                    }
                    catch (UnsupportedEncodingException unsupportedEncodingException) {
                        unsupportedEncodingException.printStackTrace();
                    }
                    break;
                }
                case 1: 
                case 17: {
                    return null;
                }
                // This is the last case, so control falls out of the switch into the shared
                // log-and-return below.
                case -1: 
                case 2: {
                    try {
                        stringBuffer.append(new String(this.resultBlocks[0], Asn1Codec.decodeString(EMPTY)));
                    }
                    catch (UnsupportedEncodingException unsupportedEncodingException) {
                        unsupportedEncodingException.printStackTrace();
                    }
                    StringUtils.logMessage(EMPTY, TlvBuilder.decodeString(EMPTY) + stringBuffer.toString());
                }
            }
            StringUtils.logMessage(EMPTY, TlvBuilder.decodeString(EMPTY) + stringBuffer.toString());
            return stringBuffer.toString();
        }
        if (this.resultType == 2) {
            return new String(this.resultRaw);
        }
        return null;
    }

    /**
     * Unlike getPlainText, this performs a network exchange before formatting. With resultType 1
     * it sends the readBlob payload as frame type 103 and passes the reply to sendResult, after
     * which resultCode picks the branch. Here codes 17 and 1 yield text rather than null, and
     * codes -1, 1 and 2 decode the first block with the platform charset. With resultType 2 it
     * sends readRequest as type 10 and returns the parsed raw bytes. Exceptions propagate to the
     * caller.
     */
    public String getSource() throws IOException, Exception, CipherException {
        if (this.resultType == 1) {
            StringBuffer stringBuffer = new StringBuffer();
            byte[] request = this.readBlob();
            StringUtils.logMessage(EMPTY, Asn1Codec.decodeString(EMPTY) + request);
            // Does not call ensureSession, so the socket must already have been opened by an
            // earlier operation.
            this.sendFrame(request, 103);
            byte[] response = this.receiveFrame();
            StringUtils.logMessage(EMPTY, TlvBuilder.decodeString(EMPTY) + response);
            this.sendResult(response);
            StringUtils.logMessage(EMPTY, Asn1Codec.decodeString(EMPTY) + this.resultCode);
            switch (this.resultCode) {
                case 17: 
                case 18: {
                    for (int i = 0; i < this.resultCount; ++i) {
                        StringBuilder line = new StringBuilder().insert(0, new String(this.resultBlocks[i], Asn1Codec.decodeString(EMPTY)));
                        line.append('\n');
                        stringBuffer.append(line.toString());
                    }
                    StringUtils.logMessage(EMPTY, TlvBuilder.decodeString(EMPTY) + this.resultBlocks);
                    StringUtils.logMessage(EMPTY, Asn1Codec.decodeString(EMPTY) + stringBuffer.toString());
                    return stringBuffer.toString();
                }
                case 20: 
                case 3: 
                case 4: 
                case 19: {
                    stringBuffer.append(new String(this.resultBytes, TlvBuilder.decodeString(EMPTY)));
                    StringUtils.logMessage(EMPTY, Asn1Codec.decodeString(EMPTY) + this.resultBytes);
                    StringUtils.logMessage(EMPTY, TlvBuilder.decodeString(EMPTY) + stringBuffer.toString());
                    return stringBuffer.toString();
                }
                case -1: 
                case 1: 
                case 2: {
                    stringBuffer.append(new String(this.resultBlocks[0]));
                    StringUtils.logMessage(EMPTY, TlvBuilder.decodeString(EMPTY) + this.resultBlocks);
                    StringUtils.logMessage(EMPTY, Asn1Codec.decodeString(EMPTY) + stringBuffer.toString());
                    return stringBuffer.toString();
                }
            }
            // Reached for result codes not listed above, returning an empty string.
            return stringBuffer.toString();
        }
        if (this.resultType == 2) {
            this.sendFrame(this.readRequest(), 10);
            this.parseRawResult(this.receiveFrame());
            return new String(this.resultRaw);
        }
        return null;
    }

    /**
     * Returns the code left by the last parse and re-reads nothing.
     */
    public int getShouldShowSource() {
        StringUtils.verifyText(Asn1Codec.decodeString(EMPTY) + this.resultCode);
        return this.resultCode;
    }

    public byte[][] getAcceptablelist() {
        return this.acceptableList;
    }

    /**
     * Sends the certificate request as frame type 102 and takes the protocol result from
     * readPolicyResult. persistCertificate runs whatever that result is. When saving fails the
     * method returns -100 in its place; otherwise it returns the parsed result. Send and receive
     * exceptions are not caught here.
     */
    public int getCertificate() throws IOException, Exception, CipherException {
        int result;
        this.sendFrame(this.readRequestCert(), 102);
        byte[] response = this.receiveFrame();
        StringUtils.trace(TlvBuilder.decodeString(EMPTY), response);
        result = this.readPolicyResult(response);
        int status = this.persistCertificate() ? result : -100;
        return status;
    }

    /**
     * Uses the same frame type 102 as getCertificate but with the readRequestEm payload. The reply
     * goes through parseResult, and exceptions map to -1, or to -101 for IOException.
     */
    public int putEM() {
        try {
            this.sendFrame(this.readRequestEm(), 102);
            byte[] response = this.receiveFrame();
            return this.parseResult(response);
        }
        catch (CipherException cipherException) {
            StringUtils.verifyText(cipherException.toString());
            return -1;
        }
        catch (IOException ioException) {
            StringUtils.verifyText(ioException.toString());
            return -101;
        }
        catch (Exception exception) {
            StringUtils.verifyText(exception.toString());
            return -1;
        }
    }

    /**
     * A nonzero checkEnvelope result is returned as is, before any traffic and before the password
     * is touched. With resultType 1 the envelope is built, the password zeroed, a null envelope
     * reported through errorCode, and the envelope sent as type 105. With any other resultType a
     * type 12 sign request comes first, its reply goes to relayRequest, and then the envelope is
     * sent the same way. Either path returns the status from parseStatus.
     */
    public int putSignature(String certPath, byte[] password) {
        SignatureVerifier2 signatureVerifier2 = new SignatureVerifier2();
        int status;
        if (this.resultType == 1) {
            try {
                int checkResult = signatureVerifier2.checkEnvelope(certPath, password);
                StringUtils.logMessage(Asn1Codec.decodeString(EMPTY), TlvBuilder.decodeString(EMPTY) + checkResult);
                if (checkResult != 0) {
                    return checkResult;
                }
                // Recorded before the envelope is built, so it stays set even when a later step
                // fails.
                this.signatureCertPath = certPath;
                byte[] envelope = this.loadEnvelope(certPath, password);
                // Wipe the caller's secret once the envelope is built
                for (int i = 0; i < password.length; ++i) {
                    password[i] = 0;
                }
                if (envelope == null) {
                    StringUtils.logMessage(Asn1Codec.decodeString(EMPTY), TlvBuilder.decodeString(EMPTY) + this.errorCode);
                    return this.errorCode;
                }
                this.sendFrame(envelope, 105);
                byte[] response = this.receiveFrame();
                status = this.parseStatus(response);
                StringUtils.logMessage(Asn1Codec.decodeString(EMPTY), TlvBuilder.decodeString(EMPTY) + status);
            }
            catch (CipherException cipherException) {
                StringUtils.verifyText(cipherException.toString());
                return -1;
            }
            catch (IOException ioException) {
                StringUtils.verifyText(ioException.toString());
                return -101;
            }
            catch (Exception exception) {
                StringUtils.verifyText(exception.toString());
                return -1;
            }
        } else {
            try {
                status = signatureVerifier2.checkEnvelope(certPath, password);
                StringUtils.logMessage(Asn1Codec.decodeString(EMPTY), TlvBuilder.decodeString(EMPTY) + status);
                if (status != 0) {
                    return status;
                }
                // Does not call ensureSession, so an earlier operation must already have opened
                // the socket.
                this.sendFrame(this.readRequestSign(certPath), 12);
                this.relayRequest(this.receiveFrame());
                byte[] envelope = this.loadEnvelope(certPath, password);
                for (int i = 0; i < password.length; ++i) {
                    password[i] = 0;
                }
                this.sendFrame(envelope, 105);
                status = this.parseStatus(this.receiveFrame());
            }
            catch (CipherException cipherException) {
                StringUtils.verifyText(cipherException.toString());
                return -1;
            }
            catch (IOException ioException) {
                StringUtils.verifyText(ioException.toString());
                return -101;
            }
            catch (Exception exception) {
                StringUtils.verifyText(exception.toString());
                return -1;
            }
        }
        // A nonzero status is logged and returned; zero becomes the plain 0.
        if (status != 0) {
            StringUtils.logMessage(Asn1Codec.decodeString(EMPTY), TlvBuilder.decodeString(EMPTY) + status);
            return status;
        }
        return 0;
    }

    /**
     * Runs the text-based status exchange, then counts how many stored CertStore entries report
     * isValid() false. A negative or other nonzero status is returned unchanged; otherwise the
     * count is returned, for example 3 entries with 1 invalid give 1. A result of 0 therefore
     * means success with no invalid entries.
     */
    public int getAcceptableList(String text) {
        int status;
        int invalidCount;
        try {
            status = this.checkStatus(text);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.insert(0, TlvBuilder.decodeString(EMPTY));
            stringBuilder.append(status);
            stringBuilder.append(Asn1Codec.decodeString(EMPTY));
            StringUtils.verifyText(stringBuilder.toString());
            if (status != 0) {
                StringUtils.verifyText(new StringBuilder().insert(0, TlvBuilder.decodeString(EMPTY)).append(status).append(Asn1Codec.decodeString(EMPTY)).toString());
                return status;
            }
            // The entries are listed only after checkStatus returns 0, so the count reflects the
            // store after a successful exchange.
            Vector vector = CertStore.listEntries(this);
            invalidCount = 0;
            for (int i = 0; i < vector.size(); ++i) {
                if (!((CertEntry)vector.elementAt(i)).isValid()) {
                    ++invalidCount;
                }
            }
        }
        catch (CipherException cipherException) {
            StringUtils.verifyText(cipherException.toString());
            return -1;
        }
        catch (IOException ioException) {
            StringUtils.verifyText(ioException.toString());
            return -101;
        }
        catch (Exception exception) {
            StringUtils.verifyText(exception.toString());
            return -1;
        }
        if (status != 0) {
            return status;
        }
        return invalidCount;
    }

    /**
     * The only public exchange, apart from the policy and text lookups, that calls ensureSession
     * itself, so it works on a fresh object. The message is wrapped by buildPayload, sent as type
     * 230, and the reply bytes are extracted by parseBytes. Exceptions propagate.
     */
    public byte[] putMsgToBill(byte[] message) throws IOException, Exception, CipherException {
        byte[] result;
        this.ensureSession();
        StringUtils.verifyText(Asn1Codec.decodeString(EMPTY));
        this.sendFrame(this.buildPayload(message), 230);
        StringUtils.verifyText(TlvBuilder.decodeString(EMPTY));
        byte[] response = this.receiveFrame();
        result = this.parseBytes(response);
        StringUtils.verifyText(Asn1Codec.decodeString(EMPTY));
        return result;
    }

    /**
     * Opens the socket if needed but leaves sessionReady unchanged, so a later ensureSession still
     * runs the counter exchanges. The readInit payload goes out as type 2, and the third body byte
     * of the reply is returned; a body shorter than 3 bytes throws ArrayIndexOutOfBoundsException.
     */
    public byte isPurpose() throws IOException, Exception, CipherException {
        if (this.socket == null) {
            this.socket = new HsmSocket(this.hsmHost, this.hsmPort);
        } else {
            StringUtils.verifyText(Asn1Codec.decodeString(EMPTY));
        }
        byte[] request = this.readInit();
        StringUtils.trace(TlvBuilder.decodeString(EMPTY), request);
        this.sendFrame(request, 2);
        byte[] response = this.receiveFrame();
        StringUtils.trace(Asn1Codec.decodeString(EMPTY), response);
        return response[2];
    }

    /**
     * The fields are reset only when close succeeds. With a null socket, or a close that throws,
     * the exception is logged and socket and sessionReady keep their values.
     */
    public void closeHsmSocket() {
        try {
            this.socket.close();
            this.socket = null;
            this.sessionReady = false;
            return;
        }
        catch (Exception exception) {
            StringUtils.verifyText(TlvBuilder.decodeString(EMPTY));
            return;
        }
    }

    /**
     * Same as the other constructor, except the superclass is built from the context alone,
     * without a path.
     */
    public KSHsmNet(String host, int port, Context context) {
        super(context);
        this.hsmHost = host;
        this.hsmPort = port;
        this.sessionReady = false;
        instance = this;
    }

    /**
     * Same counting as getAcceptableList(String), but loadPolicy replaces the text-based status
     * exchange.
     */
    public int getAcceptableList() {
        int status;
        int invalidCount;
        try {
            status = this.loadPolicy();
            if (status != 0) {
                return status;
            }
            Vector vector = CertStore.listEntries(this);
            invalidCount = 0;
            for (int i = 0; i < vector.size(); ++i) {
                if (!((CertEntry)vector.elementAt(i)).isValid()) {
                    ++invalidCount;
                }
            }
        }
        catch (CipherException cipherException) {
            StringUtils.verifyText(cipherException.toString());
            return -1;
        }
        catch (IOException ioException) {
            StringUtils.verifyText(ioException.toString());
            return -101;
        }
        catch (Exception exception) {
            StringUtils.verifyText(exception.toString());
            return -1;
        }
        if (status != 0) {
            return status;
        }
        return invalidCount;
    }

    public boolean shouldDoRelay() {
        return this.relayEnabled;
    }

    public String getSignatureCertPath() {
        return this.signatureCertPath;
    }

    public CertEntry getRelayCertificate() {
        return this.relayCertificate;
    }

    /**
     * Decodes the last resultBytes with the platform default charset.
     */
    public String getAlternationSignsource() {
        return new String(this.resultBytes);
    }

    // Opens the socket on first use and runs the two counter exchanges once per session
    private void ensureSession() throws IOException, Exception, CipherException {
        int counter;
        if (this.socket == null) {
            this.socket = new HsmSocket(this.hsmHost, this.hsmPort);
        } else {
            StringUtils.verifyText(TlvBuilder.decodeString(EMPTY));
        }
        if (!this.sessionReady) {
            StringUtils.verifyText(Asn1Codec.decodeString(EMPTY));
            counter = this.readCounter();
            StringUtils.verifyText(new StringBuilder().insert(0, TlvBuilder.decodeString(EMPTY)).append(counter).toString());
            StringUtils.verifyText(Asn1Codec.decodeString(EMPTY));
            counter = this.readCounter();
            StringUtils.verifyText(new StringBuilder().insert(0, TlvBuilder.decodeString(EMPTY)).append(counter).toString());
        } else {
            StringUtils.verifyText(TlvBuilder.decodeString(EMPTY));
        }
        this.sessionReady = true;
    }

    // Writes the received certificate and key to disk, then wipes them from memory
    private boolean persistCertificate() throws IOException {
        try {
            String baseDir;
            // The issuer name and date label that make up the storage path are both read from the
            // received certificate bytes.
            LicenseInfo licenseInfo = new LicenseInfo(this.certBytes);
            String issuerName = licenseInfo.getTextFromA();
            // Checked before the name is concatenated into any path, so a value such as "a/b" or
            // ".." aborts the save.
            if (!isPathSegment(issuerName)) {
                throw new IOException(issuerName);
            }
            if (issuerName.equals(EMPTY)) {
                baseDir = EMPTY;
            } else if (issuerName.equals(EMPTY)) {
                baseDir = EMPTY;
            } else if (issuerName.equals(EMPTY)) {
                baseDir = EMPTY;
            } else if (issuerName.equals(EMPTY)) {
                baseDir = EMPTY;
            } else if (issuerName.equals(EMPTY)) {
                baseDir = EMPTY;
            } else if (issuerName.equals(EMPTY)) {
                baseDir = EMPTY;
            } else {
                // mkdir creates one level only and its result is not checked; a missing parent
                // leaves the directory uncreated, and the later writes then fail into the catch.
                baseDir = Asn1Codec.decodeString(EMPTY);
                baseDir = baseDir + issuerName;
                baseDir = baseDir + EMPTY;
                baseDir = baseDir + EMPTY;
                File file = new File(TlvBuilder.decodeString(EMPTY) + issuerName);
                if (!file.exists()) {
                    file.mkdir();
                }
                File file2 = new File(baseDir);
                if (!file2.exists()) {
                    file2.mkdir();
                }
            }
            // Refreshed after the issuer directories exist and before the dated subdirectory is
            // added.
            CertStore.refresh();
            String certDir = baseDir + EMPTY;
            String dateLabel = String.valueOf(licenseInfo.getDateWithLabel());
            if (!isPathSegment(dateLabel)) {
                throw new IOException(dateLabel);
            }
            // The date label becomes the last path segment, giving one directory per issuer and
            // date.
            certDir = new StringBuilder().insert(0, certDir).append(dateLabel).toString();
            File file = new File(certDir);
            file.mkdir();
            StringUtils.trace(Asn1Codec.decodeString(EMPTY), this.certBytes);
            StringUtils.trace(TlvBuilder.decodeString(EMPTY), this.keyBytes);
            // The certificate is written before the key; both use the same false flag of
            // FileBytes.writeFile.
            FileBytes.writeFile(certDir + Asn1Codec.decodeString(EMPTY), this.certBytes, false);
            FileBytes.writeFile(certDir + TlvBuilder.decodeString(EMPTY), this.keyBytes, false);
            // Overwrites the certificate buffer in place before dropping the reference, so any
            // other holder of this array also sees zeros.
            byte[] buffer = this.certBytes;
            int length = buffer.length;
            int index = 0;
            while (index < length) {
                buffer[index] = 0;
                ++index;
            }
            StringUtils.trace(Asn1Codec.decodeString(EMPTY), this.certBytes);
            this.certBytes = null;
            buffer = this.keyBytes;
            length = buffer.length;
            int keyIndex = 0;
            while (keyIndex < length) {
                buffer[keyIndex] = 0;
                ++keyIndex;
            }
            StringUtils.trace(TlvBuilder.decodeString(EMPTY), this.keyBytes);
            this.keyBytes = null;
            return true;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    // A single directory name: no separators and no relative references
    private static boolean isPathSegment(String name) {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
                && !name.equals(".") && !name.equals("..");
    }

    /**
     * A null request returns -1 without sending, and an empty reply returns -200 without parsing.
     * Otherwise the reply to frame type 101 is handed to parsePolicy and 0 is returned.
     */
    private int loadPolicy() throws IOException, Exception, CipherException {
        this.ensureSession();
        byte[] request = this.readRequestPolicy();
        StringUtils.trace(Asn1Codec.decodeString(EMPTY), request);
        if (request == null) {
            return -1;
        }
        this.sendFrame(request, 101);
        byte[] response = this.receiveFrame();
        StringUtils.trace(TlvBuilder.decodeString(EMPTY), response);
        if (response.length == 0) {
            return -200;
        }
        this.parsePolicy(response);
        return 0;
    }

    // Frame layout: type byte, 16-bit big-endian payload length, payload
    private void sendFrame(byte[] payload, int type) throws IOException, CipherException {
        byte[] frame = new byte[payload.length + 3];
        frame[0] = (byte)type;
        int length = payload.length;
        frame[1] = (byte)(length >>> 8 & 255);
        frame[2] = (byte)(length & 255);
        System.arraycopy(payload, 0, frame, 3, payload.length);
        this.socket.write(frame);
    }

    /**
     * Masking both length bytes with 255 keeps the value in 0..65535: bytes 0x00 and 0x20 give 32,
     * and 0x20 and 0x01 give 8193, which is rejected. The frame type in header[0] is not returned,
     * so callers identify a reply only by the order of the exchange.
     */
    private byte[] receiveFrame() throws EOFException, IOException, Exception, CipherException {
        byte[] header = new byte[3];
        this.socket.read(header);
        // In this server mode, frames of type 15 are skipped
        if (HsmConfig.serverType == 76) {
            while (header[0] == 15) {
                this.socket.read(header);
            }
        }
        StringUtils.trace(Asn1Codec.decodeString(EMPTY), header);
        int length = (header[1] & 255) * 256 + (header[2] & 255);
        if (length < 0 || length > 8192) {
            throw new Exception(new StringBuilder().insert(0, TlvBuilder.decodeString(EMPTY)).append(length).toString());
        }
        byte[] body = new byte[length];
        this.socket.read(body);
        StringUtils.trace(Asn1Codec.decodeString(EMPTY), body);
        StringUtils.logMessage(EMPTY, new StringBuilder().insert(0, TlvBuilder.decodeString(EMPTY)).append(body).toString());
        return body;
    }

    /**
     * A null request returns -101 without any traffic; otherwise the value comes from parseCounter
     * on the reply to frame type 1.
     */
    private int readCounter() throws IOException, Exception, CipherException {
        byte[] request = this.readRequestCounter();
        if (request == null) {
            return -101;
        }
        this.sendFrame(request, 1);
        byte[] response = this.receiveFrame();
        return this.parseCounter(response);
    }

    /**
     * Returns the inherited policyCount as it stands after the last parse.
     */
    public int getNumberOfPolicy() {
        return this.policyCount;
    }

    /**
     * Like loadPolicy, but the request comes from readRequestText and is sent as frame type 111.
     */
    private int checkStatus(String text) throws IOException, Exception, CipherException {
        int status;
        this.ensureSession();
        byte[] request = this.readRequestText(text);
        StringUtils.trace(Asn1Codec.decodeString(EMPTY), request);
        if (request == null) {
            return -1;
        }
        this.sendFrame(request, 111);
        byte[] response = this.receiveFrame();
        StringUtils.trace(TlvBuilder.decodeString(EMPTY), response);
        if (response.length == 0) {
            return -200;
        }
        // Passes through only -501, -502 and -504 to -507; every other parse result, including
        // -503 or a positive value, becomes 0.
        switch (this.parseListResult(response)) {
            case -507: {
                status = -507;
                break;
            }
            case -506: {
                status = -506;
                break;
            }
            case -505: {
                status = -505;
                break;
            }
            case -504: {
                status = -504;
                break;
            }
            case -502: {
                status = -502;
                break;
            }
            case -501: {
                status = -501;
                break;
            }
            default: {
                status = 0;
            }
        }
        return status;
    }

    /**
     * Parcelable hook; 0 declares that no file descriptors are included.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
