/*
 * Formats the current time in three fixed patterns and parses the full date-time pattern back;
 * each call builds its own SimpleDateFormat, so no formatter instance is shared between calls.
 */
package com.evvetra.system.common;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。
 */
public class DateUtils {

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss（监护开始/结束时间等）。
     */
    public static String getNowDateString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间，格式 yyyyMMddHHmmss。用作录音文件名，所以不含空格和冒号。
     */
    public static String getStringDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * 当前日期，格式 yyyy-MM-dd。
     */
    public static String getStringDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 把 yyyy-MM-dd HH:mm:ss 格式的字符串转为日期；null 或无法解析时返回 null。
     */
    public static Date strToDateLong(String strDate) {
        if (strDate == null) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The ParsePosition overload returns null instead of throwing and stops where the match
        // ends, so trailing text such as a ".0" fraction is ignored; this formatter stays lenient.
        return formatter.parse(strDate.trim(), new ParsePosition(0));
    }
}
