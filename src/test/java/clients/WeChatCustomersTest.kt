/*
 * Robolectric tests check the WeChat customer list as its entries and a preset level filter it, a
 * customer's insight and browsing track, the share records that lead to the shared houses, and
 * calling one of the customer's client numbers from the insight. Each test signs in first, then
 * builds activities directly from Intents, taking each next screen's Intent from the shadow of the
 * screen that started it. The names helper opens the list with given extras and returns the
 * customer names in adapter order, so assertions compare whole ordered lists. Some tests seed the
 * server's store first, with a share record or an extra phone link, and the calling test reads the
 * stored call back from the store.
 */
package clients

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.district.callback.WeChatListAdapter
import backend.BackendRule
import android.widget.Button
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.activity.qj.track.InsightActivity
import com.dalmevio.mse.activity.qj.track.TrackLookActivity
import com.dalmevio.mse.entity.model.phone.PhoneFKVO
import com.dalmevio.mse.entity.model.track.TrackVO
import com.dalmevio.mse.activity.qj.track.wechat.WeChatListActivity
import com.dalmevio.mse.activity.qj.track.wechat.ShareRecordActivity
import com.dalmevio.mse.activity.qj.track.wechat.ShareRecordHouseListActivity
import com.dalmevio.mse.entity.model.track.ShareHouseListData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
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

/** The WeChat customer list, filtered as an entry presets it, a customer's insight, who viewed the shared houses and the share records. */
@RunWith(RobolectricTestRunner::class)
class WeChatCustomersTest {
    /**
     * A new rule, and so a new backend, comes with each JUnit 4 test instance; tests seed and read
     * its server's store.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Runs inside the rule, after the backend is up.
     */
    @Before
    fun logIn() { signIn() }

    private fun names(extras: Intent): List<String?> {
        val list = Robolectric.buildActivity(WeChatListActivity::class.java, extras).setup().get()
        // The first RecyclerView whose adapter is a WeChatListAdapter is the customer list; other
        // lists on the screen are skipped.
        val adapter = list.window.decorView.all(RecyclerView::class.java).mapNotNull { it.adapter as? WeChatListAdapter }.first()
        await("the customers") { adapter.data.isNotEmpty() }
        // Names come back in adapter order, so callers' lists compare the order too.
        return adapter.data.map { it.wechat_name }
    }

    @Test
    fun theListShowsEveryCustomerOrThoseOfThePresetLevel() {
        // The app menu offers the list twice: its WeChat customers and those the posters brought.
        for (entry in listOf("微信客户", "海报客户")) {
            // Each entry's recorded Intent is replayed to build the list, and both entries must
            // give the same three names.
            Screens.tapMenu(entry)
            assertEquals(listOf("黑名单用户", "李女士", "张先生"), names(AppHost.started(WeChatListActivity::class.java)))
        }
        // With the "level" extra set to "A" only 张先生 is left.
        assertEquals(listOf("张先生"), names(Intent().putExtra("level", "A")))
    }

    @Test
    fun theInsightOfAClientsPhoneShowsItsWeChatCustomer() {
        // The client's detail: its 客户洞察 offers the client's one phone, whose insight opens at once.
        val detail = Robolectric.buildActivity(ClientDetailActivity::class.java, Intent().putExtra("clientId", "1")).setup().get()
        // The button gets its listener only once the detail has loaded, so the test waits for it
        // before clicking.
        val button = detail.findViewById<View>(R.id.tvClientInsight)
        await("the client's detail") { button.hasOnClickListeners() }
        button.performClick()
        val opened = shadowOf(detail).nextStartedActivity
        // The client has one phone, so its insight opens at once with that phone's telId, "t1".
        assertEquals("t1", opened.getStringExtra("telId"))
        val insight = Robolectric.buildActivity(InsightActivity::class.java, opened).setup().get()
        await("the customer") { insight.findViewById<TextView>(R.id.tvTitle).text.toString() == "张先生" }
    }

    @Test
    fun theInsightShowsTheBrowsingTrackAndItsMoreListsEveryView() {
        // The insight is opened straight from a telId, as the client detail opens it.
        val insight = Robolectric.buildActivity(InsightActivity::class.java, Intent().putExtra("telId", "t1")).setup().get()
        await("the browsing track") { insight.findViewById<TextView>(R.id.tvHouseTitle).text.toString() == "阳光花园" }
        // The subtitle joins price, layout and area with slashes.
        assertEquals("180万/3室2厅/120㎡", insight.findViewById<TextView>(R.id.tvHouseSubTitle).text.toString())
        assertEquals("小程序", insight.findViewById<TextView>(R.id.tvTrackFrom).text.toString())

        insight.findViewById<Button>(R.id.btMore).performClick()
        val views = Robolectric.buildActivity(TrackLookActivity::class.java, shadowOf(insight).nextStartedActivity).setup().get()
        @Suppress("UNCHECKED_CAST")
        val rows = (views.findViewById<RecyclerView>(R.id.rvList).adapter as BaseQuickAdapter<TrackVO, *>).data
        // The full view list holds one row, the same community as the track card.
        assertEquals(listOf("阳光花园"), rows.map { it.community })
    }

    @Test
    fun aShareRecordOfACustomerOpenedFromTheListShowsItsHouses() {
        // A record of 锦绣花园 (house 1) shared with 李女士 (customer 2).
        val record = backend.server().store().save("shareRecords", JsonObject().apply { addProperty("customerId", "2"); addProperty("isViewed", 1)
            add("houses", JsonParser.parseString("[{\"houseId\": \"1\", \"recommendType\": 1}]")) })
        record.addProperty("houseListId", record["id"].asString)
        record.addProperty("shareTime", 1718000000000)
        val list = Robolectric.buildActivity(WeChatListActivity::class.java).setup().get()
        val rows = list.window.decorView.all(RecyclerView::class.java).first { it.adapter is WeChatListAdapter }
        await("the customers") { (rows.adapter as WeChatListAdapter).data.isNotEmpty() }
        // The tap goes to 李女士's row, found by name in the adapter's data.
        tap(rows, (rows.adapter as WeChatListAdapter).data.indexOfFirst { it.wechat_name == "李女士" })

        // The list gives the insight the customer alone (no source): a record still opens.
        val insight = Robolectric.buildActivity(InsightActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent).setup().get()
        await("the customer") { insight.findViewById<TextView>(R.id.tvTitle).text.toString() == "李女士" }
        // The share count opens the customer's share records.
        insight.findViewById<TextView>(R.id.tvShareNum).performClick()
        val records = Robolectric.buildActivity(ShareRecordActivity::class.java, shadowOf(insight).nextStartedActivity).setup().get()
        val recordRows = records.findViewById<RecyclerView>(R.id.rvList)
        // Exactly one record is expected, the one seeded above.
        await("the share record") { recordRows.adapter?.itemCount == 1 }
        tap(recordRows, 0)
        // Tapping the record starts its house list, built here from the recorded Intent.
        val houses = Robolectric.buildActivity(ShareRecordHouseListActivity::class.java, shadowOf(records).nextStartedActivity).setup().get()
        val shown = houses.findViewById<RecyclerView>(R.id.rvList).adapter as BaseQuickAdapter<*, *>
        await("the shared houses") { shown.data.isNotEmpty() }
        // The house in the seeded record, house 1, shows as 锦绣花园.
        assertEquals("锦绣花园", (shown.data[0] as ShareHouseListData).community)
    }

    /** The insight's 电话 lists the client records the customer's phone is tied to; the one picked is called through the virtual number, the call is that client's and its follow-up form follows. */
    @Test
    fun theInsightsPhoneCallsANumberOfTheCustomersRecords() {
        // Granting CALL_PHONE lets the call go ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        // 张先生's phone is tied to client 1's number (t1); here also to client 2's second number.
        backend.server().store().find("customers", "1").getAsJsonArray("telIds").add("t3")
        val insight = Robolectric.buildActivity(InsightActivity::class.java, Intent().putExtra("telId", "t1")).setup().get()
        await("the customer") { insight.findViewById<TextView>(R.id.tvTitle).text.toString() == "张先生" }
        insight.findViewById<TextView>(R.id.tvPhone).performClick()
        // The ?: 0 keeps the wait going while no dialog or sheet exists yet.
        await("the numbers") { (ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rvSheet)?.adapter?.itemCount ?: 0) > 0 }
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvSheet)
        // Both linked client records are offered, KY0001 first and then KY0002.
        assertEquals(listOf("KY0001", "KY0002"), (sheet.adapter as BaseQuickAdapter<*, *>).data.map { (it as PhoneFKVO).code })
        // Index 1 picks KY0002, client 2's record.
        tap(sheet, 1)
        await("the follow-up form") { shadowOf(insight).peekNextStartedActivity() != null }
        val follow = Robolectric.buildActivity(FollowActivity::class.java, shadowOf(insight).nextStartedActivity).setup().get()
        // The last row in the calls table is the call just made.
        val called = backend.server().store().table("calls").last()
        // The call is stored against client 2, KY0002, 黄先生, and the number called, each read as a
        // string.
        assertEquals(listOf("2", "KY0002", "黄先生", "13811110003"), listOf("fkId", "fkCode", "name", "calledTel").map { called[it].asString })
        // The follow-up form names the client and its code, separated by two spaces.
        await("its form") { follow.findViewById<TextView>(R.id.tvFollowInfo).text.toString() == "黄先生  KY0002" }
    }
}
