package app.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar views: its date (month from 1), its weekday (Calendar.DAY_OF_WEEK),
 * its lunar day and month names, and monthState -1, 0 or 1 for a day of the previous, shown or
 * next month.
 */
public class CalendarDay {
    public int year;
    public int month;
    public int day;
    public int dayOfWeek;
    public String lunarDay;
    public String lunarMonth;
    public int monthState;
    /** Whether a calendar view shows this day as the picked one. */
    public boolean selected;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public boolean isSelected() {
        return selected;
    }

    /** The month this day falls in, against the month shown: -1 before, 0 the same, 1 after (monthState). */
    public int getMonthOffset() {
        return monthState;
    }

    public Date toDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }
}
