/*
 * Tests the lease deal's detail screen and the screens it starts, against the backend that
 * BackendRule runs. Each test opens the detail with a "dealId" extra, waits for the backend's
 * answer, then works the screen by clicks. Screens it starts are rebuilt from its recorded intents
 * with opened, and their results are handed back with receiveResult. Checks read the backend's
 * store, so the values the screens sent are verified; deals 1 and 2 differ in their status and in
 * whether the signed-in user may view the phones.
 */
package deals

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import clients.all
import com.dalmevio.mse.activity.qj.lordatec.ChangeFKActivity
import com.dalmevio.mse.activity.qj.lordatec.LordaTecInputActivity
import com.dalmevio.mse.activity.qj.lordatec.UploadPictureActivity
import com.dalmevio.mse.activity.qj.lordatec.detail.AddPhoneActivity
import com.dalmevio.mse.activity.qj.lordatec.detail.DealRentDetailActivity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import start.AppHost.signIn

/** A lease deal's detail as the list opens it: parties, phones, follow and log lists, changing its house, contract photos. */
@RunWith(RobolectricTestRunner::class)
class LeaseDealDetailTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    /**
     * Passes the deal id as a String extra.
     */
    private fun detail(id: String) = open(DealRentDetailActivity::class.java, Intent().putExtra("dealId", id))

    /**
     * Returns null until the list has an adapter, so a comparison with 1 fails instead of throwing
     * while the lists load.
     */
    private fun rows(screen: android.app.Activity, list: Int) = screen.findViewById<RecyclerView>(list).adapter?.itemCount

    @Test
    fun theDetailShowsTheDealItsPhonesAndListsAndChangesItsHouse() {
        val deal = detail("1")
        // The title "东湖小区" arriving marks the deal as loaded.
        waitUntil("the deal") { deal.findViewById<TextView>(R.id.houseDetailTitle).text.toString() == "东湖小区" }
        assertEquals("有效", deal.findViewById<TextView>(R.id.btStatus).text.toString())
        // Both lists must be loaded before the follow title's count is read.
        waitUntil("the follow and log lists") { rows(deal, R.id.followList) == 1 && rows(deal, R.id.logList) == 1 }
        assertEquals("跟进信息(1)", deal.findViewById<TextView>(R.id.followInfoTitle).text.toString())

        deal.findViewById<View>(R.id.tvLookParAPhone).performClick()
        // The phones come from the backend, so the dialog appears only after it answers.
        waitUntil("the owner's phones") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.all(TextView::class.java)
            .any { it.text.toString().contains("13700000015") })

        // rightSelect opens a popup held in the screen's popup field; tv2 leads to the house
        // change, and tv1 to the edit form used in the photo test.
        deal.findViewById<View>(R.id.rightSelect).performClick()
        deal.popup!!.findViewById<View>(R.id.tv2).performClick()
        val change = opened(deal, ChangeFKActivity::class.java)
        // Clicking before any house has been picked is refused with a toast.
        change.findViewById<View>(R.id.btChange).performClick()
        assertEquals("请选择要变更的房源", ShadowToast.getTextOfLatestToast())
        change.findViewById<EditText>(R.id.etSearch).setText("1-602")
        // The search runs on the keyboard's search action, not on typing.
        change.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val found = change.findViewById<RecyclerView>(R.id.rvSearchList)
        waitUntil("the houses found") { found.adapter?.itemCount == 1 }
        // Layout is needed so that the single row's holder exists.
        found.measure(0, 0)
        found.layout(0, 0, 1080, 1920)
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        change.findViewById<View>(R.id.btChange).performClick()
        waitUntil("the change") { change.isFinishing }
        // Deal 1's stored houseCode is now the picked "1-602".
        assertEquals("1-602", backend.server().store().find("leaseDeals", "1").get("houseCode").asString)
    }

    @Test
    fun aPhoneAddedToTheDealIsSavedAndListedWithItsOwnersPhones() {
        val deal = detail("1")
        waitUntil("the deal") { deal.findViewById<TextView>(R.id.houseDetailTitle).text.toString() == "东湖小区" }
        deal.findViewById<View>(R.id.tvAddParAPhone).performClick()
        val add = opened(deal, AddPhoneActivity::class.java)
        add.findViewById<EditText>(R.id.etFirstPhone).setText("13700000031")
        add.findViewById<View>(R.id.linearLayout).performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        picker.all(NumberPicker::class.java)[0].value = 1 // 配偶, of the deal's relations
        picker.all(TextView::class.java).first { it.text == "确定" }.performClick()
        add.findViewById<View>(R.id.btAddSave).performClick()
        waitUntil("the phone saved") { add.isFinishing }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // The new phone is appended as the last entry of ownerTels, with its relation saved as
        // memo.
        val saved = backend.server().store().find("leaseDeals", "1").getAsJsonArray("ownerTels").last().asJsonObject
        assertEquals("13700000031" to "配偶", saved.get("tel").asString to saved.get("memo").asString)

        // The detail stays open and asks again on the next tap, so the dialog lists the added
        // number.
        deal.findViewById<View>(R.id.tvLookParAPhone).performClick()
        waitUntil("the owner's phones with the new one") {
            ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog().window!!.decorView
                .all(TextView::class.java).any { it.text.toString().contains("13700000031") }
        }
    }

    @Test
    fun withoutTheRightThePhonesStayHidden() {
        val deal = detail("2")
        // For deal 2, the status "违约" marks the deal as loaded.
        waitUntil("the deal") { deal.findViewById<TextView>(R.id.btStatus).text.toString() == "违约" }
        deal.findViewById<View>(R.id.tvLookParAPhone).performClick()
        // The refusal is checked right after the click, without waiting for the backend.
        assertEquals("无查看权限", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aContractPhotoPickedOnTheDeviceIsUploadedSavedOnTheDealAndShownInItsDetail() {
        val deal = detail("1")
        // "1/1" shows that the deal's one stored photo has loaded.
        waitUntil("the deal's photo") { deal.findViewById<TextView>(R.id.houseIndicator).text.toString() == "1/1" }
        deal.findViewById<View>(R.id.rightSelect).performClick()
        deal.popup!!.findViewById<View>(R.id.tv1).performClick()
        val input = opened(deal, LordaTecInputActivity::class.java)
        val pictures = input.findViewById<TextView>(R.id.tvPictures)
        waitUntil("the form") { pictures.text.toString() == "合同照片（1张）" }
        pictures.performClick()
        // Peeked rather than taken, because opened consumes the started intent; the request is
        // kept so the upload result can be returned to the input screen.
        val request = shadowOf(input).peekNextStartedActivityForResult().intent
        val upload = opened(input, UploadPictureActivity::class.java)
        val contract = upload.findViewById<LinearLayout>(R.id.llAddPicture).getChildAt(0)
        val grid = contract.findViewById<GridLayout>(R.id.glPicture)
        grid.getChildAt(grid.childCount - 1).performClick() // the plus tile after the photos
        // Runs the tasks the tile posted, so the picker request has been started before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // Android's picker hands back the photo's file.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "contract.jpg")
            .apply { ImageIO.write(BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", this) }
        val pick = shadowOf(upload).nextStartedActivityForResult
        // The picker answers with the file's Uri as the intent's data.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The count in tvName rising to 2 shows that the upload finished.
        waitUntil("the upload") { contract.findViewById<TextView>(R.id.tvName).text.toString() == "合同照片(2)" }
        // Going back sets the upload screen's result, which is then handed to the input screen so
        // its count reads 2.
        upload.findViewById<View>(R.id.llTitleBack).performClick()
        shadowOf(input).receiveResult(request, shadowOf(upload).resultCode, shadowOf(upload).resultIntent)
        assertEquals("合同照片（2张）", pictures.text.toString())

        input.findViewById<View>(R.id.tvSave).performClick()
        waitUntil("the save") { input.isFinishing }
        // The first image type's url array is read: urls[0] is checked as a relative key, and
        // urls[1] is fetched as a full address.
        val urls = backend.server().store().find("leaseDeals", "1").getAsJsonArray("imageTypeList")[0].asJsonObject
            .getAsJsonArray("url").map { it.asString }
        assertEquals("deal/ZL1-contract.jpg", urls[0])
        // The object store holds the photo, compressed, under the address saved on the deal.
        assertEquals(800, ImageIO.read(URL(urls[1]).openStream()).width)
        // A freshly opened detail shows both photos, "1/2", under the contract type.
        val shown = detail("1")
        waitUntil("the deal's photos") { shown.findViewById<TextView>(R.id.houseIndicator).text.toString() == "1/2" }
        assertEquals("合同照片", shown.findViewById<TextView>(R.id.houseTypeIndicator).text.toString())
    }
}
