/*
 * Keeps one process-wide list of activities that callers register and unregister, so that every
 * registered activity can be finished in a single call.
 */
package app.util

import android.app.Activity
import android.content.Context

object ActivityStack {
    val activities: ArrayList<Activity> = arrayListOf()
}

fun addActivityToStack(activity: Activity) {
    ActivityStack.activities.add(activity)
}

fun removeActivityFromStack(activity: Activity) {
    ActivityStack.activities.remove(activity)
}

/** Finishes every activity added to the stack and empties it. */
fun finishAllActivities(@Suppress("UNUSED_PARAMETER") context: Context?) {
    // Iterating over a copy lets the list change during the loop without a
    // ConcurrentModificationException.
    ActivityStack.activities.toList().forEach { it.finish() }
    ActivityStack.activities.clear()
}
