/*
 * Lists the five delivery states keyed "1" to "5", from waiting for site pickup, through delivered
 * or failed, to returned to the site. Each state has a display text and an integer key, and all
 * are indexed in a static key-to-text map filled at class initialisation.
 */
package com.solrofen.model.dics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 配送状态
 * ORDER_DELIVER_STATUS
 */

public enum OrderDeliverStatus {

	
	wait("1","等待去站点提货"),
	delivering("2","已提货"),
	custom_received("3","配送成功"),
	failed("4","配送失败"),
	return_received("5","站点已回库"),
	;
	
	static Map<String, String> keyMap = new LinkedHashMap<String, String>();
	public String key;
  	public String text;
  	public int intKey;
	
  	OrderDeliverStatus(String key,String text) {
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
		OrderDeliverStatus[] dics = OrderDeliverStatus.values();
		for(OrderDeliverStatus d : dics){
			keyMap.put(d.key.toString(), d.text);
		}
	}
  	
	public static String[] getKeys(){
		return keyMap.keySet().toArray(new String[0]);
	}
	
	/**
	 * Gives "" for null, empty or unmatched keys: getText("4") returns failed's text, and
	 * getText("6") returns "".
	 */
	public static String getText(String key){
		return StringUtils.isEmpty(key)||!keyMap.containsKey(key)?"":keyMap.get(key).toString();
	}

	public static Map<String, String> getKeyMap() {
		return keyMap;
	}
	
}
