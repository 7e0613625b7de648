/*
 * Checks the actions a record's detail screen offers, each test clicking a button by its label and
 * following what it starts. Started activities are popped with nextStartedActivity, and slow
 * starts are first awaited with peekNextStartedActivity. For web screens the view's WebViewClient
 * is called directly, to see which addresses stay in the view and which are handed on as an
 * intent. Server-side effects are checked by reading pages over HTTP from the test server, and
 * stored rows from its store. The refresh test runs an ActionHandler with a parsed back action
 * against FindActivity.
 */
package test.media

import android.content.Intent
import android.os.Environment
import android.view.View
import android.webkit.WebView
import backend.BackendRule
import com.dalmevio.mse.activity.DetailActivity
import com.dalmevio.mse.activity.FindActivity
import com.dalmevio.mse.activity.ImagePagerActivity
import com.dalmevio.mse.activity.PageDetailActivity
import com.dalmevio.mse.activity.UploadImageActivity
import com.dalmevio.mse.activity.WapActivity
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import com.dalmevio.mse.entity.MessageItem
import com.taizou.yfsaas.R
import app.decoration.dialog.LoadingDialog
import app.model.WebViewData
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.util2.ActionHandler
import app.util2.EntityJsonParser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import start.AppHost.signIn

/**
 * The actions a record's detail offers that open web pages, office files, messages and
 * pictures or upload them, and going back with a refresh.
 */
@RunWith(RobolectricTestRunner::class)
class ActionsAndViewersTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Parses the action from a JSONObject built from the text; the refresh test uses it to build
     * the back action.
     */
    private fun action(json: String) = EntityJsonParser.parseAction(JSONObject(json))

    /**
     * Every deal test opens the same detail path, /deal/pageDetail, with the given id.
     */
    private fun deal(id: String) = detail(PageDetailActivity::class.java, "/deal/pageDetail", id)

    @Test
    fun aNoticesPageOpensInPlaceOrInTheBrowserAndHandsPhoneLinksOn() {
        signIn()
        val notice = detail(DetailActivity::class.java, "/message/detail", "1")
        // The notice page is addressed on the running test server, so reading it over HTTP below
        // checks that the text is actually served.
        val page = backend.server().address() + "/oss/notices/1.html"
        assertTrue(URL(page).readText().contains("「回访业主张先生」将于 6 月 30 日到期"))
        onScreen(notice, "查看原文").performClick()
        val wap = Robolectric.buildActivity(WapActivity::class.java, shadowOf(notice).nextStartedActivity).setup().get()
        assertEquals("任务提醒", wap.tvTitle.text.toString())
        // The web screen loads the page the notice links to, with the title taken from the notice.
        assertEquals(page, shadowOf(wap.webView).lastLoadedUrl)

        val client = shadowOf(wap.webView).webViewClient
        // The same page with a fragment is loaded in the view itself, so lastLoadedUrl moves to
        // it.
        client.shouldOverrideUrlLoading(wap.webView, "$page#next")
        assertEquals("$page#next", shadowOf(wap.webView).lastLoadedUrl)
        // A link to another site leaves the app's page for the browser.
        client.shouldOverrideUrlLoading(wap.webView, "https://elsewhere.example/")
        // The last loaded address is unchanged, so the other site never loaded in the view.
        assertEquals("$page#next", shadowOf(wap.webView).lastLoadedUrl)
        assertEquals("https://elsewhere.example/", shadowOf(wap).nextStartedActivity.dataString)
        // A tel: link is handed on as an ACTION_VIEW intent carrying the same data.
        client.shouldOverrideUrlLoading(wap.webView, "tel:13800000002")
        val dial = shadowOf(wap).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, dial.action)
        assertEquals("tel:13800000002", dial.dataString)

        onScreen(notice, "浏览器打开").performClick()
        val browser = shadowOf(notice).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(page, browser.dataString)
    }

    @Test
    fun aDealsPageOpensWithTheAccountsToken() {
        // signIn returns the account's token, which the deal page's address must carry.
        val token = signIn()
        val deal = deal("1")
        onScreen(deal, "网签页面").performClick()
        // The web screen starts only after asynchronous work, so the test waits; peek leaves the
        // start in the queue for the pop below.
        waitFor { shadowOf(deal).peekNextStartedActivity() != null }
        val started = shadowOf(deal).nextStartedActivity
        val page = started.getSerializableExtra("webViewData") as WebViewData
        val address = backend.server().address() + "/oss/deals/CJ20240601.html"
        // The token is appended as a query parameter, giving an address of the form
        // ".../CJ20240601.html?token=<token>".
        assertEquals("$address?token=$token", page.url)
        // Loading the tokened address over HTTP returns the deal's page.
        assertTrue(URL(page.url).readText().contains("成交编号：CJ20240601"))

        // The page's own links stay in the app; a link to another site goes to the browser.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
        val view = web.findViewById<WebView>(R.id.webView)
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "$address#sign")
        assertEquals("$address#sign", shadowOf(view).lastLoadedUrl)
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "https://elsewhere.example/")
        assertEquals("$address#sign", shadowOf(view).lastLoadedUrl)
        assertEquals("https://elsewhere.example/", shadowOf(web).nextStartedActivity.dataString)
    }

    @Test
    fun aDealWritesToItsClient() {
        signIn()
        val deal = deal("1")
        onScreen(deal, "短信客户").performClick()
        val sms = shadowOf(deal).nextStartedActivity
        // The message is an ACTION_SENDTO to an smsto: address that ends with a semicolon, with
        // its text in the sms_body extra.
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:13600000004;", sms.dataString)
        assertEquals("陈先生您好，滨江一号 2 室 1 厅已成交，成交编号CJ20240601。", sms.getStringExtra("sms_body"))

        onScreen(deal, "微信客户").performClick()
        val wechat = shadowOf(deal).nextStartedActivity
        // The second button writes to the same number, but with a text of its own.
        assertEquals("smsto:13600000004;", wechat.dataString)
        assertEquals("陈先生您好，滨江一号 2 室 1 厅的成交资料已备好。", wechat.getStringExtra("sms_body"))
    }

    @Test
    fun aDealsPhotosUploadedFromItAreBrowsedFullScreen() {
        signIn()
        val deal = deal("1")
        onScreen(deal, "上传资料").performClick()
        val upload = Robolectric.buildActivity(UploadImageActivity::class.java, shadowOf(deal).nextStartedActivity).setup().get()
        upload.findViewById<View>(R.id.iv_album).performClick()
        val pick = shadowOf(upload).nextStartedActivityForResult
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "contract.jpg")
        // Writes a real 400 by 300 RGB JPEG into the cache, so the upload has an actual image file
        // to send.
        ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        // The picker's result comes back with the multi-select result code and the chosen paths
        // under "selectedimages".
        shadowOf(upload).receiveResult(pick.intent, UploadImageActivity.RESULT_MULTI_SELECT,
            Intent().putStringArrayListExtra("selectedimages", arrayListOf(photo.path)))
        upload.findViewById<View>(R.id.bt_startupload).performClick()
        // The photos array is read once, so the wait below works only if the upload appends to
        // this same array object in the store.
        val photos = backend.server().store().find("deals", "1").getAsJsonArray("photos")
        waitFor { photos.size() == 2 }
        // The new photo is second, after the one already stored, and carries its description.
        assertEquals("合同", photos[1].asJsonObject.get("desc").asString)

        // A fresh detail is opened, so the photo list reflects the upload.
        val again = deal("1")
        onScreen(again, "成交照片").performClick()
        val pager = Robolectric.buildActivity(ImagePagerActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        assertEquals(2, pager.mPager.adapter!!.count)
        assertEquals("签约", pager.tvPictype.text.toString())
        // Paging to the second picture switches the label to that picture's description.
        pager.mPager.currentItem = 1
        assertEquals("合同", pager.tvPictype.text.toString())
    }

    @Test
    fun backWithRefreshReloadsTheScreenBelow() {
        signIn()
        val find = Robolectric.buildActivity(FindActivity::class.java).setup().get()
        waitFor { find.findAdapter != null }
        assertEquals(2, find.findAdapter.count)

        // The post is saved straight into the store, so only a reload can show it.
        backend.server().store().save("posts", JsonObject().apply {
            addProperty("userId", 102)
            addProperty("content", "新盘开放日")
            addProperty("images", "")
            addProperty("time", "2024-06-03 08:00")
            add("praise", JsonArray())
        })
        // Runs a back action at index 0 with refresh set, against the feed screen.
        ActionHandler(find, action("""{"type":"back","back_index":0,"refresh":true}""")).performAction()
        waitFor { find.findAdapter.count == 3 }
        // The new post is listed first, ahead of the two already shown.
        assertEquals("新盘开放日", (find.findAdapter.getItem(0) as MessageItem).findEntity.content)
    }

    @Test
    fun aDealsContractIsDownloadedOnceAndOpenedInAViewer() {
        signIn()
        val deal = deal("1")
        onScreen(deal, "成交合同").performClick()
        waitFor { shadowOf(deal).peekNextStartedActivity() != null }
        val view = shadowOf(deal).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/msword", view.type)
        // The contract is saved in the EallFile folder under external storage, named by the deal
        // number.
        val saved = File(Environment.getExternalStorageDirectory(), "EallFile/CJ20240601.doc")
        assertTrue(saved.readText().contains("客户：陈先生"))

        // Opened again, the saved copy is shown at once.
        onScreen(deal, "成交合同").performClick()
        // There is no wait here, so the viewer's start must already be queued right after the
        // click, pointing at the same data.
        assertEquals(view.data, shadowOf(deal).nextStartedActivity.data)
    }

    @Test
    fun aContractThatCannotBeSavedEndsTheLoadingWithAMessageAndOpensNothing() {
        signIn()
        // A file holds the name of the app's download folder, so the contract can't be saved there.
        File(Environment.getExternalStorageDirectory(), "EallFile").apply { parentFile!!.mkdirs() }.writeText("")
        val deal = deal("1")
        onScreen(deal, "成交合同").performClick()
        // The failure surfaces as an alert dialog, which arrives asynchronously.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("网络异常，请稍后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // No loading dialog is still showing after the failure.
        assertFalse(ShadowDialog.getShownDialogs().any { it is LoadingDialog && it.isShowing })
        assertNull(shadowOf(deal).nextStartedActivity)
    }
}
