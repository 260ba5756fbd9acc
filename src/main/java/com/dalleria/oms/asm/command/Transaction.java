/*
 * Holds a content type, a content string and an ElementInfo of display characteristics, and
 * converts them to and from JSON with Gson. fromJSON rethrows a JsonSyntaxException as a plain
 * Exception with a TextDecoder message, which drops the cause. toJSON and toPrettyJSON differ only
 * in pretty printing. decodeXor is static and uses no instance state.
 */
package com.dalleria.oms.asm.command;

import com.priretec.fido.util.crypto.StringDecoder;
import com.priretec.fido.model.ElementInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalleria.oms.common.TextDecoder;

public class Transaction {
	
  /**
   * Gson returns null for null or empty input, so callers must check the result.
   */
  public static Transaction fromJSON(String string) throws Exception{
    Transaction transaction = null;
    Gson gson = new GsonBuilder().create();
    try{
    	transaction = gson.fromJson(string, Transaction.class);
    }catch(JsonSyntaxException je){
    	throw new Exception(TextDecoder.decode(""));
    }
    return transaction;
  }

  private String contentType;
  private String content;
  private ElementInfo tcDisplayPNGCharacteristics;
  
  public Transaction(){
  }
  
  public Transaction(String contentType, String content, ElementInfo tcDisplayPNGCharacteristics) {
	super();
	this.contentType = contentType;
	this.content = content;
	this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
  }

public String getContent() {
	return content;
}

public String getContentType() {
	return contentType;
}

public ElementInfo getTcDisplayPNGCharacteristics() {
	return tcDisplayPNGCharacteristics;
}

public void setContent(String content) {
	this.content = content;
}

public void setContentType(String contentType) {
	this.contentType = contentType;
}

public void setTcDisplayPNGCharacteristics(
		ElementInfo tcDisplayPNGCharacteristics) {
	this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
}

public String toJSON(){
    Gson gson = new GsonBuilder().create();
    return gson.toJson(this);
}

public String toPrettyJSON(){
    Gson gson = new GsonBuilder().setPrettyPrinting().create();
    return gson.toJson(this);
}

  @Override
  public String toString() {
    // Fields are appended as they are, so a null field prints as null, and the ElementInfo uses
    // its own toString.
    return new StringBuilder()
        .append(StringDecoder.decode(""))
        .append(contentType)
        .append(TextDecoder.decode(""))
        .append(content)
        .append(StringDecoder.decode(""))
        .append(tcDisplayPNGCharacteristics)
        .append(TextDecoder.decode(""))
        .toString();
  }

  // 끝에서부터 두 개의 키를 번갈아 XOR하여 문자열을 복원한다
  public static String decodeXor(String data){
    // The index runs down from the end, so the key depends on distance from the last char: for
    // three chars, indices 2 and 0 use key1 and index 1 uses key2. An empty input gives an empty
    // result.
    char[] b = new char[data.length()]; int i = data.length()-1; int key1 = 0x72, key2=0x1f;
    while(i >= 0){
    	b[i] = (char)(data.charAt(i) ^ key1);
    	i--;
    	if(i<0)break;
    	b[i] = (char)(data.charAt(i) ^ key2);
    	i--;
    }
    return new String(b);		
}
}
