package zenvetia.core.provider.oid;

import java.util.HashMap;
import java.util.Map;

/** Algorithm names and their object identifiers, both ways. */
public class OID {
    private static final Map<String, String> NAMES = new HashMap<String, String>();
    private static final Map<String, String> OIDS = new HashMap<String, String>();

    static {
        add("1.2.840.113549.1.1.1", "RSA");
        add("1.2.840.113549.1.1.4", "MD5withRSA");
        add("1.2.840.113549.1.1.5", "SHA1withRSA");
        add("1.2.840.113549.1.1.11", "SHA256withRSA");
        add("1.2.840.113549.1.1.12", "SHA384withRSA");
        add("1.2.840.113549.1.1.13", "SHA512withRSA");
        add("1.2.840.10045.2.1", "EC");
        add("1.2.840.10045.4.1", "SHA1withECDSA");
        add("1.2.840.10045.4.3.2", "SHA256withECDSA");
        add("1.2.840.10045.4.3.3", "SHA384withECDSA");
        add("1.2.840.10040.4.1", "DSA");
        add("1.2.840.10040.4.3", "SHA1withDSA");
        add("2.16.840.1.101.3.4.2.1", "SHA256");
    }

    private static void add(String oid, String name) {
        NAMES.put(oid, name);
        OIDS.put(name.toUpperCase(), oid);
    }

    /** The algorithm name of an OID, or the OID itself when it is not known. */
    public static String getAlgName(String oid) {
        String name = NAMES.get(oid);
        return name != null ? name : oid;
    }

    /** The OID of an algorithm name, or the name itself when it is not known. */
    public static String getAlgOid(String name) {
        String oid = OIDS.get(name.toUpperCase());
        return oid != null ? oid : name;
    }
}
