package deals

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.chart.widget.TabFragmentAdapter
import app.chart.widget.TabPagerAdapter
import app.house.look.tab.JalroTixFragment
import app.house.look.tab.JalroTixTabFragment
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.look_house.JalroTixActivity
import com.dalmevio.mse.activity.qj.look_house.JalroTixChooseActivity
import com.dalmevio.mse.activity.qj.look_house.JalroTixDetailActivity
import com.dalmevio.mse.activity.qj.look_house.JalroTixRefuseActivity
import com.dalmevio.mse.activity.qj.look_house.JalroTixSumActivity
import com.dalmevio.mse.entity.vo.look_house.JalroTixVO
import com.dalmevio.mse.entity.vo.look_house.UserInfoVO
import com.google.android.material.tabs.TabLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.taizou.yfsaas.R
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn

/** Viewing orders (workbench "visitlist"): my and my team's lists, accepting, refusing, handing over and summarising one. */
@RunWith(RobolectricTestRunner::class)
class ViewingOrderTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    private fun visit(ordNum: String) = backend.server().store().table("visits").first { it.get("ord_num")?.asString == ordNum }

    private fun detail(ordNum: String) =
        open(JalroTixDetailActivity::class.java, Intent().putExtra("order_num", ordNum).putExtra("data_type", 1))

    private fun title(detail: JalroTixDetailActivity) = detail.findViewById<CollapsingToolbarLayout>(R.id.toolbarLayout).title.toString()

    @Test
    fun myWaitingOrderIsListedAndAcceptedAndAFinishedOneSummarised() {
        val orders = open(JalroTixActivity::class.java)
        // The "本人" page opens on its "进行中" tab.
        val inProgress = { shownList(orders, 0) }
        waitUntil("my orders") { (inProgress()?.adapter as BaseQuickAdapter<*, *>?)?.data?.size == 1 }
        val list = inProgress()!!
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val waiting = opened(orders, JalroTixDetailActivity::class.java)
        waitUntil("the order") { title(waiting) == "待接单" }
        Thread.sleep(500) // the app ignores a tap within half a second of the last one (ClickThrottle), on any screen
        waiting.findViewById<TextView>(R.id.tvRightCommit).performClick()
        waitUntil("the acceptance") { ShadowToast.getTextOfLatestToast() == "接单成功" }
        assertEquals("2", visit("KF20240601001").get("ord_status").asString)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the screen reloads the order 200 ms later
        waitUntil("the accepted order") { title(waiting) == "待看房" }

        val finished = detail("KF20240601002")
        waitUntil("the finished order") { title(finished) == "待总结" }
        finished.findViewById<View>(R.id.tvFinish).performClick()
        val summary = opened(finished, JalroTixSumActivity::class.java)
        summary.findViewById<View>(R.id.btSubmit).performClick()
        assertEquals("请填写看房总结", ShadowToast.getTextOfLatestToast())
        summary.findViewById<EditText>(R.id.etContent).setText("客户满意，考虑二次带看")
        Thread.sleep(500) // a person's taps: the app ignores a second tap within half a second (ClickThrottle)
        summary.findViewById<View>(R.id.btSubmit).performClick()
        waitUntil("the summary") { summary.isFinishing }
        assertEquals("1", visit("KF20240601002").get("is_evaluation").asString)
    }

    /** The list on the status tab shown on the "本人" (0) or "本团队" (1) page. */
    private fun shownList(orders: JalroTixActivity, page: Int): RecyclerView? {
        val pages = orders.findViewById<ViewPager>(R.id.viewpager).adapter as TabFragmentAdapter
        val pager = (pages.getItem(page) as JalroTixFragment).view?.findViewById<ViewPager>(R.id.viewpager)
        return (pager?.adapter?.let { it as TabPagerAdapter<*> }?.getItem(pager.currentItem) as JalroTixTabFragment?)
            ?.view?.findViewById(R.id.recyclerView)
    }

    @Test
    fun theTeamPageListsTheDepartmentsWaitingOrdersAColleaguesAmongThem() {
        val orders = open(JalroTixActivity::class.java)
        orders.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // The "本团队" page opens on its "待接单" tab: the waiting orders of 中心店, 王芳's and a colleague's.
        val waiting = { (shownList(orders, 1)?.adapter as BaseQuickAdapter<*, *>?)?.data?.map { it as JalroTixVO } }
        waitUntil("the team's orders") { waiting()?.size == 2 }
        assertEquals(listOf("KF20240601001" to "王芳", "KF20240601004" to "体验账号"), waiting()!!.map { it.ord_num to it.username })
    }

    @Test
    fun anOrderHandedToAColleagueIsTheirsAndLeavesMyList() {
        val orders = open(JalroTixActivity::class.java)
        val inProgress = { (shownList(orders, 0)?.adapter as BaseQuickAdapter<*, *>?)?.data?.map { (it as JalroTixVO).ord_num } }
        waitUntil("my orders") { inProgress() == listOf("KF20240601001") }
        shownList(orders, 0)!!.apply { measure(0, 0); layout(0, 0, 1080, 1920) }.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val waiting = opened(orders, JalroTixDetailActivity::class.java)
        val started = shadowOf(orders).nextStartedActivityForResult
        waitUntil("the order") { title(waiting) == "待接单" }
        Thread.sleep(500) // the app ignores a tap within half a second of the last one (ClickThrottle), on any screen
        waiting.findViewById<TextView>(R.id.tvLeftCommit).performClick()
        val refuse = opened(waiting, JalroTixRefuseActivity::class.java)
        refuse.findViewById<EditText>(R.id.etContent).setText("当天另有带看")
        refuse.findViewById<View>(R.id.tvTransfer).performClick()
        // The picker lists the people of the order's department (中心店) but the agent.
        val choose = opened(refuse, JalroTixChooseActivity::class.java)
        val people = choose.findViewById<RecyclerView>(R.id.rvSearchList)
        waitUntil("the colleagues") { (people.adapter as BaseQuickAdapter<*, *>).data.map { (it as UserInfoVO).username } == listOf("体验账号") }
        people.measure(0, 0)
        people.layout(0, 0, 1080, 1920)
        people.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Thread.sleep(500)
        choose.findViewById<View>(R.id.btChange).performClick()
        waitUntil("the hand-over") { ShadowToast.getTextOfLatestToast() == "提交成功" }
        assertEquals(listOf("1", "103", "体验账号"), listOf("ord_status", "user_id", "username").map { visit("KF20240601001").get(it).asString })
        // Back on the list, the order handed over is no longer mine.
        assertEquals(listOf(true, true, true), listOf(choose, refuse, waiting).map { it.isFinishing })
        shadowOf(orders).receiveResult(started.intent, shadowOf(waiting).resultCode, shadowOf(waiting).resultIntent)
        waitUntil("my list without it") { inProgress() == emptyList<String>() }
    }

    @Test
    fun refusingAnOrderWithoutAReasonIsRefused() {
        val waiting = detail("KF20240601001")
        waitUntil("the order") { title(waiting) == "待接单" }
        Thread.sleep(500) // the app ignores a tap within half a second of the last one (ClickThrottle), on any screen
        waiting.findViewById<TextView>(R.id.tvLeftCommit).performClick()
        val refuse = opened(waiting, JalroTixRefuseActivity::class.java)
        refuse.findViewById<View>(R.id.tvRefuse).performClick()
        assertEquals("请选择或填写拒绝原因", ShadowToast.getTextOfLatestToast())
        refuse.findViewById<EditText>(R.id.etContent).setText("当天另有带看")
        Thread.sleep(500) // a person's taps: the app ignores a second tap within half a second (ClickThrottle)
        refuse.findViewById<View>(R.id.tvRefuse).performClick()
        waitUntil("the refusal") { refuse.isFinishing }
        assertEquals(listOf("6", "当天另有带看"), listOf("ord_status", "reject_option").map { visit("KF20240601001").get(it).asString })
    }
}
