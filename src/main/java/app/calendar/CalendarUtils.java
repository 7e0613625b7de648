/*
 * Builds CalendarDay objects that carry the weekday and the lunar day and month from LunarUtils,
 * and assembles 42-entry month grids for a calendar view. getMonthDays stores each grid in a
 * static HashMap keyed by year and month. Later calls for the same month return that same list
 * instance, so callers share the CalendarDay objects in it. Apart from dropping a null entry,
 * nothing in this class removes cached grids.
 */
package app.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 日历相关工具类
 */
@SuppressWarnings("PMD")
public final class CalendarUtils {
    /**
     * 日历的缓存
     */
    private static HashMap<String, List<CalendarDay>> monthCache = new HashMap<String, List<CalendarDay>>();

    /**
     * 传入年月日获取日历对象
     */
    public static CalendarDay getCalendarDate(final int year, final int month, final int day) {
        final Calendar calendar = Calendar.getInstance();
        // calendar的月份是从系统0开始的，为了方便处理，这里在输入中月份-1
        calendar.set(year, month - 1, day);
        // Fields are read back after set so that out-of-range input is normalized: (2024, 3, 0)
        // becomes 2024-2-29. getMonthDays relies on this to reach neighbouring months.
        final int realYear = calendar.get(Calendar.YEAR);
        final int realMonth = calendar.get(Calendar.MONTH) + 1;
        final int realDay = calendar.get(Calendar.DAY_OF_MONTH);
        final CalendarDay calendarDate = new CalendarDay(realYear, realMonth, realDay);
        calendarDate.dayOfWeek = CalendarDateUtils.getDayOfWeek(realYear, realMonth, realDay);
        final String[] lunarDate = LunarUtils.getLunarDate(realYear, realMonth, realDay);
        calendarDate.lunarDay = lunarDate[0];
        calendarDate.lunarMonth = lunarDate[1];
        return calendarDate;
    }

    /**
     * 通过日期对象（Date）获取日历对象
     */
    public static CalendarDay getCalendarDateFromDate(final Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final int realYear = calendar.get(Calendar.YEAR);
        final int realMonth = calendar.get(Calendar.MONTH) + 1;
        final int realDay = calendar.get(Calendar.DAY_OF_MONTH);
        final CalendarDay calendarDate = new CalendarDay(realYear, realMonth, realDay);
        calendarDate.dayOfWeek = CalendarDateUtils.getDayOfWeek(realYear, realMonth, realDay);
        final String[] lunarDate = LunarUtils.getLunarDate(realYear, realMonth, realDay);
        calendarDate.lunarDay = lunarDate[0];
        calendarDate.lunarMonth = lunarDate[1];
        return calendarDate;
    }

    /**
     * @param year  年份
     * @param month 月份
     * @return 某年某月的日历列表（含前后月补位，共42天）
     */
    public static List<CalendarDay> getMonthDays(final int year, final int month) {
        // For example, year 2024 and month 3 give the key "20243".
        final String key = year + "" + month;
        if (monthCache.containsKey(key)) {
            final List<CalendarDay> daysCache = monthCache.get(key);
            if (null != daysCache) {
                return daysCache;
            } else {
                // A key mapped to null is removed and the grid is rebuilt below.
                monthCache.remove(key);
            }
        }
        final List<CalendarDay> days = new ArrayList<CalendarDay>();
        // The list is cached before it is filled; the same instance is filled below and returned.
        monthCache.put(key, days);
        // 一个月中第一天是星期几
        int dayOfWeek = CalendarDateUtils.getDayOfWeek(year, month, 1);
        // 一个月的最大天数
        int maxDayOfMonth = CalendarDateUtils.getMaxDayOfMonth(year, month);

        // With the first weekday d (1 is Sunday), d-1 leading days come from days 1-i, which are 0
        // or negative. A month starting on Wednesday (4) adds days -2, -1 and 0, the last three
        // days of the previous month.
        for (int i = dayOfWeek - 1; i > 0; i--) {
            // 添加前月
            final CalendarDay calendarDate = CalendarUtils.getCalendarDate(year, month, 1 - i);
            // Previous-month days get -1 and next-month days get 1; days of the current month are
            // not assigned a monthState here.
            calendarDate.monthState = -1;
            days.add(calendarDate);
        }
        for (int i = 0; i < maxDayOfMonth; i++) {
            // 添加本月
            final CalendarDay calendarDate = CalendarUtils.getCalendarDate(year, month, i + 1);
            days.add(calendarDate);
        }

        // The trailing count is 42 minus the leading days minus the month length. For d=4 and 31
        // days that is 8, so 3+31+8 fills 42. Even the largest case, d=7 with 31 days, still
        // leaves 5.
        for (int i = 0; i < 42 - dayOfWeek + 1 - maxDayOfMonth; i++) {
            // 添加后月
            final CalendarDay calendarDate = CalendarUtils.getCalendarDate(year, month, i + maxDayOfMonth + 1);
            calendarDate.monthState = 1;
            days.add(calendarDate);
        }
        return days;
    }
}
