/*
 * Holds a sensor record with four double readings and three short codes, and converts it to and
 * from JSON with Gson. The fields are boxed, so a value the JSON leaves out stays null and toJson
 * skips it. The primitive getters unbox, so they throw NullPointerException for such a value. The
 * class also offers xorTransform, a standalone character transform that touches no field.
 */
package com.priretec.fido.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalleria.oms.asm.util.Base64Helper;
import com.dalleria.oms.auth.utility.crypto.CertificateParser;

public class SensorData
{
  /**
   * Boxed, so an absent JSON value leaves null here rather than 0.
   */
  private Short typeCode;
  private Double reading1;
  private Double reading4;
  private Short status;
  private Double reading2;
  private Double reading3;
  private Short sequence;

  public static SensorData parse(String json)
    throws Exception
  {
    Gson gson = new GsonBuilder().setPrettyPrinting().create();
    try {
      return gson.fromJson(json, SensorData.class);
    } catch (JsonSyntaxException ex) {
      throw new Exception(CertificateParser.xorDecode(""));
    }
  }

  /**
   * Unboxes implicitly, so call it only after parse supplied sequence or setSequence ran.
   */
  public short getSequence()
  {
    return this.sequence;
  }

  public double getReading1()
  {
    return this.reading1.doubleValue();
  }

  public double getReading3()
  {
    return this.reading3.doubleValue();
  }

  public double getReading2()
  {
    return this.reading2.doubleValue();
  }

  public double getReading4()
  {
    return this.reading4.doubleValue();
  }
  public short getStatus()
  {
    return this.status.shortValue();
  }

  public short getTypeCode() {
    return this.typeCode.shortValue();
  }

  public void setSequence(short p_short)
  {
    // Setters take primitives, so once a setter has run, the matching getter cannot fail.
    this.sequence = Short.valueOf(p_short);
  }

  public void setReading1(double p_double)
  {
    this.reading1 = Double.valueOf(p_double);
  }

  public void setReading3(double p_double)
  {
    this.reading3 = Double.valueOf(p_double);
  }

  public void setReading2(double p_double)
  {
    this.reading2 = Double.valueOf(p_double);
  }

  public void setReading4(double p_double)
  {
    this.reading4 = Double.valueOf(p_double);
  }

  public void setStatus(short p_short)
  {
    this.status = Short.valueOf(p_short);
  }

  public void setTypeCode(short p_short)
  {
    this.typeCode = Short.valueOf(p_short);
  }

  public String toJson()
  {
    return new GsonBuilder().setPrettyPrinting().create().toJson(this);
  }

  public String toString()
  {
    // Unset readings print as null, since string concatenation turns a null Short or Double into
    // that text.
    return Base64Helper.xorDecode("") + this.reading2 + CertificateParser.xorDecode("") + this.reading4 + Base64Helper.xorDecode("") + this.reading1 + CertificateParser.xorDecode("") + this.status + Base64Helper.xorDecode("") + this.typeCode + CertificateParser.xorDecode("") + this.sequence + Base64Helper.xorDecode("");
  }

  // Walks from the last character backwards, XOR-ing with 0x69 and 0x1c in turn
  public static String xorTransform(String input) {
    // A null input throws NullPointerException here. An empty input skips the loop and returns an
    // empty string.
    int len = input.length();
    char[] buf = new char[len];
    int i = len - 1;
    while (i >= 0) {
      // Keys are chosen by distance from the end, not from the start. For length 3, index 2 uses
      // 0x69, index 1 uses 0x1c and index 0 uses 0x69 again. Applying the method twice restores
      // the input, because each character meets the same key both times.
      buf[i] = (char)(input.charAt(i) ^ 0x69);
      int next = i - 1;
      // Odd lengths stop here, once the paired step would fall below index 0. Even lengths end at
      // the loop test instead: for length 2, index 1 takes 0x69, index 0 takes 0x1c, and then i
      // becomes -1.
      if (next < 0) {
        break;
      }
      i = next - 1;
      buf[next] = (char)(input.charAt(next) ^ 0x1c);
    }
    return new String(buf);
  }
}
