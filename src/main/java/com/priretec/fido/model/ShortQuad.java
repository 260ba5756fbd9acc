/*
 * Four-short settings record held by AuthInfo, read from and written to JSON with Gson. parse here
 * handles a standalone object, while AuthInfo.parse fills it as part of its own tree.
 */
package com.priretec.fido.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalleria.oms.asm.command.RegisterOut;
import com.dalleria.oms.auth.storage.ImageHeaderTable;

public class ShortQuad
{
  /**
   * Fields missing from the JSON stay 0, since the class sets no other initial values.
   */
  private short first;
  private short second;
  private short third;
  private short fourth;

  public static ShortQuad parse(String json)
    throws Exception
  {
    Gson gson = new GsonBuilder().setPrettyPrinting().create();
    try {
      return gson.fromJson(json, ShortQuad.class);
    } catch (JsonSyntaxException ex) {
      // Malformed JSON is rethrown as a plain Exception. Null or empty input yields null.
      throw new Exception(RegisterOut.decodeText(""));
    }
  }

  public short getSecond()
  {
    return this.second;
  }

  public short getThird()
  {
    return this.third;
  }

  public short getFourth()
  {
    return this.fourth;
  }

  public short getFirst()
  {
    return this.first;
  }

  public void setSecond(short second)
  {
    this.second = second;
  }

  public void setThird(short third)
  {
    this.third = third;
  }

  public void setFourth(short fourth)
  {
    this.fourth = fourth;
  }

  public void setFirst(short first)
  {
    this.first = first;
  }

  /**
   * All four shorts are always written, because primitive fields are never null.
   */
  public String toJson()
  {
    return new GsonBuilder().setPrettyPrinting().create().toJson(this);
  }

  /**
   * The output order is second, first, fourth, third, not declaration order, so anyone reading
   * this text must not assume first comes first.
   */
  public String toString()
  {
    return ImageHeaderTable.xorDecode("") + this.second + RegisterOut.decodeText("") + this.first + ImageHeaderTable.xorDecode("") + this.fourth + RegisterOut.decodeText("") + this.third + ImageHeaderTable.xorDecode("");
  }
}
