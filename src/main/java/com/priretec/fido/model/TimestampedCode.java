/*
 * Pairs a long timestamp with two shorts, code and status, and moves them to and from JSON with
 * Gson. AuthInfo holds one of these as its params.
 */
package com.priretec.fido.model;

import com.priretec.fido.core.message.ProtocolException2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalleria.oms.util.StringDecoder;

public class TimestampedCode
{
  /**
   * The JSON number is stored as is, with no unit conversion.
   */
  private long timestamp;
  private short code;
  private short status;

  public static TimestampedCode parse(String json) throws Exception
  {
    Gson gson = new GsonBuilder().setPrettyPrinting().create();
    try {
      return gson.fromJson(json, TimestampedCode.class);
    } catch (JsonSyntaxException ex) {
      // Malformed JSON is rethrown as a plain Exception. Null or empty input returns null.
      throw new Exception(StringDecoder.decode(""));
    }
  }

  public short getStatus() {
    return this.status;
  }

  public short getCode()
  {
    return this.code;
  }

  public long getTimestamp()
  {
    return this.timestamp;
  }

  public void setStatus(short p_status) {
    this.status = p_status;
  }

  public void setCode(short p_code) {
    this.code = p_code;
  }

  public void setTimestamp(long p_timestamp) {
    this.timestamp = p_timestamp;
  }

  public String toJson() {
    return new GsonBuilder().setPrettyPrinting().create().toJson(this);
  }

  public String toString() {
    // Prints timestamp, code and status in that order, between text from two decode helpers.
    return ProtocolException2.xorText("") + this.timestamp + StringDecoder.decode("") + this.code + ProtocolException2.xorText("") + this.status + StringDecoder.decode("");
  }
}
