/*
 * Both tests have the server meet a session it rejects, then expect the stored token to be cleared
 * to "" and the launcher, WelcomeV2Activity, started again. The first test writes an unknown
 * token, the backend's address and the privacy consent straight into preferences, so the launcher
 * goes on to the main screen. The second signs in properly, then has the backend close that
 * session before the house list loads. The house list's business-area filter must still fill after
 * the logout.
 */
package start

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.ui.district.select.SelectDistrictView
import backend.BackendRule
import clients.all
import com.dalmevio.mse.activity.MainTabActivity
import com.dalmevio.mse.activity.qj.WelcomeV2Activity
import com.dalmevio.mse.activity.qj.house.HouseListActivity
import com.dalmevio.mse.constant.SharedPreferenceEnum
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A session the server no longer knows (code -999) sends the app back to its launcher, signed out. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun expiredSessionReturnsToTheLauncher() {
        AppHost.withoutSdkSandbox()
        val token = RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE)
        // commit() writes synchronously, so the token, address and consent are stored before the
        // launcher is built on the next line.
        token.edit().putBoolean(SharedPreferenceEnum.LAUNCH_PRIVACY, true).putString("token", "expired-session")
            .putString("baseuri", backend.server().address()).commit()
        val welcome = Robolectric.buildActivity(WelcomeV2Activity::class.java).setup().get()
        val main = AppHost.open(MainTabActivity::class.java)

        AppHost.awaitOpen(WelcomeV2Activity::class.java)
        assertEquals("", token.getString("token", null))
    }

    /** The house list meets a session that has ended: its houses' replies sign out; its filters still load. */
    @Test
    fun anExpiredSessionOnTheHouseListReturnsToTheLauncher() {
        backend.server().closeSession(AppHost.signIn())
        val list = Robolectric.buildActivity(HouseListActivity::class.java).setup().get()
        AppHost.waitUntil("the logout") { list.isFinishing }
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null))
        AppHost.started(WelcomeV2Activity::class.java)
        val areas = list.saleFragment!!.requireView().all(SelectDistrictView::class.java).single().findViewById<RecyclerView>(R.id.rvDistrict)
        // Waits for more than one item; a missing adapter counts as 0 and keeps the wait going.
        AppHost.waitUntil("the business areas") { (areas.adapter?.itemCount ?: 0) > 1 }
    }
}
