/*
 * Value object holding two shorts, used in AuthPayload's pairs array. It has Gson-based parse and
 * toJson, and a toString that brackets the two values with helper text.
 */
package com.priretec.fido.model;

import com.priretec.fido.codec.TlvParser2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalleria.oms.asm.session.AuthenticatorInfoReader;

public class ShortPair
{
  private short first;
  private short second;

  public static ShortPair parse(String json) throws Exception
  {
    Gson gson = new GsonBuilder().setPrettyPrinting().create();
    try {
      return gson.fromJson(json, ShortPair.class);
    } catch (JsonSyntaxException ex) {
      // Malformed JSON becomes a plain Exception. Null or empty input returns null instead.
      throw new Exception(TlvParser2.decode(""));
    }
  }

  /**
   * Gives Gson and callers an empty pair, whose values start at 0.
   */
  public ShortPair()
  {
  }

  /**
   * Builds a pair directly in code without going through JSON.
   */
  public ShortPair(short first, short second)
  {
    this.first = first;
    this.second = second;
  }

  public short getFirst()
  {
    return this.first;
  }

  public short getSecond()
  {
    return this.second;
  }

  public void setFirst(short p_short)
  {
    this.first = p_short;
  }

  public void setSecond(short p_short)
  {
    this.second = p_short;
  }

  public String toJson()
  {
    return new GsonBuilder().setPrettyPrinting().create().toJson(this);
  }

  public String toString()
  {
    // Prints first, then second, separated and wrapped by text from two decode helpers.
    return AuthenticatorInfoReader.unscramble("") + this.first + TlvParser2.decode("") + this.second + AuthenticatorInfoReader.unscramble("");
  }
}
