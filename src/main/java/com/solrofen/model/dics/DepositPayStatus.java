/*
 * Lists deposit payment states keyed "10", "20" and "99", and keeps a static insertion-ordered map
 * from each key to its text, filled once at class initialisation from values().
 */
package com.solrofen.model.dics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 枚举
 * 定金支付状态
 * DEPOSIT_PAY_STATUS
 */
public enum DepositPayStatus {

	
	wait("10","等待支付定金"),
	paid("20","定金已支付"),
	not_need("99","无需支付"),
	;
	
	static Map<String, String> keyMap = new LinkedHashMap<String, String>();
	public String key;
  	public String text;
  	public int intKey;
	
  	DepositPayStatus(String key,String text) {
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
		DepositPayStatus[] dics = DepositPayStatus.values();
		for(DepositPayStatus d : dics){
			keyMap.put(d.key.toString(), d.text);
		}
	}
  	
	/**
	 * Builds a fresh array on each call, in declaration order: {"10", "20", "99"}.
	 */
	public static String[] getKeys(){
		return keyMap.keySet().toArray(new String[0]);
	}
	
	public static String getText(String key){
		return StringUtils.isEmpty(key)||!keyMap.containsKey(key)?"":keyMap.get(key).toString();
	}

	/**
	 * Returns the shared static map itself, so any change a caller makes affects every later
	 * getKeys and getText call.
	 */
	public static Map<String, String> getKeyMap() {
		return keyMap;
	}
	
}
