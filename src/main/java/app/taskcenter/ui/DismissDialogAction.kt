package app.taskcenter.ui

import i.p.a.b.g.a_2

class DismissDialogAction(private val dialog: a_2) : () -> Unit {
    override fun invoke() {
        // Only dismisses the dialog; it does not refresh the task list.
        dialog.dismiss()
    }
}
