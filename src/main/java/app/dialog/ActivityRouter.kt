package app.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import basic.app.AppContext

/**
 * Keeps the open activities (their base classes report their lifecycle here) and starts screens from
 * the one on top.
 */
class ActivityRouter private constructor() {

    /** Open activities, the one brought to the front last at the end. */
    private val activities = ArrayList<Activity>()
    private val visible = LinkedHashSet<Activity>()
    private var resumed: Activity? = null

    /** The resumed activity, else the last visible one, else the last opened one. */
    val topActivity: Activity?
        get() = resumed ?: visible.lastOrNull() ?: activities.lastOrNull()

    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        activities.remove(activity)
        activities.add(activity)
    }

    fun onStart(activity: Activity) {
        visible.add(activity)
        activities.remove(activity)
        activities.add(activity)
    }

    fun onResume(activity: Activity) {
        resumed = activity
    }

    fun onPause(activity: Activity) {
        if (resumed === activity) resumed = null
    }

    fun onStop(activity: Activity) {
        visible.remove(activity)
    }

    fun onDestroy(activity: Activity) {
        activities.remove(activity)
        visible.remove(activity)
        if (resumed === activity) resumed = null
    }

    /** Starts cls with intent's extras from the top activity (or the application without one). */
    @JvmOverloads
    fun startActivity(cls: Class<*>, extras: Intent? = null) {
        val from: Context = topActivity ?: AppContext.getContext()
        val intent = extras ?: Intent()
        intent.setClass(from, cls)
        if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        from.startActivity(intent)
    }

    /**
     * Finishes the activities above the last open cls; the one right above it hands resultCode and
     * data back. False when no cls is open.
     */
    fun returnToActivity(cls: Class<*>, resultCode: Int, data: Intent?): Boolean {
        val index = activities.indexOfLast { cls.isInstance(it) }
        if (index < 0) return false
        val above = activities.subList(index + 1, activities.size).toList()
        above.firstOrNull()?.setResult(resultCode, data)
        above.forEach { it.finish() }
        return true
    }

    /** Finishes the count activities on top. */
    fun popActivities(count: Int) {
        activities.takeLast(count).forEach { it.finish() }
    }

    companion object {
        private val instance = ActivityRouter()

        @JvmStatic
        fun getInstance(): ActivityRouter = instance
    }
}
