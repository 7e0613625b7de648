package app.calendar;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Lunar (Chinese calendar) names of a Gregorian date, computed by ICU's ChineseCalendar.
 */
public final class LunarUtils {
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** {lunar day, lunar month}, such as {"初一", "正月"}; a leap month is named "闰" and its number. */
    public static String[] getLunarDate(int year, int month, int day) {
        Calendar gregorian = Calendar.getInstance();
        gregorian.clear();
        gregorian.set(year, month - 1, day, 12, 0);
        ChineseCalendar lunar = new ChineseCalendar(gregorian.getTime());
        int lunarMonth = lunar.get(ChineseCalendar.MONTH);
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        String monthName = (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTHS[lunarMonth] + "月";
        return new String[]{dayName(lunarDay), monthName};
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return TENS[day / 10] + DIGITS[day % 10 - 1];
    }
}
