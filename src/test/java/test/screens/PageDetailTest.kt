/*
 * Opens the deal list and follows the first row to PageDetailActivity, then checks the top bar and
 * the first page. It then clicks the 客户 title in magicIndicator and checks that the page content
 * has switched. texts flattens every TextView under a view into a list, and titleView finds the
 * DetailTitleView with a given text, so the assertions match text prefixes regardless of how the
 * layout nests them.
 */
package test.screens

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.HeaderViewListAdapter
import android.widget.TextView
import com.dalmevio.mse.activity.MyListActivity
import com.dalmevio.mse.activity.PageDetailActivity
import com.taizou.yfsaas.R
import app.ui.common.detail.DetailTitleView
import backend.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppHost.signIn

/** A list row whose server action is a paged detail, with a page chosen by its title. */
@RunWith(RobolectricTestRunner::class)
class PageDetailTest {
    @get:Rule
    val backend = BackendRule()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun titleView(v: View, title: String): View? = when {
        v is DetailTitleView && v.text.toString() == title -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { titleView(v.getChildAt(it), title) }.firstOrNull()
        else -> null
    }

    @Test
    fun aDealOpensItsPagesAndATitleShowsItsPage() {
        signIn()
        // The list URI needs the token the sign-in stored.
        val token = RuntimeEnvironment.getApplication().getSharedPreferences("token", 0).getString("token", "")
        val list = Robolectric.buildActivity(MyListActivity::class.java,
            Intent().putExtra("uri", backend.server().address() + "/deal/list?token=" + token)).setup().get()
        // This count goes through the header wrapper, so header views are counted along with the
        // rows.
        Screens.idleUntil("the deals") { list.listView.adapter != null && list.listView.adapter.count > 2 }
        val rows = (list.listView.adapter as HeaderViewListAdapter).wrappedAdapter
        rows.getView(0, null, list.listView).findViewById<View>(R.id.mainContent).performClick()
        val started = shadowOf(list).nextStartedActivity
        // A deal row's action is a paged detail, so the row starts PageDetailActivity rather than
        // DetailActivity.
        assertEquals(PageDetailActivity::class.java.name, started.component!!.className)

        val detail = Robolectric.buildActivity(PageDetailActivity::class.java, started).setup().get()
        Screens.idleUntil("the pages") { detail.ll_page.childCount > 0 }
        assertTrue(texts(detail.ll_topbar).any { it.startsWith("成交编号：") })
        assertTrue(texts(detail.ll_page).any { it.startsWith("成交价：") })

        // No wait follows the click, so the page must switch synchronously.
        titleView(detail.magicIndicator, "客户")!!.performClick()
        assertTrue(texts(detail.ll_page).any { it.startsWith("经纪人：") })
        // The deal page's 成交价 must be gone, not merely joined by the 客户 page.
        assertTrue(texts(detail.ll_page).none { it.startsWith("成交价：") })
    }
}
