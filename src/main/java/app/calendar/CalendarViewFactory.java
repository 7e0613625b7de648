/*
 * Single-method contract that turns a CalendarDay, a convertView and a parent into a View.
 */
package app.calendar;

import android.view.View;
import android.view.ViewGroup;

/**
 * 创建日历View的工厂
 */
public interface CalendarViewFactory {

    public View createView(View convertView, ViewGroup parent, CalendarDay calendarDay);

}
