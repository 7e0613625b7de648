package houses

import android.content.Intent
import android.widget.TextView
import backend.BackendRule
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppHost.signIn

/** Job 33: a house's detail, opened with the houseId extra its callers pass. */
@RunWith(RobolectricTestRunner::class)
class HouseDetailTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun detailShowsTheHouseTheBackendHolds() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "1")
        val activity = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
        idle()
        assertEquals("CS0001", activity.findViewById<TextView>(R.id.tvCodeKey).text.toString())
    }
}
