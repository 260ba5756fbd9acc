/*
 * Holds a PrintableString element with universal tag 19, whose content comes from a string's bytes
 * or from Primitive.readContent.
 */
package zenvetia.core.crypto.asn1;

public class PrintableString extends Primitive {
  public PrintableString() {
    tag = 19;
  }



  public PrintableString( String s ) {
    tag = 19;
    // String.getBytes uses the platform default charset, and toText and dump decode the content
    // with that same charset.
    content = s.getBytes();
  }



  public static Asn1 decode(byte buffer[],int msgIdx[]) throws Asn1Exception {
    PrintableString bs = new PrintableString();
    bs.readContent(buffer,msgIdx);
    return bs;
  }



  @Override
  public void dump(int depth) {
    this.depth=depth+1;

    printIndent();

    System.out.print("PRINTABLE STRING ");
    System.out.println(new String(content));
  }



  public String toText() {
    return new String(content);
  }
}
