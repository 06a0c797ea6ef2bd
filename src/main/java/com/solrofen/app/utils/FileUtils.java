/*
 * Reads all of assets/goods_weight.txt as UTF-8 text and returns its lines joined by \n, or an
 * empty string on any I/O failure.
 */
package com.solrofen.app.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件读取工具
 */
public class FileUtils {

    /**
     * 读取重货、轻货说明（assets/goods_weight.txt）
     */
    public static String getGoodsweight(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(context.getAssets().open("goods_weight.txt"), "UTF-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                // The separator goes only between lines, so there is no trailing newline, and \r\n
                // line ends come back as \n.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return stringBuilder.toString();
    }
}
