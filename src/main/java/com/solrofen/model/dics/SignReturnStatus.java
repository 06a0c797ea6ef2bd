/*
 * Maps the server's signed-receipt return status keys to labels: 1 means not returned and 2 means
 * returned. A static block fills keyMap from values(), and getText looks a key up in it.
 */
package com.solrofen.model.dics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 签单返还状态
 * SIGN_RETURN_STATUS
 */

public enum SignReturnStatus {

    not_returned("1", "未返还"),
    returned("2", "已返还")
    ;

    static Map<String, String> keyMap = new LinkedHashMap<String, String>();
    public String key;
    public String text;

    SignReturnStatus(String key, String text) {
        this.key = key;
        this.text = text;
    }

    static {
        SignReturnStatus[] dics = SignReturnStatus.values();
        for (SignReturnStatus d : dics) {
            keyMap.put(d.key.toString(), d.text);
        }
    }

    public static String getText(String key) {
        // A null, empty or unknown key gives ""; for example, getText("1") gives 未返还.
        return StringUtils.isEmpty(key) || !keyMap.containsKey(key) ? "" : keyMap.get(key).toString();
    }

}
