package zenvetia.core.crypto.x509;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Sequence;

/** Extensions: SEQUENCE OF Extension, looked up by OID. */
public class Extensions extends Sequence {
    private final Map<String, Extension> byOid = new LinkedHashMap<String, Extension>();

    public Extensions(Asn1 parsed) throws Asn1Exception {
        this(parsed.getEncoded());
    }

    public Extensions(byte[] encoded) throws Asn1Exception {
        decode(encoded);
        for (Asn1 child : children) {
            Extension ext = new Extension(child);
            byOid.put(ext.getOid(), ext);
        }
    }

    public Extension getExtension(String oid) {
        return byOid.get(oid);
    }

    public byte[] getValue(String oid) {
        Extension ext = byOid.get(oid);
        return ext == null ? null : ext.getValue();
    }

    public Set getCriticalOIDs() {
        return oids(true);
    }

    public Set getNonCriticalOIDs() {
        return oids(false);
    }

    private Set<String> oids(boolean critical) {
        Set<String> ret = new LinkedHashSet<String>();
        for (Extension ext : byOid.values()) {
            if (ext.isCritical() == critical) {
                ret.add(ext.getOid());
            }
        }
        return ret;
    }

    public String toString() {
        StringBuffer str = new StringBuffer("Extensions:\n");
        for (Extension ext : byOid.values()) {
            str.append("  ").append(ext).append("\n");
        }
        return str.toString();
    }
}
