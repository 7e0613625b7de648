package app.taskcenter.ui

/**
 * The value is "task_tab_name", not the constant's name; always use the constant.
 */
object TaskTabConstants {
    /** task Tab name*/
    const val taskTabName = "task_tab_name"
}
