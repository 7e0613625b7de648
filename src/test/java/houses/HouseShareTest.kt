/*
 * Covers sharing a house from its detail, its surroundings map and its share sheets under
 * Robolectric against the backend rule's server. Each test clicks through a sheet taken from
 * ShadowDialog's latest dialog, then asserts on the share intent, the card put on the contacts
 * picker, or the share record stored. Where a share leads to another screen, the test builds that
 * activity from the intent started() or the shadow returns.
 */
package houses

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.share.HousePosterShareActivity
import com.dalmevio.mse.activity.qj.share.PosterTemplateActivity
import com.dalmevio.mse.entity.vo.share.HousePosterTemplateVO
import app.util2.ActionHandler
import app.util2.EntityJsonParser
import backend.BackendRule
import com.dalmevio.mse.activity.qj.contacts.ContactsActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.galveren.tim.helper.CustomMessage
import com.taizou.yfsaas.R
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn
import start.AppHost.started
import start.AppHost.waitUntil
import test.im.Im
import test.im.find
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView

/** Sharing a house to WeChat from its detail (a card, or a poster from a template) or from the map of its surroundings, and the house card sent to colleagues in chat. */
@RunWith(RobolectricTestRunner::class)
class HouseShareTest {
    /**
     * A fresh server and store per test; the share record is read from its shareRecords table.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Signs in and opens house 1. It waits for the tvCodeKey text as the sign that the detail has
     * loaded.
     */
    private fun detail(): HouseDetailActivity {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "1")
        return Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get().also { detail ->
            waitUntil("the house's detail") { detail.findViewById<TextView>(R.id.tvCodeKey).text.isNotEmpty() }
        }
    }

    @Test
    fun detailSharesTheHouseAsAMiniProgramCard() {
        val activity = detail()
        activity.findViewById<View>(R.id.ic_share).performClick()
        // The ?. chain covers the moments before any dialog exists, or before it holds the
        // mini-program entry.
        waitUntil("the share sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_share_mini) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_mini).performClick()
        // The latest dialog is looked up again, because the first click may have put a new dialog
        // in front.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layoutShare).performClick()
        // peek leaves the intent in place so the next line can take it.
        waitUntil("the share") { shadowOf(activity).peekNextStartedActivity() != null }

        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("锦绣花园 3 室 2 厅 南北通透", sent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("pages/house/detail?id=1&fromId=101", sent.getStringExtra("path"))
        // The share's record keeps the house shared.
        val records = backend.server().store().table("shareRecords")
        waitUntil("the share's record") { records.isNotEmpty() }
        // Exactly one record, naming house 1 alone.
        assertEquals("""[{"houseId":"1"}]""", records.single()["houses"].toString())
    }

    @Test
    fun theHousesPosterTemplatesAreListedAndOneMakesItsPoster() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "2")
        val activity = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
        waitUntil("the detail") { activity.findViewById<TextView>(R.id.houseDetailTitle).text.isNotEmpty() }
        activity.findViewById<View>(R.id.ic_share).performClick()
        waitUntil("the share sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_share_single) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_single).performClick()
        // The start is only peeked here; started() fetches the intent to build the template
        // screen.
        waitUntil("the templates") { shadowOf(activity).peekNextStartedActivity() != null }

        // A second-hand sale's templates: the enabled ones of its kind.
        val templates = Robolectric.buildActivity(PosterTemplateActivity::class.java, started(PosterTemplateActivity::class.java)).setup().get()
        val grid = templates.findViewById<RecyclerView>(R.id.rv_template_list)
        waitUntil("the template grid") { grid.adapter!!.itemCount > 0 }
        // Only the one template title is listed.
        assertEquals(listOf("二手好房"), (grid.adapter as BaseQuickAdapter<*, *>).data.map { (it as HousePosterTemplateVO).title })
        row(grid, 0).findViewById<View>(R.id.tv_create_template).performClick()

        // The poster is the template's elements filled from the house.
        val poster = Robolectric.buildActivity(HousePosterShareActivity::class.java, started(HousePosterShareActivity::class.java)).setup().get()
        val frame = poster.findViewById<ViewGroup>(R.id.fl_poster)
        // More than one child means elements were added to the frame.
        waitUntil("the poster's elements") { frame.childCount > 1 }
        assertTrue((0 until frame.childCount).any { (frame.getChildAt(it) as? TextView)?.text == "锦绣花园" })
        assertTrue(poster.findViewById<View>(R.id.tv_share).isClickable)
    }

    @Test
    fun theMapOfTheHousesSurroundingsSharesItToWeChat() {
        val map = nearbyMap("1")
        // The !! fails the test at once if the map offers no such button.
        mapButton(map, "分享房源")!!.performClick()
        // The house's share sheet: its mini-program share shows the house's text to paste, before WeChat opens.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_mini).performClick()
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString()
        // Only the start of the text is fixed, and the whole text is the failure message.
        assertTrue(text, text.startsWith("锦绣花园 3 室 2 厅 南北通透 198万"))
    }

    @Test
    fun houseCardGoesToTheColleaguesPicker() {
        // The map of the communities near the house offers sharing its estate (楼盘), whose sheet sends the house's card.
        val activity = nearbyMap("1")
        mapButton(activity, "分享楼盘")!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_internal_share).performClick()

        val picker = shadowOf(activity).nextStartedActivity
        assertEquals(ContactsActivity::class.java.name, picker.component?.className)
        // The card travels as a serializable extra on the picker's intent.
        val card = picker.getSerializableExtra("customMessage") as CustomMessage
        assertEquals("1", card.houseId)
        assertEquals("3室2厅 锦绣花园", card.title)
        assertEquals("198万", card.salePrice)

        // Without the house the card can't be built: the sheet says so and opens nothing.
        val share = """{"type":"shareContent","content":"好房推荐","action":{"community":"锦绣花园","house_type":"3室2厅"}}"""
        // The same share action, parsed from JSON, with no house in it.
        ActionHandler(activity, EntityJsonParser.parseAction(JSONObject(share))).performAction()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_internal_share).performClick()
        assertEquals("缺少必填参数", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theNewShareSendsTheHousesEstateToAColleague() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "4")
        val activity = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
        waitUntil("the detail") { activity.findViewById<TextView>(R.id.houseDetailTitle).text.isNotEmpty() }
        activity.findViewById<View>(R.id.ic_share).performClick()
        // Waits until the entry is shown, not just present in the dialog.
        waitUntil("the share sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_new_share)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_new_share).performClick()

        // The card is the house's estate (楼盘, community 23) as a new building, sent to a colleague picked.
        val sent = shadowOf(activity).nextStartedActivity
        val card = sent.getSerializableExtra("customMessage") as CustomMessage
        // House 4's card carries its estate: id 23, name and label.
        assertEquals(listOf("23", "滨江一号", "新楼盘"), listOf(card.houseId, card.title, card.label))
        val picker = Robolectric.buildActivity(ContactsActivity::class.java, sent).setup().get()
        // Switches to the company tab before its department list is searched.
        picker.findViewById<View>(R.id.llQJ).performClick()
        val company = picker.findViewById<View>(R.id.flCompany)
        // The departments arrive after the tab opens, so the list's adapter is polled.
        waitUntil("the departments") { Im.find(company, ContactListView::class.java)?.adapter?.data?.isNotEmpty() == true }
        val list = Im.find(company, ContactListView::class.java)!!
        Im.find(list, RecyclerView::class.java)!!.apply {
            // Without a measure and layout the RecyclerView has no view holders, and the lookup
            // below would return null.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }.findViewHolderForAdapterPosition(list.adapter.headerLayoutCount)!!.itemView.performClick()
        picker.findViewById<View>(R.id.tvEnter).performClick()
        // Confirming with a colleague picked closes the picker.
        assertTrue(picker.isFinishing)
    }
}
