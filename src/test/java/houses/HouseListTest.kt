package houses

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationBasicActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import app.house.filter.HouseFilterFragment
import app.house.filter.HouseFilterView
import com.dalmevio.mse.activity.qj.house_maintain.HouseMaintainActivity
import com.dalmevio.mse.view.qj.DropDownMenu
import com.dalmevio.mse.view.qj.SelectTopView
import backend.BackendRule
import backend.Reply
import java.util.concurrent.CopyOnWriteArrayList
import app.house.filter.item.DeptSearchView
import clients.all
import clients.pickDeptOrUser
import com.google.gson.JsonObject
import com.dalmevio.mse.activity.qj.house.HouseListActivity
import com.dalmevio.mse.activity.qj.house_store.filter.search.HouseFilterSearchActivity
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
import start.AppHost.waitUntil
import test.screens.Screens

/**
 * The house listing (the main screen's Houses tab), narrowing it by a search or a filter, its
 * add button (the purpose a new house is entered under); the pool.
 */
@RunWith(RobolectricTestRunner::class)
class HouseListTest {
    @get:Rule
    val backend = BackendRule()



    @Test
    fun theSaleListGivesEachHousesAveragePriceAndASearchNarrowsIt() {
        signIn()
        val controller = Robolectric.buildActivity(HouseListActivity::class.java).setup()
        val activity = controller.get()
        waitUntil("the sale list") { activity.saleFragment!!.houseList.isNotEmpty() }
        // The sale tab lists the backend's valid sale houses (house 3 is no longer valid).
        assertEquals(setOf("1", "2", "4"), activity.saleFragment!!.houseList.map { it.id }.toSet())
        // Each row, as a phone's screen shows it, gives the house's 均价 (its unit price).
        activity.window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        }
        assertEquals(setOf("16780", "15281", "17684"), views(activity.saleFragment!!.requireView()).filterIsInstance<TextView>()
            .filter { it.id == R.id.houseAvgPrice && it.isShown && it.width > 0 }.map { it.text.toString() }.toSet())

        activity.findViewById<View>(R.id.ivSearch).performClick()
        val search = shadowOf(activity).nextStartedActivityForResult
        assertEquals(HouseFilterSearchActivity::class.java.name, search.intent.component?.className)
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("keyword", "锦绣花园"))
        waitUntil("the houses found") { activity.saleFragment!!.houseList.size == 2 }

        assertEquals(setOf("1", "2"), activity.saleFragment!!.houseList.map { it.id }.toSet())
    }

    @Test
    fun searchByOwnerNameListsThatOwnersHouses() {
        signIn()
        val activity = Robolectric.buildActivity(HouseListActivity::class.java).setup().get()
        waitUntil("the sale list") { activity.saleFragment!!.houseList.isNotEmpty() }
        activity.findViewById<View>(R.id.ivSearch).performClick()
        val asked = shadowOf(activity).nextStartedActivityForResult
        val search = Robolectric.buildActivity(HouseFilterSearchActivity::class.java, asked.intent).setup().get()
        // The owner's name typed, then the search type 业主姓名 chosen; its one row is the search.
        search.findViewById<EditText>(R.id.etSearch).setText("周")
        val types = search.resources.getStringArray(R.array.filter_search_type_list)
        search.findViewById<TabLayout>(R.id.tlUnit).getTabAt(types.indexOf("业主姓名"))!!.select()
        row(search.findViewById(R.id.rvSearchList), 0).performClick()
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)

        // Only house 2 is 周女士's.
        waitUntil("the owner's houses") { activity.saleFragment!!.houseList.map { it.id } == listOf("2") }
    }

    @Test
    fun searchByAgentListsTheHousesOfThePersonPicked() {
        signIn()
        val activity = Robolectric.buildActivity(HouseListActivity::class.java).setup().get()
        waitUntil("the sale list") { activity.saleFragment!!.houseList.isNotEmpty() }
        activity.findViewById<View>(R.id.ivSearch).performClick()
        val asked = shadowOf(activity).nextStartedActivityForResult
        val search = Robolectric.buildActivity(HouseFilterSearchActivity::class.java, asked.intent).setup().get()
        // Part of a name typed, then 房源人 chosen: the company's people of that name are listed.
        val box = search.findViewById<EditText>(R.id.etSearch)
        box.setText("强")
        val types = search.resources.getStringArray(R.array.filter_search_type_list)
        search.findViewById<TabLayout>(R.id.tlUnit).getTabAt(types.indexOf("房源人"))!!.select()
        val people = search.findViewById<RecyclerView>(R.id.rvSearchList)
        // The people come from the backend after the screen opens: search again until they have.
        waitUntil("the people found") { box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); (people.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        assertEquals("李强", row(people, 0).findViewById<TextView>(R.id.tvItemTitle).text.toString())
        row(people, 0).performClick()
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)

        // Of the sale houses only house 2 is 李强's.
        waitUntil("the agent's houses") { activity.saleFragment!!.houseList.map { it.id } == listOf("2") }
    }

    @Test
    fun aQuickTagNarrowsTheSaleListToTheHousesWithIt() {
        signIn()
        backend.server().store().find("houses", "4").getAsJsonArray("tag").add("急售")
        val activity = Robolectric.buildActivity(HouseListActivity::class.java).setup().get()
        val sale = activity.saleFragment!!
        // The quick tags of the company's settings, above the list (not the tags of its rows).
        fun tag(text: String): TextView? {
            val rows = views(sale.requireView()).filterIsInstance<RecyclerView>().flatMap { views(it) }
            return views(sale.requireView()).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text && it !in rows }
        }
        waitUntil("the list and its quick tags") { sale.houseList.size == 3 && tag("急售") != null }
        activity.window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        assertTrue(tag("满五唯一")!!.isShown && tag("急售")!!.width > 0)

        tag("急售")!!.performClick()
        // House 2 was seeded 急售, house 4 was given it above; house 1 has other tags.
        waitUntil("the tagged houses") { sale.houseList.map { it.id }.toSet() == setOf("2", "4") }
    }

    @Test
    fun addButtonOffersTheCompanysPurposesAndEntersAHouseOfTheOneChosen() {
        signIn()
        val activity = Robolectric.buildActivity(HouseListActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.ivAdd).performClick()
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvProfile)
        val purposes = backend.server().store().table("profileList").first { it.get("name").asString == "房源用途" }
            .getAsJsonArray("value").map { it.asString }
        waitUntil("the purposes") { sheet.adapter!!.itemCount == purposes.size }
        assertEquals(purposes, (0 until purposes.size).map { row(sheet, it).findViewById<TextView>(R.id.tvProfile).text.toString() })

        row(sheet, purposes.size - 1).findViewById<View>(R.id.tvProfile).performClick()
        val entry = shadowOf(activity).nextStartedActivity
        assertEquals(HouseOperationBasicActivity::class.java.name, entry.component?.className)
        assertEquals(purposes.last() to "出售", entry.getStringExtra("purpose") to entry.getStringExtra("type"))
    }

    @Test
    fun areaFilterNarrowsTheSaleListToTheMatchingHouses() {
        signIn()
        val activity = Robolectric.buildActivity(HouseListActivity::class.java).setup().get()
        waitUntil("the sale list") { activity.saleFragment!!.houseList.isNotEmpty() }
        val menu = activity.saleFragment!!.requireView().findViewById<DropDownMenu>(R.id.ddmList)
        // The third tab of the drop-down opens the house filter; its first range is the area.
        views(menu).filterIsInstance<SelectTopView>()[2].getTitleView().performClick()
        val filter = views(menu).filterIsInstance<HouseFilterView>().single()
        filter.findViewById<EditText>(R.id.etMinArea).setText("100")
        filter.findViewById<View>(R.id.btQuery).performClick()
        waitUntil("the houses filtered") { activity.saleFragment!!.houseList.size == 1 }

        // Of the valid sale houses only house 1 (118 m²) has 100 m² or more.
        assertEquals(listOf("1"), activity.saleFragment!!.houseList.map { it.id })
    }

    @Test
    fun theRentTabStillListsTheHousesForRentWhenTheScreenIsRecreated() {
        signIn()
        val controller = Robolectric.buildActivity(HouseListActivity::class.java).setup()
        waitUntil("the sale list") { controller.get().saleFragment!!.houseList.isNotEmpty() }
        // Turned to landscape: the tabs are made anew from their saved state.
        controller.recreate()
        val tabs = controller.get().supportFragmentManager.fragments.filterIsInstance<HouseFilterFragment>()
        waitUntil("both lists") { tabs.size == 2 && tabs.all { it.houseList.isNotEmpty() } }

        assertEquals(setOf(setOf("1", "2", "4"), setOf("5", "6")), tabs.map { tab -> tab.houseList.map { it.id }.toSet() }.toSet())
    }

    /** 区域 (the second tab) after a region was picked, then 不限 for the district, and queried. */
    @Test
    fun anyDistrictAfterARegionListsEveryHouseAndTheAreaTabOpensAgain() {
        signIn()
        val activity = Robolectric.buildActivity(HouseListActivity::class.java).setup().get()
        waitUntil("the sale list") { activity.saleFragment!!.houseList.isNotEmpty() }
        val menu = activity.saleFragment!!.requireView().findViewById<DropDownMenu>(R.id.ddmList)
        fun row(column: Int, name: String): View {
            var row: View? = null
            waitUntil(name) {
                activity.window.decorView.run {
                    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                    layout(0, 0, 1080, 1920)
                }
                row = views(menu).filter { it.id == column && it.isShown }.flatMap { list -> (0 until (list as ViewGroup).childCount).map { list.getChildAt(it) } }
                    .firstOrNull { it.findViewById<TextView>(R.id.tv_content)?.text?.toString() == name }
                row != null
            }
            return row!!
        }
        views(menu).filterIsInstance<SelectTopView>()[1].getTitleView().performClick()
        row(R.id.rvDistrict, "椒江区").performClick()
        row(R.id.rvRegion, "市府").performClick()
        row(R.id.rvDistrict, "不限").performClick()
        menu.all(View::class.java).first { it.id == R.id.btQuery && it.isShown }.performClick()
        waitUntil("every house") { activity.saleFragment!!.houseList.map { it.id }.toSet() == setOf("1", "2", "4") }

        views(menu).filterIsInstance<SelectTopView>()[1].getTitleView().performClick()
        assertTrue(row(R.id.rvDistrict, "不限").isShown)
    }

    /** 角色人 in 更多, narrowed to the houses whose role is held by the colleague picked or by anyone of the department picked. */
    @Test
    fun theRoleHeldByTheColleagueOrDepartmentPickedNarrowsTheSaleList() {
        signIn()
        // 李强 works in a team under 东门店.
        val store = backend.server().store()
        store.table("departments").add(JsonObject().apply { addProperty("id", "13"); addProperty("pid", "12"); addProperty("department", "东门店二组") })
        store.find("accounts", "102").addProperty("deptId", "13")
        // On a newly opened list, 维护人 and the one picked in the 部门/用户 search queried in 更多 (the fourth tab).
        fun pick(kind: Int, part: String): Pair<List<Pair<String?, Any?>>, HouseFilterFragment> {
            val activity = Robolectric.buildActivity(HouseListActivity::class.java).setup().get()
            val menu = activity.saleFragment!!.requireView().findViewById<DropDownMenu>(R.id.ddmList)
            waitUntil("the filter's options") { menu.all(DeptSearchView::class.java).isNotEmpty() }
            views(menu).filterIsInstance<SelectTopView>()[3].getTitleView().performClick()
            activity.window.decorView.run {
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 1920)
            }
            val role = menu.all(CheckBox::class.java).first { it.text == "维护人" && it.isShown }
            if (!role.isChecked) role.performClick()
            val found = pickDeptOrUser(activity, menu.all(DeptSearchView::class.java).single(), kind, part)
            menu.all(View::class.java).first { it.id == R.id.btQuery && it.isShown }.performClick()
            return found to activity.saleFragment!!
        }
        val (colleague, hers) = pick(1, "芳")
        assertEquals(listOf("王芳" to "中心店"), colleague)
        waitUntil("王芳's houses") { hers.houseList.map { it.id }.toSet() == setOf("1", "4") }
        val (department, its) = pick(0, "东门")
        assertEquals(listOf("东门店" to listOf("12", "13"), "东门店二组" to listOf("13")), department)
        waitUntil("东门店's houses") { its.houseList.map { it.id } == listOf("2") }
    }

    @Test
    fun aHouseTakenFromThePoolIsTheAgentsAndLeavesThePool() {
        signIn()
        Screens.tapMenu("房源池")
        val activity = AppHost.awaitOpen(HouseMaintainActivity::class.java)
        waitUntil("the pool") { activity.saleFragment!!.houseList.isNotEmpty() }
        val pool = activity.saleFragment!!
        assertEquals(listOf("7"), pool.houseList.map { it.id })

        pool.requireView().findViewById<View>(R.id.tvTaoHouse).performClick()
        waitUntil("the cost") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvNeedScore) != null }
        // The cost in points is asked first and shown for confirmation.
        val cost = ShadowDialog.getLatestDialog()
        assertEquals("10", cost.findViewById<TextView>(R.id.tvNeedScore).text.toString())
        cost.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("the house taken") { pool.houseList.isEmpty() }

        assertEquals(emptyList<String>(), pool.houseList.map { it.id })
        val house = backend.server().store().find("houses", "7")
        assertEquals("有效" to "王芳", house.get("status").asString to house.get("userName").asString)
    }

    /** A next page that fails to come is offered again at the list's foot; tapped there, that page is asked for again. */
    @Test
    fun aSalePageThatFailedIsOfferedAgainAndTappedAsksForItAgain() {
        signIn()
        // 23 valid sale houses: a first page of 20 and a second of 3.
        val store = backend.server().store()
        repeat(20) { store.table("houses").add(store.find("houses", "1").deepCopy().apply { addProperty("id", "${101 + it}") }) }
        val activity = Robolectric.buildActivity(HouseListActivity::class.java).setup().get()
        val houses = activity.saleFragment!!
        waitUntil("the first page") { houses.houseList.size == 20 }
        // From here on the house list can't be had.
        val asked = CopyOnWriteArrayList<Int>()
        backend.server().on("/V1/house/HouseList") { call -> asked.add(call.intParam("page", 1)); throw Reply.refuse(500, "网络异常") }
        val list = views(houses.requireView()).filterIsInstance<RecyclerView>().single { (it.adapter as? BaseQuickAdapter<*, *>)?.data === houses.houseList }
        val loadMore = (list.adapter as BaseQuickAdapter<*, *>).loadMoreModule

        // Scrolled to its foot, the list asks for the second page, which fails.
        waitUntil("the failure shown") { shown(list, loadMore.loadMoreViewPosition).findViewById<View>(R.id.fl_load_more_fail).isShown }
        shown(list, loadMore.loadMoreViewPosition).performClick()
        waitUntil("the page asked again") { asked.count { it > 1 } == 2 }

        assertEquals(listOf(2, 2), asked.filter { it > 1 })
    }

    /** A house taken from the pool once its second page has come leaves the list, which starts again at its first page. */
    @Test
    fun aHouseTakenFromThePoolAfterItsSecondPageLeavesTheListAndNoRowShowsTwice() {
        signIn()
        // 22 houses in the pool: a first page of 20 and a second of 2.
        val store = backend.server().store()
        repeat(21) { store.table("houses").add(store.find("houses", "7").deepCopy().apply { addProperty("id", "${101 + it}") }) }
        Screens.tapMenu("房源池")
        val activity = AppHost.awaitOpen(HouseMaintainActivity::class.java)
        val pool = activity.saleFragment!!
        waitUntil("the pool's first page") { pool.houseList.size == 20 }
        val list = views(pool.requireView()).filterIsInstance<RecyclerView>().single { (it.adapter as? BaseQuickAdapter<*, *>)?.data === pool.houseList }
        val loadMore = (list.adapter as BaseQuickAdapter<*, *>).loadMoreModule
        waitUntil("the pool's second page") { shown(list, loadMore.loadMoreViewPosition); pool.houseList.size == 22 }

        shown(list, pool.houseList.indexOfFirst { it.id == "7" }).findViewById<View>(R.id.tvTaoHouse).performClick()
        waitUntil("the cost") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvNeedScore) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("the house taken") { pool.houseList.none { it.id == "7" } }

        val ids = pool.houseList.map { it.id }
        assertEquals(20 to ids, ids.distinct().size to ids.distinct())
    }

    /** The list laid out as a phone shows it, scrolled to the row at [position]; that row. */
    private fun shown(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
