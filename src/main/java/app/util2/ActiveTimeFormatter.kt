/*
 * Turns a Unix timestamp, given in seconds or milliseconds, into a Chinese label of how recently
 * something happened. It compares against the device clock and default time zone. Both functions
 * normalise the input the same way, then branch on three cases: the timestamp is in an earlier
 * calendar year, on an earlier day of this year, or today. Today's times are split again by
 * whether they are more than an hour old. formatActiveTime adds an 活跃 suffix and a day count for
 * older times, while formatRelativeTime returns only the bare time or date.
 */
package app.util2

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object ActiveTimeFormatter {

    /**
     * 1小时内-->刚刚活跃
     * 今天-->HH:mm 活跃
     * 今年更早-->yyyy-MM-dd 活跃 距今XX天
     * 去年或更早-->yyyy-MM-dd 活跃 距今XX天
     */
    fun formatActiveTime(time: Long): String? {
        val current = Calendar.getInstance()
        val timer = Calendar.getInstance()
        // 秒级时间戳转为毫秒
        if (time < 100000000000L) {
            // Values below 100000000000 are taken as seconds, so 5 becomes 5000 ms; anything at or
            // above it is used as milliseconds unchanged.
            timer.timeInMillis = time * 1000
        } else {
            timer.timeInMillis = time
        }

        return if (current.get(Calendar.YEAR) == timer.get(Calendar.YEAR)) {//今年
            // This counts calendar days, not 24-hour spans: 23:50 one day and 00:10 the next give
            // 1. A timestamp later than now gives zero or less and falls into the today branch.
            val day = current.get(Calendar.DAY_OF_YEAR) - timer.get(Calendar.DAY_OF_YEAR)
            if (day > 0) {//隔天（今天4：00活跃，第二天打开app显示格式）yyyy-MM-dd 活跃 距今XX天
                val dateStr = SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(timer.time)
                "$dateStr 活跃 距今${day}天"
            } else {//今天
                // A gap of exactly one hour (3,600,000 ms) or less, including a negative gap,
                // prints 刚刚活跃.
                if (current.timeInMillis - timer.timeInMillis > 60 * 60 * 1000) {//1小时外,显示小时：分钟 及HH:mm
                    val dateStr =SimpleDateFormat("HH:mm",Locale.CHINA).format(timer.time)
                    "$dateStr 活跃"
                } else {
                    "刚刚活跃"
                }
            }
        } else {//年
            //计算间隔天数
            var dayCount = 0
            // Adds the length of every full year from the timestamp's year up to, but not
            // including, the current year, using the Gregorian leap rule. The day-of-year
            // difference then corrects for the partial years: day 360 of a 365-day year to day 5
            // of the next gives 5 - 360 + 365 = 10.
            for (i in timer.get(Calendar.YEAR) until current.get(Calendar.YEAR)) {
                dayCount += if ((i % 4 == 0) && (i % 100 != 0) || (i % 400 == 0)) 366 else 365
            }
            val day =
                current.get(Calendar.DAY_OF_YEAR) - timer.get(Calendar.DAY_OF_YEAR) + dayCount
            val dateStr = SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(timer.time)
            "$dateStr 活跃 距今${day}天"
        }
    }


    fun formatRelativeTime(time: Long): String? {
        val current = Calendar.getInstance()
        val timer = Calendar.getInstance()
        // 秒级时间戳转为毫秒
        if (time < 100000000000L) {
            timer.timeInMillis = time * 1000
        } else {
            timer.timeInMillis = time
        }

        return if (current.get(Calendar.YEAR) == timer.get(Calendar.YEAR)) {//今年
            val day = current.get(Calendar.DAY_OF_YEAR) - timer.get(Calendar.DAY_OF_YEAR)
            if (day > 0) {//隔天，显示 yyyy.MM.dd
                val dateStr = SimpleDateFormat("yyyy.MM.dd",Locale.CHINA).format(timer.time)
                dateStr
            } else {//今天
                if (current.timeInMillis - timer.timeInMillis > 60 * 60 * 1000) {//1小时外,显示小时：分钟 及HH:mm
                    val dateStr =SimpleDateFormat("HH:mm",Locale.CHINA).format(timer.time)
                    dateStr
                } else {
                    "刚刚"
                }
            }
        } else {//年
            // Times from earlier years get only the date, with no day count.
            val dateStr = SimpleDateFormat("yyyy.MM.dd",Locale.CHINA).format(timer.time)
            dateStr
        }
    }
}
