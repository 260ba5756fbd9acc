package zenvetia.core.crypto.x509;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.GeneralizedTime;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.asn1.UTCTime;

/** Validity: SEQUENCE { notBefore Time, notAfter Time }. */
public class Validity extends Sequence {
    private Date notBefore;
    private Date notAfter;

    public Validity(Asn1 parsed) throws Asn1Exception {
        decode(parsed.getEncoded());
        if (children.size() != 2) {
            throw new Asn1Exception("Not a Validity");
        }
        notBefore = toDate(children.elementAt(0));
        notAfter = toDate(children.elementAt(1));
    }

    /** A UTCTime or GeneralizedTime as a Date. */
    static Date toDate(Asn1 time) throws Asn1Exception {
        if (time instanceof UTCTime) {
            return ((UTCTime) time).toDate();
        }
        if (time instanceof GeneralizedTime) {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return f.parse(new String(((GeneralizedTime) time).getContent()));
            } catch (ParseException e) {
                throw new Asn1Exception("Bad GeneralizedTime");
            }
        }
        throw new Asn1Exception("Not a Time");
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }
}
