/*
 * Both helpers return the calendar year of an instant, read through a default Calendar, so the
 * current default time zone decides the year near midnight on New Year.
 */
package app.house.callback

import java.util.Calendar
import java.util.Date

fun getYearFromMillis(millis: Long): Int {
    val calendar = Calendar.getInstance()
    calendar.time = Date(millis)
    return calendar.get(Calendar.YEAR)
}

fun Date.getYearFromDate(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this
    return calendar.get(Calendar.YEAR)
}
