/*
 * Returns the value unchanged, or a dash when it is null, empty or only whitespace.
 */
package app.lordatec.callback

object DashPlaceholder {
    fun valueOrDash(value: String?): String = if (value.isNullOrBlank()) "-" else value
}
