/*
 * A month grid on a seven-column GridLayout. It starts on today's month with today selected, but
 * shows nothing until setAdapter stores a factory and builds that month. showMonth steps the year
 * and month, rebuilds every cell from CalendarUtils.getMonthDays and marks the stored selected
 * day. Flings lead to showMonth and cell taps to onCellClick, which setClick gates and which
 * reports through onDaySelect and onDayClick.
 */
package com.dalmevio.mse.view.qj.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.GridLayout
import app.calendar.CalendarDay
import app.calendar.CalendarUtils
import app.calendar.CalendarViewFactory
import java.util.Calendar
import kotlin.math.abs

/**
 * A month of days in seven columns (42 cells, with the neighbouring months' days around it), each
 * cell made by the adapter. A tap on a day selects it (when clicking is on) and reports it; a
 * horizontal fling shows the next or previous month.
 */
class CalendarDateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GridLayout(context, attrs) {

    private var factory: CalendarViewFactory? = null
    private var clickable = false
    private var onDayClick: ((View, Int, CalendarDay) -> Unit)? = null
    private var onDaySelect: ((View, Boolean) -> Unit)? = null
    private var year: Int
    private var month: Int
    /**
     * Kept across month changes, so a selected day shows as selected again when its month comes
     * back.
     */
    private var selected: CalendarDay? = null

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        // Only mostly horizontal flings count; a leftward fling (negative velocity) moves forward
        // one month and a rightward one moves back.
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (abs(velocityX) <= abs(velocityY)) return false
            showMonth(if (velocityX < 0) 1 else -1)
            return true
        }
    })

    init {
        columnCount = 7
        val today = Calendar.getInstance()
        year = today.get(Calendar.YEAR)
        month = today.get(Calendar.MONTH) + 1
        selected = CalendarUtils.getCalendarDateFromDate(today.time)
    }

    fun setClick(clickable: Boolean) {
        this.clickable = clickable
    }

    fun setAdapter(factory: CalendarViewFactory) {
        this.factory = factory
        showMonth(0)
    }

    fun setOnDayClickListener(listener: (View, Int, CalendarDay) -> Unit) {
        onDayClick = listener
    }

    fun setOnDaySelectListener(listener: (View, Boolean) -> Unit) {
        onDaySelect = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The detector watches touches without taking them from the cells; the default intercept
        // decision stands.
        gestures.onTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    /** Shows the month offset months away from the one shown. */
    private fun showMonth(offset: Int) {
        // Without a factory no month is built, and the offset is not applied either.
        val factory = factory ?: return
        month += offset
        // Wraps the month: December plus one gives January of the next year, and January minus one
        // gives December of the previous year.
        if (month > 12) { month = 1; year++ }
        if (month < 1) { month = 12; year-- }
        removeAllViews()
        CalendarUtils.getMonthDays(year, month).forEachIndexed { position, day ->
            day.selected = day.monthOffset == 0 && isSameDay(day, selected)
            val cell = factory.createView(null, this, day)
            cell.setOnClickListener { view -> onCellClick(view, position, day) }
            addView(cell)
        }
    }

    private fun onCellClick(view: View, position: Int, day: CalendarDay) {
        // Taps while clicking is off, or on other months' days, do nothing and are not reported.
        if (!clickable || day.monthOffset != 0) return
        for (i in 0 until childCount) {
            val cell = getChildAt(i)
            // Fetches the month's days again and pairs each cell with its day by index.
            val cellDay = CalendarUtils.getMonthDays(year, month)[i]
            if (cellDay.selected && cell !== view) {
                cellDay.selected = false
                onDaySelect?.invoke(cell, false)
            }
        }
        day.selected = true
        selected = day
        onDaySelect?.invoke(view, true)
        // Selection is reported before the click, and both callbacks get the tapped cell's view.
        onDayClick?.invoke(view, position, day)
    }

    private fun isSameDay(a: CalendarDay, b: CalendarDay?) =
        b != null && a.year == b.year && a.month == b.month && a.day == b.day
}
