/*
 * Drives the floating ball under Robolectric. The test starts SuspendWindowService, then flips
 * UiStateHolder.showLoading and calls SuspendNotifyManager.suspendIconOrder, idling the main
 * looper after each change so the posted work runs before the window manager's views are read. It
 * checks four things in order: turning the flag on adds the ball's window with imChat visible,
 * ordering 2 swaps the visible icon to imBusiness, a tap starts ClientHelperActivity, and turning
 * the flag off removes the window again.
 */
package test.phone

import org.robolectric.RuntimeEnvironment
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import app.ui.floating.UiStateHolder
import com.dalmevio.mse.activity.qj.client_helper.ClientHelperActivity
import com.dalmevio.mse.activity.qj.suspend_window.SuspendWindowService
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.modules.suspend_window.SuspendNotifyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The floating ball over other apps, its icons brought forward by pushes, and its tap. */
@RunWith(RobolectricTestRunner::class)
class FloatingBallTest {

    @Test
    fun theBallShowsTheIconOrderedAndOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Runs onCreate, then onStartCommand with no flags and start id 1.
        val service = Robolectric.buildService(SuspendWindowService::class.java).create().startCommand(0, 1).get()
        // The shadow records each view added to the service's window manager, so its views list is
        // the set of windows currently shown.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(Context.WINDOW_SERVICE) as WindowManager)

        // the Flutter screens' aiPhoneBall switch shows the ball
        UiStateHolder.showLoading.value = true
        // Idling runs what the flag change posted to the main looper; until then the ball's window
        // may not have been added.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, windows.views.size)
        val ball = windows.views[0]
        assertEquals(View.VISIBLE, ball.findViewById<ImageView>(R.id.imChat).visibility)

        // a business push brings its icon forward, and the tap opens the client helper
        SuspendNotifyManager.suspendIconOrder(2)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, ball.findViewById<ImageView>(R.id.imBusiness).visibility)
        assertEquals(View.GONE, ball.findViewById<ImageView>(R.id.imChat).visibility)
        ball.performClick()
        assertEquals(ClientHelperActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        UiStateHolder.showLoading.value = false
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // An empty list means the window was removed, not only hidden.
        assertTrue(windows.views.isEmpty())
    }
}
