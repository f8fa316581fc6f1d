package com.brabevan.repair.general.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of millisecond times.
 */
public class DateFormatUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** yyyy-MM-dd HH:mm:ss */
    public static String formatWithYMDHms(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /** yyyy-MM-dd HH:mm */
    public static String formatWithYMDHm(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" (single-digit fields allowed) into millis; 0 if it does not parse.
     */
    public static long parseToYMDHM(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * How long ago the time was: 刚刚, N分钟前, N小时前, N天前, else the date yyyy-MM-dd.
     */
    public static String deltaTF(long time) {
        long delta = System.currentTimeMillis() - time;
        if (delta < MINUTE) {
            return "刚刚";
        } else if (delta < HOUR) {
            return (delta / MINUTE) + "分钟前";
        } else if (delta < DAY) {
            return (delta / HOUR) + "小时前";
        } else if (delta < 30 * DAY) {
            return (delta / DAY) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
