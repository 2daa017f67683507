/*
 * Text helpers: an empty check, relative time labels for timestamps, and joining strings with a
 * separator.
 */
package com.elrator.animehead.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StringUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 友好的时间显示：刚刚 / N分钟前 / N小时前 / 昨天 / N天前 / 日期
     *
     * @param time "yyyy-MM-dd HH:mm:ss"
     */
    public static String friendly_time(String time) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            // Input that cannot be parsed is returned as given.
            return time;
        }
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        // A time in the future gives a negative diff and also shows 刚刚.
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        // 按自然日算相差几天
        int days = (int) Math.round((startOfDay(now) - startOfDay(date.getTime())) / (double) DAY);
        if (days == 0) {
            return diff / HOUR + "小时前";
        } else if (days == 1) {
            return "昨天";
        } else if (days < 7) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String listToString(List<String> list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // The separator goes only between items: [a, b, c] with ',' gives a,b,c.
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
