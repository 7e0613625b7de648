/*
 * Confirm-or-cancel callback pair; neither method takes arguments or returns anything.
 */
package app.garledex

interface ReplyActionListener {
    fun onConfirm()
    fun onCancel()
}
