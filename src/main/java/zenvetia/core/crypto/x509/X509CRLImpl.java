/*
 * Models an X.509 CRL as a tree of ASN.1 Sequence objects that is either built and signed from its
 * fields or decoded from encoded bytes. SignedCrl holds the to-be-signed list, the outer algorithm
 * id and the signature bytes. Its nested TbsCertList holds the version, issuer, update times,
 * revoked entries and optional extensions. RevokedList keeps each revoked entry in a set and also
 * maps its serial number to a reason code. Public getters read through signedCrl into these nested
 * objects. isRevoked looks serials up in the map and records the reason of its latest hit on the
 * instance.
 */
package zenvetia.core.crypto.x509;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.BitString;
import zenvetia.core.crypto.asn1.Explicit;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.asn1.UTCTime;
import zenvetia.core.javax.crypto.Signature;
import zenvetia.core.provider.oid.OID;

public class X509CRLImpl extends X509CRL {

    /**
     * Assigned once by either constructor; every getter dereferences it.
     */
    private SignedCrl signedCrl;
	/**
	 * Stays null until isRevoked finds a match, and is then overwritten by each later match but
	 * left alone by misses, so it reflects the most recent positive isRevoked call.
	 */
	private String revokedReasonCode;
	
    /**
     * Encoding and signing happen at once inside SignedCrl, whose exceptions are printed rather
     * than thrown, so this returns even when signing did not complete.
     */
    public X509CRLImpl(String sigAlgName,
			X500Name subject,
			UTCTime lastUpdate,
			UTCTime nextUpdate,
			Set revokedSet,
						Extensions extensions,
			PrivateKey privkey)
    {
	signedCrl = new SignedCrl(sigAlgName,subject,lastUpdate,nextUpdate,revokedSet,extensions,privkey);
    }

    /**
     * Any Asn1Exception from decoding reaches the caller unchanged.
     */
    public X509CRLImpl(byte[] encodedCrl) throws Asn1Exception
    {
	this.signedCrl = new SignedCrl(encodedCrl);
    }

    public Set getCriticalExtensionOIDs()
    {
	return signedCrl.tbsCertList.extensions.getCriticalOIDs();
    }
		       
    public byte[] getEncoded() throws CRLException 
    {
	return signedCrl.getEncoded();
    }
								  
	
    /**
     * Returns null both when the list has no extensions and when the OID is not among them.
     */
    public Extension getExtension(String oid)
    {
	if(signedCrl.tbsCertList.getExtensions() == null)
	    return null;
	
	Extension ext = signedCrl.tbsCertList.getExtensions().getExtension(oid);
	return ext;
    }
    
    public byte[] getExtensionValue(String oid)
    {
	return signedCrl.tbsCertList.extensions.getValue(oid);
    }
    
    public Principal getIssuerDN()
    {
	return signedCrl.tbsCertList.issuer;
    }

    public X500Name getIssuerX500Name()
    {
	return signedCrl.tbsCertList.issuer;
    }

    /**
     * nextUpdate is optional in parsed CRLs, so a missing value yields null instead of a date.
     */
    public Date getNextUpdate()
    {
	if(signedCrl.tbsCertList.nextUpdate != null)
	    return signedCrl.tbsCertList.nextUpdate.toDate();
	return null;
    }
    
    public Set getNonCriticalExtensionOIDs() 
    {
	return signedCrl.tbsCertList.extensions.getNonCriticalOIDs();
    }
								  
    /**
     * Scans the whole revoked set, re-encoding each entry and parsing it into an X509CRLEntryImpl
     * just to compare serials, so each call costs one parse per entry; isRevoked uses the serial
     * map instead. Any exception is printed and yields null, the same result as no match.
     */
    public X509CRLEntry getRevokedCertificate(BigInteger certSerialNumber) 
    {
	try{
	    Iterator revokedCertsIt = getRevokedCertificates().iterator();
	    while(revokedCertsIt.hasNext())
		{
		    RevokedCertificate rc = (RevokedCertificate) revokedCertsIt.next();
		    X509CRLEntryImpl crlE = new X509CRLEntryImpl(rc.getEncoded());

		    if(crlE.getSerialNumber().equals(certSerialNumber))
			return crlE;
		}
	}catch(Exception e){e.printStackTrace();}
	return null;
    }
    
    /**
     * Returns the internal HashSet itself, so caller changes alter what this CRL reports.
     */
    public Set getRevokedCertificates() 
    {
	return this.signedCrl.tbsCertList.revokedList.revokedSet;
    }

	/**
	 * Only RevokedList's decoding constructors put entries here, so a CRL built from fields has an
	 * empty map.
	 */
	public HashMap getRevokedCertificatesMap()
	{
		return this.signedCrl.tbsCertList.revokedList.revokedMap;
	}

	public String getRevokedReasonCode()
	{
		return this.revokedReasonCode;
	}

    public String getSigAlgName() 
    {
	return( OID.getAlgName(signedCrl.sigAlgId.getOid()) );
    }
    
    public String getSigAlgOID() 
    {
	return signedCrl.sigAlgId.getOid();
    }

    /**
     * An absent parameter block or any encoding failure is printed and reported as null.
     */
    public byte[] getSigAlgParams() 
    {
	try{
	    return signedCrl.sigAlgId.getParams().getEncoded();
	}catch(Exception e)
	    {
		e.printStackTrace();
		return null;
	    }
    }
    
    public byte[] getSignature() 
    {
	return signedCrl.signature;
    }

    /**
     * verify feeds these re-encoded bytes to the signature check, so they must equal the bytes the
     * issuer signed for verification to pass.
     */
    public byte[] getTBSCertList() throws CRLException 
    {
	return signedCrl.tbsCertList.getEncoded();
    }
		    
    public Date getThisUpdate()
    {
	return signedCrl.tbsCertList.thisUpdate.toDate();
    }

    public int getVersion()
    {
	// Holds 1 unless a parsed CRL carried its own version integer.
	return signedCrl.tbsCertList.version;
    }

    public boolean hasUnsupportedCriticalExtension() 
    {
	return false;
    }
			         
    public boolean isRevoked(Certificate cert) 
    {
	// Any Certificate that is not an X509Certificate fails this cast with ClassCastException. With
	// a map holding serial 5 mapped to reason r, a certificate with serial 5 returns true and
	// stores r; serial 6 returns false and keeps the previous reason.
	BigInteger serialCert = ((X509Certificate)cert).getSerialNumber();
	boolean revoked = getRevokedCertificatesMap().containsKey(serialCert);
	// remember the reason code of the last revoked certificate found
	if(revoked) revokedReasonCode = (String)getRevokedCertificatesMap().get(serialCert);
	return revoked;
    }
			               

    public String toString() 
    {
	return "Not yet implemented";
    }
    
    public void verify(PublicKey key)
	throws CRLException,
	NoSuchAlgorithmException,
	InvalidKeyException,
	NoSuchProviderException,
	SignatureException
    {
	// Uses the same fixed provider name that SignedCrl uses for signing.
	this.verify(key,"ZenveTia_advance");
    }

    
    public void verify (PublicKey key, String provider) 
	throws CRLException,
	NoSuchAlgorithmException,
	InvalidKeyException,
	NoSuchProviderException,
	SignatureException
    {
			
	// The algorithm comes from the outer signature algorithm id; a mismatch raises CRLException,
	// while lookup or key errors propagate with their own exception types.
	zenvetia.core.javax.crypto.Signature sig = 
	    zenvetia.core.javax.crypto.Signature.getInstance(getSigAlgName(), provider);
	
	sig.initVerify(key);
	sig.update(this.getTBSCertList());
	if(!sig.verify(this.getSignature()))
	    throw new CRLException("Bad signature");
    }


    /**
     * Children are kept in the order TBS list, algorithm id, signature bit string, and the
     * decoding constructor reads them back by positions 0, 1 and 2.
     */
    protected class SignedCrl extends Sequence
    {
	private TbsCertList tbsCertList;
	private AlgorithmId sigAlgId;
	private byte[] signature;
	
	
	protected SignedCrl(String sigAlgName,
			    X500Name subject,
			    UTCTime lastUpdate,
			    UTCTime nextUpdate,
			    Set revokedSet,
						Extensions extensions,
			    PrivateKey privkey)
	{
	    // The TBS list must be added and encoded before signing so the signature covers exactly
	    // child 0; the same algorithm name fills both the inner and the outer algorithm id, each
	    // built with null parameters.
	    try{
		tbsCertList = new TbsCertList(sigAlgName,subject,lastUpdate,nextUpdate,
						  revokedSet,extensions);
		this.add(tbsCertList);
		sigAlgId = new AlgorithmId(OID.getAlgOid(sigAlgName), (Asn1)null );
		this.add(sigAlgId);
		
		Signature sig = Signature.getInstance(sigAlgName,"ZenveTia_advance");
		
		sig.initSign(privkey);
		sig.update(tbsCertList.getEncoded());
		signature = sig.sign();
		
		this.add(new BitString(signature));
	    }catch(Exception e){e.printStackTrace();}
	}

	/**
	 * decode fills children, which are then read by position; a shorter or differently typed
	 * sequence fails with an index or cast exception.
	 */
	protected SignedCrl(byte[] encodedCrl) throws Asn1Exception
	{
	    decode(encodedCrl);
	    tbsCertList = new TbsCertList( (Sequence) children.elementAt(0));
	    sigAlgId = new AlgorithmId(((Asn1) children.elementAt(1)).getEncoded());
	    signature = ((BitString) children.elementAt(2)).getContent();
	}

	/**
	 * Set and map describe the same entries; a repeated serial keeps only the later reason in the
	 * map.
	 */
	protected class RevokedList extends Sequence
	{
	    private HashSet revokedSet;
	    private HashMap revokedMap;
		    
	    protected RevokedList( Set revokedSet) 
	    {
		// Children are added in the iteration order of the passed set, while the field keeps a
		// separate copy of it.
		this.revokedSet = new HashSet(revokedSet);
		this.revokedMap = new HashMap();
		   	
		Iterator it = revokedSet.iterator();
		while(it.hasNext())
		    {
			RevokedCertificate rc = (RevokedCertificate) it.next();
			add(rc);
		    }
	    }

	    /**
	     * Reuses the children of the given sequence instead of copying them, and turns each child
	     * into a RevokedCertificate. A null sequence means the encoding had no revoked list, so
	     * the set stays empty.
	     */
	    protected RevokedList(Sequence revokedSeq) throws Asn1Exception
	    {
		revokedSet = new HashSet();
		revokedMap = new HashMap();
		if(revokedSeq == null)
		{
		    revokedMap.put(new BigInteger("-2"),null);
		    return;
		}
				
		this.children = revokedSeq.getChildren();
		for(int i=0; i<children.size(); i++)
		    {
			RevokedCertificate rc = new RevokedCertificate( (Sequence) children.elementAt(i));
			revokedMap.put(rc.getSerialNumber(), rc.getRevocationReasonCode());
			revokedSet.add(rc);
		    }
	    }

	    /**
	     * Same as the Sequence variant, but decodes its own children from bytes first.
	     */
	    protected RevokedList(byte[] revoked) throws Asn1Exception
	    {
		revokedSet = new HashSet();
		revokedMap = new HashMap();
		this.decode(revoked);
		for(int i=0; i<children.size(); i++)
		    {
			RevokedCertificate rc = new RevokedCertificate( (Sequence) children.elementAt(i));
			revokedMap.put(rc.getSerialNumber(), rc.getRevocationReasonCode());
			revokedSet.add(rc);
		    }
	    }
	}

	protected class TbsCertList extends Sequence
	{
	    private int version=1;
	    private AlgorithmId signatureAlgId;
	    private X500Name issuer;
	    private UTCTime thisUpdate, nextUpdate;
	    private RevokedList revokedList;
	    private Extensions extensions;
	    
	    /**
	     * Children go in order version, algorithm id, issuer, thisUpdate, nextUpdate and revoked
	     * list, then extensions only when given. Exceptions are printed and swallowed, leaving
	     * later fields unset.
	     */
	    protected TbsCertList(String sigAlgName,
				  X500Name subject,
				  UTCTime lastUpdate,
				  UTCTime nextUpdate,
				  Set revokedSet,
							Extensions extensions)
	    {
		try{
		    add(new zenvetia.core.crypto.asn1.Integer(version));
		    signatureAlgId = 
			new AlgorithmId(OID.getAlgOid(sigAlgName), (Asn1)null);
		    this.add(signatureAlgId);
		    issuer = subject;
		    this.add(issuer);
		    thisUpdate = lastUpdate;
		    this.add(thisUpdate);
		    this.nextUpdate = nextUpdate;
		    this.add(nextUpdate);
		    revokedList=new RevokedList(revokedSet);
		    this.add(revokedList);

		    if(extensions != null)
		    {
			this.extensions = extensions;
			// Extensions sit inside an Explicit wrapper as the last child, which the parsing
			// constructors recognise by its type.
			Explicit extExp = new Explicit((byte) -128,0);
			extExp.add(extensions);
			this.add(extExp);
		    }
		}catch(Exception e){e.printStackTrace();}
	    }

	    /**
	     * Optional fields are found by position and ClassCastException. A missing version resets i
	     * to 0, so that element is read again as the algorithm id. A missing nextUpdate steps i
	     * back, so that element is read as the revoked list. For children [alg, issuer, time,
	     * revSeq], i ends at 4, equal to size, so there are no extensions.
	     */
	    protected TbsCertList(Sequence seq) throws Asn1Exception
	    {
		children = seq.getChildren();

		// version and nextUpdate are optional
		int i=0;
		try{
		    version = ((zenvetia.core.crypto.asn1.Integer) children.elementAt(i++)).intValue();
		}catch(ClassCastException e){i=0;};
		
		signatureAlgId = new AlgorithmId( ((Asn1) children.elementAt(i++)).getEncoded() );
		issuer = new X500Name( ((Asn1) children.elementAt(i++)).getEncoded() );
		thisUpdate = (UTCTime) children.elementAt(i++);
		try{
		    nextUpdate = (UTCTime) children.elementAt(i++);
		}catch(ClassCastException e)
		    { i--; }
		
		Object revObj = children.elementAt(i++);
		// An Explicit in the revoked-list slot means the list was absent and this element carries
		// the extensions, so nothing follows it.
		if(revObj instanceof Sequence)
		    revokedList = new RevokedList((Sequence)revObj);
		else if(revObj instanceof Explicit)
		{
		    revokedList = new RevokedList((Sequence)null);
		    extensions = new Extensions(((Explicit)revObj).getValue().getEncoded());
		    return;
		}
		
		if(i == children.size())
		    return;
		Explicit extExp = (Explicit) children.elementAt(i++);
		extensions = new Extensions(extExp.getValue());
	    }
	    
	    /**
	     * Unlike the Sequence variant, nextUpdate is required here, so a missing one throws
	     * ClassCastException. The revoked list is also rebuilt from its re-encoded bytes rather
	     * than its children.
	     */
	    protected TbsCertList(byte[] tbsCertList) throws Asn1Exception
	    {
		decode(tbsCertList);

		// version is optional
		int i=0;
		try{
		    version = ((zenvetia.core.crypto.asn1.Integer) children.elementAt(i++)).intValue();
		}catch(ClassCastException e){i=0;};

		this.signatureAlgId = new AlgorithmId( ((Asn1) children.elementAt(i++)).getEncoded() );
		this.issuer = new X500Name( ((Asn1) children.elementAt(i++)).getEncoded() );
		this.thisUpdate = (UTCTime) children.elementAt(i++);
		this.nextUpdate = (UTCTime) children.elementAt(i++);
		Object revObj = children.elementAt(i++);
		if(revObj instanceof Sequence)
		    revokedList = new RevokedList(((Sequence)revObj).getEncoded());
		else if(revObj instanceof Explicit)
		{
		    revokedList = new RevokedList((Sequence)null);
		    extensions = new Extensions(((Explicit)revObj).getValue().getEncoded());
		    return;
		}
		
		if(i == children.size())
		    return;
		Explicit extExp = (Explicit) children.elementAt(i);
		extensions = new Extensions(extExp.getValue().getEncoded());
	    }
	    
	    protected Extensions getExtensions()
	    {
		return this.extensions;
	    }
	    
	    protected X500Name getIssuer()
	    {
		return issuer;
	    }
	}
    }
}
