// Stand-in for TUIKit's DateTimeUtil (not served): message times as the chat lists show them.
package com.tencent.qcloud.tim.uikit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    /** Today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", earlier "yyyy-MM-dd". */
    public static String getTimeFormatText(Date date) {
        if (date == null) return "";
        Calendar today = startOfDay(new Date());
        String pattern;
        if (!date.before(today.getTime())) {
            pattern = "HH:mm";
        } else {
            today.add(Calendar.DAY_OF_MONTH, -1);
            if (!date.before(today.getTime())) {
                pattern = "昨天 HH:mm";
            } else {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                pattern = c.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
            }
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The start of the day that lies the given number of days before date, in Unix seconds. */
    public static long getPastDate(int past, Date date) {
        Calendar c = startOfDay(date);
        c.add(Calendar.DAY_OF_MONTH, -past);
        return c.getTimeInMillis() / 1000;
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
