/*
 * Static helpers for checking and trimming strings, reading the server's JSON reply envelope, and
 * turning an update reply into an ApkUpdataInfo. getMsg and getWebBackState read the same reply
 * object, using the "msgs" array and the code stored under AppConstants.WEB_CODE_KEY. The class
 * holds no state, so the methods can be called in any order.
 */
package com.solrofen.app.utils;

import com.solrofen.common.AppConstants;
import com.solrofen.model.ApkUpdataInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	/**
	 * 验证手机号是否合法
	 * @param phone
	 * @return
	 */
	public static boolean isPhoneCheck(String phone) {
		// Matches exactly 11 digits where the first is 1 and the second is 3, 4, 5, 7 or 8:
		// "13800000000" passes, while "12800000000" and a 10-digit number fail. phone must not be
		// null, because matcher(null) throws.
		String regex = "^[1][34578][0-9]{9}$";
		return Pattern.compile(regex).matcher(phone).matches();  
	}
	
	// 截取：号后面的字符串
	public static String getText(String text){
		String[] parts;
		// Splits on the full-width colon, not the ASCII ':'. "a：b：c" gives [a,b,c], so the loop
		// returns "bc" with the inner colon dropped. "a：b" returns "b". With no colon, or with
		// "a：" (split drops trailing empty parts), the result is "".
		parts = text.split("：");
		String rest = "";
		if(parts.length > 2){
			for(int i=1; i<parts.length; i++){
				rest += parts[i];
			}
			return rest;
		}else{
			return parts.length > 1 ? parts[1] : "";
		}
	}

	    public static List<String> stringsToList(final String[] s) {
	        // Null or empty input returns null, not an empty list, so callers must check for null.
	        List<String> es = null;

	        if (s != null && s.length != 0) {
	            es = new ArrayList<String>();
	            for (int i = 0; i < s.length; i++) {
	                es.add(s[i]);
	            }
	        }

	        return es;
	    }
	    
	    public static boolean isNotNull(String s){
	    	String ns = s == null ? null : s.trim();
			// Trims before testing, so whitespace-only text and the literal text "null" (even "
			// null ") count as absent.
			if (ns == null || ns.isEmpty() || ns.equals("null")) {
				return false;
			} else {
				return true;
			}
	    }
	    
	    public static String getMsg(JSONObject objJson){
	    	String backMsg = "";
			try {  
			    JSONArray msgsArr = objJson.getJSONArray("msgs");
			    for(int i=0; i<msgsArr.length(); i++){
			    	// Joins the messages with no separator. ["a","b"] gives "ab".
			    	backMsg += msgsArr.getString(i);
			    }
			} catch (JSONException e) {  
			    e.printStackTrace();  
			    // A missing or non-array "msgs" makes the exception text the return value, so
			    // callers cannot tell it from a server message.
			    backMsg = e.getMessage();
			}
			return backMsg;
	    }
	    
	    public static Boolean getWebBackState(JSONObject objJson){
	    	Boolean backState = false;
	    	try {
	    		// true means the code field equals WEB_CODE_FAIL ("0"), so true reports failure. A
	    		// missing key leaves false.
	    		backState = objJson.getString(AppConstants.WEB_CODE_KEY).equals(AppConstants.WEB_CODE_FAIL);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return backState;
	    }
	    
	    /**
	     * 四舍五入保留两位小数
	     * @param sourceNum
	     * @return
	     */
	    public static String double2DecimalNum(String sourceNum){
	    	// Rounds half up to two places: "2.345" gives "2.35", "2.344" gives "2.34", "5" gives
	    	// "5.00". Non-numeric text throws NumberFormatException.
	    	return new BigDecimal(sourceNum).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	    }
	    
	    public static ApkUpdataInfo getApkUpdataInfo(JSONObject object){
			ApkUpdataInfo apkUpdataInfo = new ApkUpdataInfo();
			// optString yields "" for a missing key, so every field is set to "" rather than null.
			String androidVerCode = object.optString("android_ver");
			apkUpdataInfo.setVersionCode(androidVerCode);
			
			String androidVerFileName = object.optString("android_ver_file_name");
			apkUpdataInfo.setApkname(androidVerFileName);
			
			String androidVerUpdateType = object.optString("android_ver_update_type");
			apkUpdataInfo.setType(androidVerUpdateType);
			
			String androidVerName = object.optString("android_ver_name");
			apkUpdataInfo.setVersionName(androidVerName);
			
			String androidVerUri = object.optString("android_ver_download_uri");
			// A missing download path still yields the bare host prefix, not an empty URL.
			apkUpdataInfo.setUrl("https://www.app-host.example/"+androidVerUri);
			
			String androidVerDesc = object.optString("android_ver_desc");
			apkUpdataInfo.setDescription(androidVerDesc);
			
			return apkUpdataInfo;
	}
}
