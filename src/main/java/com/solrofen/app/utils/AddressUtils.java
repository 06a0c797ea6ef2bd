/*
 * Keeps a province-city-county address library as JSON in address.txt in the app's private files
 * directory. copyAddressFile seeds it from the bundled asset of the same name, and downLoadAddress
 * can replace it. getJson returns the file's text, falling back to the asset when the file is
 * absent, and each lookup method parses that text anew. The JSON is an array of provinces in which
 * each node carries nm, which is compared against the requested names, together with cd, isd and
 * isp. Provinces and cities hold their children in a cdn array, so lookups walk province, then
 * city, then county.
 */
package com.solrofen.app.utils;

import android.content.Context;

import com.solrofen.model.CityInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressUtils {
    private final static String fileName = "address.txt";

    /**
     * Streams the URL body into address.txt.part and renames it to address.txt only after the
     * whole body has been read, so getJson never reads a half-written library. A failing
     * connection or read throws to the caller before the rename.
     */
    public static void downLoadAddress(Context context, String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        InputStream is = conn.getInputStream();
        File file = new File(context.getFilesDir().getAbsolutePath(), "/" + fileName);
        //先写入临时文件，下载完整后才替换地址库
        File partFile = new File(file.getPath() + ".part");
        FileOutputStream fos = new FileOutputStream(partFile);
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        try {
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
            }
        } finally {
            fos.close();
            bis.close();
            is.close();
        }
        partFile.renameTo(file);
    }

    /**
     * 将address.txt拷贝到相应目录
     *
     * @param context
     * @return
     */
    public static boolean copyAddressFile(Context context) {
        // Overwrites any existing address.txt with the asset copy, which also replaces a library
        // fetched by downLoadAddress. Returns true when the copy finishes and false on any
        // exception.
        try {
            int bytesum = 0;
            int byteread = 0;
            InputStream inStream = context.getResources().getAssets().open(fileName);
            OutputStream fs = new BufferedOutputStream(new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/" + fileName));
            byte[] buffer = new byte[1024*8];
            while ((byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread; // 字节数 文件大小
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取地址数据
     *
     * @return
     */
    public static String getJson(Context context) {
        // Reads the private copy when both the files directory and address.txt exist, and the
        // bundled asset otherwise. Lines are joined without separators, which leaves the JSON
        // intact. On IOException it returns "", which the lookup methods cannot parse, so they
        // answer with an empty list or an unset CityInfo.
        StringBuilder stringBuilder = null;
        try {
            String pathValue = context.getFilesDir().getAbsolutePath();
            File path = new File(pathValue);
            File file = new File(pathValue + "/" + fileName);
            String line;
            stringBuilder = new StringBuilder();
            BufferedReader bf;
            if (path.exists() && file.exists()) {
                bf = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            } else {
                bf = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            }
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return stringBuilder.toString();
    }

    /**
     * 获取省（级联）
     *
     * @param context
     * @return
     */
    public static List<CityInfo> getProvinceList(Context context, String jsonStr) {
        // Builds one CityInfo per top-level entry, in array order. A JSONException, such as one
        // from an entry lacking isd, ends the loop and returns the entries read before it; an
        // unparsable string gives an empty list.
        List<CityInfo> list = new ArrayList<CityInfo>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                CityInfo cityinfo = new CityInfo();
                cityinfo.setCityName(object.getString("nm"));
                cityinfo.setCode(object.getString("cd"));
                cityinfo.setIsd(object.getString("isd"));
                cityinfo.setIsp(object.getString("isp"));
                list.add(cityinfo);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据省获取市
     *
     * @param context
     * @param province
     * @return
     */
    public static List<CityInfo> getCityList(Context context, String province, String jsonStr) {
        // Only the first province whose nm equals the argument is used, and an unmatched name
        // yields an empty list.
        List<CityInfo> list = new ArrayList<CityInfo>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                if (province.equals(object.getString("nm"))) {
                    JSONArray cdn = new JSONArray(object.getString("cdn"));
                    for (int j = 0; j < cdn.length(); j++) {
                        JSONObject objectCdn = cdn.getJSONObject(j);
                        CityInfo cityinfo = new CityInfo();
                        cityinfo.setCityName(objectCdn.getString("nm"));
                        cityinfo.setCode(objectCdn.getString("cd"));
                        cityinfo.setIsd(objectCdn.getString("isd"));
                        cityinfo.setIsp(objectCdn.getString("isp"));
                        list.add(cityinfo);
                    }
                    return list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据市获取县
     *
     * @param context
     * @param city
     * @return
     */
    public static List<CityInfo> getCountyList(Context context, String city, String jsonStr) {
        // Searches the cities of every province and returns the counties of the first city whose
        // nm matches, in array order. No province name is needed, and a city name shared by two
        // provinces resolves to the earlier one. A JSONException raised before the match, such as
        // one from a province without cdn, leaves the list empty.
        List<CityInfo> list = new ArrayList<CityInfo>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                JSONArray cdn = new JSONArray(object.getString("cdn"));
                for (int j = 0; j < cdn.length(); j++) {
                    JSONObject objectCdn = cdn.getJSONObject(j);
                    if (city.equals(objectCdn.getString("nm"))) {
                        JSONArray cdn1 = new JSONArray(objectCdn.getString("cdn"));
                        for (int k = 0; k < cdn1.length(); k++) {
                            JSONObject objectCdn1 = cdn1.getJSONObject(k);
                            CityInfo cityinfo = new CityInfo();
                            cityinfo.setCityName(objectCdn1.getString("nm"));
                            cityinfo.setCode(objectCdn1.getString("cd"));
                            cityinfo.setIsd(objectCdn1.getString("isd"));
                            cityinfo.setIsp(objectCdn1.getString("isp"));
                            list.add(cityinfo);
                        }
                        return list;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 取得省id
     *
     * @param context
     * @param cityName
     * @param jsonStr
     * @return
     */
    public static CityInfo getProvinceId(Context context, String cityName, String jsonStr) {
        // When no province matches or parsing fails, the result is a fresh CityInfo with no fields
        // set, never null.
        CityInfo cityInfo = new CityInfo();
        try {
            JSONArray array = new JSONArray(jsonStr);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                if (cityName.equals(object.getString("nm"))) {
                    cityInfo.setCityName(object.getString("nm"));
                    cityInfo.setCode(object.getString("cd"));
                    cityInfo.setIsd(object.getString("isd"));
                    cityInfo.setIsp(object.getString("isp"));
                    return cityInfo;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityInfo;
    }

    /**
     * 取得市id
     *
     * @param context
     * @param provinceName
     * @param cityName
     * @param jsonStr
     * @return
     */
    public static CityInfo getCityId(Context context, String provinceName, String cityName, String jsonStr) {
        // The break ends only the city loop, so the province loop goes on, and a later province
        // with the same nm would be searched again and could overwrite the fields. With no match
        // the CityInfo comes back unset.
        CityInfo cityInfo = new CityInfo();
        try {
            JSONArray array = new JSONArray(jsonStr);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                if (provinceName.equals(object.getString("nm"))) {
                    JSONArray cdn = new JSONArray(object.getString("cdn"));
                    for (int j = 0; j < cdn.length(); j++) {
                        JSONObject objectCdn = cdn.getJSONObject(j);
                        if (cityName.equals(objectCdn.getString("nm"))) {
                            cityInfo.setCityName(objectCdn.getString("nm"));
                            cityInfo.setCode(objectCdn.getString("cd"));
                            cityInfo.setIsd(objectCdn.getString("isd"));
                            cityInfo.setIsp(objectCdn.getString("isp"));
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityInfo;
    }

    /**
     * 取得区id
     *
     * @param context
     * @param provinceName
     * @param cityName
     * @param districtName
     * @param jsonStr
     * @return
     */
    public static CityInfo getDistrictId(Context context, String provinceName, String cityName, String districtName, String jsonStr) {
        // Matches province, then city, then district by nm. Within the matched province, each
        // city's cdn array is parsed before its name is compared, so every city there must have
        // one. A JSONException stops the search and returns the CityInfo as filled so far, and
        // both breaks end only the innermost loop.
        CityInfo cityInfo = new CityInfo();
        try {
            JSONArray array = new JSONArray(jsonStr);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                if (provinceName.equals(object.getString("nm"))) {
                    JSONArray cdn = new JSONArray(object.getString("cdn"));
                    for (int j = 0; j < cdn.length(); j++) {
                        JSONObject objectCdn = cdn.getJSONObject(j);
                        JSONArray cdn1 = new JSONArray(objectCdn.getString("cdn"));
                        if (cityName.equals(objectCdn.getString("nm"))) {
                            for (int k = 0; k < cdn1.length(); k++) {
                                JSONObject objectCdn1 = cdn1.getJSONObject(k);
                                if (districtName.equals(objectCdn1.getString("nm"))) {
                                    cityInfo.setCityName(objectCdn1.getString("nm"));
                                    cityInfo.setCode(objectCdn1.getString("cd"));
                                    cityInfo.setIsd(objectCdn1.getString("isd"));
                                    cityInfo.setIsp(objectCdn1.getString("isp"));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityInfo;
    }

}
