/*
 * Exercises the VR operation on a house's detail against the fake backend. Two tests open
 * HouseDetailActivity, open its more-operations sheet and tap the first row of the other list.
 * They then wait for the server's vrOrders table to gain an order and for the result dialog. One
 * of them first seeds the server so that a photographer is picked from a dialog. The other two
 * tests open a shot house's tour from its VR tab, the second after the screen is recreated, to
 * show that the rebuilt tab still starts the tour.
 */
package houses

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.house.detail.media.TalvoNoFragment
import backend.BackendRule
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import com.google.gson.JsonParser
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.AppHost.signIn
import start.AppHost.started
import start.AppHost.waitUntil

/**
 * Ordering a VR shoot of a house from its detail's VR operation, on the platform the company set, also from
 * a photographer picked; a shot house's tour.
 */
@RunWith(RobolectricTestRunner::class)
class HouseVrTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Opens the detail straight from an intent with the houseId extra, as houseDetail in the
     * shared helpers does, but signs in first.
     */
    private fun detail(houseId: String): HouseDetailActivity {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", houseId)
        return Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun vrShootIsOrderedFromTheDetailsSheetOnTheCompanysPlatform() {
        val detail = detail("2")
        // orders is the server's live table, so its size is read before the tap and polled
        // afterwards for the new order.
        val orders = backend.server().store().table("vrOrders")
        val before = orders.size
        // Until tvOperation has a click listener, performClick would do nothing, so the test waits
        // for one.
        waitUntil("the operations") { detail.findViewById<View>(R.id.tvOperation).hasOnClickListeners() }
        detail.findViewById<View>(R.id.tvOperation).performClick()
        // The VR entry must be the first row of rvOther. The tap goes to llOtherOperation, as in
        // tapOperation, and not to the row view.
        val other = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvOther)
        assertEquals("VR拍摄", row(other, 0).findViewById<TextView>(R.id.tvOperation).text.toString())
        row(other, 0).findViewById<View>(R.id.llOtherOperation).performClick()

        // The order names the house by its code, on the company's platform.
        waitUntil("the order") { orders.size > before }
        // Each field is read with asString from the newest order, so a missing field fails with a
        // null pointer rather than an assertion.
        assertEquals(listOf("2", "CS0002", "中趣"), listOf("houseId", "houseCode", "platform").map { orders.last().get(it).asString })
        // The result dialog is told apart from the sheet by its tvAccount view.
        waitUntil("the order's dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvAccount) != null }
        val done = ShadowDialog.getLatestDialog()
        // The caller shoots it, so the VR app account is shown with the way to the VR app.
        assertEquals("zq13800000001", done.findViewById<TextView>(R.id.tvAccount).text.toString())
        done.findViewById<View>(R.id.tvGoCamera).performClick()
        // Going to the camera starts an intent from the detail whose data string must equal the
        // fixed page asserted here.
        assertEquals("https://www.pgyer.com/L100_Android_User", shadowOf(detail).nextStartedActivity.dataString)
    }

    @Test
    fun aPhotographerPickedFromTheVrAccountsShootsTheHouse() {
        // The company has photographers take orders; 李强 has a shoot waiting.
        val store = backend.server().store()
        // The stored decision is changed in place on the object that find returns. No save call
        // follows, so the server must read that same object.
        store.find("decisions", "2")!!.addProperty("value", "是")
        // A waiting order for another house and photographer 102 is saved first, which gives that
        // photographer a waiting count of 1 in the list below.
        store.save("vrOrders", JsonParser.parseString("{\"houseId\": \"5\", \"status\": \"1\", \"photographerUserId\": \"102\"}").asJsonObject)
        val detail = detail("2")
        waitUntil("the operations") { detail.findViewById<View>(R.id.tvOperation).hasOnClickListeners() }
        detail.findViewById<View>(R.id.tvOperation).performClick()
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rvOther), 0).findViewById<View>(R.id.llOtherOperation).performClick()
        // With the decision set, the tap opens a dialog with rgCamera instead of ordering at once;
        // the dialog counts as open once rgCamera is shown.
        waitUntil("the platform dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rgCamera)?.isShown == true }
        val dialog = ShadowDialog.getLatestDialog()
        // Choosing the second radio button brings up the photographer list awaited next.
        dialog.findViewById<View>(R.id.rbSecond).performClick()
        val photographers = dialog.findViewById<RecyclerView>(R.id.rvPhotographer)
        // Three rows: a heading whose count is empty, then two staff members.
        waitUntil("the photographers") { photographers.adapter!!.itemCount == 3 }
        // Under the heading, the staff with VR accounts and their shoots waiting.
        assertEquals(listOf("待拍摄" to "", "王芳" to "0", "李强" to "1"), (0..2).map { row(photographers, it) }.map {
            it.findViewById<TextView>(R.id.tvName).text.toString() to it.findViewById<TextView>(R.id.tvCount).text.toString()
        })
        // Row 2 is the staff member with one waiting shoot, and the order must name 102 as its
        // photographer.
        row(photographers, 2).performClick()
        dialog.findViewById<View>(R.id.tvConfirm).performClick()

        // 李强 shoots it: the caller is not shown his VR account.
        val orders = store.table("vrOrders")
        // The seeded order was last before the tap, so the test waits until the newest order is
        // for house 2.
        waitUntil("the order") { orders.last().get("houseId").asString == "2" }
        assertEquals("102", orders.last().get("photographerUserId").asString)
        waitUntil("the order's dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvAccount) != null }
        val done = ShadowDialog.getLatestDialog()
        // The dialog shows the picked photographer and his store instead of the caller's VR
        // account, and it hides the way to the camera.
        assertEquals("李强 东门店", done.findViewById<TextView>(R.id.tvPhotographer).text.toString())
        assertEquals(View.GONE, done.findViewById<View>(R.id.tvGoCamera).visibility)
    }

    @Test
    fun aShotHouseShowsItsVrTour() {
        val detail = detail("4")
        // requireView() below throws while the fragment has no view, so the test waits until a
        // TalvoNoFragment has one.
        waitUntil("the VR tab") { detail.supportFragmentManager.fragments.any { it is TalvoNoFragment && it.view != null } }
        // single() fails if the screen holds no TalvoNoFragment or more than one.
        val tour = detail.supportFragmentManager.fragments.filterIsInstance<TalvoNoFragment>().single()
        tour.requireView().findViewById<View>(R.id.rlTop).performClick()

        val web = Robolectric.buildActivity(WebViewActivity::class.java, started(WebViewActivity::class.java)).setup().get()
        // The tour page is the server's address, then /vr/tour/, then the house code.
        assertEquals(backend.server().address() + "/vr/tour/CS0004", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun theVrTourStillOpensAfterTheScreenIsRecreated() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "4")
        val screen = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup()
        waitUntil("the VR tab") { screen.get().supportFragmentManager.fragments.any { it is TalvoNoFragment && it.view != null } }
        // Turned to landscape: the screen and its media tabs are made anew from their saved state.
        screen.recreate()
        val detail = screen.get()
        // Waiting for the pager's adapter shows that the new screen has rebuilt its media tabs
        // before the VR fragment is looked up.
        waitUntil("the media tabs") { detail.findViewById<ViewPager>(R.id.mediaViewPager).adapter != null }
        waitUntil("the VR tab") { detail.supportFragmentManager.fragments.any { it is TalvoNoFragment && it.view != null } }
        // single() also fails if recreation left a restored fragment beside a new one.
        val tour = detail.supportFragmentManager.fragments.filterIsInstance<TalvoNoFragment>().single()
        tour.requireView().findViewById<View>(R.id.rlTop).performClick()

        val web = Robolectric.buildActivity(WebViewActivity::class.java, started(WebViewActivity::class.java)).setup().get()
        assertEquals(backend.server().address() + "/vr/tour/CS0004", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
