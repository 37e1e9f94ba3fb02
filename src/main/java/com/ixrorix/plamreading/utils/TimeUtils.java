/*
 * Formats times for display. It covers absolute dates, short mm:ss durations, reading time in
 * hours and minutes, the delay until the next hour, and relative "how long ago" labels. All
 * methods are stateless and share only the HOUR constant.
 */
package com.ixrorix.plamreading.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts.
 */
public class TimeUtils {
    /**
     * One hour in milliseconds (3,600,000). The L suffix makes the product a long.
     */
    private static final long HOUR = 3600 * 1000L;

    /**
     * "yyyy-MM-dd HH:mm" of epoch milliseconds.
     */
    public static String getDateTimeFromMillisecond(Long millisecond) {
        // The Long argument is unboxed when the Date is built, so a null argument throws
        // NullPointerException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millisecond));
    }

    /**
     * "mm:ss" of a duration in milliseconds under an hour, e.g. 330000 gives "05:30".
     */
    public static String getMSFromMillisecond(long millisecond) {
        long seconds = millisecond / 1000;
        // Minutes are taken modulo 60, so whole hours are dropped. For example, 3,900,000 ms is
        // 3900 s, which gives "05:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
    }

    /**
     * Reading time in minutes as text, e.g. 125 gives "2小时5分钟".
     */
    public static String getReadTime(int minutes) {
        // Under 60 there is no hour part, so 45 gives "45分钟". 60 gives "1小时0分钟".
        return minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /**
     * Milliseconds from the epoch time given to the next whole hour.
     */
    public static long getTimeToNextHour(long millisecond) {
        // HOUR boundaries are counted from the epoch. For a remainder of 600,000 ms the result is
        // 3,000,000. A time exactly on the hour returns a full HOUR, never 0.
        return HOUR - millisecond % HOUR;
    }

    /**
     * How long ago: "刚刚", "n分钟前", "n小时前", "n天前", then the date.
     */
    public static String getSpaceTime(long millisecond) {
        // A time in the future makes space negative, so it falls into the first branch and shows
        // "刚刚".
        long space = System.currentTimeMillis() - millisecond;
        if (space < 60 * 1000L) {
            return "刚刚";
        } else if (space < HOUR) {
            return space / 60000 + "分钟前";
        } else if (space < 24 * HOUR) {
            return space / HOUR + "小时前";
        } else if (space < 30 * 24 * HOUR) {
            return space / (24 * HOUR) + "天前";
        }
        // Thirty days or more falls back to the date of the timestamp itself, not of the
        // difference.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millisecond));
    }
}
