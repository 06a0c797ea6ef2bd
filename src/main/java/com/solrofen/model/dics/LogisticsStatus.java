/*
 * Lists every state of an order's life cycle, from placement through pickup, site handling and
 * delivery to receipt, return and cancellation. Each state has a string key, its integer value and
 * a display text. A static LinkedHashMap built at class initialisation maps keys to texts in
 * declaration order for listing and lookup.
 */
package com.solrofen.model.dics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/** 
 * 订单全流程状态
 * LOGISTICS_STATUS
 */
public enum LogisticsStatus {

	
	/**
	 * Keys rise with declaration order but are not contiguous (for example 30, 35, 40 and 200,
	 * 202, 205), and as strings they do not sort numerically: "1010" sorts before "200", while
	 * intKey holds the numeric value.
	 */
	ordered("10","客户已下单"),
	face_bill_finished("20","已填写电子面单"),
	pickup_task_created("30","已生成取件任务"),
	pickup_task_public_fail("35","未找到可分配的取件司机"),
	pickup_driver_finding("40","取件司机查找中"),
	pickup_driver_nofinded("50","没有找到取件司机"),
	pickup_driver_start("60","取件司机已出发"),
	pickup_success("70","已取件"),
	pickup_fail("80","取件失败"),
	site_received("90","站点已收货"),
	site_packed("100","站点已包装"),
	site_weighed("110","站点已称重"),
	site_ruku("120","站点已入库"),
	site_scanned("130","站点已扫描"),
	site_fayun("140","站点已发运"),
	site_daohuo("150","站点已到货"),
	deliver_task_created("160","已生成送货任务"),
	deliver_task_public_fail("165","未找到可分配的送货司机"),
	deliver_driver_finding("170","送货司机查找中"),
	deliver_driver_nofinded("180","未找到送货司机"),
	deliver_driver_allocated("190","送货司机已分配"),
	site_chuku("200","站点已出库"),
	deliver_driver_yitihuo("202","送货司机已从站点提货"),
	deliver_fail("205","货物返回中"),
	custom_received("210","客户已签收"),
	site_returning("220","站点回库中"),
	site_returned("230","站点已回库"),
	cancel("1010","订单已取消"),
	;
	
	static Map<String, String> keyMap = new LinkedHashMap<String, String>();
	public String key;
  	public String text;
  	public int intKey;
	
  	LogisticsStatus(String key,String text) {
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
		LogisticsStatus[] dics = LogisticsStatus.values();
		for(LogisticsStatus d : dics){
			keyMap.put(d.key.toString(), d.text);
		}
	}
  	
	public static String[] getKeys(){
		return keyMap.keySet().toArray(new String[0]);
	}
	
	/**
	 * getText("202") returns deliver_driver_yitihuo's text; "2", "" and null return "".
	 */
	public static String getText(String key){
		return StringUtils.isEmpty(key)||!keyMap.containsKey(key)?"":keyMap.get(key).toString();
	}

	public static Map<String, String> getKeyMap() {
		return keyMap;
	}
	
}
