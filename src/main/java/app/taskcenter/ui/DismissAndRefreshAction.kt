/*
 * Closes the bottom sheet first, then calls the fragment's refreshTasks, all as one no-argument
 * callback.
 */
package app.taskcenter.ui

import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissAndRefreshAction(
    private val dialog: BottomSheetDialog,
    private val fragment: TaskCenterFragment
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        fragment.refreshTasks()
    }
}
