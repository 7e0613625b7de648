/*
 * Formats and parses dates, timestamps and durations into fixed text patterns, mostly with
 * Locale.CHINA. Each call builds its own SimpleDateFormat, so no formatter instance is shared
 * between callers. Several functions take a Long timestamp that may be in seconds or milliseconds
 * and tell the two apart by size. The relative-date functions compare the calendar year and
 * day-of-year of the given instant with those of now.
 */
package app.dialog

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private val dateTimePattern = "yyyy-MM-dd HH:mm:ss"
private val datePattern = "yyyy-MM-dd"
const val dotDateTimePattern = "yyyy.MM.dd HH:mm"
fun isDateRangeValid(
    pattern: String? = datePattern,
    startTime: String?,
    endTime: String?
): Boolean {
    val sdf = SimpleDateFormat(pattern, Locale.CHINA)
    var startDate: Date? = null
    var endDate: Date? = null
    try {
        if (startTime == null || startTime.isBlank()) return false
        if (endTime == null || endTime.isBlank()) return false

        startDate = sdf.parse(startTime)
        endDate = sdf.parse(endTime)
    } catch (e: ParseException) {
        return false
    }

    // True only when the start is strictly later than the end. Null, blank or unparseable input
    // gives false.
    return startDate!!.time > endDate!!.time
}

fun toUnixSecondsString(time: String?): String? {
    var unixTimestamp: String? = null
    try {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        val date = sdf.parse(time)
        val millis = date.time.toString()
        // Keeps the first 10 digits of the millisecond count, which are whole seconds for 13-digit
        // values: 1700000000123 becomes "1700000000". Any exception leaves the result null.
        unixTimestamp = millis.substring(0, 10)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return unixTimestamp
}

fun Date.formatDateTime(): String {
    return createDefaultFormat().format(this)
}

fun Date.formatDate(pattern: String): String {
    return SimpleDateFormat(pattern, Locale.CHINA).format(this)
}

//获取当前日期
fun getCurrentDate(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    return sdf.format(Date())
}

fun formatDateByPattern(date: Date, format: String = "yyyy-MM-dd"): String {
    return SimpleDateFormat(format, Locale.CHINA).format(date)
}

// 私有辅助函数
private fun createDefaultFormat(): SimpleDateFormat =
    SimpleDateFormat(dateTimePattern, Locale.CHINA)

fun formatTimestamp(timestamp: Long, format: String = "yyyy-MM-dd HH:mm:ss"): String? {
    val cal: Calendar = Calendar.getInstance()
    // Values below 100,000,000,000 are read as seconds, so 1700000000 becomes 1700000000000 ms,
    // while 1700000000000 is used as is.
    if (timestamp < 100000000000L) {
        cal.timeInMillis = timestamp * 1000
    } else {
        cal.timeInMillis = timestamp
    }
    val df = SimpleDateFormat(format, Locale.CHINA)
    return df.format(cal.time)
}

private fun padTwoDigits(num: Int): String {
    return if (num < 10) "0$num" else "$num"
}

/**
 * 判断一个时间字符串大于当前时间是不是大于一个特定小时。
 * @param pattern yyyy-MM-dd mm:dd
 */
fun isLaterThanHours(
    pattern: String? = "yyyy-MM-dd",
    dateTimeStr: String,
    hours: Int
): Boolean {
    // Parses with the default locale and lets ParseException escape. Returns true when the time
    // lies more than the given hours ahead of now, so past times give false for non-negative
    // hours; hours = 2 means more than 7,200,000 ms.
    val formatter = SimpleDateFormat(pattern)
    var dateTime = formatter.parse(dateTimeStr)
    // 获取当前时间
    var currentTime = Date()
    // 计算时间差（毫秒）
    val diffMs = dateTime.time - currentTime.time

    return diffMs > hours * 60 * 60 * 1000
}

/**
 * 毫秒时间格式化工具
 *
 * @param pattern 格式模板，支持模式：
 *               - "mm:ss"    -> 返回 04:05
 *               - "mm分ss秒" -> 返回 04分05秒
 *               - "ss"       -> 返回 45
 *               - 其他自定义格式
 * @param durationMillis 待格式化的毫秒数
 * @return 格式化后的字符串
 */
fun formatDuration(pattern: String = "mm:ss", durationMillis: Int): String {
    // 计算分钟（不补零）
    val minutes = (durationMillis / 60000).toInt()
    // 计算剩余秒（不补零）
    val seconds = ((durationMillis / 1000) % 60).toInt()

    // 补零格式化
    val formattedMinutes = String.format(Locale.getDefault(), "%02d", minutes)
    // Minutes are not capped at 59, and "ss" is only the remainder: 3,725,000 ms gives "62:05"
    // with "mm:ss" but "05" with "ss".
    val formattedSeconds = String.format(Locale.getDefault(), "%02d", seconds)

    // 替换所有模式
    return pattern
        .replace("mm", formattedMinutes)
        .replace("ss", formattedSeconds)
}


/**
 * Hours are not wrapped at 24: 3725 gives 01:02:05 and 90000 gives 25:00:00.
 */
fun formatSecondsToHms(seconds: Int): String {
    val sec = seconds % 60
    val min = (seconds / 60) % 60
    val hour = seconds / 3600

    return String.format(
        Locale.getDefault(),
        "%02d:%02d:%02d",
        hour,    // 小时补零到2位
        min,     // 分钟补零到2位
        sec      // 秒钟补零到2位
    )
}

/**
 * Drops the hour field below one hour, so 59 gives 00:59 and 3600 gives 01:00:00. String.format
 * here uses the default locale.
 */
fun formatSecondsAsClock(seconds: Int): String {
    val sec = seconds % 60
    val min = (seconds / 60) % 60
    val hour = seconds / 3600

    return if (hour > 0) {
        // 有小时：字段补零 + 紧凑布局 + 自定义分隔符
        String.format("%02d:%02d:%02d", hour, min, sec)
    } else {
        String.format("%02d:%02d", min, sec)
    }
}


/**
 * %2d pads with spaces, not zeros: 65 gives " 1分 5秒" and 5 gives " 5秒钟".
 */
fun formatSecondsChinese(seconds: Int): String {
    val sec = seconds % 60
    val min = (seconds / 60) % 60
    val hour = seconds / 3600

    return if (hour > 0) {
        // 有小时：时/分/秒全部补空格，保持结构稳定
        String.format("%2d时%2d分%2d秒", hour, min, sec)
    } else if (min > 0) {
        // 有分钟但无小时：补全分/秒空格
        String.format("%2d分%2d秒", min, sec)
    } else {
        // 只有秒：补空格
        String.format("%2d秒钟", sec)
    }
}


// 将字符串转为日期
fun String.parseDateTime(): Date? {
    // Expects yyyy-MM-dd HH:mm:ss and returns null on any parse failure instead of throwing.
    return try {
        createDefaultFormat().parse(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * 当年日期显示：今天 09:30
 * 不是当年的：2025.11.23 13:43
 */
fun formatRelativeDateTime(timestamp: Long): String? {
    // 获取当前时间
    val today = Calendar.getInstance()

    // 构造原始日期
    val date = Calendar.getInstance().apply {
        if (timestamp < 100000000000L) {
            timeInMillis = timestamp * 1000
        } else {
            timeInMillis = timestamp
        }
    }
    // 判断是否为当年
    val isSameYear = today[Calendar.YEAR] == date[Calendar.YEAR]

    // 计算相差天数（仅在同一年内计算）
    val dayDiff = today[Calendar.DAY_OF_YEAR] - date[Calendar.DAY_OF_YEAR]

    // Only today and yesterday within the same calendar year get 今天/昨天 with HH:mm. Every other
    // instant keeps the full yyyy.MM.dd HH:mm, including later days this year and a yesterday that
    // falls in the previous year.
    var pattern = "yyyy.MM.dd HH:mm"
    var datePart: String? = null
    // 确定日期部分
    if (isSameYear) {
        if (dayDiff == 0) {
            datePart = "今天"
            pattern = "HH:mm"
        } else if (dayDiff == 1) {
            datePart = "昨天"
            pattern = "HH:mm"
        }
    }


    var timeText = SimpleDateFormat(pattern, Locale.CHINA).format(date.time)

    return if (datePart.isNullOrBlank()) timeText else "$datePart $timeText"

}

/**
 * 当年的显示：2025.11.23(距今30天)
 * 不是当年的：2025-11-23(距今400天)
 */
fun formatDateWithDaysAgo(timestamp: Long): String? {
    // 获取当前时间
    val today = Calendar.getInstance()

    // 构造原始日期
    val date = Calendar.getInstance().apply {
        if (timestamp < 100000000000L) {
            timeInMillis = timestamp * 1000
        } else {
            timeInMillis = timestamp
        }
    }
    // 判断是否为当年
    val isSameYear = today[Calendar.YEAR] == date[Calendar.YEAR]
    if (isSameYear) {
        val daysDiff = today[Calendar.DAY_OF_YEAR] - date[Calendar.DAY_OF_YEAR]
        var tit = ""
        // Today and future days of this year get no suffix; only a positive difference is shown.
        if (daysDiff > 0) {
            tit = "(距今${daysDiff}天)"
        }
        val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(date.time)
        return sdf + tit
    } else {
        var days = 0



        // Adds a full year of days for each year from the date's year up to, but not including,
        // the current one, then corrects by the day-of-year difference. Day 365 of a 365-day year
        // against day 1 of the next year gives 365 + (1 − 365) = 1.
        val currentYear = today[Calendar.YEAR]
        val startYear = date[Calendar.YEAR]

        //累加每年天数
        for (year in startYear..currentYear) {
            if (year == currentYear) {
                break
            } else {
                // Gregorian leap rule: divisible by 4 and not by 100, or divisible by 400.
                days += if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                    366 // 闰年
                } else {
                    365 // 平年
                }
            }
        }

        // 3. 计算当年已过天数（基于已知当年date值）
        val daysInCurrentYear = today[Calendar.DAY_OF_YEAR] - date[Calendar.DAY_OF_YEAR]

        // 4. 总天数 = 历史累加天数 + 当年剩余天数
        val totalDays = days + daysInCurrentYear
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date.time)
        return sdf + "(距今${totalDays}天)"
    }
}
