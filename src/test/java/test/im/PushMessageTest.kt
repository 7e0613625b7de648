/*
 * Drives the push path end to end under Robolectric, from delivery to the screens it opens. The
 * push helper signs in, binds the push account and delivers through the cloud push service. It
 * then returns the service start this records, and handle runs MyMessageIntentService on that
 * intent directly. The tests then open MessageListActivity or MessageDetailActivity, wait with
 * Im.waitFor until the stored message reaches their BaseQuickAdapter data, and read rows from that
 * data. Rows are clicked only after laidOut measures the RecyclerView, because a view holder
 * exists only for a laid-out position.
 */
package test.im

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import backend.BackendRule
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.database.entity.Message
import com.google.gson.JsonParser
import com.dalmevio.mse.entity.vo.notify.NotifyListItem
import com.dalmevio.mse.message.MessageDetailActivity
import com.dalmevio.mse.message.MessageListActivity
import com.dalmevio.mse.message.push.MyMessageIntentService
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppHost.signIn

/**
 * Push is set going with the app and the login binds the account, so what is pushed to it
 * reaches the push service; what the push service delivers is kept in the database, listed under its type
 * in the notices (MessageListActivity), and a tap on it opens its screen; a notification's tap opens its type.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    /**
     * JUnit reads rules from public fields or getters, so the Kotlin property needs the get:
     * target for the annotation to reach the getter.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * A getter rather than a stored value, so every access reads the application Robolectric set
     * up for the running test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** Signs in and binds the push account as the login does; returns what the push service is started with. */
    private fun push(deliver: () -> Boolean): Intent {
        // The sign-in comes first, so an account is logged in before the push account is bound to
        // it.
        signIn()
        // Every delivery in this file targets "101", the account bound here; the callbacks are
        // empty, so the binding's own result is never checked.
        PushServiceFactory.getCloudPushService().bindAccount("101", object : CommonCallback {
            override fun onSuccess(response: String) {}
            override fun onFailed(errorCode: String, errorMessage: String) {}
        })
        // The delivery returns whether the push was accepted, and the test fails at once if it was
        // not.
        assertTrue(deliver())
        // Pops the oldest service start recorded on the application. That start is not always
        // MyMessageIntentService, which is why the action-less test walks further down the queue.
        return shadowOf(app).nextStartedService
    }

    /**
     * Builds the service with the intent and runs onCreate, then calls onHandleIntent itself. The
     * handling therefore runs on the test thread, not on a worker thread.
     */
    private fun handle(intent: Intent) =
        Robolectric.buildService(MyMessageIntentService::class.java, intent).create().get().onHandleIntent(intent)

    /**
     * The id is built from the type, so type 10 gives "m10" and messages of different types never
     * share an id. The content's resourceId 5 is what the house test later expects as the houseId
     * extra "5".
     */
    private fun message(type: Int, body: String) = CPushMessage().apply {
        messageId = "m$type"
        title = "跟进共享"
        content = """{"body":"$body","actionName":"查看房源","type":$type,"style":1,
            "actionValue":{"actionParam":1007,"resourceType":"房源","resourceId":5}}"""
    }

    /**
     * The cast is unchecked, and the returned list is the adapter's live data, so repeated calls
     * inside waitFor see later loads.
     */
    @Suppress("UNCHECKED_CAST")
    private fun notices(list: MessageListActivity): List<NotifyListItem> =
        (list.findViewById<RecyclerView>(R.id.rvNotify).adapter as BaseQuickAdapter<NotifyListItem, *>).data

    /**
     * Exact specs of 1080 by 4000 give the list room to bind its rows; without this pass,
     * findViewHolderForAdapterPosition returns null.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    @Test
    fun aPushedMessageIsListedUnderItsTypeAndItsTapOpensTheHouse() {
        handle(push { PushServiceFactory.getCloudPushService().deliverMessage(app, "101", message(10, "张三共享了一条跟进")) })
        // Type 99 is a second type, and the unread check below expects no unread row for it.
        handle(push { PushServiceFactory.getCloudPushService().deliverMessage(app, "101", message(99, "不是通知的类型")) })

        val screen = Robolectric.buildActivity(MessageListActivity::class.java).setup()
        val list = screen.get()
        // Waits until a type-10 row with exactly one unread message is present, so the index found
        // next is never -1.
        Im.waitFor("the notices") { notices(list).any { it.typeId == 10 && it.unreadCount == 1 } }
        val row = notices(list).indexOfFirst { it.typeId == 10 }
        assertEquals("张三共享了一条跟进", notices(list)[row].lastMessage)
        // Only type 10 carries unread messages, so the type-99 push added no unread row.
        assertEquals(listOf(10), notices(list).filter { it.unreadCount > 0 }.map { it.typeId })

        // The click needs a bound holder for the row, which laidOut provides.
        laidOut(list.findViewById(R.id.rvNotify)).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val opened = shadowOf(list).nextStartedActivity
        // The default of 0 makes the assertion fail if the extra is missing.
        assertEquals(10, opened.getIntExtra("message_type", 0))
        // The detail screen is built from the very intent the list started, so it reads
        // message_type 10 from it.
        val detailScreen = Robolectric.buildActivity(MessageDetailActivity::class.java, opened).setup()
        val detail = detailScreen.get()
        val messages = detail.findViewById<RecyclerView>(R.id.rvMessage)
        Im.waitFor("the type's messages") { (messages.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        assertEquals("张三共享了一条跟进", ((messages.adapter as BaseQuickAdapter<*, *>).data[0] as Message).body)

        // The look-detail view inside the first message row opens the house; its houseId is the
        // string "5", taken from resourceId 5 in the message content.
        laidOut(messages).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llLookDetail).performClick()
        val house = shadowOf(detail).nextStartedActivity
        assertEquals(HouseDetailActivity::class.java.name, house.component!!.className)
        assertEquals("5", house.getStringExtra("houseId"))
        // Each controller is taken through pause, stop and destroy, so no activity of this test
        // stays resumed.
        detailScreen.pause().stop().destroy()
        screen.pause().stop().destroy()
    }

    /** Delivers a notification of the type and taps it, as the status bar would. */
    private fun tapNotification(type: Int) {
        // The extras map carries the type as a string, for example "5" for type 5.
        handle(push {
            PushServiceFactory.getCloudPushService().deliverNotification(app, "101", "审批通知", "您有一条待审批",
                mapOf("type" to type.toString()))
        })
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Takes the most recently posted notification and unwraps the intent its PendingIntent
        // holds. That intent goes back through the intent service, as a status-bar tap would send
        // it.
        handle(shadowOf(shadowOf(manager).allNotifications.last().contentIntent).savedIntent)
    }

    @Test
    fun aNotificationsTapOpensTheNoticesOfItsType() {
        tapNotification(5)
        // The tap's screen is started from the application context, so it is popped from the
        // application's queue.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MessageListActivity::class.java.name, opened.component!!.className)
        assertEquals(5, opened.getIntExtra("message_type", 0))
        val list = Robolectric.buildActivity(MessageListActivity::class.java, opened).setup()
        // Created with the notification's intent, the list at once starts the detail of the same
        // type.
        val detail = shadowOf(list.get()).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(5, detail.getIntExtra("message_type", 0))
        list.pause().stop().destroy()

        // With the notices of another type open, the tap opens its own type's from there.
        val open = Robolectric.buildActivity(MessageDetailActivity::class.java,
            Intent(app, MessageDetailActivity::class.java).putExtra("message_type", 10)).setup()
        // A detail of type 10 is open when the type-2 notification is tapped.
        tapNotification(2)
        // This time the start is recorded on the open detail activity, not on the application.
        assertEquals(2, shadowOf(open.get()).nextStartedActivity.getIntExtra("message_type", 0))
        open.pause().stop().destroy()
    }

    /** A request to end a cooperation, pushed as a cooperation message, agreed from the notices. */
    @Test
    fun aCooperationsEndAgreedFromItsMessageEndsTheCooperation() {
        // Seeds client 3's cooperation pool with entry "7" in the ongoing status; the message's
        // poolId 7 points at this entry.
        backend.server().store().find("clients", "3")!!.getAsJsonArray("cooperate_pool")
            .add(JsonParser.parseString("""{"id": "7", "cooperation_status": "协同中"}"""))
        // The message has no resource, only an actionValue with actionParam 11002, poolId 7 and
        // isHouse 0, and it uses style 7.
        handle(push {
            PushServiceFactory.getCloudPushService().deliverMessage(app, "101", CPushMessage().apply {
                messageId = "m11"
                title = "合作通知"
                content = """{"body":"李强申请结束合作","type":11,"style":7,"actionValue":{"actionParam":11002,"poolId":7,"isHouse":0}}"""
            })
        })
        // The detail of type 11 is opened directly, without going through the list.
        val screen = Robolectric.buildActivity(MessageDetailActivity::class.java,
            Intent(app, MessageDetailActivity::class.java).putExtra("message_type", 11)).setup()
        val messages = screen.get().findViewById<RecyclerView>(R.id.rvMessage)
        Im.waitFor("the cooperation message") { (messages.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        // The whole window is measured, laid out and drawn at 1080 by 1920, so the row's views are
        // attached and isShown reflects their visibility.
        screen.get().window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        }
        val row = messages.findViewHolderForAdapterPosition(0)!!.itemView
        // The agree/refuse choice shows before any answer is given.
        assertTrue(row.findViewById<View>(R.id.ll_select).isShown)

        row.findViewById<View>(R.id.tv_confirm).performClick()
        // Agreeing replaces the choice with the finished label once the server has answered.
        Im.waitFor("the end agreed") { row.findViewById<View>(R.id.tv_finish).isShown }
        assertEquals("已同意", row.findViewById<TextView>(R.id.tv_finish).text.toString())
        // Reads the store again, after the answer, to check that the pool entry's status has
        // changed to ended.
        val pool = backend.server().store().find("clients", "3")!!.getAsJsonArray("cooperate_pool")[0].asJsonObject
        assertEquals("已结束", pool.get("cooperation_status").asString)
        screen.pause().stop().destroy()
    }

    /** A message pushed without an action, such as a plain to-do reminder, is handled through and kept under its type. */
    @Test
    fun aMessagePushedWithoutAnActionIsKeptUnderItsType() {
        // The message has no actionValue at all, only a body, type 7 and style 1.
        val started = push {
            PushServiceFactory.getCloudPushService().deliverMessage(app, "101", CPushMessage().apply {
                messageId = "m7"
                title = "待办提醒"
                content = """{"body":"明天上午带看","type":7,"style":1}"""
            })
        }
        // Starting with the first service start, the sequence pops further starts until one is
        // MyMessageIntentService. first throws if the queue empties before then, since a null ends
        // the sequence.
        handle(generateSequence(started) { shadowOf(app).nextStartedService }.first { it.component?.className == MyMessageIntentService::class.java.name })
        val screen = Robolectric.buildActivity(MessageListActivity::class.java).setup()
        // Type 7 is listed with one unread message, even though the push carried no action.
        Im.waitFor("the to-do notice") { notices(screen.get()).any { it.typeId == 7 && it.unreadCount == 1 } }
        assertEquals("明天上午带看", notices(screen.get()).first { it.typeId == 7 }.lastMessage)
        screen.pause().stop().destroy()
    }

    @Test
    fun afterTheLoginWhatIsPushedToTheAccountReachesThePushService() {
        // Unlike push(), no bindAccount call is made here, so the delivery to "101" below is
        // expected to succeed after signIn alone.
        signIn()
        assertTrue(PushServiceFactory.getCloudPushService().deliverMessage(app, "101", message(10, "张三共享了一条跟进")))
        // Without a seed, the sequence pops service starts until the first null, which drains the
        // whole queue; a start without a component maps to null.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        // On failure, the message shows every class that was started.
        assertTrue(started.toString(), MyMessageIntentService::class.java.name in started)
    }
}
