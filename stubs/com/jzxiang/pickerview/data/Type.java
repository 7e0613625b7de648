// Stand-in for the jzxiang TimePickerDialog library's Type (com.jzxiang.pickerview.data): which
// fields a date/time picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY,
    HOURS_MINS
}
