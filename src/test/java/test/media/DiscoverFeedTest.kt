/*
 * Exercises FindActivity's feed, whose findAdapter stays null until a feed reply is loaded; the
 * tests then read entries as MessageItem.findEntity. Posts are added straight into the server
 * store, and a refreshAction broadcast or a resume makes the feed load again. server.on swaps the
 * feed handler, either to record which pages are asked for or to answer a bare string.
 * FindReleaseActivity is driven through its own picture result and right title button to publish a
 * post, and to refuse one that has no text.
 */
package test.media

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.AbsListView
import android.widget.FrameLayout
import backend.BackendRule
import backend.Reply
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dalmevio.mse.activity.FindActivity
import com.dalmevio.mse.activity.FindReleaseActivity
import com.dalmevio.mse.entity.MessageItem
import com.google.gson.JsonPrimitive
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import start.AppHost.signIn

/** The discover feed (the old Discover tab), its praise and a new post. */
@RunWith(RobolectricTestRunner::class)
class DiscoverFeedTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun feedShowsNewestFirstAndAPraiseIsKept() {
        signIn()
        val find = Robolectric.buildActivity(FindActivity::class.java).setup().get()
        waitFor { find.findAdapter != null }
        // The store starts with two posts.
        assertEquals(2, find.findAdapter.count)
        val newest = (find.findAdapter.getItem(0) as MessageItem).findEntity
        assertEquals("锦绣花园新上一套南北通透三房，欢迎带看。", newest.content)
        assertFalse(newest.isPraised)

        // The row view is built directly from the adapter with a throwaway parent, without laying
        // out the list.
        val row = find.findAdapter.getView(0, null, FrameLayout(find))
        row.findViewById<View>(R.id.iv_findzan).performClick()
        waitFor { (find.findAdapter.getItem(0) as MessageItem).findEntity.isPraised }
        // The praise is stored on post "2" under the signed-in account "101".
        assertTrue(backend.server().store().find("posts", "2").getAsJsonArray("praise").any { it.asString == "101" })
    }

    /** The screen laid out as a 1080×1920 phone shows it. */
    private fun shown(root: View) {
        // Exact specs, then layout and a draw into a bitmap, so isShown reflects the views' real
        // state.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        root.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun aFeedReloadedAfterASecondListOpenedShowsItsOwnFoot() {
        signIn()
        val find = Robolectric.buildActivity(FindActivity::class.java).setup().get()
        waitFor { find.findAdapter != null }
        // A second feed screen is opened and loaded before the reload below.
        val other = Robolectric.buildActivity(FindActivity::class.java).setup().get()
        waitFor { other.findAdapter != null }
        // Eight posts more, and the feed reloads: a full page, so its foot offers more.
        val posts = backend.server().store().table("posts")
        // Each copy of the first post gets a new id, from "101" for it = 0 up to "108", bringing
        // the store to ten posts.
        repeat(8) { posts.add(posts[0].deepCopy().apply { addProperty("id", "${101 + it}") }) }
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("refreshAction"))
        waitFor { find.findAdapter.count == 10 }
        // Selecting the last row brings the list's foot into view.
        find.lvFind.setSelection(find.lvFind.count - 1)
        shown(find.window.decorView)
        assertTrue(find.lvFind.findViewById<View>(R.id.more).isShown)
        assertFalse(find.lvFind.findViewById<View>(R.id.loadFull).isShown)
    }

    @Test
    fun aTouchWhileTheNextPageComesAsksForThatPageOnce() {
        signIn()
        val posts = backend.server().store().table("posts")
        // The posts are added before the screen opens, so its first load already gets ten.
        repeat(8) { posts.add(posts[0].deepCopy().apply { addProperty("id", "${101 + it}") }) }
        val find = Robolectric.buildActivity(FindActivity::class.java).setup().get()
        waitFor { find.findAdapter != null }
        assertEquals(10, find.findAdapter.count)
        val asked = CopyOnWriteArrayList<Int>()
        // Records each request's page parameter, taking 1 when none is given, and answers with an
        // empty data array.
        backend.server().on("/Found/foundList") { call -> asked.add(call.intParam("page", 1)); Reply.data(JsonObject().apply { add("data", JsonArray()) }) }
        // At its foot the feed asks for its next page; the user touches the list while that page is on its way.
        val list = find.lvFind
        list.setSelection(list.count - 1)
        shown(find.window.decorView)
        // The list goes idle at its foot, is touched and goes idle again while the next page is
        // still on its way.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        waitFor { asked.size > 1 }
        // Only one request was made, for page 2.
        assertEquals(listOf(2), asked)
    }

    @Test
    fun aFeedReplyThatIsNoObjectIsShownAndLeavesTheFeedEmpty() {
        signIn()
        // The server answers a notice in place of the feed.
        backend.server().on("/Found/foundList") { JsonPrimitive("系统维护中") }
        val find = Robolectric.buildActivity(FindActivity::class.java).setup().get()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The dialog shows the JSON text of the reply, with its quotes.
        assertEquals("\"系统维护中\"", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals(null, find.findAdapter)
    }

    @Test
    fun aPostWithTextAndAPictureIsStoredAndShowsFirstInTheFeed() {
        signIn()
        val feed = Robolectric.buildActivity(FindActivity::class.java).setup()
        val find = feed.get()
        waitFor { find.findAdapter != null }
        find.tvRight.performClick()
        // The feed is paused while the release screen covers it.
        feed.pause()
        val release = Robolectric.buildActivity(FindReleaseActivity::class.java, shadowOf(find).nextStartedActivity).setup().get()
        waitFor { !release.loadingDialog.isShowing } // the upload address

        // The picture is just 64 zero bytes in a file named hall.jpg.
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "hall.jpg").apply { writeBytes(ByteArray(64)) }
        // The picker's result is delivered by calling onActivityResult directly, with the screen's
        // own request and result codes.
        release.onActivityResult(FindReleaseActivity.REQUEST_PICK_IMAGE, FindReleaseActivity.RESULT_MULTI_IMAGES,
            Intent().putStringArrayListExtra("selectedimages", arrayListOf(picture.path)))
        // The grid's count reaches 2 once the chosen picture is in.
        waitFor { release.gvFindrelease.adapter.count == 2 }
        assertEquals(2, release.gvFindrelease.adapter.count)
        release.etContent.setText("周末开放日，欢迎带客户来看")
        release.tvRight.performClick()
        waitFor { release.isFinishing }
        assertTrue(release.isFinishing)

        // Resuming the feed makes it load again, with the new post as its third entry.
        feed.resume()
        waitFor { find.findAdapter.count == 3 }
        val post = (find.findAdapter.getItem(0) as MessageItem).findEntity
        assertEquals("周末开放日，欢迎带客户来看", post.content)
        // The stored image address ends with the picture's file name.
        assertEquals(listOf("/files/hall.jpg"), post.images.map { it.url })
    }

    @Test
    fun aPostWithoutTextIsRefused() {
        signIn()
        // Built without an intent, the release screen is opened empty.
        val release = Robolectric.buildActivity(FindReleaseActivity::class.java).setup().get()
        release.tvRight.performClick()
        assertEquals(release.getString(R.string.inputContent), ShadowToast.getTextOfLatestToast())
        // The store still holds only its two posts.
        assertEquals(2, backend.server().store().table("posts").size)
    }
}
