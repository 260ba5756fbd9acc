/*
 * Models an X.509 certificate as an ASN.1 tree: SignedCert holds the TBSCertificate, the signature
 * algorithm id and the signature bytes. It is either built and signed at once with a private key
 * or decoded from encoded bytes. Getters read through signedCert; getVersion shifts the stored
 * zero-based version by one, and getKeyUsage decodes the first byte of one extension's bit string.
 * Three verify paths exist: the default provider, a named provider, and a TempVariable that
 * supplies both the key and the algorithm. Each of them reports failures as CertificateException.
 */
package zenvetia.core.crypto.x509;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.BitString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.valid.TempVariable;
import zenvetia.core.javax.crypto.Signature;
import zenvetia.core.provider.oid.OID;

public class X509CertImpl extends X509Certificate {

    private SignedCert signedCert;
		
    /**
     * Unlike the CRL class, failures while encoding or signing reach the caller as
     * IllegalArgumentException.
     */
    public X509CertImpl(int version,
			BigInteger serial,
			X500Name issuer,
			Validity validity,
			X500Name subject,
			SubjectPublicKeyInfo subjectPK,
			String sigAlgName,
			PrivateKey sigPK,
						Extensions extensions)
    {
	signedCert = new SignedCert(version,serial,issuer,validity,subject,subjectPK,sigAlgName,sigPK,extensions);
    }

    public X509CertImpl(byte[] encodedCert) throws Asn1Exception
    {
	this.signedCert = new SignedCert(encodedCert);
    }

    /**
     * after and before are strict, so an instant exactly equal to notBefore or notAfter counts as
     * valid; the expiry check runs first.
     */
    public void checkValidity()
	throws CertificateExpiredException,
	CertificateNotYetValidException
    {
	Date now = new Date();
	if(now.after(this.getNotAfter()))
	    throw new CertificateExpiredException("Certficate Expired on: " + this.getNotAfter());
	if(now.before(this.getNotBefore()))
	    throw new CertificateNotYetValidException("Certficate Not Valid until " + this.getNotBefore());

    }
    
    public void checkValidity(Date date)
	throws CertificateExpiredException,
	CertificateNotYetValidException
    {
	if(date.after(this.getNotAfter()))
	    throw new CertificateExpiredException("Certficate Expires on: " + this.getNotAfter());
	if(date.before(this.getNotBefore()))
	    throw new CertificateNotYetValidException("Certficate Not Valid until " + this.getNotBefore());
    }

    public AlgorithmId getAlgorithmId()
    {
    	return signedCert.algorithmId;
    }
    
    public int getBasicConstraints()
    {
	return 0;
    }

	/**
	 * Returns a new empty set on each call when there are no extensions, rather than null.
	 */
	public Set getCriticalExtensionOIDs()
    {
		if( signedCert.tbsCertificate.getExtensions() == null )
		    return new HashSet();
		return signedCert.tbsCertificate.getExtensions().getCriticalOIDs();
		}
	
    /**
     * Any failure, not only encoding errors, becomes CertificateEncodingException carrying the
     * original exception's text.
     */
    public byte[] getEncoded() throws java.security.cert.CertificateEncodingException
    {
	try{
	    return signedCert.getEncoded();
	}catch(Exception e)
	    {  throw new java.security.cert.CertificateEncodingException(e.toString()); }
    }
    
    public byte[] getEncodedPublicKey()
    {
	return signedCert.tbsCertificate.getSubjectPublicKeyInfo().getEncodedKey();
    }
		  
    public Extension getExtension(String oid)
    {
	if(signedCert.tbsCertificate.getExtensions() == null)
	    return null;
	Extension ext = signedCert.tbsCertificate.getExtensions().getExtension(oid);
	return ext;
    }
		   
    public byte[] getExtensionValue(String oid) 
    {
    	if(signedCert.tbsCertificate.getExtensions() == null)
    		return null;
    	
		return signedCert.tbsCertificate.getExtensions().getValue(oid);
    }
    
    public Principal getIssuerDN()
    {
		return signedCert.tbsCertificate.getIssuer();
    }
    
    public boolean[] getIssuerUniqueID()
    { return null; }
    
    public X500Name getIssuerX500Name()
    {
		return signedCert.tbsCertificate.getIssuer();
    }
    
    /**
     * Any parse exception yields null. Only the first content byte is read, and bit i from the low
     * end lands at index 7 minus i, so the high bit is index 0. For the byte 0xA0, indexes 0 and 2
     * are true and the rest false. Bits after the first byte are ignored.
     */
    public boolean[] getKeyUsage()
    {
		byte[] keyBytes;
		BitString rawKeyUsage;
	
		keyBytes = getExtensionValue("2.5.29.15"); 
	
		try {
		    rawKeyUsage = 
		    	(BitString) Asn1.parse(keyBytes);
		} catch (Exception e) {
		    return null;
		}
	
		keyBytes = rawKeyUsage.getContent();
		
		if (keyBytes == null)
		    return null;
	
		boolean boolKey[] = new boolean[8];
		
		for (int i = 0; i < 8; i++)
			boolKey[7 - i] = ( keyBytes[0] >>> i & 1 ) != 0 ;
		
		return boolKey;
    }
    
    public Set getNonCriticalExtensionOIDs() 
    {
		if( signedCert.tbsCertificate.getExtensions() == null )
		    return new HashSet();
		
		return signedCert.tbsCertificate.getExtensions().getNonCriticalOIDs();
    }
    
    public Date getNotAfter()
    {
		return signedCert.tbsCertificate.getValidity().getNotAfter();
    }
    
    public Date getNotBefore()
    {
		return signedCert.tbsCertificate.getValidity().getNotBefore();
    }
    
    /**
     * The key algorithm name comes from the subject key info's algorithm OID, and the whole
     * re-encoded subject key info is passed as an X509EncodedKeySpec. Any failure yields null,
     * which toString prints as unknown.
     */
    public PublicKey getPublicKey()
    {        
		try {
   	    
            KeyFactory kf = KeyFactory.getInstance(OID.getAlgName(signedCert.tbsCertificate.getSubjectPublicKeyInfo().getAlgorithmId().getOid()), "ZenveTia_advance");   	    
            return( kf.generatePublic( new X509EncodedKeySpec(signedCert.tbsCertificate.getSubjectPublicKeyInfo().getEncoded())) );
        
		} catch (Exception e) {
	    	return(null);
		}
  	 
    }
       
    public BigInteger getSerialNumber()
    {
		return signedCert.tbsCertificate.getSerialNumber();
    }
    
    public String getSigAlgName()
    {
		return( OID.getAlgName(signedCert.algorithmId.getOid()) );
    }
    
    public String getSigAlgOID()
    {
		return signedCert.algorithmId.getOid();
    }
    
    public byte[] getSigAlgParams()
    {
		try{
		    return signedCert.algorithmId.getParams().getEncoded();
		}catch(Exception e)
		    {
			e.printStackTrace();
			return null;
		    }
    }
    
    public byte[] getSignature()
    {
		return signedCert.signature;
    }
    
    public Principal getSubjectDN()
    {
		return signedCert.tbsCertificate.getSubject();
    }
    
    public boolean[] getSubjectUniqueID()
    { return null;}
    
    public X500Name getSubjectX500Name()
    {
		return signedCert.tbsCertificate.getSubject();
    }
    
    public byte[] getTBSCertificate() throws java.security.cert.CertificateEncodingException
    {
		try{
	    	return signedCert.tbsCertificate.getEncoded();
		}catch(Exception e)
	    { throw new java.security.cert.CertificateEncodingException(e.toString()); }
    }
    
    public int getVersion()
    {
		// The stored value is zero-based, so a stored 2 is reported as version 3.
		return signedCert.tbsCertificate.getVersion()+1;
    }
    
    public boolean hasUnsupportedCriticalExtension() 
    {
		// Any critical OID other than the one read by getKeyUsage counts as unsupported; with no
		// extensions the set is empty and the result is false.
		for (Object oid : getCriticalExtensionOIDs())
			if (!"2.5.29.15".equals(oid))
				return true;
		return false;
    }
	             
    public String toString()
    {
		StringBuffer str = new StringBuffer();
		str.append("Version: " + this.getVersion() + "\n");
		str.append("Serial Number: " + this.getSerialNumber().toString() + "\n");
		str.append("Issuer: " + this.getIssuerDN().getName() + "\n");
		str.append("Subject: " + this.getSubjectDN().getName() + "\n");
		PublicKey pubKey = this.getPublicKey();
		str.append("Key Algorithm: " + (pubKey == null ? "unknown" : pubKey.getAlgorithm()) +"\n");
		str.append("Signature Algorithm: " + this.getSigAlgName());
		str.append(" (" + this.getSigAlgOID() + ")\n");
		str.append("Valid Not Before: " + this.getNotBefore() +"\n");
		str.append("Valid Not After: " + this.getNotAfter() +"\n");
	       
		if(signedCert.tbsCertificate.getExtensions() != null)
		    str.append(signedCert.tbsCertificate.getExtensions().toString());
		return str.toString();
    }

    public void verify(PublicKey key) 
	throws java.security.cert.CertificateException,
	NoSuchAlgorithmException,
	InvalidKeyException,
	NoSuchProviderException,
	SignatureException
    {
 		this.verify(key,"ZenveTia_advance");
    }
    
    
    public void verify (PublicKey key, String provider) 
			 throws java.security.cert.CertificateException,
			 NoSuchAlgorithmException,
			 InvalidKeyException,
			 NoSuchProviderException,
			 SignatureException
    {
	// The catch also catches the Bad signature exception thrown inside the try, so every failure,
	// including algorithm and key errors, ends up as a CertificateException whose message holds
	// the inner exception's text.
	try{
	    zenvetia.core.javax.crypto.Signature sig = 
		zenvetia.core.javax.crypto.Signature.getInstance(getSigAlgName(), provider);

	    sig.initVerify(key);
	    sig.update(this.getTBSCertificate());
	    if(!sig.verify(this.getSignature()))
		throw new CertificateException("Bad signature");
	}catch(Exception e)
	    {
		throw new CertificateException(e.toString());
	    }
    }

	/**
	 * Takes the algorithm name and the key from tempVars instead of this certificate's own
	 * signature algorithm, always with the fixed provider name.
	 */
	public void verify(TempVariable tempVars) 
	throws java.security.cert.CertificateException,
	NoSuchAlgorithmException,
	InvalidKeyException,
	NoSuchProviderException,
	SignatureException
    {
		try{
	    	zenvetia.core.javax.crypto.Signature sig = 
		    	zenvetia.core.javax.crypto.Signature.getInstance(tempVars.getWorkingPublicKeyAlgorithm(), "ZenveTia_advance");
	    	
			sig.initVerify(tempVars.getWorkingPublicKey());		
	    	sig.update(this.getTBSCertificate());
		
	    	if(!sig.verify(this.getSignature()))
		    	throw new CertificateException("Bad signature");
		}catch(Exception e) {
		    throw new CertificateException(e.toString());
		}
	}
	

    /**
     * Children are ordered TBS certificate, algorithm id, signature bit string, and decoding reads
     * them back by positions 0 to 2.
     */
    protected class SignedCert extends Sequence
    {
		private AlgorithmId algorithmId; 
		private TBSCertificate tbsCertificate;
		private byte[] signature;
	
		protected SignedCert(int version,
		     BigInteger serial,
		     X500Name issuer,
		     Validity validity,
		     X500Name subject,
			SubjectPublicKeyInfo subjectPK,
			String sigAlgName,
			PrivateKey sigPK,
				Extensions extensions)
		{
		    try{
		    	// The same AlgorithmId object is given to the TBS certificate and added as the
		    	// outer child, so both carry the same OID. The TBS part is encoded before signing
		    	// so the signature covers exactly child 0.
		    	algorithmId	= new AlgorithmId(OID.getAlgOid(sigAlgName));
	    		tbsCertificate = new TBSCertificate(version,serial,algorithmId,issuer,validity,
	    				subject,subjectPK,extensions);
	    		this.add(tbsCertificate);
	    		this.add(algorithmId);
		
	    		Signature sig = Signature.getInstance(sigAlgName,"ZenveTia_advance");
		
	    		sig.initSign(sigPK);
	    		sig.update(tbsCertificate.getEncoded());
	    		signature = sig.sign();
		
	    		this.add(new BitString(signature));
		    }catch(Exception e){throw new IllegalArgumentException(e.toString());}
		}

		protected SignedCert(byte[] encoded) throws Asn1Exception
		{
		    decode(encoded);

		    // The first attempt passes the decoded child objects directly; if that throws for any
		    // reason, the fallback runs, and exceptions raised there propagate.
		    try{
	    		tbsCertificate=new TBSCertificate(children.elementAt(0));
	    		algorithmId= new AlgorithmId(children.elementAt(1));
	    		signature = ((BitString) children.elementAt(2)).getContent();
	    	
		    }catch(Exception e)
			{
			    // fall back to parsing the TBS part from its encoding
			    tbsCertificate=new TBSCertificate(((Asn1) children.elementAt(0)).getEncoded());
			    algorithmId= new AlgorithmId(children.elementAt(1));
			    signature = ((BitString) children.elementAt(2)).getContent();
			}
		}
    }

}
