/*
 * Static date helpers built on java.util.Calendar. They take months as 1 to 12 and shift them to
 * Calendar's zero-based months inside. Each call works on a fresh Calendar.getInstance() in the
 * default time zone. isPast and isToday compare a CalendarDay against now().
 */
package app.calendar;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期相关的工具类
 *
 */
@SuppressWarnings("PMD")
public final class CalendarDateUtils {
    private CalendarDateUtils() {
        // Throwing here also blocks creation through reflection, not just through the private
        // modifier.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    public static String formatDate(Date date, DateFormat dateFormat) {
        if (dateFormat != null) {
            return dateFormat.format(date);
        }
        // A null format gives an empty string instead of formatting.
        return "";
    }

    /**
     * @param year  年份
     * @param month 月份
     * @return 某年某月的最大天数
     */
    public static int getMaxDayOfMonth(final int year, final int month) {
        final Calendar calendar = Calendar.getInstance();
        // Day 1 keeps the date inside the requested month, so getActualMaximum reports that
        // month's length, for example 29 for year 2024, month 2.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * @param year  年份
     * @param month 月份
     * @param day   日
     * @return 某年某月某天的星期几（星期天、星期一...星期六）
     */
    public static int getDayOfWeek(final int year, final int month, final int day) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        // The result runs from 1 for Sunday to 7 for Saturday; out-of-range days roll into the
        // next or previous month.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }


    public static int getMonth(final int y, final int m) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(y, m - 1, 1);
        // The lenient Calendar normalizes the month, so (2024, 13) rolls into January 2025 and
        // returns 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 当前时间
     */
    public static Date now() {
        return new Date();
    }

    /**
     * 从Date得到年月日数组
     */
    public static int[] toDateParts(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public static boolean isPast(CalendarDay date) {
        return date.toDate().getTime() < now().getTime();
    }

    public static boolean isToday(CalendarDay date) {
        Calendar today = Calendar.getInstance();
        today.setTime(now());

        // CalendarDay months are 1-based, hence the +1 on Calendar.MONTH.
        return date.year == today.get(Calendar.YEAR) && date.month == today.get(Calendar.MONTH) + 1
                && date.day == today.get(Calendar.DAY_OF_MONTH);
    }

}
