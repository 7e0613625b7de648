/*
 * Robolectric tests drive the signed-in app through its marketing plan and results chart, customer
 * invitations, article and poster sharing, a house list's poster and the agent's QR code, and
 * check each screen against what the BackendRule's server holds. The @Before method signs in
 * before every test. Screens open either by tapping an app menu entry and waiting for AppHost to
 * report the activity open, or by building the activity directly with the Intent extras its caller
 * would pass. Where one screen starts another, the test takes the started Intent from the first
 * screen's shadow and builds the next activity from it, so the chain follows the app's own
 * navigation. Loads that finish later are waited on with await before any assertion, and some
 * tests seed or override the server's store first to set up their case.
 */
package clients

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.chart.widget.TabFragmentAdapter
import app.util2.QrCodeDecoder
import backend.BackendRule
import backend.Reply
import backend.Store
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.agent_qr.AgentQrActivity
import com.dalmevio.mse.activity.qj.house_store.filter.HouseListShareActivity
import com.dalmevio.mse.activity.qj.share.PosterTemplateActivity
import com.dalmevio.mse.activity.qj.share_poster.ArticleShareActivity
import com.dalmevio.mse.activity.qj.share_poster.PropagandaPosterActivity
import com.dalmevio.mse.activity.qj.track.CustomerMarketingActivity
import com.dalmevio.mse.activity.qj.track.customer_plan.CustomerPlanActivity
import com.dalmevio.mse.activity.qj.track.share_invite.InviteDataActivity
import com.dalmevio.mse.activity.qj.track.share_invite.ShareInviteCustomerActivity
import com.dalmevio.mse.entity.dto.share.PosterTemplateDTO
import com.dalmevio.mse.entity.dto.share.ShareDTO
import com.dalmevio.mse.entity.vo.Data
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.dalmevio.mse.entity.vo.invite.InviteDataVO
import com.dalmevio.mse.entity.vo.share.ArticleVO
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.taizou.yfsaas.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.AppHost
import start.AppHost.signIn
import test.screens.Screens
import start.AppHost.started
import test.media.meRow

/**
 * The marketing plan and its results chart, inviting customers, sharing articles, the propaganda posters, a house
 * list's poster and the agent's QR code.
 */
@RunWith(RobolectricTestRunner::class)
class PlanAndMaterialsTest {
    /**
     * JUnit 4 creates a new test class instance, and so a new rule, for each test method; the
     * tests seed and read this rule's server and store.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    /** The marketing plan, from the app menu's entry. */
    private fun plan(): CustomerPlanActivity {
        // Waits until AppHost reports the plan open, then returns that live instance so callers
        // can read its views.
        Screens.tapMenu("营销计划")
        return AppHost.awaitOpen(CustomerPlanActivity::class.java)
    }

    @Test
    fun thePlanCountsTheDaysTasksDone() {
        val plan = plan()
        // The label gives today's done and total tasks, 1 of 3, and the percent is that share as a
        // whole number: 1/3 is 33.3, shown as "33%".
        await("the plan") { plan.findViewById<TextView>(R.id.tvTask)?.text?.toString() == "今日任务（1/3）" }
        assertEquals("33%", plan.findViewById<TextView>(R.id.tvPercent).text.toString())
    }

    @Test
    fun touchingTheResultsChartShowsThatDaysTasksAndCompletions() {
        val plan = plan()
        // The results page is taken from the pager's adapter at the same index as the selected
        // tab, 1.
        plan.findViewById<TabLayout>(R.id.tlPlan).getTabAt(1)!!.select()
        val results = (plan.findViewById<ViewPager>(R.id.vpPlan).adapter as TabFragmentAdapter).getItem(1)
        lateinit var chart: LineChart
        // The chart exists only once the page's view is built, so the lambda answers false until
        // then; a width above zero is needed because the touch point is worked out from it.
        await("the month's chart") {
            chart = results.view?.all(LineChart::class.java)?.firstOrNull() ?: return@await false
            chart.data != null && chart.width > 0
        }
        // The touch lands one pixel inside the chart's right edge, where the test expects the last
        // day it draws, 05-29.
        val x = chart.width - 1f
        // A down followed by an up at the same point makes a tap rather than a drag.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, chart.height / 2f, 0))
        }
        // The marker's text views are found from the chart's parent, the card that holds both the
        // chart and the marker.
        val card = chart.parent as View
        // The touched day's date, its task count and its completion count, read in that order.
        assertEquals(listOf("05-29", "3", "1"), listOf(R.id.tvTime, R.id.tvTaskCount, R.id.tvComplateCount)
            .map { card.findViewById<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.llMarker).visibility)
    }

    @Test
    fun theInviteScreenShowsTheAgentsCodeAndTheCustomersWhoSignedUp() {
        Screens.tapMenu("邀请客户")
        val invite = AppHost.awaitOpen(ShareInviteCustomerActivity::class.java)
        // The code shown is 101, the same value the invite-link and QR tests expect for the
        // signed-in agent.
        assertEquals("101", invite.findViewById<TextView>(R.id.invitationCode).text.toString())
        invite.findViewById<android.view.View>(R.id.clInviteData).performClick()
        // Robolectric records the started activity but does not launch it, so the data screen is
        // built from the recorded Intent.
        val data = Robolectric.buildActivity(InviteDataActivity::class.java, shadowOf(invite).nextStartedActivity).setup().get()
        val adapter = data.findViewById<RecyclerView>(R.id.rvInviteData).adapter as BaseQuickAdapter<*, *>
        await("the invited customers") { adapter.data.isNotEmpty() }
        // Exactly one signed-up customer is expected, identified by phone.
        assertEquals(listOf("13822220009"), adapter.data.map { (it as InviteDataVO).customerPhone })
    }

    @Test
    fun theInviteLinkCarriesTheAgentsCode() {
        Screens.tapMenu("邀请注册")
        // The menu entry shows a share dialog, and its link action copies the link to the
        // clipboard.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_link).performClick()
        val link = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java).text.toString()
        // The key is the text after "testKey=", with each '-' turned back into '=' before Base64
        // decoding; the decoded JSON's basicId must be the agent's 101.
        val key = link.substringAfter("testKey=").replace('-', '=')
        assertEquals("101", JSONObject(String(Base64.decode(key, Base64.DEFAULT))).getString("basicId"))
    }

    @Test
    fun articlesAreListedAndNarrowedByType() {
        // The article screen reads its cities from the "cityList" extra, here a list of one.
        val articles = Robolectric.buildActivity(ArticleShareActivity::class.java,
            Intent().putIntegerArrayListExtra("cityList", arrayListOf(331000))).setup().get()
        val list = articles.findViewById<RecyclerView>(R.id.rv_share_list).adapter as BaseQuickAdapter<*, *>
        // Rereads the adapter's data on every call, so each await sees the latest list.
        fun titles() = list.data.map { (it as ArticleVO).title }
        // Both articles show before any type is chosen.
        await("the articles") { titles() == listOf("台州楼市五月观察", "购房贷款百科") }
        val types = articles.findViewById<RecyclerView>(R.id.rvTypeFilter)
        // Three type chips are expected before one is tapped.
        await("the article types") { types.adapter?.itemCount == 3 }
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // here to make the chips exist as CheckBoxes that can be found and tapped.
        types.measure(0, 0)
        types.layout(0, 0, 1080, 200)
        types.all(CheckBox::class.java).first { it.text == "百科" }.performClick()
        // After tapping 百科 only the wiki article is left.
        await("the wiki articles") { titles() == listOf("购房贷款百科") }
    }

    @Test
    fun thePostersAreListed() {
        // Share to win customers (the app menu's entry) opens its poster tool.
        Screens.tapMenu("分享获客")
        // The poster tool starts the poster list for a result, so the list is built from that
        // recorded Intent.
        val tools = AppHost.awaitOpen(CustomerMarketingActivity::class.java)
        tools.findViewById<View>(R.id.tvPoster).performClick()
        val posters = Robolectric.buildActivity(PropagandaPosterActivity::class.java, shadowOf(tools).nextStartedActivityForResult.intent).setup().get()
        val list = posters.findViewById<RecyclerView>(R.id.rv_share_list).adapter as BaseQuickAdapter<*, *>
        // Each poster row's data is a Data whose title is compared.
        await("the posters") { list.data.map { (it as Data).title } == listOf("安居宣传海报") }
    }

    @Test
    fun newsWithNoCityListAnsweredLeavesTheToolsUsable() {
        // The city dictionary succeeds but holds no list: the loading closes and no article list opens.
        backend.server().onOpen("/material/management/dictionary/articleCity") { Reply.result(JsonNull.INSTANCE) }
        Screens.tapMenu("分享获客")
        val tools = AppHost.awaitOpen(CustomerMarketingActivity::class.java)
        tools.findViewById<View>(R.id.tvNews).performClick()
        // The loading dialog must close even though no list came back.
        await("the loading closed") { !tools.loadingDialog.isShowing }
        // No article screen may have been started.
        assertEquals(null, shadowOf(tools).nextStartedActivity)
    }

    @Test
    fun aPosterSharedToWeChatIsRecorded() {
        // As the plan's pull-new poster task opens it.
        val extras = Intent().putExtra("pushToStack", true).putExtra("shareDTO", ShareDTO(null, 1, 1))
        val posters = Robolectric.buildActivity(PropagandaPosterActivity::class.java, extras).setup().get()
        val list = posters.findViewById<RecyclerView>(R.id.rv_share_list)
        await("the posters") { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        // Laying the list out 4000 pixels tall creates the first row's view holder so its share
        // icon can be tapped.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_share_icon).performClick()
        // Idling the main looper lets the dialog posted by the click show before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog's 我的店铺 option is picked by its text.
        ShadowDialog.getLatestDialog().window!!.decorView.all(TextView::class.java).first { it.text == "我的店铺" }.performClick()
        // The share sheet is a later dialog, so the wait holds until the latest dialog carries the
        // WeChat button.
        await("the poster's share sheet") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_weixin) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_weixin).performClick()

        // The share leaves the app as an ACTION_SEND carrying an image stream and a text ending in
        // the server's address plus "/s/1".
        val sent = shadowOf(posters).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertNotNull(sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(backend.server().address() + "/s/1"))
        await("the share recorded") {
            // The list must equal one entry, "101/1", so exactly one share is recorded, by agent
            // 101 for poster 1.
            backend.server().store().table("propagandaShares").map { Store.text(it.get("peopleId")) + "/" + Store.text(it.get("propagandaId")) } == listOf("101/1")
        }
    }

    @Test
    fun aHouseTappedInTheHouseListGivesThePosterItsPhotos() {
        // House 2 gets one living-room image as a path relative to the server.
        backend.server().store().find("houses", "2")!!.add("images", JsonParser.parseString("[{\"url\": \"house/2/living.jpg\", \"image_type\": \"客厅\"}]"))
        // As the plan's second-hand poster task opens it.
        val extras = Intent().putExtra("pushToStack", true).putExtra("shareDTO", ShareDTO(null, 1, 3)).putExtra("houseType", "出售")
        val houses = Robolectric.buildActivity(HouseListShareActivity::class.java, extras).setup().get()
        await("the houses") { houses.saleFragment!!.houseList.isNotEmpty() }
        // single picks the one list whose first item is a HouseVO, leaving out the fragment's
        // other RecyclerViews; it fails if there are none or more than one.
        val list = houses.saleFragment!!.requireView().all(RecyclerView::class.java).single { (it.adapter as? BaseQuickAdapter<*, *>)?.data?.firstOrNull() is HouseVO }
        list.measure(0, 0); list.layout(0, 0, 1080, 8000)
        // The row is found by house id "2" rather than by a fixed position, after a layout tall
        // enough to bind it.
        list.findViewHolderForAdapterPosition(houses.saleFragment!!.houseList.indexOfFirst { it.id == "2" })!!.itemView.performClick()

        // The poster screen is started only after the click is handled, so the wait holds until an
        // Intent has been recorded.
        await("the poster") { shadowOf(houses).peekNextStartedActivity() != null }
        val poster = shadowOf(houses).nextStartedActivity
        assertEquals(PosterTemplateActivity::class.java.name, poster.component?.className)
        val dto = poster.getSerializableExtra("posterTemplateDTO") as PosterTemplateDTO
        // The stored relative path becomes the server's address plus "/oss/" plus that path.
        assertEquals(listOf(backend.server().address() + "/oss/house/2/living.jpg"), dto.houseImageList)
        assertEquals(listOf("锦绣花园", "136万", "2室1厅", "89㎡"), dto.shareBillVO!!.content!!.lines().subList(1, 5))
    }

    @Test
    fun theAgentsQrCodeCarriesTheUserAsSendKey() {
        // The Me page's 我的专属码 opens the signed-in agent's code.
        meRow("我的专属码").performClick()
        // AppHost.started supplies the Intent the Me row started, from which the QR screen is
        // built.
        val qr = Robolectric.buildActivity(AgentQrActivity::class.java, started(AgentQrActivity::class.java)).setup().get()
        val bitmap = (qr.findViewById<ImageView>(R.id.ivQr).drawable as BitmapDrawable).bitmap
        // The QR image is decoded back to text, which must be the JSON with sendKey 101.
        assertEquals("{\"sendKey\":\"101\"}", QrCodeDecoder().decode(bitmap).text)
    }
}
