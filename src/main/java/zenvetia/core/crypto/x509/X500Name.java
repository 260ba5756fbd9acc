package zenvetia.core.crypto.x509;

import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.BMPString;
import zenvetia.core.crypto.asn1.Constructed;
import zenvetia.core.crypto.asn1.Oid;
import zenvetia.core.crypto.asn1.Primitive;
import zenvetia.core.crypto.asn1.Sequence;

/** Name: SEQUENCE OF SET OF { type OID, value string }; getName() gives it most specific first, as RFC 2253 does. */
public class X500Name extends Sequence implements Principal {
    private static final Map<String, String> KEYWORDS = new HashMap<String, String>();

    static {
        KEYWORDS.put("2.5.4.3", "CN");
        KEYWORDS.put("2.5.4.6", "C");
        KEYWORDS.put("2.5.4.7", "L");
        KEYWORDS.put("2.5.4.8", "ST");
        KEYWORDS.put("2.5.4.10", "O");
        KEYWORDS.put("2.5.4.11", "OU");
        KEYWORDS.put("2.5.4.5", "SERIALNUMBER");
        KEYWORDS.put("1.2.840.113549.1.9.1", "EMAILADDRESS");
    }

    private String name;

    public X500Name(Asn1 parsed) throws Asn1Exception {
        this(parsed.getEncoded());
    }

    public X500Name(byte[] encoded) throws Asn1Exception {
        decode(encoded);
        StringBuffer buf = new StringBuffer();
        try {
            for (Asn1 rdn : children) {
                StringBuffer part = new StringBuffer();
                for (Asn1 atv : ((Constructed) rdn).getChildren()) {
                    Constructed pair = (Constructed) atv;
                    String type = ((Oid) pair.getChildren().elementAt(0)).toDottedString();
                    Primitive value = (Primitive) pair.getChildren().elementAt(1);
                    String keyword = KEYWORDS.containsKey(type) ? KEYWORDS.get(type) : type;
                    String text = new String(value.getContent(),
                            value instanceof BMPString ? StandardCharsets.UTF_16BE : StandardCharsets.UTF_8);
                    part.append(part.length() == 0 ? "" : "+").append(keyword).append('=').append(text);
                }
                buf.insert(0, buf.length() == 0 ? part.toString() : part + ",");
            }
        } catch (RuntimeException e) {
            throw new Asn1Exception("Not an X.500 name: " + e);
        }
        name = buf.toString();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
