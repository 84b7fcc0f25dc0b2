/*
 * Small string helpers: lenient integer parsing with fallbacks, date formatting, a relative "time
 * ago" label in Chinese, and comparison where null and whitespace-only strings count as equal.
 */
package com.galvedex.yanyu.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串操作工具包
 *
 */
public class StringUtils {
    /**
     * Milliseconds in one day, 86,400,000, which fits in int arithmetic before it is widened to
     * long.
     */
    private static long dayMillisecond = 24 * 60 * 60 * 1000;

    /**
     * Any parse failure, including null or "12a", returns defValue; for example toInt("7", 0)
     * gives 7 and toInt("x", -1) gives -1.
     */
    public static int toInt(String str, int defValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static int toInt(Object obj) {
        if (obj == null)
            return 0;
        return toInt(obj.toString(), 0);
    }

    public static String getFormatTime(Date date, String sdf) {
        // Pattern letters follow SimpleDateFormat, and Locale.CHINA fixes the month and day names.
        SimpleDateFormat formatter = new SimpleDateFormat(sdf,Locale.CHINA);
        String hehe = formatter.format(date);
        return hehe;
    }

    public static String getInterval(Date createAt) {
        String interval = null;

        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        Calendar old = Calendar.getInstance();
        old.setTime(createAt);

        // The same calendar date chooses a seconds, minutes or hours label; otherwise the count of
        // elapsed whole days decides. For example, a createAt 90 s earlier today gives time 90,
        // which falls in the 60–3600 range, so minute is 1 and the result is "1分钟前".
        if (now.get(Calendar.YEAR) == old.get(Calendar.YEAR) && now.get(Calendar.MONTH) == old.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) == old.get(Calendar.DAY_OF_MONTH)) { // 同一天
            long time = ((new Date()).getTime() - createAt.getTime()) / 1000;
            // A createAt in the future is clamped to zero and so yields the "just now" label.
            time = time <= 0 ? 0 : time;
            if (0 == time) {
                interval = "刚刚";
            } else if (time < 30) {
                interval = time + "秒以前";
            } else if (time >= 30 && time < 60) {
                interval = "半分钟前";
            } else if (time >= 60 && time < 3600) {
                long minute = time / 60;
                interval = minute + "分钟前";
            } else if (time >= 3600 && time < 24 * 3600) {
                long hour = time / 60 / 60;
                interval = hour + "小时前";
            }

        } else {
            long timeMillis = (new Date()).getTime() - createAt.getTime();
            if (timeMillis < 7 * dayMillisecond) {
                long day = timeMillis / dayMillisecond;
                // Less than 24 hours across midnight gives day 0, so it still reads as yesterday
                // with HH:mm; 50 hours gives day 2 and the day-before-yesterday label.
                if (day == 1 || day == 0) {
                    interval = "昨天 " + new SimpleDateFormat("HH:mm").format(createAt);
                } else if (day == 2) {
                    interval = "前天";
                } else if (day < 7) {
                    interval = day + "天前";
                } else if (day == 0) {
                    interval = "昨天";
                }
            } else {
                // Seven days or more shows month, day and time within the current year, and adds
                // the year otherwise.
                String publishYear = new SimpleDateFormat("yyyy").format(createAt);
                String nowYear = new SimpleDateFormat("yyyy").format(new Date());
                if (publishYear.substring(0, 4).equals(nowYear)) {
                    interval = new SimpleDateFormat("MM-dd HH:mm").format(createAt);
                } else {
                    interval = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(createAt);
                }
            }
        }

        return interval;
    }

    public static boolean isEmpty(String input) {
        if (input == null || "".equals(input.trim()))
            return true;
        return false;
    }

    /**
     * Blank inputs (null, "" or only spaces) are equal to each other and unequal to any non-blank
     * value. Non-blank values are compared untrimmed, so " a" differs from "a".
     */
    private static boolean equals(String actual, String expected,
                                  boolean ignoreCase) {
        if ((isEmpty(actual) && isEmpty(expected))) {
            return true;
        }

        if ((isEmpty(actual) && !isEmpty(expected))
                || (!isEmpty(actual) && isEmpty(expected))) {
            return false;
        }

        return ignoreCase ? actual.toLowerCase().equals(
                expected.toLowerCase()) : actual.equals(expected);
    }

    public static boolean equals(String actual, String expected) {
        return equals(actual, expected, false);
    }

    public static boolean equalsIgnoreCase(String actual, String expected) {
        return equals(actual, expected, true);
    }
}
