/*
 * Each test starts from the insight screen for a telId and waits until its title shows the
 * customer loaded from the backend store. From there each test opens the next screen by hand from
 * the intent the insight started. Where that screen returns a result, the test feeds it back with
 * receiveResult, as the activity stack would. Row lookups and taps go through ClientsKit's row and
 * tap, which skip the adapter's header rows and lay lists out at phone size. Two tests change the
 * store first, adding a track or clearing the exclusive houses, so their checks depend on that
 * change being made before the screens load.
 */
package clients

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.trend.chart.TrendChartFragment
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.track.InsightActivity
import com.dalmevio.mse.activity.qj.track.preference.PurchasePreferenceActivity
import com.dalmevio.mse.activity.qj.track.relative_network.RelativeNetworkActivity
import com.dalmevio.mse.activity.qj.track.wechat.ModifyWeChatInfoActivity
import com.dalmevio.mse.activity.qj.track.wechat.SelectDistrictActivity
import com.dalmevio.mse.activity.qj.track.wechat.ShareHouseActivity
import com.dalmevio.mse.activity.qj.track.wechat.ShareRecordActivity
import com.dalmevio.mse.activity.qj.track.wechat.ShareRecordHouseListActivity
import com.dalmevio.mse.activity.qj.house_store.filter.HouseRecommendActivity
import app.house.filter.HouseSelectAdapter
import com.google.gson.JsonParser
import org.robolectric.shadows.ShadowDialog
import com.dalmevio.mse.entity.vo.invite.CustomerInfo
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn

/** From a customer's insight, the purchase preference, the relationship network, editing the demand and its target districts, recommending houses and the share records. */
@RunWith(RobolectricTestRunner::class)
class CustomerMarketingTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    /**
     * Every test needs the loaded customer, so the title is awaited before anything is tapped.
     */
    private fun insight(): InsightActivity {
        val insight = Robolectric.buildActivity(InsightActivity::class.java, Intent().putExtra("telId", "t1")).setup().get()
        await("the customer") { insight.findViewById<TextView>(R.id.tvTitle).text.toString() == "张先生" }
        return insight
    }

    @Test
    fun theRelationshipNetworkShowsWhomTheCustomerBroughtAndTheAgent() {
        val insight = insight()
        insight.findViewById<TextView>(R.id.tvShareRelate).performClick()
        // nextStartedActivity takes the intent off Robolectric's queue of started activities, so
        // each started screen can be read this way only once.
        val network = Robolectric.buildActivity(RelativeNetworkActivity::class.java, shadowOf(insight).nextStartedActivity).setup().get()
        await("the agent") { network.findViewById<TextView>(R.id.agentDept).text.toString() == "中心店—王芳" }
        val relations = network.findViewById<RecyclerView>(R.id.rvRelative).adapter as BaseQuickAdapter<*, *>
        // Relations come grouped per customer; flattening each group's customerList gives the
        // WeChat names of all the people brought in.
        assertEquals(listOf("李女士"), relations.data.flatMap { (it as CustomerInfo).customerList }.map { it.wechatName })
    }

    @Test
    fun thePurchasePreferenceRecommendsWhatTheCustomerViewed() {
        val insight = insight()
        // Waiting for the price range shows the preference has loaded before its detail is opened.
        await("the preference") { insight.findViewById<TextView>(R.id.tvPrice).text.toString() == "100-200" }
        insight.findViewById<Button>(R.id.btPreferenceDetail).performClick()
        val preference = Robolectric.buildActivity(PurchasePreferenceActivity::class.java, shadowOf(insight).nextStartedActivity)
            .setup().get()
        // The basic suggestion joins the preferred price range, room count and area into one
        // sentence.
        assertEquals("建议推荐符合100-200万、3室、120-150㎡的房源给该客户",
            preference.findViewById<TextView>(R.id.tv_basic_recommend).text.toString())
        assertEquals("建议推荐阳光花园的房源给该客户", preference.findViewById<TextView>(R.id.tv_house_recommend).text.toString())
    }

    @Test
    fun thePurchasePreferenceIsMadeAnewWhenTheScreenIsRecreated() {
        val insight = insight()
        await("the preference") { insight.findViewById<TextView>(R.id.tvPrice).text.toString() == "100-200" }
        insight.findViewById<Button>(R.id.btPreferenceDetail).performClick()
        // get is left off so the controller is kept, because recreate is called on the controller
        // and not on the activity.
        val preference = Robolectric.buildActivity(PurchasePreferenceActivity::class.java, shadowOf(insight).nextStartedActivity).setup()
        // Turned to landscape: the screen and its two trend charts are made anew from their saved state.
        preference.recreate()
        // After recreation, get returns the new instance, and the test expects exactly two trend
        // chart fragments there, not extra copies added on top of the restored ones.
        preference.get().findViewById<RadioButton>(R.id.rb_trend_12).performClick()
        assertEquals(2, preference.get().supportFragmentManager.fragments.filterIsInstance<TrendChartFragment>().size)
    }

    @Test
    fun recommendedHousesAreSharedAndTheShareIsRecorded() {
        // 张先生 has viewed 滨江一号 (house 4) three times.
        backend.server().store().table("tracks").add(JsonParser.parseString("{\"customer_id\": \"1\", \"resource_id\": 4, \"count\": 3}").asJsonObject)
        // The track is in the store before the insight opens, so the share record later shows the
        // customer's views.
        val insight = insight()
        // No share has been recorded yet, so the count starts at zero.
        assertEquals("0次", insight.findViewById<TextView>(R.id.tvShareNum).text.toString())
        // 张先生 may be marketed to: his insight, as a phone's screen shows it, offers 推荐房源.
        insight.window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        }
        // getGlobalVisibleRect returns true only when part of the area lies within the window, so
        // this checks that the area is really on screen and not only visible in the view tree.
        val area = insight.findViewById<View>(R.id.clShare)
        assertTrue(area.isShown && area.getGlobalVisibleRect(Rect()))
        area.performClick()
        // The share screen is started for a result; opened.intent is kept so that the result can
        // be routed back at the end.
        val opened = shadowOf(insight).nextStartedActivityForResult
        val share = Robolectric.buildActivity(ShareHouseActivity::class.java, opened.intent).setup().get()
        val list = share.findViewById<RecyclerView>(R.id.rvList)
        val houses = list.adapter as BaseQuickAdapter<*, *>
        await("the recommended houses") { houses.data.size == 2 }
        // A recommended house opens its own detail (house 2).
        tap(list, 1)
        // The house code on the detail screen confirms which house the tapped row opened.
        val detail = Robolectric.buildActivity(HouseDetailActivity::class.java, shadowOf(share).nextStartedActivity).setup().get()
        await("the recommended house's detail") { detail.findViewById<TextView>(R.id.tvCodeKey).text.toString() == "CS0002" }
        // 换一套 on the first house, by hand: 滨江一号 from the houses for sale, with its 均价.
        row(list, 0).findViewById<View>(R.id.tvChange).performClick()
        // btOwnerChange takes the manual swap in the swap dialog, which starts the recommend
        // screen for a result.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btOwnerChange).performClick()
        val pick = shadowOf(share).nextStartedActivityForResult
        val recommend = Robolectric.buildActivity(HouseRecommendActivity::class.java, pick.intent).setup().get()
        // The houses for sale load after setup, so the wait checks for data before the list is
        // searched.
        await("the houses for sale") { recommend.saleFragment!!.houseList.isNotEmpty() }
        val forSale = recommend.saleFragment!!.requireView().all(RecyclerView::class.java).first { it.adapter is HouseSelectAdapter }
        // The row is found by community name instead of a fixed index, so the order of houses in
        // the store does not matter.
        tap(forSale, (forSale.adapter as HouseSelectAdapter).data.indexOfFirst { it.community == "滨江一号" })
        // The recommend screen's own result code and intent are passed on, as the share screen
        // would receive them.
        shadowOf(share).receiveResult(pick.intent, shadowOf(recommend).resultCode, shadowOf(recommend).resultIntent)
        // The swapped-in house's average price in the first row shows that the swap replaced that
        // row.
        assertEquals("17684", row(list, 0).findViewById<TextView>(R.id.houseAvgPrice).text.toString())
        share.findViewById<Button>(R.id.btSubmit).performClick()
        // Submitting writes to the store on the network threads, so the table is polled until the
        // record appears.
        await("the share") { backend.server().store().table("shareRecords").isNotEmpty() }
        // single also fails if the submit stored more than one record.
        assertEquals("1", backend.server().store().table("shareRecords").single()["customerId"].asString)

        // Back on the insight the share is counted; its count opens the record, which lists the houses
        // sent, the one put in with the customer's views of it.
        share.onBackPressed()
        // Whatever result the share screen holds after the back press is handed to the insight,
        // which then refreshes the share count.
        shadowOf(insight).receiveResult(opened.intent, shadowOf(share).resultCode, shadowOf(share).resultIntent)
        await("the share counted") { insight.findViewById<TextView>(R.id.tvShareNum).text.toString() == "1次" }
        insight.findViewById<TextView>(R.id.tvShareNum).performClick()
        val records = Robolectric.buildActivity(ShareRecordActivity::class.java, shadowOf(insight).nextStartedActivity).setup().get()
        val recordRows = records.findViewById<RecyclerView>(R.id.rvList)
        // One record, for the single share submitted above.
        await("the share record") { recordRows.adapter?.itemCount == 1 }
        tap(recordRows, 0)
        val shared = Robolectric.buildActivity(ShareRecordHouseListActivity::class.java, shadowOf(records).nextStartedActivity).setup().get()
        val sharedRows = shared.findViewById<RecyclerView>(R.id.rvList)
        // Both houses sent show, the swapped-in one first.
        await("the shared houses") { sharedRows.adapter!!.itemCount == 2 }
        assertEquals(listOf("滨江一号", "锦绣花园"), (0..1).map { row(sharedRows, it).findViewById<TextView>(R.id.houseLine1).text.toString() })
        val views = row(sharedRows, 0).findViewById<TextView>(R.id.tvBrowse)
        // A width above zero shows that the views count was laid out, not only given text.
        assertTrue(views.text.toString() == "浏览3次" && views.isShown && views.width > 0)
    }

    @Test
    fun anAutomaticSwapWithNoHouseLeftAsksForAManualOne() {
        val insight = insight()
        insight.findViewById<View>(R.id.clShare).performClick()
        val share = Robolectric.buildActivity(ShareHouseActivity::class.java, shadowOf(insight).nextStartedActivityForResult.intent)
            .setup().get()
        val list = share.findViewById<RecyclerView>(R.id.rvList)
        val houses = list.adapter as BaseQuickAdapter<*, *>
        await("the recommended houses") { houses.data.size == 2 }
        // No house is left to recommend: 换一套's automatic swap is answered with an empty list.
        backend.server().store().table("exclusiveHouses").clear()
        row(list, 0).findViewById<View>(R.id.tvChange).performClick()
        // btRecommend asks for the automatic swap, which the emptied table cannot answer.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btRecommend).performClick()
        await("the answer") { ShadowToast.getTextOfLatestToast() == "已无可推荐房源，请手动替换" }
        // The failed swap leaves both recommended houses in place.
        assertEquals(2, houses.data.size)
    }

    /**
     * Opens the demand edit from the insight's modify button and waits for the remark to load, so
     * edits start from the stored values.
     */
    private fun editDemand(): ModifyWeChatInfoActivity {
        val insight = insight()
        insight.findViewById<ImageButton>(R.id.ibModify).performClick()
        val edit = Robolectric.buildActivity(ModifyWeChatInfoActivity::class.java,
            shadowOf(insight).nextStartedActivityForResult.intent).setup().get()
        await("the customer's info") { edit.findViewById<EditText>(R.id.etRemark).text.toString() == "想买学区房" }
        return edit
    }

    @Test
    fun aClientsPhoneWithNoWeChatCustomerYetStillOpensTheDemandEdit() {
        // t2 has no customer in the store, so the insight shows the not-found toast but stays
        // open.
        val insight = Robolectric.buildActivity(InsightActivity::class.java, Intent().putExtra("telId", "t2")).setup().get()
        await("the lookup") { ShadowToast.getTextOfLatestToast() == "客户不存在" }
        insight.findViewById<ImageButton>(R.id.ibModify).performClick()
        // Only the started intent's target class is checked; the edit screen itself is not built
        // here.
        assertEquals(ModifyWeChatInfoActivity::class.java.name,
            shadowOf(insight).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun theDemandIsSavedAndAPriceRangeUpsideDownIsRefused() {
        val edit = editDemand()
        edit.findViewById<EditText>(R.id.etMinPrice).setText("300")
        edit.findViewById<EditText>(R.id.etMaxPrice).setText("200")
        // A minimum above the maximum is refused with a toast before anything is saved.
        edit.findViewById<Button>(R.id.btSubmit).performClick()
        assertEquals("请确保需求价格最小值≤最大值", ShadowToast.getTextOfLatestToast())

        // Only the minimum changes, and the maximum kept from the refused try now makes a valid
        // range.
        edit.findViewById<EditText>(R.id.etMinPrice).setText("150")
        edit.findViewById<EditText>(R.id.etRemark).setText("学区房，三房")
        edit.findViewById<Button>(R.id.btSubmit).performClick()
        await("the save") { edit.isFinishing }
        val customer = backend.server().store().find("customers", "1")
        // All three fields are read back from customer 1 in the server's store.
        assertEquals(listOf("150", "200", "学区房，三房"), listOf("payMin", "payMax", "remark").map { customer[it].asString })
    }

    @Test
    fun aCommunityPickedInTheDistrictTreeIsSavedAsATargetDistrict() {
        val edit = editDemand()
        edit.findViewById<View>(R.id.llSelectDistrict).performClick()
        val request = shadowOf(edit).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectDistrictActivity::class.java, request.intent).setup().get()
        // Finds a row among a column's attached children by its text, waiting because each column
        // fills only after the pick in the column before it.
        fun row(column: Int, name: String): View {
            var row: View? = null
            await(name) {
                val list = picker.findViewById<RecyclerView>(column)
                row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { view ->
                    view.findViewById<TextView>(R.id.tv_content)?.text?.toString() == name
                }
                row != null
            }
            return row!!
        }
        // The tree is walked in order, district then region, and the community is picked through
        // its own select area.
        row(R.id.rvDistrict, "椒江区").performClick()
        row(R.id.rvRegion, "市府").performClick()
        row(R.id.rvCommunity, "阳光花园").findViewById<View>(R.id.rlRegion).performClick()
        // The counter shows that one community is selected.
        assertEquals("已选：1条", picker.findViewById<TextView>(R.id.tvT).text.toString())
        picker.findViewById<View>(R.id.tvEnter).performClick()
        // The picker's result intent carries the selection back into the edit screen.
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("阳光花园", edit.findViewById<TextView>(R.id.tvDistrict).text.toString())

        edit.findViewById<Button>(R.id.btSubmit).performClick()
        await("the save") { edit.isFinishing }
        // The saved target is a single object that holds the community's id and name.
        val target = backend.server().store().find("customers", "1")["preferRegionJson"].asJsonArray.single().asJsonObject
        assertEquals(listOf("101", "阳光花园"), listOf("community_id", "community").map { target[it].asString })
    }
}
