package app.util

import android.app.Activity

/**
 * Shared across the process; callers must add and remove activities themselves.
 */
object ActivityStack {
    val activities: ArrayList<Activity> = arrayListOf()
}
