package clients

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.district.callback.WeChatListAdapter
import backend.BackendRule
import android.widget.Button
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.track.InsightActivity
import com.dalmevio.mse.activity.qj.track.TrackLookActivity
import com.dalmevio.mse.entity.model.track.TrackVO
import com.dalmevio.mse.activity.qj.track.wechat.WeChatListActivity
import com.dalmevio.mse.activity.qj.track.wechat.ShareRecordActivity
import com.dalmevio.mse.activity.qj.track.wechat.ShareRecordHouseListActivity
import com.dalmevio.mse.entity.model.track.ShareHouseListData
import com.google.gson.JsonObject
import android.view.View
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppHost.signIn

/** Jobs 59, 60, 62 and 64: the WeChat customer list, filtered as an entry presets it, a customer's insight, who viewed the shared houses and the share records. */
@RunWith(RobolectricTestRunner::class)
class WeChatCustomersTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    private fun names(extras: Intent): List<String?> {
        val list = Robolectric.buildActivity(WeChatListActivity::class.java, extras).setup().get()
        val adapter = list.window.decorView.all(RecyclerView::class.java).mapNotNull { it.adapter as? WeChatListAdapter }.first()
        await("the customers") { adapter.data.isNotEmpty() }
        return adapter.data.map { it.wechat_name }
    }

    @Test
    fun theListShowsEveryCustomerOrThoseOfThePresetLevel() {
        assertEquals(listOf("黑名单用户", "李女士", "张先生"), names(Intent()))
        assertEquals(listOf("张先生"), names(Intent().putExtra("level", "A")))
    }

    @Test
    fun theInsightOfAClientsPhoneShowsItsWeChatCustomer() {
        // The client's detail: its 客户洞察 offers the client's one phone, whose insight opens at once.
        val detail = Robolectric.buildActivity(ClientDetailActivity::class.java, Intent().putExtra("clientId", "1")).setup().get()
        val button = detail.findViewById<View>(R.id.tvClientInsight)
        await("the client's detail") { button.hasOnClickListeners() }
        button.performClick()
        val opened = shadowOf(detail).nextStartedActivity
        assertEquals("t1", opened.getStringExtra("telId"))
        val insight = Robolectric.buildActivity(InsightActivity::class.java, opened).setup().get()
        await("the customer") { insight.findViewById<TextView>(R.id.tvTitle).text.toString() == "张先生" }
    }

    @Test
    fun theInsightShowsTheBrowsingTrackAndItsMoreListsEveryView() {
        val insight = Robolectric.buildActivity(InsightActivity::class.java, Intent().putExtra("telId", "t1")).setup().get()
        await("the browsing track") { insight.findViewById<TextView>(R.id.tvHouseTitle).text.toString() == "阳光花园" }
        assertEquals("180万/3室2厅/120㎡", insight.findViewById<TextView>(R.id.tvHouseSubTitle).text.toString())
        assertEquals("小程序", insight.findViewById<TextView>(R.id.tvTrackFrom).text.toString())

        insight.findViewById<Button>(R.id.btMore).performClick()
        val views = Robolectric.buildActivity(TrackLookActivity::class.java, shadowOf(insight).nextStartedActivity).setup().get()
        @Suppress("UNCHECKED_CAST")
        val rows = (views.findViewById<RecyclerView>(R.id.rvList).adapter as BaseQuickAdapter<TrackVO, *>).data
        assertEquals(listOf("阳光花园"), rows.map { it.community })
    }

    private fun tap(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition((list.adapter as BaseQuickAdapter<*, *>).headerLayoutCount + position)!!.itemView.performClick()
    }

    @Test
    fun aShareRecordOfACustomerOpenedFromTheListShowsItsHouses() {
        val record = backend.server().store().save("shareRecords", JsonObject().apply { addProperty("customerId", "2"); addProperty("isViewed", 1) })
        record.addProperty("houseListId", record["id"].asString)
        record.addProperty("shareTime", 1718000000000)
        val list = Robolectric.buildActivity(WeChatListActivity::class.java).setup().get()
        val rows = list.window.decorView.all(RecyclerView::class.java).first { it.adapter is WeChatListAdapter }
        await("the customers") { (rows.adapter as WeChatListAdapter).data.isNotEmpty() }
        tap(rows, (rows.adapter as WeChatListAdapter).data.indexOfFirst { it.wechat_name == "李女士" })

        // The list gives the insight the customer alone (no source): a record still opens.
        val insight = Robolectric.buildActivity(InsightActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent).setup().get()
        await("the customer") { insight.findViewById<TextView>(R.id.tvTitle).text.toString() == "李女士" }
        insight.findViewById<TextView>(R.id.tvShareNum).performClick()
        val records = Robolectric.buildActivity(ShareRecordActivity::class.java, shadowOf(insight).nextStartedActivity).setup().get()
        val recordRows = records.findViewById<RecyclerView>(R.id.rvList)
        await("the share record") { recordRows.adapter?.itemCount == 1 }
        tap(recordRows, 0)
        val houses = Robolectric.buildActivity(ShareRecordHouseListActivity::class.java, shadowOf(records).nextStartedActivity).setup().get()
        val shown = houses.findViewById<RecyclerView>(R.id.rvList).adapter as BaseQuickAdapter<*, *>
        await("the shared houses") { shown.data.isNotEmpty() }
        assertEquals("阳光花园", (shown.data[0] as ShareHouseListData).community)
    }
}
