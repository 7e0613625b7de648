/*
 * Builds a fixed 6x7 grid of TextViews once in the constructor and refills it from show whenever
 * the month or the marks change. show also writes each cell's name into cellDates, which the click
 * handlers read at tap time, so a tap reports the date shown at that moment. Month steps go
 * through moveMonths, which counts months from year zero, and only those steps notify the
 * date-changed listener. Marks are stored under normalised names so that they match the names show
 * builds.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month page of six weeks from Sunday, with the days of the neighbouring months greyed at its
 * edges. Days are named "year-month-day" without leading zeros; marked days get the background
 * given. A tap on a day reports its row, column and name; a page change reports the new year and
 * month.
 */
public class KCalendar extends LinearLayout {

    /**
     * row is 0-5, col is 0-6 with Sunday at 0, and dateFormat is the cell's name.
     */
    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    private final TextView[][] cells = new TextView[6][7];
    /**
     * Parallel to cells; both are indexed [row][col].
     */
    private final String[][] cellDates = new String[6][7];
    /**
     * Maps a normalised name to a drawable resource id; an id of 0 draws no background.
     */
    private final Map<String, Integer> marks = new HashMap<>();
    private int year;
    /**
     * 1-12, unlike Calendar's zero-based months.
     */
    private int month;
    /**
     * Captured once at construction and not changed by paging.
     */
    private final int today;
    private OnCalendarClickListener clickListener;
    private OnCalendarDateChangedListener dateChangedListener;

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        today = now.get(Calendar.DAY_OF_MONTH);
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            // Rows of height 0 with weight 1 share the height equally.
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                final int r = row;
                final int c = col;
                cell.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onCalendarClick(r, c, cellDates[r][c]);
                    }
                });
                cells[row][col] = cell;
                week.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
        // Fills the grid for the current month so it is never blank.
        show();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        clickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        dateChangedListener = listener;
    }

    public int getCalendarYear() {
        return year;
    }

    public int getCalendarMonth() {
        return month;
    }

    /** Today's day of the month. */
    public int getCalendarDay() {
        return today;
    }

    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        // Unlike the step methods, this does not notify the date-changed listener.
        show();
    }

    public void previousMonth() {
        moveMonths(-1);
    }

    public void nextMonth() {
        moveMonths(1);
    }

    public void previousYear() {
        moveMonths(-12);
    }

    public void nextYear() {
        moveMonths(12);
    }

    public void markDate(String date, int backgroundRes) {
        marks.put(normalise(date), backgroundRes);
        show();
    }

    public void setMarks(List<String> dates, int backgroundRes) {
        // Iterates over a copy of the list and redraws once after all marks are stored.
        for (String date : new ArrayList<>(dates)) {
            marks.put(normalise(date), backgroundRes);
        }
        show();
    }

    public void clearDateMarks() {
        marks.clear();
        show();
    }

    /** The names the daily summary calls these by. */
    public void lastMonth() {
        previousMonth();
    }

    public void lastYear() {
        previousYear();
    }

    public void addMarks(List<String> dates, int backgroundRes) {
        setMarks(dates, backgroundRes);
    }

    public void removeAllBgColor() {
        clearDateMarks();
    }

    public void setCalendarDayBgColor(String date, int backgroundRes) {
        markDate(date, backgroundRes);
    }

    private void moveMonths(int months) {
        // Example: month 12 plus 1 gives index Y*12 + 12, so year Y+1 and month 1; minus 12 gives
        // the same month a year earlier.
        int index = year * 12 + month - 1 + months;
        year = index / 12;
        month = index % 12 + 1;
        show();
        // Notified after show, so the getters already return the new month.
        if (dateChangedListener != null) {
            dateChangedListener.onCalendarDateChanged(year, month);
        }
    }

    private void show() {
        Calendar day = Calendar.getInstance();
        // Clearing drops the time fields, so the day steps below start at midnight.
        day.clear();
        day.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so this steps back to the Sunday on or before the 1st, e.g.
        // 3 days back when the 1st is a Wednesday (4); at most 6 + 31 = 37 cells are needed, so a
        // month always fits in 42.
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                // No zero padding, e.g. month 3, day 5 gives "Y-3-5", which is why marks are
                // normalised.
                String name = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
                TextView cell = cells[row][col];
                cellDates[row][col] = name;
                cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                cell.setTextColor(day.get(Calendar.MONTH) + 1 == month ? Color.BLACK : Color.LTGRAY);
                Integer mark = marks.get(name);
                if (mark != null && mark != 0) {
                    cell.setBackgroundResource(mark);
                } else {
                    // Cells are reused across months, so an old mark must be removed.
                    cell.setBackground(null);
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private static String normalise(String date) {
        String[] parts = date.split("-");
        // A string that is not in three parts is stored unchanged and only matches an already
        // normalised name.
        if (parts.length != 3) {
            return date;
        }
        // Parsing drops leading zeros, so "03" becomes "3"; a non-numeric part makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(parts[0].trim()) + "-" + Integer.parseInt(parts[1].trim()) + "-" + Integer.parseInt(parts[2].trim());
    }
}
