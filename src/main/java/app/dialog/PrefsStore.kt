/*
 * Every call reopens the "token" file through the application context, so no caller needs a
 * context. Writes use apply, which commits to disk in the background.
 */
package app.dialog

import android.content.Context
import android.content.SharedPreferences
import basic.app.AppContext

/** The "token" preferences (the signed-in user's values and flags), reachable without a context. */
object PrefsStore {

    private val prefs: SharedPreferences
        get() = AppContext.getContext().getSharedPreferences("token", Context.MODE_PRIVATE)

    /**
     * A missing key reads as "", and a missing flag reads as false.
     */
    @JvmStatic
    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    @JvmStatic
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
