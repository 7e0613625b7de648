/*
 * Opens the image picker on the fragment's activity; needs an attached fragment.
 */
package app.taskcenter.ui

import app.util2.MediaPicker

class OpenImagePickerAction(private val fragment: TaskCenterFragment) : () -> Unit {
    override fun invoke() {
        MediaPicker.openImagePicker(fragment.requireActivity())
    }
}
