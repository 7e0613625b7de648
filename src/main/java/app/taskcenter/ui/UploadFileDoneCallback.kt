/*
 * Wraps a callback so the video upload runs it unchanged when done.
 */
package app.taskcenter.ui

class UploadFileDoneCallback(private val callback: () -> Unit) : (() -> Unit) {
    override fun invoke() {
        callback()
    }
}
