package clients

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.track.InsightActivity
import com.dalmevio.mse.activity.qj.track.preference.PurchasePreferenceActivity
import com.dalmevio.mse.activity.qj.track.relative_network.RelativeNetworkActivity
import com.dalmevio.mse.activity.qj.track.wechat.ModifyWeChatInfoActivity
import com.dalmevio.mse.activity.qj.track.wechat.SelectDistrictActivity
import com.dalmevio.mse.activity.qj.track.wechat.ShareHouseActivity
import com.dalmevio.mse.activity.qj.track.wechat.ShareRecordActivity
import com.dalmevio.mse.entity.vo.invite.CustomerInfo
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn

/** Jobs 61–64: from a customer's insight, the purchase preference, the relationship network, editing the demand and its target districts, recommending houses and the share records. */
@RunWith(RobolectricTestRunner::class)
class CustomerMarketingTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    private fun insight(): InsightActivity {
        val insight = Robolectric.buildActivity(InsightActivity::class.java, Intent().putExtra("telId", "t1")).setup().get()
        await("the customer") { insight.findViewById<TextView>(R.id.tvTitle).text.toString() == "张先生" }
        return insight
    }

    @Test
    fun theRelationshipNetworkShowsWhomTheCustomerBroughtAndTheAgent() {
        val insight = insight()
        insight.findViewById<TextView>(R.id.tvShareRelate).performClick()
        val network = Robolectric.buildActivity(RelativeNetworkActivity::class.java, shadowOf(insight).nextStartedActivity).setup().get()
        await("the agent") { network.findViewById<TextView>(R.id.agentDept).text.toString() == "中心店—王芳" }
        val relations = network.findViewById<RecyclerView>(R.id.rvRelative).adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("李女士"), relations.data.flatMap { (it as CustomerInfo).customerList }.map { it.wechatName })
    }

    @Test
    fun thePurchasePreferenceRecommendsWhatTheCustomerViewed() {
        val insight = insight()
        await("the preference") { insight.findViewById<TextView>(R.id.tvPrice).text.toString() == "100-200" }
        insight.findViewById<Button>(R.id.btPreferenceDetail).performClick()
        val preference = Robolectric.buildActivity(PurchasePreferenceActivity::class.java, shadowOf(insight).nextStartedActivity)
            .setup().get()
        assertEquals("建议推荐符合100-200万、3室、120-150㎡的房源给该客户",
            preference.findViewById<TextView>(R.id.tv_basic_recommend).text.toString())
        assertEquals("建议推荐阳光花园的房源给该客户", preference.findViewById<TextView>(R.id.tv_house_recommend).text.toString())
    }

    @Test
    fun recommendedHousesAreSharedAndTheShareIsRecorded() {
        val insight = insight()
        insight.findViewById<android.view.View>(R.id.clShare).performClick()
        val share = Robolectric.buildActivity(ShareHouseActivity::class.java, shadowOf(insight).nextStartedActivityForResult.intent)
            .setup().get()
        val houses = share.findViewById<RecyclerView>(R.id.rvList).adapter as BaseQuickAdapter<*, *>
        await("the recommended houses") { houses.data.size == 2 }
        share.findViewById<Button>(R.id.btSubmit).performClick()
        await("the share") { backend.server().store().table("shareRecords").isNotEmpty() }
        assertEquals("1", backend.server().store().table("shareRecords").single()["customerId"].asString)

        val records = Robolectric.buildActivity(ShareRecordActivity::class.java,
            Intent().putExtra("customerId", "1")).setup().get()
        await("the share record") { records.findViewById<RecyclerView>(R.id.rvList).adapter?.itemCount == 1 }
    }

    private fun editDemand(): ModifyWeChatInfoActivity {
        val insight = insight()
        insight.findViewById<ImageButton>(R.id.ibModify).performClick()
        val edit = Robolectric.buildActivity(ModifyWeChatInfoActivity::class.java,
            shadowOf(insight).nextStartedActivityForResult.intent).setup().get()
        await("the customer's info") { edit.findViewById<EditText>(R.id.etRemark).text.toString() == "想买学区房" }
        return edit
    }

    @Test
    fun theDemandIsSavedAndAPriceRangeUpsideDownIsRefused() {
        val edit = editDemand()
        edit.findViewById<EditText>(R.id.etMinPrice).setText("300")
        edit.findViewById<EditText>(R.id.etMaxPrice).setText("200")
        edit.findViewById<Button>(R.id.btSubmit).performClick()
        assertEquals("请确保需求价格最小值≤最大值", ShadowToast.getTextOfLatestToast())

        edit.findViewById<EditText>(R.id.etMinPrice).setText("150")
        edit.findViewById<EditText>(R.id.etRemark).setText("学区房，三房")
        edit.findViewById<Button>(R.id.btSubmit).performClick()
        await("the save") { edit.isFinishing }
        val customer = backend.server().store().find("customers", "1")
        assertEquals(listOf("150", "200", "学区房，三房"), listOf("payMin", "payMax", "remark").map { customer[it].asString })
    }

    @Test
    fun aCommunityPickedInTheDistrictTreeIsSavedAsATargetDistrict() {
        val edit = editDemand()
        edit.findViewById<View>(R.id.llSelectDistrict).performClick()
        val request = shadowOf(edit).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectDistrictActivity::class.java, request.intent).setup().get()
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
        row(R.id.rvDistrict, "椒江区").performClick()
        row(R.id.rvRegion, "市府").performClick()
        row(R.id.rvCommunity, "阳光花园").findViewById<View>(R.id.rlRegion).performClick()
        assertEquals("已选：1条", picker.findViewById<TextView>(R.id.tvT).text.toString())
        picker.findViewById<View>(R.id.tvEnter).performClick()
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("阳光花园", edit.findViewById<TextView>(R.id.tvDistrict).text.toString())

        edit.findViewById<Button>(R.id.btSubmit).performClick()
        await("the save") { edit.isFinishing }
        val target = backend.server().store().find("customers", "1")["preferRegionJson"].asJsonArray.single().asJsonObject
        assertEquals(listOf("101", "阳光花园"), listOf("community_id", "community").map { target[it].asString })
    }
}
