package app.calendar;

/**
 * 日历View的接口定义
 */
public interface CalendarViewApi {

    /**
     * 获取日历View中当前被选中的日期
     */
    public CalendarDay getSelectCalendarDate();

    /**
     * 获取日历View中每一项的高度
     */
    public int getItemHeight();

    /**
     * 获取日历View中当前滚动到屏幕顶部的position
     */
    public int getCurrentSelectPosition();

    /**
     * 获取日历View中定位年月的left,top,right,bottom坐标
     */
    public int[] getCurrentSelectRect();

    /**
     * 设置日历顶部的监听器
     *
     * @param listener 监听器
     */
    public void setCaledarTopViewChangeListener(OnCalendarTopViewChangeListener listener);

}
