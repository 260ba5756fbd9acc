/*
 * Holds one record made of an int index and three nested objects: a ShortQuad, a SensorData and a
 * TimestampedCode. It converts the record to and from JSON with Gson. parse builds the whole tree
 * in one call, because Gson fills each nested object from the matching JSON field. toJson writes
 * the tree back out, and toString joins the four values with text from the decode helpers.
 */
package com.priretec.fido.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalleria.oms.asm.command.RegisterOut;
import com.dalleria.oms.util.StringDecoder;

public class AuthInfo
{
  /**
   * If the JSON leaves a field out, index stays 0 and the nested object fields stay null.
   */
  private int index;
  private ShortQuad settings;
  private SensorData sensor;
  private TimestampedCode params;

  /**
   * A null or empty input string returns null rather than throwing. Only malformed JSON is
   * rethrown, as a plain Exception whose message comes from the decode helper.
   */
  public static AuthInfo parse(String json) throws Exception {
    Gson gson = new GsonBuilder().setPrettyPrinting().create();
    try {
      return gson.fromJson(json, AuthInfo.class);
    } catch (JsonSyntaxException ex) {
      throw new Exception(StringDecoder.decode(""));
    }
  }

  public SensorData getSensor()
  {
    return this.sensor;
  }

  public ShortQuad getSettings()
  {
    return this.settings;
  }

  public TimestampedCode getParams()
  {
    return this.params;
  }

  public int getIndex()
  {
    return this.index;
  }

  public void setSensor(SensorData p_sensor) {
    this.sensor = p_sensor;
  }

  public void setSettings(ShortQuad p_settings) {
    this.settings = p_settings;
  }

  public void setParams(TimestampedCode p_sti) {
    this.params = p_sti;
  }

  public void setIndex(int p_index) {
    this.index = p_index;
  }

  public String toJson() {
    return new GsonBuilder().setPrettyPrinting().create().toJson(this);
  }

  public String toString() {
    return RegisterOut.decodeText("") + this.index + StringDecoder.decode("") + this.settings + RegisterOut.decodeText("") + this.sensor + StringDecoder.decode("") + this.params + RegisterOut.decodeText("");
  }
}
