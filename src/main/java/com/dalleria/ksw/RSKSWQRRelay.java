/*
 * Turns a Base64 QR payload into certificate and key bytes fetched from a server. The constructor
 * chain does all the work: it checks the library state, Base64-decodes the payload, decrypts it
 * natively and parses out a URL, an auth number and a key. loadServerData then posts form
 * parameters to that URL, splits the reply, SEED-CBC decrypts the hex payload with the QR key and
 * slices length-prefixed fields into cert, key and, when present, kmCert and kmKey. post builds
 * its trust store from a server certificate supplied as an asset name, Base64, hex or PEM text.
 * serverUrl is static, so each new instance overwrites the value that every caller sees.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import com.dalleria.crypto.KSBase64;
import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPem;
import com.dalleria.crypto.KSSeed;
import com.dalleria.crypto.QRByteDataBean;
import com.dalleria.crypto.ReqInfoBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public final class RSKSWQRRelay extends RSKSWCertRelay
{
/**
 * Selectors for the encode argument; post compares encode against them with equals in the order
 * asset, Base64, hex, PEM, and the first match wins.
 */
public static String QRRELAY_ENC_ASSET = "";
public static String QRRELAY_ENC_BASE64 = "";
public static String QRRELAY_ENC_HEX = "hex";
public static String QRRELAY_ENC_PEM = "";

/**
 * Parsed QR payload: loadServerData uses its URL and auth number, and decryptData uses its key.
 */
private QRByteDataBean data;
/**
 * Filled by loadServerData; kmCert and kmKey stay null when the decrypted reply carries no second
 * pair.
 */
private byte[] cert = null;
private byte[] key = null;
private byte[] kmCert = null;
private byte[] kmKey = null;

Context context = null;
/**
 * Written by every five-argument constructor call, including null from the shorter constructors,
 * which turns off the host check.
 */
private static String serverUrl = null;
public static String[] QRRELAY_ENC = { "", "", "", "" };



public static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() 
{
	@Override
	public boolean verify(String hostname, SSLSession session) 
	{
		return true;
	}
};


private static String getAppName(Context context)
{
    PackageManager packageManager = null;
    ApplicationInfo applicationInfo = null;
    packageManager = context.getPackageManager();
    applicationInfo = context.getApplicationInfo();
    CharSequence applicationName = packageManager.getApplicationLabel(applicationInfo);
    return (String) applicationName;
}
/**
 * Returns versionName joined to versionCode, or an empty string if the package lookup fails.
 */
private static String getAppVersion(Context context)
{
    ApplicationInfo appInfo = context.getApplicationInfo();
    PackageManager pkgMgr = context.getPackageManager();
    try 
    {
        PackageInfo pInfo = pkgMgr.getPackageInfo(appInfo.packageName, 0);
        return pInfo.versionName + RSKSWException.decodeString("") + pInfo.versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
        return "";
    }
}

/**
 * The layout is three single bytes (type, version, service code), then three fields, each preceded
 * by one unsigned length byte: URL, auth number and key. A buffer shorter than these lengths claim
 * throws ArrayIndexOutOfBoundsException.
 */
private QRByteDataBean parseQrData(byte[] buffer) 
{
    QRByteDataBean bean = new QRByteDataBean();

    int index = 0;

    byte type = buffer[index++];
    bean.setType(type);

    byte version = buffer[index++];
    bean.setVersion(version);

    byte serviceCode = buffer[index++];
    bean.setServiceCode(serviceCode);

    int length = 0;

    // The & 0xff makes the length unsigned, so a byte of 0xC8 reads as 200, not -56, which caps
    // each field at 255 bytes.
    length = buffer[index++] & 0xff;
    byte[] url = new byte[length];
    System.arraycopy(buffer, index, url, 0, length);
    bean.setUrl(url);
    index += length;

    length = buffer[index++] & 0xff;
    byte[] authNumber = new byte[length];
    System.arraycopy(buffer, index, authNumber, 0, length);
    bean.setAuthNumber(authNumber);
    index += length;

    length = buffer[index++] & 0xff;
    byte[] userKey = new byte[length];
    System.arraycopy(buffer, index, userKey, 0, length);
    // The key is the last field, so index is not advanced, and any bytes after it are ignored.
    bean.setKey(userKey);

    return bean;
}

static public int getLibraryState(Context context)
{
	// Called for its side effect of initializing the library with the context before the state is
	// read.
	RSKSWLibrary.getInstance(context);
	int status = RSKSWLibrary.getLibraryState (RSKSWLibrary.FLAG_KEY);
    return status;
}

public RSKSWQRRelay(String qrCode, String server, Context clientContext, String encode, String serverUrl) throws RSKSWException
{
	super();

	this.context = clientContext;
	RSKSWQRRelay.serverUrl = serverUrl;
	RSKSWLibrary.getInstance(this.context);
    int result = RSKSWLibrary.getLibraryState (RSKSWLibrary.FLAG_KEY);
    // A negative library state stops construction and carries that state as the error code.
    if (result < 0) 
    {
        throw new RSKSWException(result);
    }
    byte[] deQrCode;
    try 
    {
    	deQrCode = KSBase64.decode(qrCode.trim());
    } 
    catch (Exception e) 
    {
        throw new RSKSWException(-8823);
    }

    // The decrypted payload must fit in 1000 bytes; qrdecrypt returns the used length, or a
    // negative value on failure, and securityLevel is an inherited field.
    byte[] pData = new byte[1000];
    int len  = KSNative.getInstance().qrdecrypt (pData, deQrCode, deQrCode.length, securityLevel);
    if (len == -1 || len < 0) 
    {
        throw new RSKSWException (-8823);
    }

    // Trims the buffer to the length actually written.
    byte[] qrData = new byte [len];
    System.arraycopy (pData, 0, qrData, 0, len);

    data = parseQrData (qrData);
    loadServerData (server, clientContext, encode);
}

public RSKSWQRRelay(String qrCode, String server, Context clientContext) throws RSKSWException			// qrCode, cert, context
{
	// Uses the asset encoding and no server URL, so the address is not restricted.
	this(qrCode, server, clientContext, RSKSWQRRelay.QRRELAY_ENC_ASSET);
}

public RSKSWQRRelay(String qrCode, String server, Context clientContext, String encode) throws RSKSWException
{
	this(qrCode, server, clientContext, encode, null);
}

public byte[] getCert() 
{
	return cert;
}

public byte[] getKey() 
{
	return key;
}

public byte[] getKmCert()
{
	return kmCert;
}

public static String getServerUrl()
{
	return serverUrl;
}

public byte[] getKmKey()
{
	return kmKey;
}

private void loadServerData(String server, Context context, String encode) throws RSKSWException
{

	// Only the address parsed from the URL is kept; the name and value parseUrl found are replaced
	// by a fixed parameter name and the QR auth number.
	ReqInfoBean bean = parseUrl(new String(data.getUrl()));
	bean.setName(ReqInfoBean.decodeString(""));
	bean.setValue(new String(data.getAuthNumber()));
	int divider = 0;
	HashMap<String, String> parameterMap = new HashMap<String, String>();
	// When a name is set, the form also carries a URL-encoded client description built from OS
	// release, device model, app label and app version.
	if (bean.getName() != null)
	{
		parameterMap.put(bean.getName(), bean.getValue());

		try 
		{
			parameterMap.put(RSKSWException.decodeString(""), URLEncoder.encode(ReqInfoBean.decodeString("") + Build.VERSION.RELEASE + "" + Build.MODEL + "" + getAppName(context) + "" + getAppVersion(context), RSKSWException.decodeString("")));
		} 
		catch (UnsupportedEncodingException e) 
		{
			throw new RSKSWException(-8835);
		}
	}
	if (serverUrl != null) 
	{ 
		// The check is a substring match on the address, not an exact comparison.
		if (bean.getAddress().contains(serverUrl) == false) 
		{
			throw new RSKSWException(-8827);
		}
	}
	String body =  post(bean.getAddress(),parameterMap,server,encode);
	// post returns null for any status other than 200 or 201 and for unmapped exceptions, so both
	// cases end here as -8823, as does a reply with fewer than two parts.
	String responseBody[] = body == null ? null : body.split(ReqInfoBean.decodeString(""));
	if (responseBody == null || responseBody.length < 2) 
	{
		throw new RSKSWException(-8823);
	}

	// If the first part does not match the success marker, the second part becomes the exception's
	// message.
	if(responseBody[0].equals(RSKSWException.decodeString("")))
	{
		byte[] certData = null;
		try 
		{
			// The reply payload is hex text, decoded and then decrypted with the QR key; a failure
			// is rethrown with the same error code.
			certData = decryptData(KSHex.decode(responseBody[1].trim()));
		} 
		catch (RSKSWException e) 
		{
			throw new RSKSWException (e.errorCode);
		}

		int index = 0;

		// Each field has a two-byte big-endian length: 0x01 0x2C gives 1 * 256 + 44 = 300.
		int length = (int) ((certData[index++] & 0xff) * 256) + (int) (certData[index++] & 0xff);
		cert = new byte[length];
		System.arraycopy(certData, index, cert, 0, cert.length);
		index += length;

		length = (int) ((certData[index++] & 0xff) * 256) + (int) (certData[index++] & 0xff);
		key = new byte[length];
		System.arraycopy(certData, index, key, 0, key.length);
		index += length;

		// Counts the bytes left after the first pair; more than 16 means a second cert and key
		// pair follows, and 16 or fewer are left unread.
		divider = certData.length - index;
		if (divider > 16)
		{
			length = (int) ((certData[index++] & 0xff) * 256) + (int) (certData[index++] & 0xff);
			kmCert = new byte[length];
			System.arraycopy(certData, index, kmCert, 0, kmCert.length);
			index += length;

			length = (int) ((certData[index++] & 0xff) * 256) + (int) (certData[index++] & 0xff);
			kmKey = new byte[length];
			System.arraycopy(certData, index, kmKey, 0, kmKey.length);
		}
	}
	else
	{
		throw new RSKSWException (responseBody[1]);
	}
}

private String post(String url, HashMap<String,String> parameters, String cert, String encode) throws RSKSWException
{
    String returnValue = null;
    KeyStore trustStore = null;
    
    // A null cert leaves trustStore null, and TrustManagerFactory.init(null) then uses the
    // platform's default trust store.
    if (cert != null) 
    {
    	InputStream in = null;
    	if (encode.equals(QRRELAY_ENC_ASSET)) 
    	{
    		AssetManager assetm = context.getAssets();
    		try 
    		{
    			in = assetm.open(cert);
    		} 
    		catch (IOException e1) 
    		{
    			throw new RSKSWException(-8826);
    		}
        	
    	}
    	else if (encode.equals(QRRELAY_ENC_BASE64)) 
    	{
			byte[] binCert = KSBase64.decode(cert);

    		if(binCert == null)
    		{
    			throw new RSKSWException(-8826);
    		}
    		in = new ByteArrayInputStream(binCert);
    	}
    	else if (encode.equals(QRRELAY_ENC_HEX))
    	{
    		byte[] binCert;
			try {
				binCert = KSHex.decode(cert);
				in = new ByteArrayInputStream(binCert);
			} catch (Exception e) {
				throw new RSKSWException(-8826);
			}
    		
    	}
    	else if (encode.equals(QRRELAY_ENC_PEM)) 
    	{
    		
    		byte[] binCert;
			try {
				binCert = KSPem.decode(new String(cert));
	    		in = new ByteArrayInputStream(binCert);
			} catch (Exception e) {
				throw new RSKSWException(-8826);
			}
    		
    	}
    	else
    	{
    		throw new RSKSWException(-8826);
    	}
    	

    	try 
    	{	
    		// The keystore type and password come from decoded constants; the stream is closed
    		// only when loading succeeds.
    		trustStore = KeyStore.getInstance(ReqInfoBean.decodeString(""));
    		trustStore.load(in, RSKSWException.decodeString("").toCharArray());
    		in.close();
    	} 
    	catch (KeyStoreException e) 
    	{
    		e.printStackTrace();
    		throw new RSKSWException(-8837);
    	}
    	catch (NoSuchAlgorithmException e)
    	{
    		e.printStackTrace();
    		throw new RSKSWException(-8837);
    	}
    	catch (CertificateException e)
    	{
    		e.printStackTrace();
    		RSKSWLog.printStackTrace(e);
    		throw new RSKSWException(-8826);
    	}
    	catch (IOException e)
    	{
    		RSKSWLog.printStackTrace(e);
    		throw new RSKSWException(-8826);
    	}
    }

    SSLContext sslContext = null;
    try 
    {

    	TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    	tmf.init(trustStore);
    	sslContext = SSLContext.getInstance(ReqInfoBean.decodeString(""));
    	sslContext.init(null, tmf.getTrustManagers(), null);
    } 
    catch (NoSuchAlgorithmException e) 
    {
    	e.printStackTrace();
    	throw new RSKSWException(-8837);
    } 
    catch (KeyStoreException e) 
    {
    	e.printStackTrace();
    	throw new RSKSWException(-8837);
    } 
    catch (KeyManagementException e) 
    {
    	e.printStackTrace();
    	throw new RSKSWException(-8837);
    }

    HttpsURLConnection conn = null;  
    try 
    {
    	URL u = new URL(url);
    	conn = (HttpsURLConnection) u.openConnection();
    	conn.setSSLSocketFactory(sslContext.getSocketFactory());



    	if (conn != null)   
    	{    
    		String post = getQuery(parameters);
    		// Both the connect and read timeouts are 120 seconds.
    		conn.setConnectTimeout(1000 * 120);
    		conn.setReadTimeout(1000 * 120);
    		conn.setRequestMethod(RSKSWException.decodeString(""));
    		conn.setDoInput(true);
    		conn.setDoOutput(true);
    		conn.setUseCaches(false);

    		OutputStream os = conn.getOutputStream();
    		// The body is the URL-encoded form string built by getQuery.
    		os.write(post.toString().getBytes());
    		os.flush();
    		int resCode = conn.getResponseCode();
    		// Only 200 and 201 responses are read; any other code leaves returnValue null without
    		// throwing.
    		if (HttpURLConnection.HTTP_OK == resCode || HttpURLConnection.HTTP_CREATED == resCode) 
    		{
    			InputStream is = conn.getInputStream();
    			InputStreamReader isr = new InputStreamReader(is, ReqInfoBean.decodeString(""));
    			char[] buff = new char[4096];
    			StringWriter sw = new StringWriter();
    			int r = 0;
    			while(-1 != (r = isr.read(buff))) 
    			{
    				sw.write(buff, 0, r);
    			}
    			returnValue = sw.toString();
    			conn.disconnect();
    		}
    	}
    } 
	catch (Exception e)
    {
		// The SSL exceptions are IOException subclasses, so they are tested first. Exceptions
		// outside these branches, such as a ClassCastException from a non-HTTPS URL, fall through
		// and post returns null.
		RSKSWLog.printStackTrace(e);
    	if(e instanceof SSLHandshakeException)
    	{
    		throw new RSKSWException(-8825);
    	}
    	else if(e instanceof SSLPeerUnverifiedException)
    	{
    		throw new RSKSWException(-8829);    		
    	}
    	else if(e instanceof ConnectException)
		{
        	throw new RSKSWException(-8829);    		
		}
    	else if(e instanceof IOException)
		{
    		throw new RSKSWException(-8828);    		
		}
    	else if(e instanceof SocketTimeoutException)
		{
    		throw new RSKSWException(-8828);    		
		}
    }
    return returnValue;
}


private byte[] decryptData(byte[] encData) throws RSKSWException 
{
    // Decryption uses an all-zero 16-byte IV with SEED in CBC mode and the key from the QR
    // payload.
    byte[] iv = new byte[16];
    for (int i = 0; i < 16; i++) 
    {
        iv[i] = (byte)0;
    }
    KSSeed pseed = new KSSeed ();
    byte[] plainText = pseed.CBCDecrypt (encData, iv, data.getKey());
    


    // Only the last byte is checked, against 16; the returned copy still holds the trailing bytes,
    // which the length-prefixed parsing in loadServerData does not read.
    if (plainText[plainText.length - 1] <= 16) {
        byte[] tmpData = new byte [plainText.length];
        System.arraycopy(plainText, 0, tmpData, 0, tmpData.length);
        return tmpData;
    }
    throw new RSKSWException (-8302);
}



private ReqInfoBean parseUrl(String param)
{
	ReqInfoBean bean = new ReqInfoBean();

	// Returns null only for null input; the bean allocated above is then discarded.
	if (param == null) return null;

	int iParam = param.indexOf (ReqInfoBean.decodeString(""));
	if (iParam < 0) { bean.setAddress (param);  return bean; }
	// The remainder keeps the first separator itself, so a parsed name begins with it; the value
	// after the second separator defaults to an empty string.
	bean.setAddress (param.substring (0, iParam));  param = param.substring (iParam);

	int idx = param.indexOf (RSKSWException.decodeString(""));
	if (idx != -1)
	{
		bean.setName (param.substring (0, idx));
		bean.setValue (param.substring (idx + 1));
	}

	if (bean.getValue() == null) 
	{
		bean.setValue ("");
	}
	return bean;
}

/**
 * Joins the URL-encoded key and value pairs with a separator, in HashMap iteration order rather
 * than insertion order. An empty map gives an empty string, and a null value throws
 * NullPointerException.
 */
public String getQuery(HashMap<String, String> parameter) throws UnsupportedEncodingException 
{
	StringBuilder sb	= new StringBuilder();

	boolean first		= true;

	Set<String> keySet	= parameter.keySet();
	Iterator<String> it	= keySet.iterator();

	while(it.hasNext()) 
	{
		if (first)
		{
			first = false;
		}
		else 
		{
			sb.append(ReqInfoBean.decodeString(""));
		}

		String key		= it.next();
		String value	= (String) parameter.get(key);


		sb.append(URLEncoder.encode(key, RSKSWException.decodeString("")));
		sb.append(ReqInfoBean.decodeString(""));
		sb.append(URLEncoder.encode(value.toString(), RSKSWException.decodeString("")));
	}

	return sb.toString();
}
}
