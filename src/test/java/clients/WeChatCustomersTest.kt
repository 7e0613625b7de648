package clients

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.district.callback.WeChatListAdapter
import backend.BackendRule
import com.dalmevio.mse.activity.qj.track.InsightActivity
import com.dalmevio.mse.activity.qj.track.wechat.WeChatListActivity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import start.AppHost.signIn

/** Jobs 59 and 60: the WeChat customer list, filtered as an entry presets it, and a customer's insight. */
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
        val insight = Robolectric.buildActivity(InsightActivity::class.java, Intent().putExtra("telId", "t1")).setup().get()
        await("the customer") { insight.findViewById<TextView>(R.id.tvTitle).text.toString() == "张先生" }
    }
}
