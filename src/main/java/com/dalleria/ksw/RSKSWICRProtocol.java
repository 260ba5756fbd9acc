/*
 * Runs request and response exchanges with a host and port fixed at construction, each over a new
 * KSNet connection that is opened, written once, read by readResponse and then closed. import1
 * builds request info and keeps its session token, random value, key and iv in fields before
 * sending a packet; import2 sends the stored session token, so it depends on an earlier import1
 * for a non-null token. readResponse reads a fixed 44-byte header, then a length-sized body, and
 * for one response type decrypts the body with the stored key and iv into certificate and key
 * entries. The latest import result stays in resultTable, which generatedNumber and the getters
 * read.
 */
package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSICRProtocolTools;
import com.dalleria.crypto.KSNet;
import com.dalleria.crypto.KSNetException;
import com.dalleria.crypto.KSPkcs1PrivateKey;
import com.dalleria.crypto.KSSeed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * ICRP 프로토콜로 서버와 데이터를 주고받는 클래스.<br>
 * 서버 접속에 필요한 host 및 port 값은 어플리케이션에서 지정해야 함.<br>
 * @see RSKSWLibrary 
 */
public final class RSKSWICRProtocol extends KSICRProtocolTools 
{
    /**
     * Taken from the request info in import1 and sent again by import2; null until import1 has
     * run.
     */
    private byte[]              sessionToken = null;
    /**
     * Set by import1 from the request info and copied into the result table only when the response
     * prefix matches.
     */
    public String               userRandomValue = null;
    /**
     * Both 16-byte arrays are placeholders that import1 replaces with arrays from the request
     * info; readResponse passes them to decryptPayload, so decryption uses the values from the
     * latest import1.
     */
    private byte[]              key = new byte[16];
    private byte[]              iv = new byte[16];
    /**
     * Five ASCII '0' bytes sent as the extra packet field unless a constructor receives a
     * non-empty exportId.
     */
    private byte[]              defaultValue = {'0', '0', '0', '0', '0'};
    private Context             context = null;
    private String              host = null;
    private int                 port = 0;
    /**
     * One connection field per operation; close() closes whichever of them is non-null.
     */
    KSNet                       loginNet = null;
    KSNet                       signNet = null;
    KSNet                       exportNet = null;
    /**
     * Holds the result of the latest import1 or import2; export1 builds and returns its own table
     * and leaves this field unchanged.
     */
    Hashtable                   resultTable = null;
    /**
     * Size of the fixed header that readResponse reads before the body.
     */
    static final int            RESPONSE_BUFFER_SIZE = 44;
    static final int            HEADER_LENGTH = 4;
    
    /**
     * 요청 패킷을 서버로 보내고 응답을 결과 테이블로 반환합니다.
     * 
     * @return Hashtable 응답 결과 또는 오류 정보
     */
    public Hashtable import2() {
        byte[] buf;
        
        // A new table is made on each call, so the getters see only this call's outcome.
        resultTable = new Hashtable();
        try {
            // Sends the sessionToken stored by import1 together with defaultValue.
            buf = buildPacket(KSSeed.decryptString(""), sessionToken, defaultValue);
        } catch (RSKSWException e) {
            resultTable.put(KSPkcs1PrivateKey.decryptString(""), "");
            resultTable.put(KSSeed.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;            
        }
        try {
            // A new connection is opened on each call; if it fails, nothing is written and the
            // error entries are returned.
            signNet = new KSNet(host, port);
        } catch (KSNetException e) {
            resultTable.put(KSPkcs1PrivateKey.decryptString(""), "");
            resultTable.put(KSSeed.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        }
        try {
            signNet.write(buf);
        } catch (IOException e) {
            resultTable.put(KSPkcs1PrivateKey.decryptString(""), "");
            resultTable.put(KSSeed.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            try {
                signNet.close();
            } catch (KSNetException e1) {
                
            }
            return resultTable;
        }
        // The table from readResponse replaces the one built above, and it is returned whatever
        // the prefix check below finds.
        resultTable = readResponse(signNet);
        String type = (String)resultTable.get(KSPkcs1PrivateKey.decryptString("")); 
        // Only the first character of the entry is compared; whether it matches or not, the
        // connection is closed and the same table is returned.
        if(!type.substring(0, 1).equals(KSSeed.decryptString(""))) {
            try {
                signNet.close();
            } catch (KSNetException e) {
            }
            return resultTable;
        }                        
        try {
            signNet.close();
        } catch (KSNetException e) {
        }        
        return resultTable;
    }
    
    /**
     * 오류 코드와 번역된 오류 메시지를 담은 결과 테이블을 만듭니다.
     */
    private Hashtable errorTable(String errorCode)
    {
    	// Puts the code and its translated message into a new table, so each failure path in
    	// import1 needs a single call.
    	Hashtable res = new Hashtable();
        res.put(KSSeed.decryptString(""), errorCode);
        res.put(KSPkcs1PrivateKey.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(errorCode));
        return res;
    }
    
    /**
     * 요청 정보를 만들어 서버로 보내고 응답을 결과 테이블로 반환합니다.<br>
     * 응답이 기대한 형식이면 결과에 userRandomValue 를 추가합니다.
     * @return Hashtable 응답 결과 또는 오류 정보
     */
    public Hashtable import1() {
        Hashtable  reqInfo = null;
        byte[] buf;  
        
        resultTable = new Hashtable();
        // The session token, random value, iv and key are stored in fields before any network
        // step, so they are replaced even when the send later fails.
        reqInfo = buildRequest();
        sessionToken = extractToken(reqInfo);
        userRandomValue = (String)reqInfo.get(KSSeed.decryptString(""));
        iv = (byte[])reqInfo.get(KSPkcs1PrivateKey.decryptString(""));
        key = (byte[])reqInfo.get(KSSeed.decryptString(""));
        try {
            // Uses the session token just taken from the request info.
            buf = buildPacket(KSPkcs1PrivateKey.decryptString(""), sessionToken, defaultValue);
        } catch (RSKSWException e) {
            return errorTable("");
        }
        try {
            loginNet = new KSNet(host, port);
        } catch (KSNetException e) {
            return errorTable("");
        }
        try {
            loginNet.write(buf);
        } catch (IOException e) {
            resultTable.put(KSSeed.decryptString(""), "");
            resultTable.put(KSPkcs1PrivateKey.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            try {
                loginNet.close();
            } catch (KSNetException e1) {
            }
            return resultTable;
        }
        // The first two characters of the returned entry decide whether userRandomValue is added
        // to the result.
        resultTable = readResponse(loginNet);
        String type = (String)resultTable.get(KSSeed.decryptString(""));
        if(!type.substring(0, 2).equals(KSPkcs1PrivateKey.decryptString(""))) {
            try {
                loginNet.close();
            } catch (KSNetException e) {
            }
            return resultTable;
        }
        // Reached only on a matching prefix; on a mismatch the table holds only what readResponse
        // produced.
        resultTable.put(KSSeed.decryptString(""), userRandomValue);
        try {
            loginNet.close();
        } catch (KSNetException e) {
        }
        
        return resultTable;
    }
    
    /**
     * 생성자. 라이브러리가 ICRP 를 사용할 수 없는 상태이면 로그만 남기고 초기화하지 않습니다.
     * 
     * @param url 서버 호스트 주소
     * @param port 서버 포트
     * @param exportId 요청 패킷에 사용할 값. null 이거나 비어 있으면 기본값을 사용한다.
     */
    @Deprecated
    public RSKSWICRProtocol(String url, int port, byte[] exportId) {
        // A negative ICRP state only logs and returns, leaving host null and port 0, so later
        // calls pass those values to KSNet instead of failing here.
        if(RSKSWLibrary.getLibraryState(RSKSWLibrary.FLAG_ICRP) < 0) {
            RSKSWLog.e("", KSSeed.decryptString(""));
            return;
        }
        host = url;
        this.port = port;
        // Only a non-null, non-empty exportId replaces the five-byte default, and the caller's
        // array itself is kept, not a copy.
        if(exportId != null) {
            if(exportId.length > 0) {
                defaultValue = exportId;
            }
         }        
    }

    public void close() {
        // All three closes share one catch, so an exception from one skips the closes after it.
        try {
            if(loginNet != null) {
                loginNet.close();
            }
            if(signNet != null) {
                signNet.close();
            }
            if(exportNet != null) {
                exportNet.close();
            }
        } catch (KSNetException e) {
        }
    }
    
    /**
     * 현재 라이브러리 사용 가능 여부를 확인하는 메소드 입니다.
     * 
     * @param context 컨텍스트
     * @return 현재 라이브러리 사용 가능 여부를 표시하는 정수형 값
     */
    public static int getLibraryState(Context context) {
        // getInstance runs first so the license check and native setup have set the static state
        // before it is read.
        RSKSWLibrary.getInstance(context);
        return RSKSWLibrary.getLibraryState(RSKSWLibrary.FLAG_ICRP);        
    }
    /**  
     * 생성자
     * @param url 서버 호스트 주소
     * @param port 서버 포트
     */
    @Deprecated
    public RSKSWICRProtocol(String url, int port) {
        // Delegates with a null exportId, which keeps the default five-byte value.
        this(url, port, null);
    }
    
    public String generatedNumber()
    {
    	// Reads resultTable without a null check, so it needs an earlier import1 or import2.
    	return (String)this.resultTable.get(KSPkcs1PrivateKey.decryptString(""));
    }
    
    /**  
     * 생성자.
     * @param context 컨텍스트
     * @param url 서버 호스트 주소
     * @param port 서버 포트
     * @exception RSKSWException 라이브러리 상태 값이 0 미만이면 발생한다.
     */
    public RSKSWICRProtocol(Context context, String url, int port) throws RSKSWException {
        // Delegates with a null exportId, keeping the default value.
        this(context, url, port, null);
    }
    
    /** 생성자.
     * @param context 컨텍스트
     * @param url 서버 호스트 주소
     * @param port 서버 포트
     * @param exportId 요청 패킷에 사용할 값. null 이거나 비어 있으면 기본값을 사용한다.
     * @exception RSKSWException 라이브러리 상태 값이 0 미만이면 발생한다.
     */
    public RSKSWICRProtocol(Context context, String url, int port, byte[] exportId) throws RSKSWException {
        int state = 0;        
        // Unlike the deprecated constructors, a negative state throws with that state code; for
        // example, a license without the ICRP bit makes getLibraryState return -8013.
        RSKSWLibrary.getInstance(context);
        if((state = RSKSWLibrary.getLibraryState(RSKSWLibrary.FLAG_ICRP)) < 0) {
            throw new RSKSWException(state);
        }
        this.context = context;
        host = url;
        this.port = port;
        
        if(exportId != null) {
            if(exportId.length > 0) {
                defaultValue = exportId;
            }
         }      
    }
    
    /**
     * 응답 헤더와 본문을 읽어 결과 테이블로 만듭니다.
     */
    private Hashtable readResponse(KSNet net) {
        int length = 0;
        // The header is read into a fixed 44-byte buffer that readType and readLength parse.
        byte[] strRead = new byte[RESPONSE_BUFFER_SIZE];
        Hashtable res = new Hashtable();
        try {
            net.read(strRead);
        } catch (IOException e) {
            res.put(KSPkcs1PrivateKey.decryptString(""), "");
            res.put(KSSeed.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return res;
        }
        String type = readType(strRead);
        // Only types equal to one of the listed strings go on; any other type returns the error
        // entries without reading the body.
        if(!type.equals(KSPkcs1PrivateKey.decryptString("")) && !type.equals(KSSeed.decryptString(""))
                && !type.equals(KSPkcs1PrivateKey.decryptString("")) && !type.equals(KSSeed.decryptString(""))) {
            res.put(KSPkcs1PrivateKey.decryptString(""), "");
            res.put(KSSeed.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return res;
        }
        try {
            length = readLength(strRead);
        } catch (RSKSWException e) {
            res.put(KSPkcs1PrivateKey.decryptString(""), "");
            res.put(KSSeed.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return res;
        }
        // A negative length is rejected; zero passes and yields an empty body, because
        // readBodyBytes then skips its loop.
        if(length < 0) {
            res.put(KSPkcs1PrivateKey.decryptString(""), "");
            res.put(KSSeed.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return res;
        }
        byte[] buf;
        try {
            buf = readBodyBytes(net, length);
        } catch (IOException e) {
            res.put(KSPkcs1PrivateKey.decryptString(""), "");
            res.put(KSSeed.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return res;
        }
        
        // Value and status come from the body and are stored first; a decryption failure below
        // writes its error entries into this same table.
        String value = readBody(buf);
        String statuscode = readStatus(buf);
        res.put(KSPkcs1PrivateKey.decryptString(""), value);
        res.put(KSSeed.decryptString(""), statuscode);
        // Only this response type carries an encrypted payload, and value chooses between
        // certificate plus private key and the same pair plus KM key and KM certificate.
        if(type.equals(KSPkcs1PrivateKey.decryptString(""))) {
            if(value.equals("")) {                
                byte[] payload;

                try {
                    // Decrypts with the key and iv stored by the latest import1.
                    payload = decryptPayload(buf, key, iv);
                } catch (RSKSWException e) {
                    res.put(KSSeed.decryptString(""), "");
                    res.put(KSPkcs1PrivateKey.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
                    return res;
                }
                
                byte[] cert = extractCert(payload);
                byte[] privateKey = extractKey(payload); 
                // The certificate goes under the literal empty-string key, which getCert reads.
                res.put("", cert);
                res.put(KSSeed.decryptString(""), privateKey);
            } else if(value.equals("")) {
                byte[] payload;
                
                try {
                    payload = decryptPayload(buf, key, iv);
                } catch (RSKSWException e) {
                    res.put(KSPkcs1PrivateKey.decryptString(""), "");
                    res.put(KSSeed.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
                    return res;
                }
                
                byte[] cert = extractCert(payload);
                byte[] privateKey = extractKey(payload); 
                byte[] kmKey = extractKmKey(payload);
                byte[] kmCert = extractKmCert(payload);
                res.put("", cert);
                res.put(KSPkcs1PrivateKey.decryptString(""), privateKey);
                res.put(KSSeed.decryptString(""), kmKey);
                res.put(KSPkcs1PrivateKey.decryptString(""), kmCert);
            }
       }  
        return res;
    }
    
    /**
     * 응답 본문을 일정 크기 단위로 읽어 받은 만큼만 메모리를 사용합니다.
     */
    private static byte[] readBodyBytes(KSNet net, int length) throws IOException {
        // Each chunk is at most 8192 bytes, so memory grows only as data arrives; for example, a
        // length of 20000 reads 8192, then 8192, then a new 3616-byte chunk.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while(remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            // A smaller last chunk is allocated so readFully is asked for exactly the remaining
            // byte count.
            if(n != chunk.length) {
                chunk = new byte[n];
            }
            net.readFully(chunk);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * 인증서 데이터를 서버로 전송하고 응답 결과를 반환하는 메소드 입니다.
     * @param cert 인증서 데이터
     * @param privateKey 개인키 데이터
     * @param signData 요청 패킷에 담을 문자열
     */
    public Hashtable export1(byte[] cert, byte[] privateKey, String signData) {
        Hashtable res = new Hashtable();        
        byte[] buf;
        // The certificate and private key are combined into one payload before the packet is
        // built.
        byte[] data = wrapData(cert, privateKey);
        Hashtable reqInfo = null;
        
        try {
            buf = buildExportPacket(KSPkcs1PrivateKey.decryptString(""), signData, data);
        } catch (RSKSWException e) {
            res.put(KSSeed.decryptString(""), "");
            res.put(KSPkcs1PrivateKey.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return res;            
        }
        
        try {
            // Opens a new connection and stores it in exportNet, so close() can reach it.
            exportNet = new KSNet(host, port);
        } catch (KSNetException e) {
            res.put(KSSeed.decryptString(""), "");
            res.put(KSPkcs1PrivateKey.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return res;
        }
        try {
            exportNet.write(buf);
        } catch (IOException e) {
            res.put(KSSeed.decryptString(""), "");
            res.put(KSPkcs1PrivateKey.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            try {
                exportNet.close();
            } catch (KSNetException e1) {
            }
            return res;
        }
        // The response table is returned directly; neither resultTable nor the getters change
        // after an export.
        reqInfo = readResponse(exportNet);
        try {
            exportNet.close();
        } catch (KSNetException e) {
        }
        return reqInfo;
    }
    /**
     * 인증서 데이터와 인증서 주체 DN 을 서버로 전송하고 응답 결과를 반환하는 메소드 입니다.
     * @param cert 인증서 데이터
     * @param privateKey 개인키 데이터
     * @param lang 추가 데이터. null 이면 추가 데이터 없이 전송한다.
     * @param password 추가 데이터
     * @param signData 요청 패킷에 담을 문자열
     */
    public Hashtable export1(byte[] cert, byte[] privateKey, byte[] lang, byte[] password, String signData) {
        Hashtable res = new Hashtable();        
        byte[] buf;
        // Bit set sent in the packet: 0x01 when lang is given and the extended payload is used,
        // 0x02 when securityLevel is the SHA-256 level; lang given with SHA-256 gives 0x03.
        int    keyCheck = 0x00;     
        byte[] data = null;
        byte[] language = lang;
         byte[] pwd      = password;        
        
        if(lang == null) {
            data = wrapData(cert, privateKey);
        } 
        else {
            keyCheck = keyCheck | 0x01;
            data = wrapExtendedData(cert, privateKey, language, pwd);
        }
        if(securityLevel == RSKSWConstCRSecLevel_SHA256) {
            keyCheck = keyCheck | 0x02;
        }
        
        Hashtable reqInfo = null;
        try
        {
            // The certificate is parsed only for its subject DN, which is encoded with the named
            // charset and sent in the packet.
            RSKSWCertificate x509cert = new RSKSWCertificate(cert,null);
            String dn = x509cert.getSubjectDn();

            buf = buildCertExportPacket(KSPkcs1PrivateKey.decryptString(""), signData, defaultValue, keyCheck, dn.getBytes(KSSeed.decryptString("")),  data);
        }
        catch(RSKSWException e)
        {
            res.put(KSPkcs1PrivateKey.decryptString(""), "");
            res.put(KSSeed.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return res;
        }
        catch(Exception e)
        {
            res.put(KSPkcs1PrivateKey.decryptString(""), "");
            res.put(KSSeed.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return res;
        }
        
            
        try {
            exportNet = new KSNet(host, port);
        } catch (KSNetException e) {
            res.put(KSPkcs1PrivateKey.decryptString(""), "");
            res.put(KSSeed.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return res;
        }
        try {
            exportNet.write(buf);
        } catch (IOException e) {
            res.put(KSSeed.decryptString(""), "");
            res.put(KSPkcs1PrivateKey.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            try {
                exportNet.close();
            } catch (KSNetException e1) {
            }
            return res;
        }
        reqInfo = readResponse(exportNet);
        try {
            exportNet.close();
        } catch (KSNetException e) {
        }
        return reqInfo;
    }

    /**
     * 결과 테이블에 담긴 인증서를 반환하는 메소드 입니다.
     * @return 인증서 데이터, 결과가 없으면 null
     */
    public byte[] getCert() {    	
    	// Returns null before any import, and also when the last result has no such entry, as
    	// after a failed or non-decrypting response.
    	if(resultTable == null)
    		return null;

    	return (byte[])resultTable.get("");
    }
    /**
     * 결과 테이블에 담긴 KM 키를 반환하는 메소드 입니다.
     * @return KM 키 데이터, 결과가 없으면 null
     */
    public byte[] getKmKey() {    	
    	if(resultTable == null)
    		return null;
    	
    	// Null unless the last response carried the extended payload with KM entries.
    	return (byte[])resultTable.get(KSSeed.decryptString(""));
    }
    /**
     * 결과 테이블에 담긴 KM 인증서를 반환하는 메소드 입니다.
     * @return KM 인증서 데이터, 결과가 없으면 null
     */
    public byte[] getKmCert() {    	
    	if(resultTable == null)
    		return null;
    	
    	return (byte[])resultTable.get(KSPkcs1PrivateKey.decryptString(""));
    }
    /**
     * 결과 테이블에 담긴 키를 반환하는 메소드 입니다.
     * @return 키 데이터, 결과가 없으면 null
     */
     public byte[] getKey() {
     	// Like the other getters, this reads only the latest import result held in resultTable.
     	if(resultTable == null)
    		return null;
    	
    	return (byte[])resultTable.get(KSSeed.decryptString(""));
    }
}
