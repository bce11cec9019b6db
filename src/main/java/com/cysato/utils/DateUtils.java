/*
 * Formats dates and parses year-month strings, building a new SimpleDateFormat in the default
 * locale for each call.
 */
package com.cysato.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具类
 */
public class DateUtils {

    public static String getTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 解析积分页选择的年月，如 "2018-05"
     */
    public static Date parseJfDate(String date) {
        try {
            // "2018-05" gives midnight on 1 May in the default time zone. Unparseable input gives
            // null, and text after the month is ignored.
            return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 毫秒值转为指定格式的时间字符串
     */
    public static String transferLongToDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
