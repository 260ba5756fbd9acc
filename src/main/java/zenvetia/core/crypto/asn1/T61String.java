/*
 * Holds a T61String element with universal tag 20, built from a string's bytes or read through
 * Primitive.readContent.
 */
package zenvetia.core.crypto.asn1;

public class T61String extends Primitive {
  public T61String() {
    tag = 20;
  }



  public T61String( String s ) {
    tag = 20;
    // Uses the platform default charset, the same one that toText and dump use to turn the bytes
    // back into text.
    content = s.getBytes();
  }



  public static Asn1 decode(byte buffer[],int msgIdx[]) throws Asn1Exception {
    T61String bs = new T61String();
    bs.readContent(buffer,msgIdx);
    return bs;
  }



  @Override
  public void dump(int depth) {
    this.depth=depth+1;

    printIndent();

    System.out.print("T61 STRING ");
    System.out.println(new String(content));
  }



  public String toText() {
    return new String(content);
  }
}
