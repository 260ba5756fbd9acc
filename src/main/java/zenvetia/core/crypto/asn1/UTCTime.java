/*
 * Builds and parses UTC time content as ASCII digits in the form YYMMDDhhmmss followed by Z. The
 * int constructor formats the current time shifted by n hours, decode reads the raw content, and
 * toDate turns the text back into a Date using the same calendar time zone.
 */
package zenvetia.core.crypto.asn1;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class UTCTime extends Primitive {
  public UTCTime() {
    tag = 23;
  }



  public UTCTime( int n )
  {
    tag = 23;

    // getInstance starts at the current time; adding n hours rolls the date over as needed, so n =
    // 6 at 20:00 gives 02:00 on the next day.
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("AEST"));
    c.add(Calendar.HOUR_OF_DAY,n);

    StringBuffer tstr = new StringBuffer();

    // Keeps the last two digits of a four-digit year, e.g. 2031 gives "31".
    tstr.append( String.valueOf(c.get(Calendar.YEAR)).substring(2,4) );
    appendTwoDigits(tstr,((c.get(Calendar.MONTH))+1));
    appendTwoDigits(tstr,c.get(Calendar.DAY_OF_MONTH));
    appendTwoDigits(tstr,c.get(Calendar.HOUR_OF_DAY));
    appendTwoDigits(tstr,c.get(Calendar.MINUTE));
    appendTwoDigits(tstr,c.get(Calendar.SECOND));

    tstr.append("Z");

    content = tstr.toString().getBytes();
  }



  /**
   * Pads values below 10 with a leading zero, so month 7 gives "07" while 12 stays "12".
   */
  private void appendTwoDigits(StringBuffer buf,int n)
  {
    if (n<10)
      buf.append("0"+n);
    else
      buf.append(n);
  }




  public UTCTime(String s) {
    tag = 23;
    content = s.getBytes();
  }



  public static Asn1 decode(byte buffer[],int msgIdx[]) throws Asn1Exception {
    UTCTime bs = new UTCTime();
    bs.readContent(buffer,msgIdx);
    return bs;
  }



  public Date toDate() {
        Calendar cal;
    Date res = null;

    String content_str = new String(content);

    // Content without the trailing Z yields null.
    if (!content_str.endsWith("Z"))
            return null;

        cal=Calendar.getInstance(TimeZone.getTimeZone("AEST"));
    // 13 characters are read as YYMMDDhhmmssZ, and 11 as YYMMDDhhmmZ with seconds zeroed; any
    // other length leaves the calendar at the current time, which is what gets returned. Years are
    // read as 20YY, so "99" becomes 2099. Months are reduced by one because Calendar counts them
    // from 0. Non-digits make parseInt throw NumberFormatException.
    switch(content_str.length()) {
    case 13:
        cal.set(java.lang.Integer.parseInt(content_str.substring(0,2))+2000,
        java.lang.Integer.parseInt(content_str.substring(2,4))-1,
        java.lang.Integer.parseInt(content_str.substring(4,6)),
        java.lang.Integer.parseInt(content_str.substring(6,8)),
        java.lang.Integer.parseInt(content_str.substring(8,10)),
        java.lang.Integer.parseInt(content_str.substring(10,12)));
        cal.set(Calendar.MILLISECOND,0);
        break;
    case 11:
        cal.set(java.lang.Integer.parseInt(content_str.substring(0,2))+2000,
        java.lang.Integer.parseInt(content_str.substring(2,4))-1,
        java.lang.Integer.parseInt(content_str.substring(4,6)),
        java.lang.Integer.parseInt(content_str.substring(6,8)),
        java.lang.Integer.parseInt(content_str.substring(8,10)));
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);
      break;
        }

        res=cal.getTime();

    return res;
  }



  @Override
  public void dump(int depth) {
    this.depth=depth+1;

    printIndent();

    System.out.print("UTC TIME ");
    System.out.println(new String(content));
  }



  public String toText() {
    return new String(content);
  }
}
