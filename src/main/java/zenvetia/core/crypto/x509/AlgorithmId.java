package zenvetia.core.crypto.x509;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Null;
import zenvetia.core.crypto.asn1.Oid;
import zenvetia.core.crypto.asn1.Sequence;

/** AlgorithmIdentifier: SEQUENCE { algorithm OID, parameters ANY OPTIONAL }. */
public class AlgorithmId extends Sequence {
    private String oid;
    private Asn1 params;

    /** With NULL parameters. */
    public AlgorithmId(String oid) {
        this(oid, new Null());
    }

    /** Without parameters when params is null. */
    public AlgorithmId(String oid, Asn1 params) {
        this.oid = oid;
        this.params = params;
        add(new Oid(oid));
        if (params != null) {
            add(params);
        }
    }

    public AlgorithmId(Asn1 parsed) throws Asn1Exception {
        this(parsed.getEncoded());
    }

    public AlgorithmId(byte[] encoded) throws Asn1Exception {
        decode(encoded);
        if (children.isEmpty() || !(children.elementAt(0) instanceof Oid)) {
            throw new Asn1Exception("Not an AlgorithmIdentifier");
        }
        oid = ((Oid) children.elementAt(0)).toDottedString();
        params = children.size() > 1 ? children.elementAt(1) : null;
    }

    public String getOid() {
        return oid;
    }

    public Asn1 getParams() {
        return params;
    }
}
