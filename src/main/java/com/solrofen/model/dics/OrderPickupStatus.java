/*
 * Lists the four pickup states keyed "1" to "4" (waiting, picked up, failed and received by the
 * site) with display texts and integer keys; a static map filled once at class initialisation
 * resolves keys to texts.
 */
package com.solrofen.model.dics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 取件状态
 * ORDER_PICKUP_STATUS
 */

public enum OrderPickupStatus {

	
	wait("1","等待提货"),
	finished("2","已提货"),
	failed("3","提货失败"),
	site_received("4","站点已签收"),
	;
	
	static Map<String, String> keyMap = new LinkedHashMap<String, String>();
	public String key;
  	public String text;
  	public int intKey;
	
  	OrderPickupStatus(String key,String text) {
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
		OrderPickupStatus[] dics = OrderPickupStatus.values();
		for(OrderPickupStatus d : dics){
			keyMap.put(d.key.toString(), d.text);
		}
	}
  	
	/**
	 * Returns a new array on each call in declaration order, here {"1", "2", "3", "4"}; editing
	 * the array does not change keyMap.
	 */
	public static String[] getKeys(){
		return keyMap.keySet().toArray(new String[0]);
	}
	
	public static String getText(String key){
		return StringUtils.isEmpty(key)||!keyMap.containsKey(key)?"":keyMap.get(key).toString();
	}

	public static Map<String, String> getKeyMap() {
		return keyMap;
	}
	
}
