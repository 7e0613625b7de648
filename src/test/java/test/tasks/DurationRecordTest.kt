/*
 * Checks what the call timer dialog, opened from an app menu entry, stores in the backend's
 * durations table. openTimer signs in, taps the entry and takes the newest dialog; waitClosed then
 * pumps the main looper until that dialog is gone. The first test moves Robolectric's clock 75 s,
 * confirms and expects 75. The second registers CallLogProvider, adds a 42-second outgoing call
 * and notifies the call log URI, and expects the logged 42 rather than the 75 the clock moved.
 */
package test.tasks

import android.Manifest
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CallLog
import android.os.Looper
import backend.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import start.AppHost.signIn
import test.screens.Screens

/** Recording a call's duration through the "durationRecord" action of the app menu's entry. */
@RunWith(RobolectricTestRunner::class)
class DurationRecordTest {
    @get:Rule
    val backend = BackendRule()

    /** The call timer of the app menu's entry: the call 5001 on house 1, a sale. */
    private fun openTimer(): AlertDialog {
        signIn()
        Screens.tapMenu("通话计时")
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Returns without failing once 10 s pass; a dialog still open then surfaces as a failing
     * single() on the durations table.
     */
    private fun waitClosed(dialog: AlertDialog) {
        val end = System.currentTimeMillis() + 10_000
        while (dialog.isShowing && System.currentTimeMillis() < end) {
            // Runs the pending main-thread tasks, and the sleep lets work on other threads
            // progress between passes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theTimedSecondsAreRecordedForTheDocument() {
        val dialog = openTimer()
        // The timer sees 75 s pass on Robolectric's clock without the test waiting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(75))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitClosed(dialog)
        val record = backend.server().store().table("durations").single()
        assertEquals("75", record.get("duration").asString)
        assertEquals("5001", record.get("document_id").asString)
        assertEquals("出售", record.get("fk_type").asString)
        // A sale is a house's record: it is recorded on the house.
        assertEquals("1", record.get("house_id").asString)
        assertEquals("", record.get("client_id").asString)
    }

    /** The phone's call log as the system keeps it: the rows the test puts there. */
    class CallLogProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query, whatever its URI, selection or sort, returns all rows of calls under these
         * four columns, so each added row must list id, type, number and duration in this order.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(CallLog.Calls._ID, CallLog.Calls.TYPE, CallLog.Calls.NUMBER, CallLog.Calls.DURATION)).apply {
                calls.forEach { addRow(it) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * Held in the companion, the list is shared by every instance and is not emptied
             * between tests here.
             */
            val calls = mutableListOf<Array<Any>>()
        }
    }

    @Test
    fun theCallsDurationInTheCallLogIsRecordedWhenTheCallEnds() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG)
        // Registered under CallLog.AUTHORITY, the provider receives the app's queries on the call
        // log URI.
        Robolectric.setupContentProvider(CallLogProvider::class.java, CallLog.AUTHORITY)
        val dialog = openTimer()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(75))

        // the agent's call ends after 42 seconds: the system writes it to the call log
        CallLogProvider.calls.add(arrayOf(7, CallLog.Calls.OUTGOING_TYPE, "13900000002", 42))
        // The row is added before the notification, so a query made in answer to it already finds
        // the call.
        app.contentResolver.notifyChange(CallLog.Calls.CONTENT_URI, null)
        waitClosed(dialog)
        val record = backend.server().store().table("durations").single()
        assertEquals("42", record.get("duration").asString)
        assertEquals("5001", record.get("document_id").asString)
    }
}
