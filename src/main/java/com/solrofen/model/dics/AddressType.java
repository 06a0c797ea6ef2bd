/*
 * Enumerates two address kinds, each with a numeric string key and a display text, and keeps a
 * static key-to-text map built once at class initialisation for key lookups.
 */
package com.solrofen.model.dics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public enum AddressType {

	sender("1","发货人地址"),
	receiver("2","收货人地址")
	;
	
	static Map<String, String> keyMap = new LinkedHashMap<String, String>();
	public String key;
  	public String text;
  	public int intKey;
	
  	AddressType(String key,String text) {
  		this.key = key;
    	this.text = text;
    	this.intKey = Integer.valueOf(key);
    }
  	
  	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	static{
		AddressType[] dics = AddressType.values();
		for(AddressType d : dics){
			keyMap.put(d.key.toString(), d.text);
		}
	}
  	
	public static String[] getKeys(){
		return keyMap.keySet().toArray(new String[0]);
	}
	
	public static String getText(String key){
		// Returns "" for a null, empty or unknown key; getText("2") returns receiver's text and
		// getText("3") returns "".
		return StringUtils.isEmpty(key)||!keyMap.containsKey(key)?"":keyMap.get(key.toString()).toString();
	}

	public static Map<String, String> getKeyMap() {
		return keyMap;
	}
	
}
