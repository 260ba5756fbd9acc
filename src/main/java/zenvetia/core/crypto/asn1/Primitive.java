/*
 * Decodes one ASN.1 primitive element from a byte array, choosing the concrete type from the
 * identifier byte at buffer[msgIdx[0]]. Universal-class tags are handed to each type's own static
 * decode. Context-specific tags give a bare Primitive holding the raw content bytes and the tag
 * number. The string and time types below share the content field, the readContent logic and the
 * dump helpers defined here. Failures record a message and code in static fields and set a status
 * through ZenveTia, so every caller sees the same values.
 */
package zenvetia.core.crypto.asn1;

import java.io.IOException;

import zenvetia.core.provider.ZenveTia;

public class Primitive extends Asn1 {
  /**
   * Raw content octets, without tag or length; dump, getBytes2 and the subclasses' text methods
   * read this array directly.
   */
  protected byte[] content;
  /**
   * Static, so one value is shared by all instances and threads; it is written on decode failure
   * and never reset in this class, so it keeps the last failure's text.
   */
  protected static String errorMessage = "";
  protected static String errorCode = "";


  public Primitive() {
  }


  /**
   * Builds an element from another one's encoding with only the identifier byte replaced, e.g. a
   * reference encoding 04 02 AB CD with tag (byte)0x80 becomes 80 02 AB CD; the clone leaves the
   * reference's array unchanged, and the reference encoding must have at least one byte.
   */
  protected Primitive(byte tag, Asn1 reference) {
    this.encoded = (byte[]) reference.getEncoded().clone();
    encoded[0] = tag;
  }



  /**
   * The high two bits of the identifier byte give the class and the low five give the tag number;
   * the 0x20 bit is in neither. For example 0x13 gives class 0 and tag 19, so
   * PrintableString.decode runs, while 0x81 gives class 0x80 and tag 1 and takes the implicit
   * branch.
   */
  public static Asn1 decode(byte buffer[], int msgIdx[]) throws Asn1Exception {
    byte implicit = (byte) (buffer[msgIdx[0]] & 0xC0);
    byte tag_ = (byte) (buffer[msgIdx[0]] & 0x1F);

    // Only class 0 and class 0x80 are accepted; 0x80 as a byte is -128, which the implicit test
    // compares against, and a byte such as 0x41 has class 0x40 and reaches the final throw.
    if (implicit == (byte) 0) {
      // Universal
      switch (tag_) {
      case 1:
        // Every case follows one pattern. On failure the decoder's exception is replaced by a
        // message-less one after errorCode is recorded. Status_0002 is set only on success, so a
        // failure leaves status at Status_0005.
        try
        {
          Asn1 result = Boolean.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 2:
        try
        {
          Asn1 result = Integer.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 3:
        try
        {
          Asn1 result = BitString.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 4:
        try
        {
          Asn1 result = OctetString.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 5:
        try
        {
          Asn1 result = Null.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 6:
        try
        {
          Asn1 result = Oid.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 10:
        try
        {
          Asn1 result = Enumerated.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 12:
        try
        {
          Asn1 result = UTF8String.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 19:
        try
        {
          Asn1 result = PrintableString.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 20:
        try
        {
          Asn1 result = T61String.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 22:
        try
        {
          Asn1 result = IA5String.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 23:
        try
        {
          Asn1 result = UTCTime.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 24:
        try
        {
          Asn1 result = GeneralizedTime.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 26:
        try
        {
          Asn1 result = VisibleString.decode(buffer, msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 27:
      try
        {
        Asn1 result = GeneralString.decode(buffer, msgIdx);
        ZenveTia.setStatus("Status_0002");
        return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      case 30:
        try
        {
          Asn1 result = BMPString.decode(buffer,msgIdx);
          ZenveTia.setStatus("Status_0002");
          return result;
        }
        catch (Asn1Exception e)
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception();
        }
      default:
        // This throw is caught just below and rethrown with the same message.
        try
        {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
          ZenveTia.setStatus("Status_0005");
          throw new Asn1Exception("Unknown universal tag " + tag_);
        }
        catch (Asn1Exception e)
        {
          throw new Asn1Exception("Unknown universal tag " + tag_);
        }
      }
    } else if (implicit == (byte) -128) {
      // Implicit
      Primitive p = new Primitive();
      // The content is read before tagClass and tag are set; storing class -128 with the tag lets
      // writeTag rebuild the identifier, e.g. tag 1 gives (byte)(1 | -128) = 0x81.
      p.readContent(buffer,msgIdx);
      p.tagClass = -128;
      p.tag = tag_;
      return p;
    } else
      throw new Asn1Exception("unknown tag " + tag_);
  }


  /**
   * Formats one byte as two lowercase hex digits, high nibble first; masking with 0x0F drops sign
   * extension, so (byte)0xAF gives 10 then 15, which is "af".
   */
  private static final String byteToHex(byte b) {
    char[] buf = new char[2];
    char c;

    c = (char) ((b >> 4) & 0x0F);
    c = c > 9 ? (char) ((c - 10) + 'a') : (char) (c + '0');
    buf[0] = c;

    c = (char) (b & 0x0f);
    c = c > 9 ? (char) ((c - 10) + 'a') : (char) (c + '0');
    buf[1] = c;

    return new String(buf);
  }



  /**
   * Returns the content array itself, so changes made by the caller alter this element; it is null
   * when readContent found a negative start.
   */
  public byte[] getContent()
  {
    return content;
  }



  @Override
  public void dump(int depth) {
    // Stores depth+1 so printIndent and dumpBytes indent one level deeper than the caller.
    this.depth=depth+1;

    printIndent();

    System.out.print("IMPLICIT ");
    dumpBytes(content);
  }



  @Override
  protected void writeTag(byte buffer[]) {
    // Writes a single identifier byte from the tag number and class bits; only buffer[0] is
    // touched.
    buffer[0] = (byte) (tag | tagClass);
  }



  /**
   * Starts a new line every 32 bytes, indented by depth tabs. A null array prints only an empty
   * line.
   */
  protected void dumpBytes( byte b[] ) {
    StringBuffer output = new StringBuffer();

    if (b!=null) {
      for(int i=0;i<b.length;i++)
      {

        // Every 32nd byte, starting at index 0, opens a new line, so output begins with a line
        // break; 70 bytes print on three lines of 32, 32 and 6.
        if ( (i%32) == 0 ) {
          output.append(new String("\n "));

          for( int j=0;j<depth;j++ )
            output.append(new String("\t"));
        }
        output.append(new String(byteToHex(b[i])+" "));
      }
    }

    System.out.println(output.toString());
  }



  @Override
  protected void readContent( byte buffer[] , int msgIdx[] )
  {
    // readLength returns the content start, and the code then treats msgIdx[1] as the index just
    // past the content; for cstart 2 and msgIdx[1] 7, the five bytes buffer[2..6] are copied.
    int cstart = Asn1.readLength(buffer, msgIdx);

    // When readLength returns a negative value, content is left as it was, which is null on a
    // freshly decoded object.
    if(cstart<0) {
      return;
    } else {
      content = new byte[msgIdx[1]-cstart];
      System.arraycopy(buffer,cstart,content,0,content.length);
    }
  }



  @Override
  protected byte[] getBytes2() throws IOException {
    // The encoder receives the content array as it is, with no copy.
    return content;
  }
}
