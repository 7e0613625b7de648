/*
 * Opens DynamicPassActivity and, after its first tick, checks four things: the time text starts
 * with today's date, tvHao shows its fixed text, the progress bar's hint holds a six-digit code,
 * and the progress range is 60,000 ms. The activity is paused, stopped and destroyed at the end so
 * its lifecycle is closed before the next test.
 */
package test.screens

import com.dalmevio.mse.activity.DynamicPassActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The one-time password shown for the current minute. */
@RunWith(RobolectricTestRunner::class)
class DynamicPassTest {

    @Test
    fun aSixDigitPasswordForTheMinuteWithTheTimeAndTheMinutesProgress() {
        val controller = Robolectric.buildActivity(DynamicPassActivity::class.java).setup()
        val pass = controller.get()
        // tvTime stays empty until the first tick has run, so the other views are read only after
        // it.
        Screens.idleUntil("the first tick") { pass.tvTime.text.isNotEmpty() }
        assertTrue(pass.tvTime.text.startsWith(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())))
        assertEquals("012739812391", pass.tvHao.text.toString())
        val code = pass.progressbar.getHintText1()
        assertTrue(code, code.matches(Regex("\\d{6}")))
        // 60,000 ms is one minute, the span of the progress for the current minute's code.
        assertEquals(60_000, pass.progressbar.maxProgress)
        controller.pause().stop().destroy()
    }
}
