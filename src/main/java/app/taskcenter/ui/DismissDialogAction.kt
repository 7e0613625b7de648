/*
 * Wraps dismissing a bottom-sheet dialog as a no-argument function value.
 */
package app.taskcenter.ui

import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissDialogAction(private val dialog: BottomSheetDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
