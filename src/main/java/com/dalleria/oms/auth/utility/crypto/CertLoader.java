/*
 * Runs a record exchange with a server over a socket session: readCertificate fetches a
 * certificate string, while initialize receives data, sends a type-105 request and writes the
 * resulting certificate bytes to per-issuer directories on external storage. Messages are records
 * of one type byte, a two-byte big-endian length and a payload, built by writeRecord and read by
 * readRecord. Payload encryption and decoding come from inherited helpers. connect must come
 * first: it opens the session lazily and runs the key exchange, and both public flows call it
 * themselves. The cleanupOnError flag decides whether a failure closes the shared session.
 */
package com.dalleria.oms.auth.utility.crypto;

import android.content.Context;
import android.os.Environment;

import com.priretec.fido.codec.TlvParser2;
import com.dalleria.oms.asm.util.TextDecoder;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

public class CertLoader extends SecureChannel2 {
	private static final String TAG = "";
	private Context context;
	/**
	 * Last protocol result, from the key exchange or from decoding the initialize response.
	 */
	private int resultCode;
	private String certId;
	private int port;
	private String host;
	private int sessionTimeout;
	/**
	 * When true, a failure closes the session; connect turns it on whenever it creates a new
	 * session.
	 */
	private boolean cleanupOnError;
	private SocketConnection session;
	/**
	 * Once true, connect skips the key exchange on later calls.
	 */
	private boolean connected;
	private boolean ready;

	/**
	 * Returns the ready flag, which initialize sets before its first record read.
	 */
	public boolean buildHeader() {
		return ready;
	}
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	public CertLoader(String certId, int port, String svr, int timeout, Context ctx) {
		super(ctx);
		this.context = ctx;
		this.certId = certId;
		this.port = port;
		this.host = svr;
		this.sessionTimeout = timeout;
	}

	public CertLoader(String noneStr, String certId, int port, String svr, int timeout, Context ctx) {
		super(noneStr, ctx);
		this.context = ctx;
		this.certId = certId;
		this.port = port;
		this.host = svr;
		this.sessionTimeout = timeout;
	}

	public void setCleanupOnError(boolean flag) {
		this.cleanupOnError = flag;
	}

	/**
	 * Reads one record and returns only its payload; the first header byte (the type) is ignored,
	 * so the caller must already know which record comes next.
	 */
	private byte[] readRecord() throws EOFException, IOException, Exception, CryptoException2 {
		byte[] header = new byte[3];

		/* read 3bytes  TlV header info */
		session.readFully(header);

		/* get the length */
		int rawLength = ((header[2] & 0xFF) + (256 * (header[1] & 0xFF)));
		// Payloads over 8192 bytes are refused before any buffer is allocated.
		if (rawLength < 0 || rawLength > 8192) {
			throw new Exception(TlvParser2.decode("") + rawLength);
		}
		/* and get the payload */
		byte[] payload = new byte[rawLength];
		session.readFully(payload);

		return payload;
	}

	/**
	 * Frames data as type byte, length high byte, length low byte, then payload; e.g. 300 bytes
	 * give the header type, 1, 44.
	 */
	private void writeRecord(byte[] data, int type)
			throws IOException, Exception, CryptoException2 {
		byte[] body = new byte[(data.length + 3)];
		body[0] = (byte) type;
		body[1] = (byte) (((data.length >>> 8)) & 0xFF);
		body[2] = (byte) (((data.length)) & 0xFF);
		System.arraycopy(data, 0, body, 3, data.length);
		session.write(body);
	}

	/**
	 * One key-exchange round: sends the inherited random challenge as a type-1 record and lets the
	 * inherited helper turn the reply into a result code.
	 */
	public int exchange() throws IOException, Exception, CryptoException2 {
		byte[] request = getEncRandom();
		writeRecord(request, 1);
		byte[] response = readRecord();
		return getEncKey(response);
	}

	public void connect() throws IOException, Exception, CryptoException2 {
		if (session == null) {
			session = new SocketConnection(this.certId, this.port, this.host, this.sessionTimeout);
			setCleanupOnError(true);
		}
		// A result of -100 earns exactly one retry; after the exchange connected is set whatever
		// the code, so later calls skip the exchange.
		if (!connected) {
			resultCode = exchange();
			if (resultCode == -100) {
				resultCode = exchange();
			} else if (resultCode > 0) {
				connected = true;
			}
		}
		connected = true;
	}


	/**
	 * Returns the certificate string, or null on any IO, crypto or other failure once the try is
	 * entered; a failing storage-state check throws instead, since it sits outside the try.
	 */
	public String readCertificate() throws CryptoException2 {
		DebugLog.logInfoWithTag("", TextDecoder.xorDecode(""));

		String extState = Environment.getExternalStorageState();
		// Compares the external storage state with an expected state string before any network
		// work.
		if (!extState.equals(TlvParser2.decode(""))) {
			throw new CryptoException2(TextDecoder.xorDecode(""));
		}
		DebugLog.logInfoWithTag("", TlvParser2.decode(""));


		try {
			DebugLog.logDebug(TextDecoder.xorDecode(""));

			connect();

			DebugLog.logDebug(TlvParser2.decode(""));

			byte[] handshakePacket = getEncReq();
			// Request, reply and a final type-103 message go in this order; the certificate is
			// returned only after the last one is written.
			writeRecord(handshakePacket, 101);

			DebugLog.logDebug(TextDecoder.xorDecode(""));

			byte[] readData = readRecord();
			String cert = new String(getEncBody2(readData));

			DebugLog.logDebug(TlvParser2.decode("") + cert);
			connected = true;
			DebugLog.logDebug(TextDecoder.xorDecode(""));

			byte[] encryptData = getEncInfo();


			writeRecord(encryptData, 103);
			DebugLog.logDebug(TlvParser2.decode(""));


			return cert;

		} catch (IOException e) {
			// The flag is cleared before closing, so a later failure on this instance does not
			// close the session a second time.
			if (cleanupOnError) {
				cleanupOnError = false;
				closeSession();
			}
			return null;
		} catch (CryptoException2 e2) {
			if (cleanupOnError) {
				cleanupOnError = false;
				closeSession();
			}
			return null;
		} catch (Exception e3) {
			if (cleanupOnError) {
				cleanupOnError = false;
				closeSession();
			}
			return null;
		}
	}

	/**
	 * Returns -207 when connect fails, -208 when storing fails or an IOException occurs with
	 * cleanupOnError set, -209 for an IOException without it, -210 for other exceptions, and
	 * otherwise the code decoded from the server response; Errors are rethrown after closing the
	 * session.
	 */
	public int initialize() {
		try {
			connect();
			boolean success;
			try {
				setReady(true);
				// The server speaks first here: its record goes to the inherited signature handler
				// before the type-105 request is sent.
				byte[] getCertData = readRecord();
				getDecSignatureData(getCertData);

				byte[] requestCertData = getEncLogInRequest();
				writeRecord(requestCertData, 105);

				byte[] respCertData = readRecord();
				resultCode = getKICARenewDecData(respCertData);

				// resultCode is already set at this point, but a store failure overrides it with
				// -208.
				success = storeCertificate();
				if (!success) {
					if (cleanupOnError) {
						closeSession();
					}
					return -208;
				}
				if (cleanupOnError) {
					closeSession();
				}
			} catch (IOException ie) {
				if (cleanupOnError) {
					resultCode = -208;
				} else {
					resultCode = -209;
				}
				if (cleanupOnError) {
					closeSession();
				}
			} catch (Exception e2) {
				resultCode = -210;
				if (cleanupOnError) {
					closeSession();
				}
			} catch (Throwable th) {
				if (cleanupOnError) {
					closeSession();
				}
				throw th;
			}
			return resultCode;
		} catch (Exception e1) {
			return -207;
		}
	}

	/**
	 * Returns false on any exception or when a derived directory would resolve outside its base,
	 * and true once both files are written and the in-memory copies are wiped.
	 */
	private boolean storeCertificate() throws IOException {

		try {

			// Parses the inherited byte array that is later written to disk and then wiped.
			CertificateInfo certInfo = new CertificateInfo(pMsgById1);

			DebugLog.logDebug(TextDecoder.xorDecode(""));
			String issuer = new String(certInfo.getIssuerMainPart().getBytes());

			DebugLog.logDebug(TlvParser2.decode(""));

			/* create directory for certificate if it doesn't exist */
			String ca_path = "";
			// Known issuer names, and an empty name, map to fixed directories; any other issuer
			// builds a path from the issuer text, which is checked before use.
			if (issuer.equals("zenbevex")) {
				ca_path = "/sdcard/NPKI/zenbevex/USER";

			} else if (issuer.equals("SignKorea")) {
				ca_path = "/sdcard/NPKI/SignKorea/USER";

			} else if (issuer.equals("KICA")) {
				ca_path = "/sdcard/NPKI/KICA/USER";

			} else if (issuer.equals("CrossCert")) {
				ca_path = "/sdcard/NPKI/CrossCert/USER";

			} else if (issuer.equals("TradeSign")) {
				ca_path = "/sdcard/NPKI/TradeSign/USER";

			} else if (issuer.equals("")) {
				ca_path = "/sdcard/NPKI/NCASign/USER";

			} else {

				ca_path = TextDecoder.xorDecode("") + issuer + TlvParser2.decode("") + "USER";

				File ca_dir = new File(TextDecoder.xorDecode("") + issuer);
				File ca_base = new File(TextDecoder.xorDecode(""));
				// Both the issuer directory and its USER subdirectory must resolve under the base;
				// otherwise nothing is created and the store fails.
				if (!isInside(ca_base, ca_dir) || !isInside(ca_base, new File(ca_path))) {
					return false;
				}
				if (!ca_dir.exists()) {
					ca_dir.mkdir();
				}

				File ca_user = new File(ca_path);
				if (!ca_user.exists()) {
					ca_user.mkdir();
				}

			}


			DebugLog.logDebug(TlvParser2.decode(""));

			NpkiCertLoader.ensureNpkiDirs();

			DebugLog.logDebug(TextDecoder.xorDecode(""));

			// The certificate subdirectory name comes from certInfo and must stay inside ca_path
			// before mkdir runs.
			String dir = ca_path + TlvParser2.decode("") + certInfo.decryptTrimmed();

			File newCert = new File(dir);
			if (!isInside(new File(ca_path), newCert)) {
				return false;
			}
			newCert.mkdir();


			DebugLog.logDebug(TextDecoder.xorDecode("") + dir + TlvParser2.decode(""));

			DebugLog.logBytes("cert", pMsgById1);
			DebugLog.logBytes(TextDecoder.xorDecode(""), pSessionId);

			/* write certificate */

			FileUtil.writeBytes(dir + TlvParser2.decode(""), pMsgById1, false);

			FileUtil.writeBytes(dir + TextDecoder.xorDecode(""), pSessionId, false);

			// zeros aliases the field's array, so this loop wipes the certificate bytes
			// themselves; the field is then nulled.
			byte[] zeros = pMsgById1;
			for (int i = 0; i < zeros.length; i++) {
				zeros[i] = 0;
			}
			DebugLog.logDebug(TlvParser2.decode(""));

			DebugLog.logBytes("cert", pMsgById1);
			pMsgById1=null;
			// Same wipe through an alias for the second written buffer.
			byte[] zeros2 = pSessionId;
			for (int i = 0; i < zeros2.length; i++) {
				zeros2[i] = 0;
			}

			DebugLog.logDebug(TextDecoder.xorDecode(""));
			DebugLog.logBytes(TlvParser2.decode(""), pSessionId);
			pSessionId=null;

			DebugLog.logDebug(TextDecoder.xorDecode(""));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Canonical paths resolve ".." and links before comparing; the added separator stops a sibling
	 * such as /a/bc matching base /a/b, and the base itself does not count as inside.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	/**
	 * A CryptoException3 from close is only printed, so closing never throws it to callers.
	 */
	public void closeSession() {
		try {
			session.close();
		} catch (CryptoException3 e) {
			e.printStackTrace();
		}
	}
}
