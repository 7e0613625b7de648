/*
 * Opens the video picker on the fragment's activity; needs an attached fragment.
 */
package app.taskcenter.ui

import app.util2.MediaPicker

class OpenVideoPickerAction(private val fragment: TaskCenterFragment) : () -> Unit {
    override fun invoke() {
        MediaPicker.openVideoPicker(fragment.requireActivity())
    }
}
