/*
 * Single callback that passes the CalendarViewApi itself, so the handler can query it.
 */
package app.calendar;

/**
 * 顶部日历View的日期变化时触发的事件处理接口
 */
public interface OnCalendarTopViewChangeListener {

    public void onTopViewChanged(CalendarViewApi calendarView);

}
