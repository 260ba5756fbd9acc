/*
 * Model for one element entry: an int size and offset, five single-byte flags and an array of
 * ShortTriple values, carried to and from JSON with Gson. AuthPayload holds these in its elements
 * array, so parsing a payload fills them too. parse here handles a standalone JSON object of the
 * same shape.
 */
package com.priretec.fido.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalleria.oms.asm.api.dialog.samsungpass.SPassError;
import com.dalleria.oms.auth.utility.crypto.CertificateParser;

import java.util.Arrays;

public class ElementInfo
{
    /**
     * Numeric fields absent from the JSON stay 0, and an absent triples array stays null.
     */
    private int size;
    private byte flagA;
    private byte flagB;
    private byte flagC;
    private byte flagD;
    private byte flagE;
    /**
     * Gson turns each JSON array element into a ShortTriple by setting its x, y and z fields
     * through reflection.
     */
    private ShortTriple[] triples;
    private int offset;

  public static ElementInfo parse(String json) throws Exception
  {
    Gson gson = new GsonBuilder().setPrettyPrinting().create();
    try {
      return gson.fromJson(json, ElementInfo.class);
    } catch (JsonSyntaxException ex) {
      throw new Exception(SPassError.decodeText(""));
    }
  }

  public byte getFlagC()
  {
    return this.flagC;
  }

  public byte getFlagA()
  {
    return this.flagA;
  }

  public byte getFlagB()
  {
    return this.flagB;
  }

  public byte getFlagD()
  {
    return this.flagD;
  }

  public int getOffset()
  {
    return this.offset;
  }

  public byte getFlagE()
  {
    return this.flagE;
  }

  /**
   * Hands out the stored array reference, not a copy, so edits made through it change this
   * element.
   */
  public ShortTriple[] getTriples()
  {
    return this.triples;
  }

  public int getSize()
  {
    return this.size;
  }

  public void setFlagC(byte p_typeFlag) {
    this.flagC = p_typeFlag;
  }

  public void setFlagA(byte p_addFlag) {
    this.flagA = p_addFlag;
  }

  public void setFlagB(byte p_nnFlag) {
    this.flagB = p_nnFlag;
  }

  public void setFlagD(byte p_subflag) {
    this.flagD = p_subflag;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setFlagE(byte p_ruleFlag) {
    this.flagE = p_ruleFlag;
  }

  /**
   * Keeps the given array reference rather than copying it.
   */
  public void setTriples(ShortTriple[] triples) {
    this.triples = triples;
  }

  public void setSize(int p_size) {
    this.size = p_size;
  }

  public String toJson() {
    return new GsonBuilder().setPrettyPrinting().create().toJson(this);
  }

  public String toString() {
    // The printed order is size, offset, flagC, flagA, flagB, flagD, flagE, which is not
    // declaration order. triples is printed through Arrays.toString and shows null when unset.
    return CertificateParser.xorDecode("") + this.size + SPassError.decodeText("") + this.offset + CertificateParser.xorDecode("") + this.flagC + SPassError.decodeText("") + this.flagA + CertificateParser.xorDecode("") + this.flagB + SPassError.decodeText("") + this.flagD + CertificateParser.xorDecode("") + this.flagE + SPassError.decodeText("") + Arrays.toString(this.triples) + CertificateParser.xorDecode("");
  }
}
