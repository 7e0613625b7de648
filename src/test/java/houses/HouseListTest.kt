package houses

import android.app.Activity
import android.content.Intent
import android.view.View
import backend.BackendRule
import com.dalmevio.mse.activity.qj.house.HouseListActivity
import com.dalmevio.mse.activity.qj.house_store.filter.search.HouseFilterSearchActivity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 31 and 32: the house listing (the main screen's Houses tab) and narrowing it by a search. */
@RunWith(RobolectricTestRunner::class)
class HouseListTest {
    @get:Rule
    val backend = BackendRule()



    @Test
    fun searchNarrowsTheSaleListToTheMatchingHouses() {
        logIn(backend)
        val controller = Robolectric.buildActivity(HouseListActivity::class.java).setup()
        val activity = controller.get()
        idle()
        // The sale tab lists the backend's valid sale houses (house 3 is no longer valid).
        assertEquals(setOf("1", "2", "4"), activity.saleFragment!!.houseList.map { it.id }.toSet())

        activity.findViewById<View>(R.id.ivSearch).performClick()
        val search = shadowOf(activity).nextStartedActivityForResult
        assertEquals(HouseFilterSearchActivity::class.java.name, search.intent.component?.className)
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("keyword", "锦绣花园"))
        idle()

        assertEquals(setOf("1", "2"), activity.saleFragment!!.houseList.map { it.id }.toSet())
    }
}
