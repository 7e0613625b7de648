/*
 * Runs screens reached from the workbench under Robolectric against the backend rule's server.
 * Each test changes the server's store, opens a screen from an app-menu entry through
 * Screens.tapMenu, builds the activity from the intent that tap started, then polls
 * Screens.idleUntil until the screen shows the expected texts. shown measures, lays out and draws
 * a root at 1080x1920 so that lists and pagers create their rows, and texts then gathers the
 * strings of the visible TextViews, depth first. Tests that keep an activity controller take it
 * through pause, stop and destroy at their end.
 */
package test.screens

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.HeaderViewListAdapter
import android.widget.TextView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.dalmevio.mse.activity.FuzzyQueryActivity
import com.dalmevio.mse.activity.MixedListActivity
import com.dalmevio.mse.activity.MyPageListActivity
import com.dalmevio.mse.activity.PageDetailActivity
import com.dalmevio.mse.activity.SideBarActivity
import com.dalmevio.mse.activity.TabDetailActivity
import com.dalmevio.mse.activity.ViewPageActivity
import com.google.gson.JsonObject
import com.taizou.yfsaas.R
import backend.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.AppHost
import start.AppHost.signIn

/** The workbench's tabbed detail, top-tab container and paged list, the mixed list and the letter index, and its update check. */
@RunWith(RobolectricTestRunner::class)
class WorkbenchScreensTest {
    /**
     * The rule's server holds the store that the tests change before a screen loads and read back
     * after it acts.
     */
    @get:Rule
    val backend = BackendRule()

    /** Taps the app menu's entry [name], put on the workbench through its 编辑常用应用, and returns what it started. */
    private fun tap(name: String): Intent {
        // Sign-in comes before tapMenu builds the workbench, the same order WorkbenchTest's
        // workbench() keeps.
        signIn()
        // tapMenu returns the workbench after tapping the entry, so the next started activity is
        // whatever that tap launched; when nothing was started an empty Intent comes back instead
        // of null.
        return shadowOf(Screens.tapMenu(name)).nextStartedActivity ?: Intent()
    }

    /** The screen laid out and drawn as a phone shows it. */
    private fun shown(root: View): View {
        // Both sizes are EXACTLY, so the root fills the phone size whatever its layout params ask.
        // Measure, layout and draw run in that order, because a view measured but never laid out
        // has no size or position and a list would have no rows to read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        root.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        return root
    }

    /** The texts of the visible views below [v]. */
    private fun texts(v: View): List<String> = when {
        // A hidden or gone view drops its whole subtree, so texts inside it never count even where
        // their own visibility is VISIBLE. Only visibility is checked, not size or position.
        v.visibility != View.VISIBLE -> emptyList()
        // A TextView is a leaf here: its own text is taken and nothing below it is searched.
        // Buttons and EditTexts match too, since they extend TextView.
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theTabbedDetailShowsTheDealsPagesAsTabs() {
        // The deal with id 1 gets its price before the screen asks for it; the first tab must then
        // show it joined to its label as 成交价：172 万.
        backend.server().store().find("deals", "1")!!.addProperty("price", "172 万")
        val detail = Robolectric.buildActivity(TabDetailActivity::class.java, tap("成交单")).setup().get()
        // Until the reply arrives the adapter is null, so the safe call yields null and the
        // condition stays false.
        Screens.idleUntil("the tabs") { detail.pager.adapter?.count == 2 }
        assertEquals("房源", detail.pager.adapter!!.getPageTitle(0))
        // The first tab's fields arrive apart from the page titles, so this polls again rather
        // than asserting at once.
        Screens.idleUntil("the first tab") { texts(shown(detail.window.decorView)).contains("成交价：172 万") }
        // Setting currentItem switches the pager without a swipe; the second tab's text is then
        // polled for.
        detail.pager.currentItem = 1
        Screens.idleUntil("the second tab") { texts(shown(detail.window.decorView)).contains("经纪人：王芳") }
    }

    @Test
    fun theTopTabContainerOpensEachTabsList() {
        AppHost.withoutSdkSandbox()
        // The message is saved for account 101 and unread, its read flag the string "0"; the
        // messages tab must then list it beside 成交通知, which the store already holds.
        backend.server().store().save("messages", JsonObject().apply {
            addProperty("userId", 101); addProperty("title", "门店例会"); addProperty("content", "周一 9 点"); addProperty("read", "0")
        })
        val container = Robolectric.buildActivity(ViewPageActivity::class.java, tap("任务与消息")).setup().get()
        // The tab labels are checked straight after setup, without polling.
        assertTrue(texts(shown(container.window.decorView)).containsAll(listOf("任务", "消息")))
        // Robolectric's TabHost keeps each tab's screen as its intent: it is started in the group, as a chosen tab's is.
        fun tab(tag: String) = container.localActivityManager
            .startActivity(tag, shadowOf(shadowOf(container.viewTabHost).getSpecByTag(tag)).contentAsIntent).decorView
        // Each tab is started and polled separately, since each list loads on its own.
        val tasks = tab("Tag0")
        Screens.idleUntil("the tasks") { texts(shown(tasks)).contains("回访业主张先生") }
        val messages = tab("Tag1")
        Screens.idleUntil("the messages") { texts(shown(messages)).containsAll(listOf("门店例会", "成交通知")) }
    }

    @Test
    fun thePagedListShowsItsFirstPageWithThePageCount() {
        // The saved deal joins the store's two; itemCount 3 means all three came on one page, so
        // the page counter must read 1/1.
        backend.server().store().save("deals", JsonObject().apply {
            addProperty("code", "CJ20240610"); addProperty("type", "买卖"); addProperty("houseTitle", "锦绣花园 2 室 1 厅")
        })
        val list = Robolectric.buildActivity(MyPageListActivity::class.java, tap("成交记录")).setup().get()
        Screens.idleUntil("the deals") { list.listView.adapter?.itemCount == 3 }
        assertEquals("1/1", list.tv_number.text.toString())
        assertTrue(texts(shown(list.window.decorView)).containsAll(listOf("锦绣花园 2 室 1 厅", "滨江一号 2 室 1 厅")))
    }

    @Test
    fun aPagedListRowReusedForAnotherDealShowsThatDealAlone() {
        val list = Robolectric.buildActivity(MyPageListActivity::class.java, tap("成交记录")).setup().get()
        // Unchanged, the store holds two deals, hence itemCount 2.
        Screens.idleUntil("the deals") { list.listView.adapter?.itemCount == 2 }
        shown(list.window.decorView)
        // findViewHolderForAdapterPosition finds a holder only after the layout pass in shown;
        // otherwise it returns null and the !! throws.
        val first = list.listView.findViewHolderForAdapterPosition(0)!!
        val second = texts(list.listView.findViewHolderForAdapterPosition(1)!!.itemView)
        // A row scrolled away is bound again to another deal, as the list does when it reuses it.
        @Suppress("UNCHECKED_CAST")
        (list.listView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(first, 1)
        shown(list.window.decorView)
        // The first row, now bound to position 1, must show exactly the texts the second row
        // showed: any view left visible or filled from its earlier deal makes the lists differ.
        assertEquals(second, texts(first.itemView))
    }

    @Test
    fun theTaskCardsAndTheDealCodesIndexShowTheirRecords() {
        // The mixed list: each of the account's tasks as its detail.
        val cards = Robolectric.buildActivity(MixedListActivity::class.java, tap("任务卡片")).setup()
        // Two task titles and their two status lines must all show before the screen counts as
        // loaded.
        Screens.idleUntil("the task cards") {
            texts(shown(cards.get().window.decorView)).containsAll(listOf("回访业主张先生", "状态：待办", "带看准备", "状态：已完成"))
        }
        // The cards activity is taken down before the next screen opens; tapMenu is then called
        // directly, without tap's second sign-in.
        cards.pause().stop().destroy()

        // The letter index: the deals under their codes' first letters; a code opens its deal.
        val index = Robolectric.buildActivity(SideBarActivity::class.java, shadowOf(Screens.tapMenu("成交编号")).nextStartedActivity).setup().get()
        // The letters C and Z must show beside codes that begin with them.
        Screens.idleUntil("the deal codes") { texts(shown(index.window.decorView)).containsAll(listOf("C", "CJ20240601", "Z", "ZL20240605")) }
        val codes = index.findViewById<ListView>(R.id.lv_contact)
        // Position 1 of the list is clicked; the started PageDetailActivity must carry in postMap
        // the id "2", the deal behind that row.
        codes.performItemClick(codes.getChildAt(1), 1, 1)
        val deal = shadowOf(index).nextStartedActivity
        assertEquals(PageDetailActivity::class.java.name, deal.component!!.className)
        assertEquals("2", (deal.getSerializableExtra("postMap") as Map<*, *>)["id"])
    }

    /** The search bar's keyword entry opens the picker; the user types [keyword] and takes 标题. */
    private fun searchTitles(cards: MixedListActivity, keyword: String) {
        // The click starts FuzzyQueryActivity for a result; nextStartedActivityForResult gives its
        // intent and request code.
        cards.findViewById<View>(R.id.ll_keywordsearch).performClick()
        val picking = shadowOf(cards).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(FuzzyQueryActivity::class.java, picking.intent).setup().get()
        picker.etFuzzyquery.setText(keyword)
        // Clicking position 0 with no view picks the picker's first field, after which the picker
        // sets its result.
        picker.lvQuery.performItemClick(null, 0, 0)
        // receiveResult hands the picker's result code and intent back to the cards screen,
        // matched through the intent it started.
        shadowOf(cards).receiveResult(picking.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun theTaskCardsKeywordSearchShowsTheKeywordAndTheTasksWithIt() {
        val cards = Robolectric.buildActivity(MixedListActivity::class.java, tap("任务卡片")).setup()
        // Once 带看准备 disappears the search has taken effect; the keyword label and the matching
        // task must then both show.
        Screens.idleUntil("the task cards") { texts(shown(cards.get().window.decorView)).contains("带看准备") }
        searchTitles(cards.get(), "回访")
        Screens.idleUntil("the tasks with 回访") { !texts(shown(cards.get().window.decorView)).contains("带看准备") }
        assertTrue(texts(shown(cards.get().window.decorView)).containsAll(listOf("标题:回访", "回访业主张先生")))
        cards.pause().stop().destroy()
    }

    @Test
    fun aKeywordSearchAfterALoadMoreShowsTheFirstPageOfTheTasksWithIt() {
        // Twenty more tasks, 回访10 to 回访29, are saved for account 101.
        for (i in 10..29) backend.server().store().save("tasks", JsonObject().apply { addProperty("userId", 101); addProperty("title", "回访$i") })
        val cards = Robolectric.buildActivity(MixedListActivity::class.java, tap("任务卡片")).setup()
        // The list's adapter is wrapped for header and footer views; the count of the inner
        // adapter holds only the rows.
        fun rows() = (cards.get().listView.adapter as? HeaderViewListAdapter)?.wrappedAdapter?.count
        Screens.idleUntil("the first page") { rows() == 20 }
        // onLoadMore appends the next page: 20 rows, then 22 with the two tasks the store held
        // before.
        cards.get().onLoadMore()
        Screens.idleUntil("the second page") { rows() == 22 }
        // 21 tasks have 回访: the search shows the first 20 of them.
        searchTitles(cards.get(), "回访")
        // Any change from 22 ends the wait, and the assertion then needs exactly 20: the search
        // must replace the rows and start again from the first page, not append to the pages
        // loaded.
        Screens.idleUntil("the tasks with 回访") { rows() != 22 }
        assertEquals(20, rows())
        cards.pause().stop().destroy()
    }

    @Test
    fun theUpdateCheckOffersTheNewVersion() {
        // The update table's first row gets version 2.7.1; the dialog must show it prefixed with
        // V.
        backend.server().store().table("update")[0].addProperty("newVersion", "2.7.1")
        tap("检查更新")
        // The latest dialog may be another one or none at all, so the poll also needs tv_versions
        // inside it.
        Screens.idleUntil("the update dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_versions) != null }
        assertEquals("V2.7.1", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_versions).text.toString())
    }

    @Test
    fun theUpdateCheckOffersANewVersionThatIsNotRequired() {
        // Only isMust changes here, so the dialog shows V2.6.0, the version value the store
        // already holds.
        backend.server().store().table("update")[0].addProperty("isMust", false)
        tap("检查更新")
        Screens.idleUntil("the update dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_versions) != null }
        assertEquals("V2.6.0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_versions).text.toString())
    }
}
