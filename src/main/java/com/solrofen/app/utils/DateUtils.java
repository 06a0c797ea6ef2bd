/*
 * Formats date-time strings for display with SimpleDateFormat in the China locale, and turns a
 * count of hours into days and hours. The four trans* wrappers share the private trans helper,
 * which parses with one pattern and formats with another. Empty input gives an empty string, and
 * input that cannot be parsed comes back unchanged.
 */
package com.solrofen.app.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间转换工具
 */
public class DateUtils {

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe to share.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 运行小时数转为 X天X小时
     */
    public static String transHoursToDays(String hours) {
        if (TextUtils.isEmpty(hours)) {
            return "";
        }
        int h;
        try {
            // Surrounding spaces are trimmed first; text that is not a whole integer, such as
            // "2.5", is returned as given.
            h = Integer.parseInt(hours.trim());
        } catch (NumberFormatException e) {
            return hours;
        }
        if (h < 24) {
            return h + "小时";
        }
        // Example: 50 gives 2天2小时 and 48 gives 2天 with no hours part; negative counts take the
        // branch above, so -5 gives -5小时.
        return h / 24 + "天" + (h % 24 == 0 ? "" : h % 24 + "小时");
    }

    /**
     * yyyy-MM-dd HH:mm 转为 MM-dd HH:mm
     */
    public static String transDateToShortTimeDate(String dateTime) {
        return trans(dateTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
    }

    /**
     * 年月日时 转为 月日
     */
    public static String transNYRTToYR(String createTime) {
        return trans(createTime, "yyyy-MM-dd", "MM月dd日");
    }

    /**
     * yyyy-MM-dd 转为 MM月dd日
     */
    public static String transDateToShortDate(String departureDate) {
        return trans(departureDate, "yyyy-MM-dd", "MM月dd日");
    }

    /**
     * 取件截止时间 转为 MM月dd日 HH:mm
     */
    public static String transSaleFlightEndDateToShortDate(String endTime) {
        return trans(endTime, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm");
    }

    //按格式转换，空串返回""，无法解析返回原串
    private static String trans(String src, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        try {
            // parse(String) needs only a leading match, so input that carries trailing seconds
            // still parses against yyyy-MM-dd HH:mm and the seconds are dropped.
            Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(src.trim());
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return src;
        }
    }
}
