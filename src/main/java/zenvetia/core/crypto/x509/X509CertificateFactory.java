/*
 * Implements a CertificateFactorySpi that reads each input stream fully into memory before
 * parsing. Single certificates and CRLs go to X509CertImpl and X509CRLImpl. Collections must
 * arrive as a PKCS#7 ContentInfo of type SignedData, whose embedded certificates or CRLs are
 * returned. Parse and I/O errors are rethrown as CertificateException or CRLException, with the
 * original exception's text as the message.
 */
package zenvetia.core.crypto.x509;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactorySpi;

import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.pkcs7.ContentInfo;
import zenvetia.core.crypto.pkcs7.SignedData;

public class X509CertificateFactory extends CertificateFactorySpi
{
    public X509CertificateFactory(){}

    /**
     * Reads in 4096-byte chunks until read returns -1, so it blocks until the stream ends; the
     * stream is not closed here.
     */
    private static byte[] readAll(InputStream in) throws IOException
    {
	java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
	byte[] buf = new byte[4096];
	int n;
	while((n = in.read(buf)) != -1)
	    out.write(buf, 0, n);
	return out.toByteArray();
    }
    
    public java.security.cert.CRL engineGenerateCRL(InputStream inStream)
	throws java.security.cert.CRLException
    {
	byte[] crlST;
	
	try{
	    crlST = readAll(inStream);
	    // The whole stream must be the encoding of one CRL.
	    return new X509CRLImpl(crlST);
	}catch(IOException ioe)
	    {
		throw new java.security.cert.CRLException(ioe.toString());
	    }
	catch(Asn1Exception e)
	    {
		throw new java.security.cert.CRLException(e.toString());
	    }
    }

    public java.util.Collection engineGenerateCRLs(InputStream inStream)
	throws java.security.cert.CRLException
    {
	byte[] crlSTs;
	
	try{
	    crlSTs = readAll(inStream);
	    
	    ContentInfo ci = new ContentInfo(crlSTs);
	    // The content type is compared as a dotted OID string; any other type is rejected before
	    // SignedData parsing.
	    if(!ci.getContentType().equals("1.2.840.113549.1.7.2"))
		throw new java.security.cert.CRLException("Not a PKCS#7 SignedData");
	    return new SignedData(ci.getContent().getEncoded()).getCRLs();
	}catch(IOException ioe)
	    {
		throw new java.security.cert.CRLException(ioe.toString());
	    }
	catch(Asn1Exception e)
	    {
		throw new java.security.cert.CRLException(e.toString());
	    }
    }
    
    public Certificate engineGenerateCertificate(InputStream inStream)
	throws java.security.cert.CertificateException
    {
	byte[] certST;

	// Catches every exception type, not only I/O and ASN.1 errors, and wraps it.
	try{
	    certST = readAll(inStream);
	    return new X509CertImpl(certST);
	}catch(Exception e)
	    {
		throw new java.security.cert.CertificateException(e.toString());
	    }
    }
    
    public Certificate engineGenerateCertificate(byte[] certST)
	throws java.security.cert.CertificateException
    {
		// Wraps the array in a stream so byte input follows the same parsing path.
		return this.engineGenerateCertificate(new java.io.ByteArrayInputStream(certST));
    }
			      
    public java.util.Collection engineGenerateCertificates(InputStream inStream)
	throws java.security.cert.CertificateException
    {
	byte[] certSTs;
	
	try{
	    certSTs = readAll(inStream);
	    
	    ContentInfo ci = new ContentInfo(certSTs);
	    if(!ci.getContentType().equals("1.2.840.113549.1.7.2"))
		throw new java.security.cert.CertificateException("Not a PKCS#7 SignedData");
	    return new SignedData(ci.getContent().getEncoded()).getCertificates();
	}catch(IOException ioe)
	    {
		throw new java.security.cert.CertificateException(ioe.toString());
	    }
	catch(Asn1Exception e)
	    {
		throw new java.security.cert.CertificateException(e.toString());
	    }
    }
}
