/*
 * Formats and compares date-time strings in the shared yyyy-MM-dd HH:mm:ss pattern, and shifts
 * date-only strings by a number of days.
 */
package app.util2

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private const val datePattern = "yyyy-MM-dd HH:mm:ss"

fun currentDateTime(): String {
    @SuppressLint("SimpleDateFormat")
    val dateFormat = SimpleDateFormat(datePattern, Locale.CHINA)
    return dateFormat.format(Date())
}


@Throws(ParseException::class)
fun isExpired(oldDate: String, currentData: String): Boolean {
    val dateFormat = SimpleDateFormat(datePattern, Locale.CHINA)
    val d1 = dateFormat.parse(oldDate)
    val d2 = dateFormat.parse(currentData)

    // Truncating division counts whole days only, so a gap of 30 days 23 hours counts as 30 and is
    // not expired, while 31 days is. Unparseable input throws ParseException.
    return (d2!!.time - d1!!.time) / (24 * 60 * 60 * 1000) > 30L
}

@Throws(ParseException::class)
fun exceedsGap(oldDate: String, currentData: String, gap: Int): Boolean {
    val dateFormat = SimpleDateFormat(datePattern, Locale.CHINA)
    val old = dateFormat.parse(oldDate)
    val current = dateFormat.parse(currentData)
    println("old:${old?.time},current:${current?.time},chat:${current!!.time - old!!.time}")
    // gap is in milliseconds, so exceedsGap(a, b, 60000) is true only when b is more than a minute
    // after a.
    return current.time - old.time > gap
}

/** The "yyyy-MM-dd" date days after date (before it when days is negative). */
fun addDay(date: String, days: Int): String {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    val calendar = Calendar.getInstance()
    calendar.time = dateFormat.parse(date)!!
    // Calendar carries the overflow, so adding 1 to the last day of a month yields the first day
    // of the next month.
    calendar.add(Calendar.DAY_OF_MONTH, days)
    return dateFormat.format(calendar.time)
}
