/*
 * Null-tolerant string helpers: concatenation, separator joining, emptiness checks, date
 * formatting and parsing with fixed patterns, and a length-then-lexical ordering.
 */
package ui.dimension

import java.util.Comparator

infix fun String?.concatNullable(rightString: String?): String {

    // if leftString is null, result is rightString. If both are null, it’s ok
    if (this == null) {
        // Recursing with an empty left side means a call with both sides null returns an empty
        // string.
        return "" concatNullable rightString
    }
    // if rightString is null, result is leftString
    if (rightString == null) {
        return this
    }
    // neither are null, concatenate them
    return this + rightString
}

fun join(
    strArray: MutableCollection<String?>,
    separator: String = "/",
): String? {
    // Nulls are always skipped, and empty strings are skipped once something has been appended. So
    // ["a", null, "", "b"] yields "a/b", and an empty input yields "".
    return if (strArray.isNotEmpty()) {
        val sb = StringBuilder()
        for (str in strArray) {
            if (str == null) continue
            // No separator is written while the builder is still empty, so after a leading "" the
            // next string starts without one.
            if (sb.isEmpty()) {
                sb.append(str)
            } else if (str.isNotEmpty()) {
                sb.append(separator).append(str)
            }
        }
        sb.toString()
    } else {
        ""
    }
}

/** join() as called on the collection, the form some callers write. */
@JvmName("joinCollection")
fun Collection<String?>.join(separator: String = "/"): String? = join(toMutableList(), separator)

fun joinArray(
    strArray: Array<out String?>,
    separator: String = "/"
): String? {
    return if (strArray.isNotEmpty()) {
        val sb = StringBuilder()
        for (str in strArray) {
            if (str == null) continue
            if (sb.isEmpty()) {
                sb.append(str)
            } else if (str.isNotEmpty()) {
                sb.append(separator).append(str)
            }
        }
        sb.toString()
    } else {
        ""
    }
}

fun String?.isEmpty() = this == null || this.length == 0

fun String?.isNotEmpty() = this?.let { it.length > 0 } == true


fun Long.formatDate(): String {
    // Formats epoch milliseconds using the default time zone and locale.
    val sdf = java.text.SimpleDateFormat("yyyy.MM.dd")
    return sdf.format(this)
}

fun Long.formatDateTime(): String {
    val sdf = java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
    return sdf.format(this)
}

fun String.parseDateTime() = run {
    val sdf = java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
    // Text that does not match the pattern makes parse return null, so reading time then throws.
    sdf.parse(this, java.text.ParsePosition(0)).time
}


/**
 * 先按字符串长度比较，长度相同时按字典序比较
 */
fun compareByLength(o1: String, o2: String): Int {
    // Shorter strings sort first, and equal lengths fall back to compareTo. So "b" precedes "ab",
    // and "ab" precedes "ac".
    return if (o1.length > o2.length) {
        1
    } else if (o1.length < o2.length){
        -1
    } else {
        o1.compareTo(o2)
    }
}

val String?.byLengthComparator: Comparator<String> get() = Comparator<String> { o1, o2 -> compareByLength(o1, o2) }
