/*
 * Top-level JSON model that ties the other model classes together. Besides its shorts, strings,
 * int timeout and boolean flag, it holds arrays of ShortPair and ElementInfo and a two-dimensional
 * grid of AuthInfo, and Gson fills all of these recursively when parse runs. Callers read and
 * replace parts through plain getters and setters, then serialise the whole tree back with toJson.
 * toString lists every field and flattens arrays with Arrays.toString.
 */
package com.priretec.fido.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalleria.oms.asm.command.Transaction;
import com.dalleria.oms.auth.utility.crypto.CipherInfo;

import java.util.Arrays;

public class AuthPayload
{
    /**
     * Gson maps each element of the JSON array to a ShortPair. If the field is absent from the
     * input, it stays null.
     */
    private ShortPair[] pairs;
    private short mode;
    private short level;
    private short kind;
    private String[] tags;
    private String name;
    private ElementInfo[] elements;
    private String label;
    private short count;
    private short priority;
    /**
     * Two-dimensional grid, so the JSON must supply an array of arrays of AuthInfo objects. Rows
     * may differ in length, since Java arrays are jagged.
     */
    private AuthInfo[][] infos;
    private boolean enabled;
    private String token;
    private short[] codes;
    private String host;
    private short channel;
    /**
     * Primitive fields such as timeout, channel and enabled default to 0 or false when the JSON
     * omits them, so an absent value cannot be told apart from an explicit zero or false.
     */
    private int timeout;
    private String message;


  /**
   * Returns null for null or empty input. Syntax errors become a plain Exception that does not
   * carry the Gson exception as its cause, while other Gson failures propagate unchanged.
   */
  public static AuthPayload parse(String json)
    throws Exception
  {
    Gson gson = new GsonBuilder().setPrettyPrinting().create();
    try {
      return gson.fromJson(json, AuthPayload.class);
    } catch (JsonSyntaxException ex) {
      throw new Exception(Transaction.decodeXor(""));
    }
  }

  public String getName()
  {
    return this.name;
  }

  public String getToken()
  {
    return this.token;
  }

  public int getTimeout()
  {
    return this.timeout;
  }

  /**
   * Returns the stored array itself, not a copy, so changes the caller makes show up in this
   * payload and in its next toJson.
   */
  public String[] getTags()
  {
    return this.tags;
  }

  public short[] getCodes()
  {
    return this.codes;
  }

  public short getChannel()
  {
    return this.channel;
  }

  public short getKind()
  {
    return this.kind;
  }

  public String getMessage()
  {
    return this.message;
  }

  public String getLabel() {
    return this.label;
  }
  public short getPriority() {
    return this.priority;
  }
  public short getLevel() {
    return this.level;
  }
  public short getCount() {
    return this.count;
  }
  public short getMode() {
    return this.mode;
  }
  public String getHost() {
    return this.host;
  }
  public ElementInfo[] getElements() {
    return this.elements;
  }
  public ShortPair[] getPairs() {
    return this.pairs;
  }
  public AuthInfo[][] getInfos() {
    return this.infos;
  }
  public boolean isEnabled() {
    return this.enabled;
  }

  public void setName(String p_name) {
    this.name = p_name;
  }

  public void setToken(String p_token) {
    this.token = p_token;
  }

  public void setTimeout(int p_timeout) {
    this.timeout = p_timeout;
  }

  public void setTags(String[] p_tags) {
    this.tags = p_tags;
  }

  public void setCodes(short[] p_codes) {
    this.codes = p_codes;
  }

  public void setChannel(short p_channel) {
    this.channel = p_channel;
  }

  public void setKind(short p_kind) {
    this.kind = p_kind;
  }

  public void setMessage(String p_message) {
    this.message = p_message;
  }

  public void setLabel(String p_label) {
    this.label = p_label;
  }

  public void setPriority(short p_priority) {
    this.priority = p_priority;
  }

  public void setLevel(short p_level) {
    this.level = p_level;
  }

  public void setCount(short p_count) {
    this.count = p_count;
  }

  public void setEnabled(boolean p_enabled) {
    this.enabled = p_enabled;
  }

  public void setMode(short p_mode) {
    this.mode = p_mode;
  }

  public void setHost(String p_host) {
    this.host = p_host;
  }

  public void setElements(ElementInfo[] p_elements) {
    this.elements = p_elements;
  }

  public void setPairs(ShortPair[] p_pairs) {
    this.pairs = p_pairs;
  }

  /**
   * Stores the caller's array reference, so later edits to that array change this payload.
   */
  public void setInfos(AuthInfo[][] p_infos) {
    this.infos = p_infos;
  }

  public String toJson() {
    return new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(this);
  }

  /**
   * Arrays.toString prints null for an unset array and a bracketed, comma-separated list
   * otherwise. For pairs, elements and tags, each entry in that list comes from the element's own
   * toString.
   */
  public String toString() {
    return CipherInfo.decodeText("") + this.name + Transaction.decodeXor("") + this.message + CipherInfo.decodeText("") + this.kind + Transaction.decodeXor("") + Arrays.toString(this.pairs) + CipherInfo.decodeText("") + this.token + Transaction.decodeXor("") + this.channel + CipherInfo.decodeText("") + this.count + Transaction.decodeXor("") + Arrays.toString(this.codes) + CipherInfo.decodeText("") + Arrays.toString(this.infos) + Transaction.decodeXor("") + this.priority + CipherInfo.decodeText("") + this.level + Transaction.decodeXor("") + this.timeout + CipherInfo.decodeText("") + this.enabled + Transaction.decodeXor("") + this.mode + CipherInfo.decodeText("") + this.host + Transaction.decodeXor("") + Arrays.toString(this.elements) + CipherInfo.decodeText("") + Arrays.toString(this.tags) + Transaction.decodeXor("") + this.label + CipherInfo.decodeText("");
  }
}
