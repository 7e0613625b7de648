/*
 * Defines three constant string keys that share the approve_history_ prefix and end in 1 to 3.
 */
package app.approve.ui

object ApproveHistoryKeys {
    const val approveHistory1 = "approve_history_1"
    const val approveHistory2 = "approve_history_2"
    const val approveHistory3 = "approve_history_3"
}
