/*
 * Exercises a house's video and photo screens under Robolectric against the backend rule's server,
 * checking what lands in its store and object storage. The video tests pick a file through a faked
 * content picker, upload it, then read the houseVideos rows and the bytes the server holds. The
 * photo tests go through UploadHouseImagesActivity's floor-plan dialog, its photo rules and the
 * typed upload. waitFor advances the main looper's clock and sleeps in turn, because uploads and
 * downloads run off the main thread.
 */
package houses

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.app.AlertDialog
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.house.detail.media.HouseImageFragment
import backend.BackendRule
import com.dalmevio.mse.activity.AliyunUploadVideoActivity
import com.dalmevio.mse.activity.UploadVideoActivity
import com.dalmevio.mse.activity.VideoViewActivity
import com.dalmevio.mse.activity.qj.camera.UploadHouseImagesActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.module.Global
import com.dalmevio.mse.view.qj.FlowLayout
import com.taizou.yfsaas.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO
import start.AppHost.signIn

/** A house's media: its photos and its video, played and downloaded. */
@RunWith(RobolectricTestRunner::class)
class HouseMediaTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun aVideoPickedFromTheAlbumIsUploadedToTheHouse() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        // Storage permissions are granted before the screen opens, so its checks find them already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // 4096 bytes counting 0 to 255 and wrapping (index 256 becomes byte 0), so the uploaded
        // content can be told apart.
        val video = File(app.cacheDir, "tour.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        // A length of 61500 ms for this path. The stored file_time below is "61", the whole
        // seconds.
        ShadowMediaMetadataRetriever.addMetadata(video.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "61500")
        val detail = tapOperation("1", "房源视频")
        val activity = Robolectric.buildActivity(UploadVideoActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()

        activity.findViewById<View>(R.id.iv_album).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Answers the content request with the file's Uri, as the album would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        // The picked file appears as one row before the upload starts.
        assertEquals(1, activity.findViewById<ListView>(R.id.lv_list).adapter.count)

        activity.findViewById<View>(R.id.bt_startupload).performClick()
        // The upload finishes off the main thread, so the table is polled until its row appears.
        waitFor { backend.server().store().table("houseVideos").isNotEmpty() }
        val videos = backend.server().store().table("houseVideos")
        assertEquals(listOf(Triple("1", "tour.mp4", "61")), videos.map {
            Triple(it.get("house_id").asString, it.get("file_name").asString, it.get("file_time").asString)
        })
        // Opened from the sheet the screen has no title, which an upload must match to leave the app's queue.
        Global.arrayList.clear()
    }

    @Test
    fun aVideoSentToTheObjectStoreIsPlayedAndDownloadedFromTheSheet() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // 3000 bytes of (index × 7) wrapped to a byte, a pattern unlike the first test's file.
        val video = File(app.cacheDir, "walk.mp4").apply { writeBytes(ByteArray(3000) { (it * 7).toByte() }) }
        ShadowMediaMetadataRetriever.addMetadata(video.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "30000")
        val detail = tapOperation("2", "上传视频")
        // This screen is started for a result, so its intent comes from the for-result record.
        val upload = Robolectric.buildActivity(AliyunUploadVideoActivity::class.java, shadowOf(detail).nextStartedActivityForResult.intent).setup().get()
        upload.findViewById<View>(R.id.iv_album).performClick()
        val pick = shadowOf(upload).nextStartedActivityForResult
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        upload.findViewById<View>(R.id.bt_startupload).performClick()
        // The screen finishes itself once the upload completes.
        waitFor { upload.isFinishing }
        // single() also asserts there is exactly one video row for house 2.
        val url = backend.server().store().table("houseVideos").single { it.get("house_id").asString == "2" }.get("url").asString
        // Fetches the stored URL from the test server and expects the exact bytes that were
        // picked.
        assertArrayEquals(video.readBytes(), URL(url).readBytes())

        val played = tapOperation("2", "播放视频")
        val player = Robolectric.buildActivity(VideoViewActivity::class.java, shadowOf(played).nextStartedActivity).setup().get()
        // The player's first child is the VideoView, and it must be pointed at the stored URL.
        assertEquals(url, shadowOf(player.player.getChildAt(0) as VideoView).videoURIString)

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // a phone's storage
        tapOperation("2", "下载视频")
        // The file is saved under download/ with the URL's last path segment as its name, so a URL
        // ending "/a.mp4" lands at download/a.mp4.
        val saved = File(Environment.getExternalStorageDirectory(), "download/" + url.substringAfterLast('/'))
        // orEmpty covers the null returned before any toast has been shown.
        waitFor { ShadowToast.getTextOfLatestToast().orEmpty().startsWith("下载完成") }
        assertArrayEquals(video.readBytes(), saved.readBytes())
    }

    @Test
    fun aVideoWhoseFileIsGoneSaysItsDownloadFailed() {
        signIn()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // A video row whose URL names a key the object store never received, so the download
        // cannot get its file.
        backend.server().store().save("houseVideos", JsonObject().apply {
            addProperty("house_id", "4")
            addProperty("url", backend.server().address() + "/oss/house/video/missing.mp4")
        })
        tapOperation("4", "下载视频")
        // The download runs on its own thread; its failure is told on the main thread.
        waitFor { ShadowToast.getTextOfLatestToast() == "下载失败,请重试" }
    }

    @Test
    fun aFloorPlanComesFromTheCommunityAndTooFewPhotosAreRefused() {
        signIn()
        // The extras ActionHandler's "uploadAliyunImage" action passes: the photo types and the house.
        val intent = Intent(RuntimeEnvironment.getApplication(), UploadHouseImagesActivity::class.java).putExtra("select", "客厅#卧室#厨房#卫生间")
            .putExtra("postMap", hashMapOf("house_id" to "1", "room" to "3", "community_id" to "21"))
        val activity = Robolectric.buildActivity(UploadHouseImagesActivity::class.java, intent).setup().get()
        // Saving with no images is refused first.
        activity.findViewById<View>(R.id.tvSave).performClick()
        assertEquals("至少上传一张房型图", ShadowToast.getTextOfLatestToast())

        // The title bar's menu button opens the community's floor plans for community_id 21 from
        // the extras.
        activity.findViewById<View>(R.id.titleBar).findViewById<View>(R.id.tvTitleMenu).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The community's two floor plans are offered; a tap picks one.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The dialog's custom slot may hold the GridView itself or a wrapper around it, so both
        // shapes are handled.
        val grid = dialog.findViewById<View>(android.R.id.custom).let { it as? GridView ?: (it as android.view.ViewGroup).getChildAt(0) as GridView }
        assertEquals(2, grid.adapter.count)
        // The grid itself is passed as the clicked view, since only the position matters here.
        grid.performItemClick(grid, 0, 0)
        // One row: the floor plan just picked.
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rvImg).adapter!!.itemCount)

        // A three-room house needs six more photos beside its floor plan.
        activity.findViewById<View>(R.id.tvSave).performClick()
        // The rule is read from "room" = "3" in postMap. The floor plan alone does not count
        // toward it.
        assertEquals("除房型图外至少再上传6张房屋图片", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun photosPickedFromTheDeviceAreUploadedTypedAndSavedOnTheHouse() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, UploadHouseImagesActivity::class.java).putExtra("select", "客厅#卧室#厨房#卫生间")
            .putExtra("postMap", hashMapOf("house_id" to "1", "room" to "3", "community_id" to "21"))
        val activity = Robolectric.buildActivity(UploadHouseImagesActivity::class.java, intent).setup().get()
        val photos = activity.findViewById<RecyclerView>(R.id.rvImg)
        activity.findViewById<View>(R.id.titleBar).findViewById<View>(R.id.tvTitleMenu).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val plans = ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(android.R.id.custom)
            .let { it as? GridView ?: (it as android.view.ViewGroup).getChildAt(0) as GridView }
        plans.performItemClick(plans, 0, 0)

        // Six photos of 1000×750, each picked on the device (Android's picker hands back its file) and uploaded.
        val files = (1..6).map { n ->
            File(app.cacheDir, "room$n.jpg").apply { ImageIO.write(BufferedImage(1000, 750, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, n) }, "jpg", this) }
        }
        // Per photo: tap add, idle the looper so the picker request is made, answer it with the
        // file, then wait for the row. After photo n (from 0) the list holds the floor plan plus
        // n+1 photos, so n+2 rows.
        files.forEachIndexed { n, file ->
            activity.findViewById<View>(R.id.imAdd).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val pick = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            waitFor { photos.adapter!!.itemCount == n + 2 }
        }
        // Each photo gets its type in the preview.
        for (n in 1..6) {
            // Row n is photo n, because row 0 is the floor plan.
            row(photos, n).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (activity.findViewById<FlowLayout>(R.id.flHouseType).getChildAt(n % 4) as CheckBox).performClick()
            // Back closes the preview, and the idle lets the list update before the next row is
            // tapped.
            activity.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("卧室", row(photos, 1).findViewById<TextView>(R.id.tvType).text.toString())

        activity.findViewById<View>(R.id.tvSave).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "上传成功" }
        val saved = backend.server().store().find("houses", "1").getAsJsonArray("images").map { it.asJsonObject }
        // The floor plan comes first with set_cover 1. The six photos follow with the types picked
        // above, cycling 卧室, 厨房, 卫生间, 客厅.
        assertEquals(listOf("房型图" to 1, "卧室" to 0, "厨房" to 0, "卫生间" to 0, "客厅" to 0, "卧室" to 0, "厨房" to 0),
            saved.map { it.get("image_type").asString to it.get("set_cover").asInt })
        assertEquals("31", saved[0].get("typeImageId").asString)
        // The object store holds each picked photo under the key saved on the house.
        assertEquals(files.map { it.readBytes().toList() }, saved.drop(1).map {
            URL(backend.server().address() + "/oss/" + it.get("url").asString).readBytes().toList()
        })
        // The house's detail shows them: six photos and the floor plan.
        val detail = Robolectric.buildActivity(HouseDetailActivity::class.java, Intent(app, HouseDetailActivity::class.java).putExtra("houseId", "1")).setup().get()
        // 7 = six photos plus the floor plan.
        waitFor { detail.findViewById<TextView>(R.id.houseIndicator).text.toString() == "1/7" }
    }

    @Test
    fun aHousesPhotosStayOnItsDetailWhenTheScreenIsRecreated() {
        signIn()
        // Two images are written straight onto house 1 in the store, so the detail has two photos
        // with no upload.
        backend.server().store().find("houses", "1").add("images", JsonParser.parseString(
            "[{\"url\": \"house/hall.jpg\", \"image_type\": \"客厅\"}, {\"url\": \"house/bedroom.jpg\", \"image_type\": \"卧室\"}]"))
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(HouseDetailActivity::class.java, Intent(app, HouseDetailActivity::class.java).putExtra("houseId", "1")).setup()
        waitFor { screen.get().findViewById<TextView>(R.id.houseIndicator).text.toString() == "1/2" }
        // Turned to landscape: the screen and its media tabs are made anew from their saved state.
        screen.recreate()
        val detail = screen.get()
        // After recreate the pager gets its adapter again only once the restored screen has its
        // data.
        waitFor { detail.findViewById<ViewPager>(R.id.mediaViewPager).adapter != null }
        // single() also asserts that recreating left exactly one image fragment.
        val photos = detail.supportFragmentManager.fragments.filterIsInstance<HouseImageFragment>().single().requireView().findViewById<ViewPager2>(R.id.vpImage)
        // Both photos survive the recreate.
        assertEquals(2, photos.adapter!!.itemCount)
        // Turning to the second photo counts it.
        photos.setCurrentItem(1, false)
        waitFor { detail.findViewById<TextView>(R.id.houseIndicator).text.toString() == "2/2" }
    }

    /** Runs the main looper, its clock moving on, until the condition holds (ten seconds at most). */
    private fun waitFor(condition: () -> Boolean) {
        // A ten-second wall-clock deadline, because the background threads run in real time.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            // Moves the looper's clock 50 ms so posted and delayed main-thread work runs. The 20
            // ms real sleep lets other threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // Checks once more after the loop, so a timeout fails here with the condition still false.
        assertEquals(true, condition())
    }
}
