/*
 * Checks two app menu entries that open SingleFlutterActivity, and the scheduleRemind bridge call
 * that writes to the phone's calendar. open signs in, taps the named entry, waits until an
 * activity start is queued and checks that the started intent carries the sign-in token. Calendar
 * is an in-memory provider registered under com.android.calendar; it throws SecurityException
 * unless the caller holds the matching calendar permission. The reminder test builds the page from
 * the intent open returns, sends the call, and reads the event and reminder rows straight from the
 * provider.
 */
package test.tasks

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import backend.BackendRule
import com.dalmevio.mse.activity.qj.flutter.SingleFlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppHost
import start.AppHost.signIn
import test.screens.Screens

/**
 * The reminder form and the points form: their app menu entries open the Flutter page with the access token;
 * the reminder the form schedules goes into the phone's calendar.
 */
@RunWith(RobolectricTestRunner::class)
class FlutterFormsTest {
    @get:Rule
    val backend = BackendRule()

    /** The Flutter page the app menu's entry [name] opens, once the access token has come. */
    private fun open(name: String): Intent {
        val token = signIn()
        Screens.tapMenu(name)
        AppHost.waitUntil("the access token") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val started = AppHost.started(SingleFlutterActivity::class.java)
        assertEquals(token, started.getStringExtra("token"))
        return started
    }

    @Test
    fun theRemindAndPointsFormsOpenWithTheAccessToken() {
        assertEquals("addRemind", open("添加提醒").getStringExtra("entrypoint"))
        // The points form's intent carries no entrypoint extra at all, whereas the reminder form
        // names addRemind.
        assertEquals(null, open("积分申请").getStringExtra("entrypoint"))
    }

    /** The phone's calendar provider: it reads and writes only for a caller holding the calendar permissions. */
    class Calendar : ContentProvider() {
        /**
         * Rows are keyed by a URI's first path segment, so event and reminder inserts land in
         * separate lists; the map is public so the test can read them back.
         */
        val tables = mutableMapOf<String, MutableList<ContentValues>>()

        private fun require(permission: String) {
            // Provider and app share one process here, so a permission granted to the application
            // passes this check.
            if (context!!.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                throw SecurityException("Permission Denial: requires $permission")
            }
        }

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): MatrixCursor {
            require(READ_CALENDAR)
            val rows = tables[uri.pathSegments[0]].orEmpty()
            // The columns are _id followed by every key seen in any row, in first-seen order. A
            // row lacking a key gives null there, and an unknown table gives a cursor with only
            // _id and no rows.
            val columns = listOf("_id") + rows.flatMap { it.keySet() }.distinct()
            return MatrixCursor(columns.toTypedArray()).apply {
                rows.forEachIndexed { i, row -> addRow(columns.map { if (it == "_id") i + 1 else row.get(it) }) }
            }
        }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            require(WRITE_CALENDAR)
            val rows = tables.getOrPut(uri.pathSegments[0]) { mutableListOf() }.apply { add(ContentValues(values)) }
            // The id returned is the list size after adding, which equals the 1-based _id that
            // query gives the row: the third insert into events returns .../events/3.
            return ContentUris.withAppendedId(uri, rows.size.toLong())
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun theScheduledReminderGoesIntoThePhonesCalendar() {
        val calendar = Robolectric.setupContentProvider(Calendar::class.java, "com.android.calendar")
        val app = RuntimeEnvironment.getApplication()
        // The user allows the calendar when asked; the system grants only what the manifest requests.
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        // A permission the manifest does not request stays ungranted, so the provider then throws
        // and the test fails.
        shadowOf(app).grantPermissions(*arrayOf(READ_CALENDAR, WRITE_CALENDAR).filter { it in requested }.toTypedArray())

        val page = Robolectric.buildActivity(SingleFlutterActivity::class.java, open("添加提醒")).setup().get()
        page.bridge.engine.dartExecutor.binaryMessenger.handleMessageFromDart("multiple-flutters",
            MethodCall("scheduleRemind", mapOf("time" to 1767234600000L, "content" to "带看 张先生")), object : MethodChannel.Result {
                override fun success(result: Any?) {}
                override fun notImplemented() = error("scheduleRemind is not implemented")
            })
        // The rows are read right after the call with no waiting, so the insert is expected to
        // have happened by then.
        val event = calendar.tables["events"]!!.single()
        assertEquals("带看 张先生", event.getAsString("title"))
        assertEquals(1767234600000L, event.getAsLong("dtstart"))
        assertEquals(1, calendar.tables["reminders"]!!.size)
    }
}
