package test.media

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.widget.VideoView
import backend.BackendRule
import com.dalmevio.mse.activity.FindActivity
import com.dalmevio.mse.activity.ImagePagerActivity
import com.dalmevio.mse.activity.VideoViewActivity
import com.dalmevio.mse.activity.WapActivity
import com.dalmevio.mse.entity.MessageItem
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.util2.ActionHandler
import app.util2.EntityJsonParser
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import start.AppHost.signIn

/** Jobs 27, 28, 99 and 100: actions the server sends that open web pages, office files, messages, pictures and video, or go back and refresh. */
@RunWith(RobolectricTestRunner::class)
class ActionsAndViewersTest {
    @get:Rule
    val backend = BackendRule()

    private fun action(json: String) = EntityJsonParser.parseAction(JSONObject(json))

    @Test
    fun webPageOpensInPlaceAndHandsPhoneLinksOn() {
        signIn()
        val page = backend.server().address() + "/files/guide.html"
        val intent = perform(action("""{"type":"wap","title":"操作指南","uri":"$page"}"""))
        val wap = Robolectric.buildActivity(WapActivity::class.java, intent).setup().get()
        assertEquals("操作指南", wap.tvTitle.text.toString())
        assertEquals(page, shadowOf(wap.webView).lastLoadedUrl)

        val client = shadowOf(wap.webView).webViewClient
        client.shouldOverrideUrlLoading(wap.webView, "$page#next")
        assertEquals("$page#next", shadowOf(wap.webView).lastLoadedUrl)
        client.shouldOverrideUrlLoading(wap.webView, "tel:13800000002")
        val dial = shadowOf(wap).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, dial.action)
        assertEquals("tel:13800000002", dial.dataString)
    }

    @Test
    fun messageActionWritesToEveryNumberAndNeedsAText() {
        signIn()
        val sms = perform(action("""{"type":"sendMessage","tels":["13800000002","13800000003"],"content":"明天上午十点看房"}"""))
        assertEquals(Intent.ACTION_SENDTO, sms!!.action)
        assertEquals("smsto:13800000002;13800000003;", sms.dataString)
        assertEquals("明天上午十点看房", sms.getStringExtra("sms_body"))

        val wechat = perform(action("""{"type":"OpenWeChat","tels":["13800000002"],"content":"房源链接已发送"}"""))
        assertEquals("smsto:13800000002;", wechat!!.dataString)

        assertNull(perform(action("""{"type":"sendMessage","tels":["13800000002"],"content":""}""")))
        assertEquals("短信内容为空!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun photosAndVideoOpenFullScreen() {
        signIn()
        val photos = JsonArray()
        for ((name, desc) in listOf("hall.jpg" to "客厅", "room.jpg" to "卧室")) {
            photos.add(JsonObject().apply {
                addProperty("big_url", backend.server().address() + "/files/" + name)
                addProperty("desc", desc)
            })
        }
        val browse = perform(action("""{"type":"photoBrowser","title":"房源图片","photos":$photos}"""))
        val pager = Robolectric.buildActivity(ImagePagerActivity::class.java, browse).setup().get()
        assertEquals(2, pager.mPager.adapter!!.count)
        assertEquals("客厅", pager.tvPictype.text.toString())
        pager.mPager.currentItem = 1
        assertEquals("卧室", pager.tvPictype.text.toString())

        val clip = backend.server().address() + "/files/house.mp4"
        val play = perform(action("""{"type":"video","title":"房源视频","uri":"$clip"}"""))
        val video = Robolectric.buildActivity(VideoViewActivity::class.java, play).setup().get()
        assertEquals("房源视频", video.tvTitle.text.toString())
        val view = video.player.getChildAt(0) as VideoView
        assertEquals(clip, shadowOf(view).videoURIString)
        assertTrue(view.isPlaying)
    }

    @Test
    fun backWithRefreshReloadsTheScreenBelow() {
        signIn()
        val find = Robolectric.buildActivity(FindActivity::class.java).setup().get()
        waitFor { find.findAdapter != null }
        assertEquals(2, find.findAdapter.count)

        backend.server().store().save("posts", JsonObject().apply {
            addProperty("userId", 102)
            addProperty("content", "新盘开放日")
            addProperty("images", "")
            addProperty("time", "2024-06-03 08:00")
            add("praise", JsonArray())
        })
        ActionHandler(find, action("""{"type":"back","back_index":0,"refresh":true}""")).performAction()
        waitFor { find.findAdapter.count == 3 }
        assertEquals("新盘开放日", (find.findAdapter.getItem(0) as MessageItem).findEntity.content)
    }

    @Test
    fun anOfficeFileIsDownloadedOnceAndOpenedInAViewer() {
        signIn()
        val document = backend.server().address() + "/oss/docs/contract.docx"
        val bytes = "合同正文".toByteArray()
        (URL(document).openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"
            doOutput = true
            outputStream.use { it.write(bytes) }
            assertEquals(200, responseCode)
        }
        val office = action("""{"type":"office","uri":"$document","uri_param":{"type":"docx"}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActionHandler(host, office).performAction()
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val view = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", view.type)
        val saved = File(Environment.getExternalStorageDirectory(), "EallFile/contract.docx")
        assertArrayEquals(bytes, saved.readBytes())

        // Opened again, the saved copy is shown at once.
        ActionHandler(host, office).performAction()
        assertEquals(view.data, shadowOf(host).nextStartedActivity.data)
    }

    @Test
    fun aVideoWhoseDownloadFailsSaysSo() {
        signIn()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // a phone's storage
        val video = backend.server().address() + "/oss/video/missing.mp4"
        perform(action("""{"type":"downloadVideo","uri":"$video"}"""))
        // The download runs on its own thread; its failure is told on the main thread.
        waitFor { ShadowToast.getTextOfLatestToast() == "下载失败,请重试" }
        assertEquals("下载失败,请重试", ShadowToast.getTextOfLatestToast())
    }
}
