package houses

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import backend.BackendRule
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.google.gson.JsonObject
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 33: a house's detail, opened with the houseId extra its callers pass. */
@RunWith(RobolectricTestRunner::class)
class HouseDetailTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun detailShowsTheHouseTheBackendHolds() {
        val account = backend.server().store().table("accounts").first { it.get("id").asInt == 101 }
        val token = backend.server().openSession(account as JsonObject)
        RuntimeEnvironment.getApplication().getSharedPreferences("token", 0).edit().putString("token", token).commit()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "1")
        val activity = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("CS0001", activity.findViewById<TextView>(R.id.tvCodeKey).text.toString())
    }
}
