package com.solrofen.model.dics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 取件类型
 * PICKUP_TYPE
 */

public enum PickUpType {

    driver("1", "司机上门取件"),
    user("2", "用户自送站点")
    ;

    static Map<String, String> keyMap = new LinkedHashMap<String, String>();
    public String key;
    public String text;
    public int intKey;

    PickUpType(String key, String text) {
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

    static {
        PickUpType[] dics = PickUpType.values();
        for (PickUpType d : dics) {
            keyMap.put(d.key.toString(), d.text);
        }
    }

    public static String[] getKeys() {
        return keyMap.keySet().toArray(new String[0]);
    }

    public static String getText(String key) {
        return StringUtils.isEmpty(key) || !keyMap.containsKey(key) ? "" : keyMap.get(key).toString();
    }

    public static Map<String, String> getKeyMap() {
        return keyMap;
    }

}
