/*
 * Holds a VisibleString element with universal tag 26, built from a string's default-charset bytes
 * or read through readContent, and shown as text by dump and toText.
 */
package zenvetia.core.crypto.asn1;

public class VisibleString extends Primitive {
  public VisibleString() {
    tag = 26;
  }



  public VisibleString( String s ) {
    tag = 26;
    content = s.getBytes();
  }



  public static Asn1 decode(byte buffer[],int msgIdx[]) throws Asn1Exception {
    VisibleString bs = new VisibleString();
    bs.readContent(buffer,msgIdx);
    return bs;
  }



  public String toText() {
    return new String(content);
  }



  @Override
  public void dump(int depth) {
    this.depth=depth+1;

    printIndent();

    System.out.print("VISIBLE STRING ");
    System.out.println(new String(content));
  }
}
