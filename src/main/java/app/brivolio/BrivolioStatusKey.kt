/*
 * Holds the key string for a field-work status value.
 */
package app.brivolio

/**
 * 外勤状态键名
 */
object BrivolioStatusKey {
    const val brivolioStatus = "brivolio_status"
}
