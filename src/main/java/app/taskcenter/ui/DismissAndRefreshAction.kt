package app.taskcenter.ui

import i.p.a.b.g.a_2

class DismissAndRefreshAction(
    private val dialog: a_2,
    private val fragment: TaskCenterFragment
) : () -> Unit {
    override fun invoke() {
        // Dismisses the dialog before refreshTasks runs, always in that order.
        dialog.dismiss()
        fragment.refreshTasks()
    }
}
