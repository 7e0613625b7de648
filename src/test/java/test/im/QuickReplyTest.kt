/*
 * Covers the quick-reply list from one end to the other in one signed-in test. It waits for the
 * account's three replies from the server, opens the add screen through the intent the list
 * started for a result, and shows that an empty commit is refused with a toast. A filled commit
 * finishes the add screen with RESULT_OK. That result is then fed back to the list, which reloads
 * to four replies. A tap on the new row finishes the list with the reply as its result.
 */
package test.im

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.fast_reply.AddGarleDexActivity
import com.dalmevio.mse.activity.qj.fast_reply.GarleDexActivity
import com.dalmevio.mse.entity.vo.fast_reply.ListData
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import start.AppHost.signIn

/** The chat's quick replies (ChatFragment opens GarleDexActivity): adding one, and an empty one refused. */
@RunWith(RobolectricTestRunner::class)
class QuickReplyTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Reads the adapter's live data on each call, so waitFor sees the list reload.
     */
    @Suppress("UNCHECKED_CAST")
    private fun replies(screen: GarleDexActivity): List<ListData> =
        (screen.findViewById<RecyclerView>(R.id.rvGarleDex).adapter as BaseQuickAdapter<ListData, *>).data

    @Test
    fun aReplyAddedShowsInTheListAndATapHandsItToTheChat() {
        signIn()
        val screen = Robolectric.buildActivity(GarleDexActivity::class.java).setup().get()
        // Three is the number of replies the backend holds for the signed-in account.
        Im.waitFor("the account's replies") { replies(screen).size == 3 }
        assertEquals("您好，我是您的专属经纪人，有什么可以帮您？", replies(screen)[0].content)

        screen.findViewById<View>(R.id.tvTitleAdd).performClick()
        // Popping the for-result start keeps its intent, and receiveResult later matches the
        // result to the request by that intent.
        val opened = shadowOf(screen).nextStartedActivityForResult
        val add = Robolectric.buildActivity(AddGarleDexActivity::class.java, opened.intent).setup().get()
        add.findViewById<View>(R.id.tvCommit).performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        // The refused commit leaves the add screen open.
        assertFalse(add.isFinishing)

        add.findViewById<EditText>(R.id.editText).setText("周末可以看房，请提前一天约。")
        add.findViewById<View>(R.id.tvCommit).performClick()
        // The add screen finishes only once the save has come back.
        Im.waitFor("the reply saved") { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)

        // Hands RESULT_OK to the list's onActivityResult under the request code of the add
        // screen's start.
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, null)
        // Runs the main looper's tasks that are due within the next 500 ms, so posted work from
        // the result can proceed.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        Im.waitFor("the list reloaded") { replies(screen).size == 4 }
        // The new reply is appended, so it sits at index 3, after the three existing ones.
        assertEquals("周末可以看房，请提前一天约。", replies(screen)[3].content)

        val list = screen.findViewById<RecyclerView>(R.id.rvGarleDex)
        // Lays the list out so that row 3 has a bound view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // The tap sets the list screen's own result: type 1 and the reply text as content.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(1, shadowOf(screen).resultIntent.getIntExtra("type", 0))
        assertEquals("周末可以看房，请提前一天约。", shadowOf(screen).resultIntent.getStringExtra("content"))
    }
}
