/*
 * Shows a month calendar, lets the user pick one day, and returns that day to the calling screen
 * as a result. onCreate inflates the layout, then initViews reads the starting year, month and
 * caller context from the launching Intent, then initCalendar positions the calendar and wires its
 * listeners. The field selectedDate holds the current choice as hyphen-separated year-month-day
 * text. The day-click handler overwrites it, and the confirm button returns it along with the
 * caller's identifiers, unchanged.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.ViewTintUtils;

import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.KCalendar;
import com.taizou.yfsaas.R;

import java.util.ArrayList;

public class CalendarActivity extends BaseActivity {

    /**
     * Starting year and month as text from the Intent; when either is null or empty, the calendar
     * opens on its own current month instead.
     */
    private String year;
    private String month;
    /**
     * Picked day as year-month-day text joined by hyphens; initCalendar fills it before any click,
     * so confirming at once returns the initial day.
     */
    public String selectedDate = null;

    /**
     * Caller context copied from the Intent in initViews and sent back unchanged on confirm;
     * calendarId goes back under the key saveId.
     */
    private String calendarId;
    private String position;
    private String jposition;
    private String name;

    /**
     * Static accessors the confirm handler uses to read the caller context back out of this
     * activity.
     */
    public static String getCalendarId(CalendarActivity activity) {
        return activity.calendarId;
    }

    public static String getPosition(CalendarActivity activity) {
        return activity.position;
    }

    public static String getJposition(CalendarActivity activity) {
        return activity.jposition;
    }

    public static String getName(CalendarActivity activity) {
        return activity.name;
    }

    /**
     * Needs initViews to have run first, since it reads year and month and uses views of the
     * inflated layout.
     */
    private void initCalendar() {

        final TextView yearTowMonth = (TextView) findViewById(R.id.popupwindow_calendar_month);

        final KCalendar calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);

        selectedDate = null;

        if (year != null && !year.equals("") && month != null && !month.equals("")) {
            //设置开始时间
            yearTowMonth.setText(year + "年" + month + "月");
            // Integer.parseInt throws NumberFormatException if the extras are not plain digits.
            calendar.setYearMonth(Integer.parseInt(year), Integer.parseInt(month));

            selectedDate = year + "-" + month + "-" + calendar.getCalendarDay();

        } else {
            yearTowMonth.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

            selectedDate = calendar.getCalendarYear() + "-" + calendar.getCalendarMonth()
                    + "-" + calendar.getCalendarDay();

        }

        if (selectedDate != null) {
            // Takes the year and month back out of selectedDate: the text before the first hyphen
            // is the year, and the text between the first and last hyphen is the month, so months
            // with or without a leading zero parse alike.
            int yearTemp = Integer.parseInt(selectedDate.substring(0, selectedDate.indexOf("-")));
            int monthTemp = Integer.parseInt(selectedDate.substring(selectedDate.indexOf("-") + 1, selectedDate.lastIndexOf("-")));
            yearTowMonth.setText(yearTemp + "年" + monthTemp + "月");
            calendar.setYearMonth(yearTemp, monthTemp);
            calendar.markDate(selectedDate, R.drawable.calendar_date_focused);
        }
        //标记日期  ，定义背景颜色
        calendar.setMarks(new ArrayList<String>(), 0);
        //点击事件
        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {

                // The grid edges show days from the adjacent months, and those cells carry their
                // own month, so the clicked cell's month is compared with the month on display.
                int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

                //最后一列到第一列：前一页
                if (calendar.getCalendarMonth() - month == 1 || calendar.getCalendarMonth() - month == -11) {
                    // A difference of 1, or of -11 across the year boundary, means the cell
                    // belongs to the previous month, so the page turns and nothing is selected;
                    // e.g. showing 1 and clicking a day of 12 gives 1 - 12 = -11.
                    calendar.previousMonth();

                    //第一列到最后一列：下一页
                } else if (month - calendar.getCalendarMonth() == 1 || month - calendar.getCalendarMonth() == -11) {
                    // Mirror case for the next month: showing 12 and clicking a day of 1 gives 1 -
                    // 12 = -11, so the page turns forward.
                    calendar.nextMonth();

                } else {
                    // Only a day of the shown month is selected; older marks are cleared first so
                    // that exactly one day stays highlighted.
                    calendar.clearDateMarks();
                    calendar.markDate(dateFormat, R.drawable.calendar_date_focused);

                    selectedDate = dateFormat;
                }
            }

        });

        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

            @Override
            public void onCalendarDateChanged(int year, int month) {
                // Keeps the header text in step whenever paging changes the shown month.
                yearTowMonth.setText(year + "年" + month + "月");
            }

        });

        // Four header buttons page by month or by year; the header text follows through the
        // date-changed listener above.
        RelativeLayout previousMonth = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);

        previousMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendar.previousMonth();

            }

        });

        RelativeLayout nextMonth = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);

        nextMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendar.nextMonth();

            }

        });

        RelativeLayout previousYear = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_year);

        previousYear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendar.previousYear();

            }

        });

        RelativeLayout nextYear = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_year);

        nextYear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendar.nextYear();

            }

        });


    }

    public LinearLayout calendarLayout;
    public LinearLayout backLayout;
    public TextView titleView;
    public TextView rightView;

    private void initViews() {
        ViewTintUtils.tintBackground(findViewById(R.id.tv_calendar_last_year));
        ViewTintUtils.tintBackground(findViewById(R.id.tv_calendar_last_month));
        ViewTintUtils.tintBackground(findViewById(R.id.tv_calendar_next_month));
        ViewTintUtils.tintBackground(findViewById(R.id.tv_calendar_next_year));


        calendarLayout = (LinearLayout) findViewById(R.id.ll_calendar);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);

        titleView = (TextView) findViewById(R.id.tv_title);
        rightView = (TextView) findViewById(R.id.tv_right);

        titleView.setText(getResources().getString(R.string.calendar));

        rightView.setText(getResources().getString(R.string.confirm));

        Intent intent = getIntent();
        year = intent.getStringExtra(Global.KEY_CALENDAR_YEAR);
        month = intent.getStringExtra(Global.KEY_CALENDAR_MOUNTH);
        calendarId = intent.getStringExtra("calendarId");
        position = getIntent().getStringExtra("position");
        jposition = getIntent().getStringExtra("Jposition");
        name = getIntent().getStringExtra("name");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_calendar);
        // Order matters: initViews fills year, month and the view fields that initCalendar and the
        // listeners below read.
        initViews();
        initCalendar();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Returns the picked date under Global.KEY_CALENDAR with result code
                // Global.CALENDAR_RESULT; the back button finishes without setting any result.
                intent.putExtra(Global.KEY_CALENDAR, selectedDate);
                intent.putExtra("saveId", getCalendarId(CalendarActivity.this));
                intent.putExtra("position", getPosition(CalendarActivity.this));
                intent.putExtra("Jposition", getJposition(CalendarActivity.this));
                intent.putExtra("name", getName(CalendarActivity.this));
                setResult(Global.CALENDAR_RESULT, intent);
                CalendarActivity.this.finish();
            }
        });

    }


}
