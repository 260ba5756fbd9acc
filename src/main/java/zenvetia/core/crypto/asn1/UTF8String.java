/*
 * Holds a UTF8String element with universal tag 12; the String constructor encodes the text as
 * UTF-8, and toUtf8Text decodes it as UTF-8, while toText and dump use the platform default
 * charset.
 */
package zenvetia.core.crypto.asn1;

import java.io.UnsupportedEncodingException;

public class UTF8String extends Primitive {
  public UTF8String() {
    tag = 12;
  }



  public UTF8String( String s ) {
    tag = 12;
    try {
            // If the charset name is rejected, the stack trace is printed and content stays null.
            content = s.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
  }



  public static Asn1 decode(byte buffer[],int msgIdx[]) throws Asn1Exception {
    UTF8String bs = new UTF8String();
    bs.readContent(buffer,msgIdx);
    return bs;
  }



  @Override
  public void dump(int depth) {
    this.depth=depth+1;

    printIndent();

    System.out.print("UTF8 STRING ");
    System.out.println(new String(content));
  }



	public String toText() {
		return new String(content);
	}


	public String toUtf8Text() {
		String s = null;
		try {
			// s stays null, and is returned as null, when this decode throws.
			s = new String(content, "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}


}
