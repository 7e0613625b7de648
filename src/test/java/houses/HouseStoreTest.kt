/*
 * Drives the store screen through Robolectric against the BackendRule's fake server, waiting on
 * the main looper each time a backend answer has to reach the views. Every test signs in. Three of
 * them reach HouseStoreActivity by clicking the Me page's row and then building the activity from
 * the intent that click queued. One test reorders the sale list by pinning a house. One toggles a
 * house in and out of the store from its detail and reads the server's stored house. Two follow
 * the share sheet: into the preview and a send intent, and through the poster templates.
 */
package houses

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import android.webkit.WebView
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.house_store.HouseStoreActivity
import com.dalmevio.mse.activity.qj.house_store.HouseStorePreviewActivity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment
import start.AppHost.signIn
import start.AppHost.started
import start.AppHost.waitUntil
import test.media.meRow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.share.PosterTemplateActivity
import com.dalmevio.mse.entity.vo.share.HousePosterTemplateVO
import com.dalmevio.mse.activity.qj.house_store.StorePosterShareActivity
import com.dalmevio.mse.entity.dto.share.PosterTemplateDTO

/**
 * My online store (the Me page's "houseStore"): its houses, pinning one, a house's detail adding it and
 * taking it out, and sharing the store's link or its poster.
 */
@RunWith(RobolectricTestRunner::class)
class HouseStoreTest {
    /**
     * Exposes the fake server whose stored data the tests seed and read back through
     * backend.server().
     */
    @get:Rule
    val backend = BackendRule()

    /** The store, opened from the Me page's 我的店铺. */
    private fun store(): HouseStoreActivity {
        // signIn ends by clearing the started-activity queue, so the intent that started() takes
        // below is the one this click starts.
        signIn()
        // Robolectric only queues the intent this click starts; it never launches it, so the next
        // line builds the activity from that intent.
        meRow("我的店铺").performClick()
        // started() asserts that the queued intent names HouseStoreActivity; setup() then takes
        // the new activity through create, start and resume.
        return Robolectric.buildActivity(HouseStoreActivity::class.java, started(HouseStoreActivity::class.java)).setup().get()
    }

    @Test
    fun pinnedHouseComesFirstInTheStore() {
        val activity = store()
        // The list fills asynchronously from the backend, so reading data before this wait would
        // see an empty list.
        waitUntil("the store's houses") { activity.saleFragment.houseAdapter.data.isNotEmpty() }
        // The sale tab lists the sale houses the account added to its store.
        assertEquals(listOf("1", "4"), activity.saleFragment.houseAdapter.data.map { it.id })

        // More → manage, then the second house's own menu → pin, confirmed.
        activity.findViewById<View>(R.id.ivMore).performClick()
        // Popups are not in the activity's view tree, so their entries are reached through the
        // shadow application's latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView.findViewById<View>(R.id.tv1).performClick()
        // A RecyclerView binds view holders only after measure and layout. Without them,
        // findViewHolderForAdapterPosition returns null and the !! throws. measure(0, 0) passes
        // UNSPECIFIED specs, and the 1080×4000 box must be tall enough for both rows.
        val list = activity.saleFragment.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // Position 1 holds house 4, the second id in the order asserted above.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.imMore).performClick()
        // After this click the latest dialog is the confirmation, so the next getLatestDialog()
        // finds btn_confirm there and not in the row's menu.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.line1).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_confirm).performClick()
        // The pin goes through the backend and the list reloads, so the test waits for house 4 to
        // head the list before checking the whole order.
        waitUntil("the pinned house") { activity.saleFragment.houseAdapter.data.firstOrNull()?.id == "4" }

        // Pinning moves house 4 to the front without dropping house 1. Its tag must be non-null,
        // or the !! fails, and must now carry the pinned label.
        assertEquals(listOf("4", "1"), activity.saleFragment.houseAdapter.data.map { it.id })
        assertTrue(activity.saleFragment.houseAdapter.data[0].tag!!.contains("置顶"))
    }

    @Test
    fun detailsStoreIconAddsTheHouseThenTakesItOut() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "2")
        val screen = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup()
        val icon = screen.get().findViewById<ImageView>(R.id.ic_store)
        // storeUsers is taken once, as the live JsonArray inside the server's stored house. The
        // later toString() checks read its current contents, so they pass only if the server
        // changes this same array.
        val storeUsers = backend.server().store().find("houses", "2").getAsJsonArray("storeUsers")
        waitUntil("the store icon") { icon.isShown }
        icon.performClick()
        // Membership is read from the drawable's resource id. As the two waits show, the green add
        // icon marks a house in the store and the white one a house out of it.
        waitUntil("the house in the store") { icon.isShown && shadowOf(icon.drawable).createdFromResId == R.drawable.ic_store_add_green }
        // 101 is the account that signIn's default phone number logs into, so adding the house
        // puts exactly that user in storeUsers.
        assertEquals("[101]", storeUsers.toString())
        icon.performClick()
        waitUntil("the house out of the store") { icon.isShown && shadowOf(icon.drawable).createdFromResId == R.drawable.ic_store_add_white }
        // Taking the house out empties the array; the key itself stays.
        assertEquals("[]", storeUsers.toString())
        // Left as a user leaves it: the reload each change starts ends with the screen, not in the next
        // test, where its requests would get -999 and sign that test out.
        screen.pause().stop().destroy()
    }

    @Test
    fun storeIsPreviewedAndItsLinkSharedToWeChat() {
        val activity = store()
        waitUntil("the store's houses") { activity.saleFragment.houseAdapter.data.isNotEmpty() }
        // The store page is the fake server's address plus /store/ and the signed-in account's id.
        val page = backend.server().address() + "/store/101"
        // More → share: the store's page in the preview.
        activity.findViewById<View>(R.id.ivMore).performClick()
        // tv3 is the share entry of the same More popup.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView.findViewById<View>(R.id.tv3).performClick()
        // The preview starts from a click handler on the main looper, so the test polls for it.
        // peekNextStartedActivity leaves the intent queued for the next line to take.
        waitUntil("the preview") { shadowOf(activity).peekNextStartedActivity() != null }
        // nextStartedActivity removes the intent, so the queue is empty again when the send intent
        // is read below.
        val preview = Robolectric.buildActivity(HouseStorePreviewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The shadow WebView records the last URL given to loadUrl, which must equal the store
        // page exactly.
        assertEquals(page, shadowOf(preview.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        activity.findViewById<View>(R.id.imShare).performClick()
        // The share card is recognized by tvShareLink in the latest dialog; any earlier dialog
        // lacks it.
        waitUntil("the share card") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvShareLink) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvShareLink).performClick()
        // After the link option, the WeChat entry is expected to start a plain ACTION_SEND intent,
        // which the asserts below read back.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_weixin).performClick()

        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The shared text only has to contain the store page; other words around it are allowed.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(page))
    }

    @Test
    fun storePosterTemplatesAreListedAndOneMakesTheStoresPoster() {
        val activity = store()
        // Unlike the link test, this one does not wait for the houses; it waits only for the share
        // sheet.
        activity.findViewById<View>(R.id.imShare).performClick()
        waitUntil("the store's share sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvSharePoster) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvSharePoster).performClick()

        // The template screen is built from the intent the application recorded; started() also
        // checks its class.
        val templates = Robolectric.buildActivity(PosterTemplateActivity::class.java, started(PosterTemplateActivity::class.java)).setup().get()
        val grid = templates.findViewById<RecyclerView>(R.id.rv_template_list)
        // The grid fills from the backend. If the adapter were still unset, the !! would throw out
        // of waitUntil rather than retry.
        waitUntil("the template grid") { grid.adapter!!.itemCount > 0 }
        // Exactly one template is offered, titled with the store's name. The cast to
        // BaseQuickAdapter reaches its data list of HousePosterTemplateVO.
        assertEquals(listOf("我的店铺"), (grid.adapter as BaseQuickAdapter<*, *>).data.map { (it as HousePosterTemplateVO).title })
        // Its poster carries the store's mini-program code, fetched before the poster opens.
        row(grid, 0).findViewById<View>(R.id.tv_create_template).performClick()
        // The mini-program code is fetched before the poster opens, so the test polls until the
        // templates screen has started something. started() then takes that intent and checks that
        // it targets StorePosterShareActivity.
        waitUntil("the store's poster") { shadowOf(templates).peekNextStartedActivity() != null }
        val poster = started(StorePosterShareActivity::class.java).getSerializableExtra("posterTemplateDTO") as PosterTemplateDTO
        // The template travels as a Serializable PosterTemplateDTO extra, and its id must be the
        // store template's 3.
        assertEquals(3, poster.housePosterId)
        // A non-empty byte array shows that the code was fetched and put into the DTO before the
        // intent was built; a null would fail the !!.
        assertTrue(poster.miniappQcodeByte!!.isNotEmpty())
    }
}
