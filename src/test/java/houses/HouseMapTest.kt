/*
 * Drives the house map screens under Robolectric against the backend rule's server, then asserts
 * on adapter data, started intents or view state. Each test opens its screen from the extras or
 * menu entry that would open it, then waits for the server's replies before asserting. The
 * nearby() helper builds the community's nearby map for two of the tests. The tests that follow
 * one screen into the next take the intent the first screen started and build the next activity
 * from it by hand.
 */
package houses

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import backend.BackendRule
import androidx.recyclerview.widget.RecyclerView
import app.map.adapter.NearbyMapAdapter
import app.util2.ActionHandler
import com.google.android.material.tabs.TabLayout
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ListView
import android.widget.TextView
import app.form.widget.ActivitySelectWidget
import com.dalmevio.mse.activity.MapHouseActivity
import com.dalmevio.mse.activity.NearByMapActivity
import com.dalmevio.mse.activity.SingleSelectActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import clients.all
import com.dalmevio.mse.activity.PoiAroundSearchActivity
import com.dalmevio.mse.activity.TrackActivity
import com.dalmevio.mse.activity.qj.house.HouseListActivity
import com.dalmevio.mse.activity.qj.map.MapNearbyActivity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import start.AppHost.started
import start.AppHost.waitUntil
import test.screens.Screens

/**
 * What is around a house's community (the nearby map its detail opens), the map house search
 * (ActionHandler "mapSearch", an entry of the app menu), the communities near a house (its detail's sheet's
 * "mapLocation" and "map"), the search around its community (that map's "mapRound"), an agent's trail
 * ("mapTrail"), and navigating to the community in a map app.
 */
@RunWith(RobolectricTestRunner::class)
class HouseMapTest {
    /**
     * A fresh server and store per test; the tests seed or read its tables through
     * backend.server().store().
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Both callers sign in before calling this. It returns only once the list holds the school
     * results, so callers can read the adapter straight away.
     */
    private fun nearby(): MapNearbyActivity {
        // The extras HouseMapPresenter passes when the detail's nearby map is opened.
        val intent = Intent(RuntimeEnvironment.getApplication(), MapNearbyActivity::class.java).putExtra("mapCommunityId", "21")
            .putExtra("mapAmbitusType", "学校").putExtra("latitude", 28.65).putExtra("longitude", 121.42).putExtra("mapCommunityName", "锦绣花园")
        // setup() takes the activity through create, start and resume. The replies arrive later,
        // so without the wait the adapter could still be empty.
        return Robolectric.buildActivity(MapNearbyActivity::class.java, intent).setup().get().also { activity ->
            waitUntil("the schools") { (activity.findViewById<RecyclerView>(R.id.rvNearby).adapter as NearbyMapAdapter).data.isNotEmpty() }
        }
    }

    @Test
    fun nearbyListsTheCommunitysSchoolsThenItsHospitals() {
        signIn()
        val activity = nearby()
        val list = activity.findViewById<RecyclerView>(R.id.rvNearby).adapter as NearbyMapAdapter
        // Compared as sets, so the order the schools come back in does not matter.
        assertEquals(setOf("市府路小学", "锦绣幼儿园"), list.data.map { it.name }.toSet())

        // Each list the screen shows from now on: the school chips' first bind asks the schools a
        // second time, and that reply may come after the hospitals'.
        val shown = mutableListOf<List<String?>>()
        // Registered before the tab switch so every later whole-list change is recorded. Only
        // onChanged is overridden, so a change reported as an item range would add no entry.
        list.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { shown += list.data.map { it.name } }
        })
        // Tab index 1 is the second tab. The !! fails the test at once if the tab row has fewer
        // tabs.
        activity.findViewById<TabLayout>(R.id.tlHouse).getTabAt(1)!!.select()
        // Uses membership rather than the last list, because the stale school reply can land after
        // the hospitals and replace them on screen.
        waitUntil("the hospitals") { listOf("椒江区人民医院") in shown }
    }

    @Test
    fun navigationOpensTheChosenMapApp() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        // Registers these two package names with the shadow package manager. With only these
        // installed, the sheet below shows their two rows and hides the third.
        for (name in listOf("com.autonavi.minimap", "com.baidu.BaiduMap")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = name })
        }
        val activity = nearby()
        // The community marker's window (AMap asks for it when the marker is shown) and its navigate button.
        activity.getInfoWindow(null).findViewById<View>(R.id.ivNavigation).performClick()

        // Two map apps: a sheet offers those two.
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.llGaoDe).visibility)
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.llBaiDu).visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.llTenXun).visibility)
        sheet.findViewById<View>(R.id.llGaoDe).performClick()

        // The data URI is built from nearby()'s extras: name 锦绣花园, lat 28.65, lon 121.42. Only the
        // prefix is checked, and the full URI is the failure message.
        val navi = shadowOf(activity).nextStartedActivity.data.toString()
        assertTrue(navi, navi.startsWith("androidamap://navi?sourceApplication=&poiname=锦绣花园&lat=28.65&lon=121.42"))
    }

    @Test
    fun locationMapShowsTheCommunitiesNearTheHouse() {
        val map = nearbyMap("1")
        // substringBefore(" ") keeps the text before the first space, so "滨江一号 1套" would compare
        // as "滨江一号". The list comparison also checks the order.
        assertEquals(listOf("锦绣花园", "中山商业街", "东湖小区"), map.nearByEntities.map { it.name.substringBefore(" ") })
    }

    @Test
    fun trailShowsTheAgentsPlacesOfTheDayInOrder() {
        signIn()
        Screens.tapMenu("行动轨迹")
        val track = AppHost.awaitOpen(TrackActivity::class.java)
        // trackEntities may be null before the reply, hence the == true.
        waitUntil("the trail") { track.trackEntities?.isNotEmpty() == true }
        assertEquals(listOf("锦绣花园 3 栋", "东门店", "滨江一号 2 栋"), track.trackEntities.map { it.address })
        // The desc of each place is its time, so this list also fixes the order of the trail.
        assertEquals(listOf("09:12", "10:40", "14:05"), track.trackEntities.map { it.desc })
    }

    @Test
    fun theSearchAroundAPlaceOpensUnderItsTitleBar() {
        // The map of the communities near the house: its 周边 searches around the house's community (锦绣花园).
        val map = nearbyMap("1")
        mapButton(map, "周边")!!.performClick()
        val opened = shadowOf(map).nextStartedActivity
        // The coordinates travel as string extras, so they are parsed before the pair comparison;
        // both must equal the doubles exactly.
        assertEquals(28.656 to 121.421, opened.getStringExtra("latitude")!!.toDouble() to opened.getStringExtra("longitude")!!.toDouble())
        // Robolectric starts nothing by itself, so the captured intent is turned into the search
        // screen here.
        val search = Robolectric.buildActivity(PoiAroundSearchActivity::class.java, opened).setup().get()
        val screen = search.window.decorView
        // An explicit measure, layout and draw at 1080×1920 gives the title a real height for the
        // check below.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 1080, 1920)
        screen.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        val title = search.findViewById<TextView>(R.id.tv_title)
        assertEquals("周边搜索", title.text.toString())
        // isShown also needs every ancestor visible, and height > 0 shows the title bar was laid
        // out with room.
        assertTrue(title.isShown && title.height > 0)
        search.findViewById<View>(R.id.ll_back).performClick()
        assertTrue(search.isFinishing)
    }

    @Test
    fun mapSearchMarksTheCommunitiesWithHousesOfThePickedRooms() {
        // A valid three-room house for sale in 东湖小区 besides 锦绣花园's (house 1).
        val added = backend.server().store().save("houses", backend.server().store().find("houses", "1").deepCopy().apply {
            remove("id"); addProperty("community", "东湖小区"); addProperty("communityId", "24") })
        signIn()
        // tapMenu's screen only records the start, so the map is built from the intent it started.
        val map = Robolectric.buildActivity(MapHouseActivity::class.java, shadowOf(Screens.tapMenu("地图找房")).nextStartedActivity).setup().get()
        waitUntil("the search bar") { map.llSearchbar.childCount > 0 }
        // Picks the room-count selector by its label rather than by position among the widgets.
        val rooms = map.window.decorView.all(ActivitySelectWidget::class.java).first { it.text.toString() == "户型(室)" }
        rooms.performClick()
        // Robolectric does not carry results between activities. The test builds the picker from
        // the request and hands its resultCode and resultIntent back to the map itself.
        val request = shadowOf(map).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SingleSelectActivity::class.java, request.intent).setup().get()
        val options = picker.findViewById<ListView>(R.id.lv_select)
        // Finds the "3" option by its text, so the option order may change without breaking the
        // test.
        val three = (0 until options.adapter.count).first { options.adapter.getItem(it).toString() == "3" }
        // performItemClick needs a row view, so the adapter builds one for that position.
        options.performItemClick(options.adapter.getView(three, null, options), three, three.toLong())
        shadowOf(map).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitUntil("the markers") { map.houseMap.isNotEmpty() }

        // One marker for each community with such houses, with their count.
        assertEquals(mapOf("锦绣花园" to "1", "东湖小区" to "1"), map.houseMap.values.associate { it.name to it.count })
        val screen = map.window.decorView
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 1080, 1920)
        screen.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        // After the pick the selector shows "3" in place of its label, and the layout pass below
        // lets its width be checked.
        assertTrue(rooms.text.toString() == "3" && rooms.isShown && rooms.width > 0)
        // A marker's action, as its tap runs it, lists that community's houses.
        ActionHandler(map, map.houseMap.values.first { it.name == "东湖小区" }.action).performAction()
        val list = shadowOf(map).nextStartedActivity
        assertEquals(HouseListActivity::class.java.name, list.component?.className)
        // The list is opened for the copy's id alone.
        assertEquals(added["id"].asString, list.getStringExtra("ids"))
    }

    @Test
    fun theDetailsSheetOpensTheMapOfTheCommunitiesNearTheHouse() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "4")
        val detail = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup()
        tapOperation(detail.get(), "附近房源")

        // started() supplies the intent the detail's sheet started.
        val nearby = Robolectric.buildActivity(NearByMapActivity::class.java, started(NearByMapActivity::class.java)).setup().get()
        waitUntil("the communities near") { nearby.nearByEntities?.isNotEmpty() == true }
        assertEquals(listOf("滨江一号 1套"), nearby.nearByEntities.map { it.name })
        // Takes the detail through the rest of its lifecycle after the asserts.
        detail.pause().stop().destroy()
    }
}
