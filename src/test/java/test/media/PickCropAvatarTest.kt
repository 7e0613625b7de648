/*
 * Tests the avatar flow of the account card and the picture cropper, with pictures written as JPEG
 * files into the app's cache directory. Pictures stands in for the media provider, and its list of
 * paths is static, so a test that relies on it clears and refills the list and then registers the
 * provider under MediaStore.AUTHORITY. pickAvatarFromCard opens the card from the Me page and taps
 * 更换头像 and then the pick-photo button, which leaves the album request as the detail's next
 * activity started for a result. The tests then build the album from that request, hand its result
 * back to the detail screen, and check either the backend's store or the latest toast.
 */
package test.media

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import backend.BackendRule
import backend.Reply
import com.google.gson.JsonObject
import com.dalmevio.mse.activity.AlbumsActivity
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.CropImageActivity
import com.dalmevio.mse.activity.DetailActivity
import com.taizou.yfsaas.R
import com.dalmevio.mse.activity.MeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import start.AppHost.signIn

/** The account card's uploadAvatar action (the Me page's 我的名片) picks a picture from the album, crops it and uploads it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PickCropAvatarTest {
    /**
     * Each test gets the backend server whose store the assertions read and whose routes a test
     * may replace with on().
     */
    @get:Rule
    val backend = BackendRule()

    /** The device's pictures, as the media provider lists them. */
    class Pictures : ContentProvider() {
        override fun onCreate() = true
        // Each row carries exactly two values, a file path and "Camera", so the query's projection
        // must have two columns; MatrixCursor's addRow rejects an array of any other length.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { paths.forEach { addRow(arrayOf(it, "Camera")) } }
        // The provider only answers queries: it inserts nothing, and delete and update report zero
        // rows.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * The list is in the companion because Robolectric builds the provider itself, so the
             * test cannot hand an instance its pictures; it stays filled across tests until
             * cleared.
             */
            val paths = mutableListOf<String>()
        }
    }

    /**
     * Writes a 400x400 picture in one solid color as a JPEG at quality 90 and returns its absolute
     * path; the same name overwrites the earlier file.
     */
    private fun picture(name: String, color: Int): String {
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }

    @Test
    fun cropSavesTheFramedPartOfThePicture() {
        signIn()
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), CropImageActivity::class.java)
            .putExtra("imagepath", picture("c.jpg", Color.GREEN))
        // visible() attaches the window, so the crop view is laid out before the confirm button is
        // tapped.
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, intent).setup().visible().get()
        cropper.tvRight.performClick()
        // The cropper must finish with result code 221, and its croppath extra must name a file
        // that is not empty.
        assertEquals(221, shadowOf(cropper).resultCode)
        assertTrue(File(shadowOf(cropper).resultIntent.getStringExtra("croppath")!!).length() > 0)
    }

    @Test
    fun avatarIsPickedAndUploaded() {
        signIn()
        // The static list survives earlier tests in the same process, so it is cleared before the
        // two pictures are added.
        Pictures.paths.clear()
        Pictures.paths += listOf(picture("a.jpg", Color.RED), picture("b.jpg", Color.BLUE))
        Robolectric.buildContentProvider(Pictures::class.java).create(MediaStore.AUTHORITY)

        val detail = pickAvatarFromCard()
        // The card must show the signed-in account's name, department and phone before the pick
        // starts.
        assertTrue(texts(detail.window.decorView).containsAll(listOf("王芳", "中心店", "电话：13800000001")))
        val pick = shadowOf(detail).nextStartedActivityForResult

        // The album: one picture may be chosen; a second is refused.
        val albums = Robolectric.buildActivity(AlbumsActivity::class.java, pick.intent).setup().get()
        // waitFor runs the main looper until the album has loaded the provider's rows and set the
        // grid's adapter.
        waitFor { albums.showAllImageGV.adapter != null }
        val grid = albums.showAllImageGV.adapter
        assertEquals(2, grid.count)
        // The second picture (b.jpg) is tapped first; the tap on the first one must then be
        // refused with the limit message formatted with 1.
        grid.getView(1, null, FrameLayout(albums)).performClick()
        grid.getView(0, null, FrameLayout(albums)).performClick()
        assertEquals(albums.getString(R.string.media_max_images, 1), ShadowToast.getTextOfLatestToast())
        albums.tvRight.performClick()
        val picked = shadowOf(albums).resultIntent
        // Only the first tapped picture, at index 1 of paths, comes back in selectedimages.
        assertEquals(listOf(Pictures.paths[1]), picked.getStringArrayListExtra("selectedimages"))

        // The album screen opened on top (a BaseActivity) has cleared the pending action, so the
        // picture is uploaded as it is.
        shadowOf(detail).receiveResult(pick.intent, shadowOf(albums).resultCode, picked)
        // Account 101's headImage is empty until the upload has reached the store, so a non-empty
        // value marks the end of the upload.
        waitFor { backend.server().store().find("accounts", "101").get("headImage").asString.isNotEmpty() }
        assertTrue(backend.server().store().find("accounts", "101").get("headImage").asString.contains("/files/"))
    }

    @Test
    fun anUploadAnsweredWithoutAnActionShowsItsMessage() {
        signIn()
        // The save route now replies with a desc and no action, so the screen has nothing to run
        // and must show the desc as a toast.
        backend.server().on("/avatar/save") { Reply.data(JsonObject().apply { addProperty("desc", "头像已收到") }) }
        val detail = pickAvatarFromCard()
        val pick = shadowOf(detail).nextStartedActivityForResult
        // The album opened on top clears the pending action, so the picture it hands back is uploaded as it is.
        Robolectric.buildActivity(AlbumsActivity::class.java, pick.intent).setup()
        // The album's own result is not used here: the detail gets result code 302 with one new
        // picture directly.
        shadowOf(detail).receiveResult(pick.intent, 302,
            android.content.Intent().putStringArrayListExtra("selectedimages", arrayListOf(picture("d.jpg", Color.RED))))
        waitFor { ShadowToast.getTextOfLatestToast() == "头像已收到" }
        // waitFor also returns once its time runs out, so this assertion is what fails if the
        // toast never came.
        assertEquals("头像已收到", ShadowToast.getTextOfLatestToast())
    }

    /** The Me page's 我的名片 shows the account's card, whose 更换头像 button uploads a new avatar, here from the album. */
    private fun pickAvatarFromCard(): DetailActivity {
        // The controller is kept, not just the activity, so the Me page can be destroyed further
        // down.
        val me = Robolectric.buildActivity(MeActivity::class.java).setup()
        // The card's tap needs the account loaded from the backend, which meEntity holds once the
        // reply has been handled.
        waitFor { me.get().meEntity != null }
        me.get().llCard.performClick()
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(me.get()).nextStartedActivity).setup().get()
        // Closed here, so the upload's refresh broadcast starts no profile reload that would outlive the test.
        me.pause().stop().destroy()
        // The card's buttons are built from the backend's reply, so the test waits until 更换头像
        // exists before tapping it.
        waitFor { viewWithText(detail.window.decorView, "更换头像") != null }
        viewWithText(detail.window.decorView, "更换头像")!!.performClick()
        // The tap opens the action popup that BaseActivity keeps for the detail; its pick-photo
        // button starts the album for a result.
        BaseActivity.getActionPopup(detail).contentView.findViewById<View>(R.id.btn_pick_photo).performClick()
        return detail
    }
}
