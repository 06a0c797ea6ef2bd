/*
 * Maps the server's pickup type keys to Chinese labels: 1 is driver pickup at the door and 2 is
 * the user bringing the item to a station. A static block fills keyMap from values() so that
 * getText can turn a key into its label.
 */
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

    PickUpType(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    static {
        // This block runs after the constants and keyMap exist, since both are declared above it;
        // the constructor could not fill the map, because keyMap is still null while the constants
        // are built.
        PickUpType[] dics = PickUpType.values();
        for (PickUpType d : dics) {
            keyMap.put(d.key.toString(), d.text);
        }
    }

    public static String getText(String key) {
        // A null, empty or unknown key gives ""; for example, getText("2") gives 用户自送站点.
        return StringUtils.isEmpty(key) || !keyMap.containsKey(key) ? "" : keyMap.get(key).toString();
    }

}
