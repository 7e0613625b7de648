/*
 * Runs a lifecycle-aware service that keeps two overlay windows above other apps: a draggable
 * floating ball and a top banner for a VR showing invitation. LiveData flags in UiStateHolder
 * decide when each window is added or removed. SuspendNotifyManager calls suspendIconOrder to move
 * an item type to the front of iconOrder. Each reorder redraws the ball so that only the front
 * type's icon is shown, blinking for a new event. Per-type java.util.Timer tasks later stop the
 * blinking or swap the call icon for the hidden-call icon. Tapping the ball opens the screen for
 * the front type and then rotates the order.
 */
package com.dalmevio.mse.activity.qj.suspend_window

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer

import com.dalmevio.mse.EallApplication
import com.dalmevio.mse.activity.MessageActivity
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.client_helper.ClientHelperActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.phone.PhoneMainActivity
import com.dalmevio.mse.database.entity.Message
import com.dalmevio.mse.message.MessageListActivity
import com.dalmevio.mse.module.Global
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.modules.suspend_window.SuspendNotifyManager

import app.dialog.PrefsStore
import app.util.TAG
import app.core.extra.remind.RemindNotifier
import app.file.JsonUtils
import app.file.ThreadUtils
import app.ui.floating.FloatViewTouchListener
import app.ui.floating.UiStateHolder
import app.util2.PermissionHelper
import app.util2.ZqVrHelper

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject
import app.util.visible
import app.util.gone

/**
 * Registered as an icon order watcher in onCreate and unregistered in onDestroy. suspendIconOrder
 * can also be reached from a Timer thread through IconTimerTask.
 */
class SuspendWindowService : LifecycleService(), SuspendNotifyManager.Companion.SuspendIconOrderWatcher {
    /**
     * Priority order of icon types, and the front element decides what the ball shows.
     * refreshIcons maps 1 to imChat, 2 to imBusiness, 3 to imCall and 4 to imHiddenCall. Every
     * branch of suspendIconOrder keeps at least one element, so the first() calls here and in the
     * click handler always find one.
     */
    private var iconOrder = linkedSetOf(1, 2, 4)
    /**
     * Holds one pending task per type. A java.util.TimerTask cannot be scheduled twice, so each
     * schedule stores a new task. A cancelled entry is set to null, and updateIconAnimation reads
     * null as already expired.
     */
    private val timerTasks = linkedMapOf<Int, TimerTask?>(1 to null, 2 to null, 3 to null, 4 to null)
    /**
     * Holds one daemon Timer per type, created on first use and reused across reschedules. Only
     * cancelTimer drops it, because a cancelled Timer accepts no new tasks.
     */
    private val timers = linkedMapOf<Int, Timer?>(1 to null, 2 to null, 3 to null, 4 to null)
    /**
     * onCreate configures this as a 130 ms fade from opaque to clear that reverses forever, giving
     * one blink about every 260 ms. The one instance is started on whichever icon is in front.
     */
    private val alphaAnimation=  AlphaAnimation(1f,0f)
    /**
     * Assigned in addFloatView and addRemindView. The removal paths only use it once a view has a
     * window token, which means one of those methods has already run.
     */
    private lateinit var windowManager: WindowManager
    private var floatView: View? = null
    private var remindView: View? = null

    /**
     * The observers are bound to this service's lifecycle, so LiveData stops delivering to them
     * once the service is destroyed.
     */
    override fun onCreate() {
        super.onCreate()
        observeVisibility()
        SuspendNotifyManager.addIconOrderWatcher(this)
        alphaAnimation.duration=130
        alphaAnimation.interpolator=LinearInterpolator()
        alphaAnimation.repeatCount=Animation.INFINITE
        alphaAnimation.repeatMode=Animation.REVERSE
    }


    override fun onDestroy() {
        super.onDestroy()
        SuspendNotifyManager.removeIconOrderWatcher(this)
        // Cancels every task and its Timer thread before the views are dropped.
        cancelAllTimers()
        // The windowToken check skips a view that was inflated but never attached, or that was
        // already removed by an observer.
        if (floatView?.windowToken != null) windowManager.removeView(floatView)
        floatView = null
        if (remindView?.windowToken != null) {
            RemindNotifier.stop()
            windowManager.removeView(remindView)
        }
        remindView = null
    }

    /**
     * 悬浮窗图标点击时，往前台置顶
     */
    private fun bringAppToFront() {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Scans up to 20 tasks and moves each one whose root activity belongs to this package to
        // the front with MOVE_TASK_WITH_HOME. A null baseActivity compares as not equal and is
        // skipped.
        val runningTasks = activityManager.getRunningTasks(20)
        for (rti in runningTasks) {
            if (rti.baseActivity?.packageName.equals(packageName)) {
                Log.i(TAG, "timerTask:pid:${rti.id},processName:${rti.topActivity?.packageName},getPackageName:$packageName ")
                activityManager.moveTaskToFront(rti.id, ActivityManager.MOVE_TASK_WITH_HOME)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun addFloatView() {
        // This is one of the two places where the lateinit windowManager gets its value.
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val params = WindowManager.LayoutParams()
        params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        params.format = PixelFormat.RGBA_8888
        // NOT_FOCUSABLE leaves key input with the window behind. NOT_TOUCH_MODAL lets touches
        // outside the ball pass through.
        params.flags =
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.LEFT or Gravity.TOP
        // With LEFT|TOP gravity these are offsets from the top-left corner. For example, a
        // 1080x2160 display gives x=1080 and y=1620, which places the ball toward the bottom
        // right.
        params.x = displayMetrics.widthPixels
        params.y = (displayMetrics.heightPixels * 0.75).toInt()
        floatView = LayoutInflater.from(this).inflate(R.layout.activity_float_item, null)
        // The drag listener receives the same params object, so it can move the window by updating
        // them.
        floatView?.setOnTouchListener(FloatViewTouchListener(params, windowManager))
        floatView?.setOnClickListener {
            if (EallApplication.getInstance().isBackgrounded) {
                bringAppToFront()
            }

            val intent = Intent().apply {
                setPackage(packageName)
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
            }
            // The target screen is chosen from the current front type.
            when (iconOrder.first()) {
                2 -> intent.setClass(this, ClientHelperActivity::class.java)
                3 -> {

                    // Type 3 opens a detail screen named in the stored phone callback message. The
                    // message's actionValue JSON gives resourceType and resourceId, and the type
                    // string selects house or client detail.
                    val storedMessage = PrefsStore.getString("phone_callback_message")
                    JsonUtils.fromJson(storedMessage, Message::class.java)?.run {
                        // An unparsable actionValue becomes an empty object, so this branch sets
                        // no target class.
                        val json = try { JSONObject(actionValue) } catch (e: Exception) { JSONObject() }
                        if (json.has("resourceType")) {
                            val type = json.getString("resourceType")
                            val id = json.getInt("resourceId")
                            if (type == "房源") {
                                intent.setClass(this@SuspendWindowService, HouseDetailActivity::class.java)
                                intent.putExtra("houseId", id.toString())
                            } else if (type == "客源") {
                                intent.setClass(this@SuspendWindowService, ClientDetailActivity::class.java)
                                intent.putExtra("clientId", id.toString())
                            }
                        }
                    }
                }
                4 -> intent.setClass(this, PhoneMainActivity::class.java)
                else -> intent.setClass(this, MessageActivity::class.java)
            }

            try {
                // If isShowFace is set, it is cleared and IS_SUSPEND_BALL is raised before the
                // launch.
                if (Global.isShowFace){
                    Global.isShowFace = false
                    Global.IS_SUSPEND_BALL = true
                }
                // After a successful send, the order rotates with type 5 so the next tap targets
                // the next item. If the send throws, the code falls back to startActivity and
                // skips the rotation.
                PendingIntent.getActivity(this, 0, intent, 0).send()
                suspendIconOrder(5)
            } catch (e: Exception) {
                startActivity(intent)
                e.printStackTrace()
            }
        }

        windowManager.addView(floatView, params)
    }

    /**
     * Synchronized because IconTimerTask calls this on its Timer thread, so concurrent reorders of
     * iconOrder are serialized.
     */
    @Synchronized
    override fun suspendIconOrder(type: Int) {
        val result = when(type) {
            // Moves type to the front and keeps the rest in order, e.g. {1,2,4} with type 2
            // becomes {2,1,4}.
            1, 2 -> {
                val ordered = linkedSetOf(type)
                val others = ArrayList<Int>()
                iconOrder.forEach {
                    if (it != type) others.add(it)
                }
                ordered.addAll(others)
                ordered
            }
            // Puts 3 first and keeps only 1 and 2, dropping 4, e.g. {2,1,4} becomes {3,2,1}.
            3 -> {
                val ordered = linkedSetOf(type)
                val others = ArrayList<Int>()
                iconOrder.forEach {
                    if (it == 1 || it == 2) others.add(it)
                }
                ordered.addAll(others)
                ordered
            }
            // Replaces 3 with 4 in the same position, e.g. {3,2,1} becomes {4,2,1}. If 3 is
            // absent, the order is unchanged.
            4 -> {
                val set = LinkedHashSet<Int>()
                iconOrder.forEach {
                    set.add(if (it == 3) 4 else it)
                }
                set
            }
            5 -> {
                // This rotates a copy, so iconOrder itself is never mutated.
                val set = LinkedHashSet(iconOrder)
                val first = set.first()
                set.remove(first)
                set.add(first)
                set
            }
            else -> iconOrder
        }

        iconOrder = result

        iconOrder.forEach {
            println("ViewModleMain----$it")
        }

        // Passing type lets refreshIcons tell a rotation (5) apart from a new event.
        refreshIcons(iconOrder.first(), type)

    }

    /**
     * Shows only the front icon. For a new event (orderType not 5) it starts blinking and restarts
     * that type's timer. For a rotation, the icon blinks only if its task is still pending, and
     * the other icons' tasks are cancelled. The view lookups run on the calling thread, and the
     * view changes are posted to the UI thread.
     */
    private fun refreshIcons(first: Int, orderType: Int) {
        val imChat = floatView?.findViewById<ImageView>(R.id.imChat)
        val imBusiness = floatView?.findViewById<ImageView>(R.id.imBusiness)
        val imCall = floatView?.findViewById<ImageView>(R.id.imCall)
        val imHidden = floatView?.findViewById<ImageView>(R.id.imHiddenCall)

        when (first) {
            1 -> ThreadUtils.runOnUiThread {
                updateIconAnimation(imChat, first, orderType!=5)
                clearIconAnimation(imBusiness, 2, orderType==5)
                clearIconAnimation(imCall, 3, orderType==5)
                imHidden?.gone()
            }
            2 -> ThreadUtils.runOnUiThread {
                updateIconAnimation(imBusiness, first, orderType!=5)
                clearIconAnimation(imChat, 1, orderType==5)
                clearIconAnimation(imCall, 3, orderType==5)
                imHidden?.gone()
            }
            3 -> ThreadUtils.runOnUiThread {
                updateIconAnimation(imCall, first, orderType!=5)
                clearIconAnimation(imChat, 1, orderType==5)
                clearIconAnimation(imBusiness, 2, orderType==5)
                imHidden?.gone()
            }
            4 -> ThreadUtils.runOnUiThread {
                imHidden?.visible()
                clearIconAnimation(imChat, 1, orderType==5)
                clearIconAnimation(imBusiness, 2, orderType==5)
                clearIconAnimation(imCall, 3, orderType==5)
            }
        }

        // When the call icon has just come to the front, a 120 s type-4 timer later calls
        // suspendIconOrder(4). That replaces 3 with 4, so the ball switches to the hidden-call
        // icon. This is scheduled even when no ball view exists.
        if(first==3&& orderType!=5){
            scheduleTimer(4)
        }

    }



    /**
     * isShow is true only on a rotation. In that case the hidden icon's pending task is cancelled,
     * so it will not blink when it returns to the front.
     */
    private fun clearIconAnimation(imageView: ImageView?, type: Int, isShow: Boolean = false) {
        imageView?.gone()
        imageView?.clearAnimation()
        if (isShow) {
            cancelTimerTask(type)
        }
    }

    /**
     * Replaces any pending task for the type before scheduling it. Type 1 fires after 60,000 ms
     * and every other type after 120,000 ms.
     */
    private fun scheduleTimer(type: Int) {
        cancelTimerTask(type)
        putTimerTask(type)

        if (timers[type] == null) {
            timers[type] = Timer(true)
        }

        timers[type]?.schedule(timerTasks[type], if(type==1) 60 * 1000 else 120 * 1000)

    }

    /**
     * isHidden is true for a new event, which blinks the icon and restarts the timer. A rotation
     * passes false and keeps the remaining blink window.
     */
    private fun updateIconAnimation(imageView: ImageView?, type: Int, isHidden: Boolean = false) {
        imageView?.visible()
        if (isHidden) {
            imageView?.startAnimation(alphaAnimation)
            scheduleTimer(type)
        } else {
            // keep blinking only while the pending timer task has not fired yet
            if (Date().time < timerTasks[type]?.scheduledExecutionTime() ?: 0) {
                imageView?.startAnimation(alphaAnimation)
            } else {
                imageView?.clearAnimation()
            }
        }

    }

    private fun cancelAllTimers() {
        cancelTimer(1)
        cancelTimer(2)
        cancelTimer(3)
        cancelTimer(4)
    }

    /**
     * The Timer is set to null as well as cancelled, because a cancelled Timer cannot schedule
     * again.
     */
    private fun cancelTimer(type: Int) {
        cancelTimerTask(type)
        timers[type]?.cancel()
        timers[type] = null
    }

    private fun cancelTimerTask(type: Int) {
        timerTasks[type]?.cancel()
        timerTasks[type] = null
    }

    private fun putTimerTask(type: Int) {
        timerTasks[type] = IconTimerTask(type, this)
    }

    /**
     * run() executes on the Timer's background thread. Types 1 to 3 post clearAnimation to the UI
     * thread, so the icon stays visible but stops blinking. Type 4 reorders directly and relies on
     * the synchronized suspendIconOrder.
     */
    private class IconTimerTask(private val iconId: Int, private val service: SuspendWindowService) : TimerTask() {
        override fun run() {
            when(iconId) {
                1 -> ThreadUtils.runOnUiThread{
                    service.floatView?.findViewById<ImageView>(R.id.imChat)?.clearAnimation()
                }
                2 -> ThreadUtils.runOnUiThread{
                    service.floatView?.findViewById<ImageView>(R.id.imBusiness)?.clearAnimation()
                }
                3 -> ThreadUtils.runOnUiThread{
                    service.floatView?.findViewById<ImageView>(R.id.imCall)?.clearAnimation()
                }
                4 -> service.suspendIconOrder(iconId)
            }
        }
    }

    //监听数据的变化
    private fun observeVisibility() {
        // This only changes visibility, and the ball stays attached to the window manager.
        UiStateHolder.stateFlag.observe(this, Observer {
            floatView?.visibility = if (it) View.VISIBLE else View.GONE
        })



        // Adds or removes the ball window. A re-added ball is freshly inflated at its starting
        // position, while iconOrder and the timers carry over.
        UiStateHolder.showLoading.observe(this, Observer {
            println("isShowSuspendWindow---$it")
            if (it) {
                //显示悬浮球
                if (PermissionHelper.isNull(floatView)) {
                    addFloatView()
                }

            } else {
                //关闭悬浮球
                if (!PermissionHelper.isNull(floatView) && !PermissionHelper.isNull(floatView?.windowToken)) {
                    if (!PermissionHelper.isNull(windowManager)) {
                        windowManager?.removeView(floatView)
                        floatView = null
                    }
                }

            }
        })


        // Adds or removes the VR invitation banner. This is the same LiveData that the banner's
        // own close and click handlers set to false.
        UiStateHolder.showRefresh.observe(this, Observer {
            if (it) {
                //显示vr代看通知提醒
                if (PermissionHelper.isNull(remindView)) {
                    addRemindView()
                }
            } else {
                //关闭vr代看通知提醒
                if (!PermissionHelper.isNull(remindView) && !PermissionHelper.isNull(remindView?.windowToken)) {
                    if (!PermissionHelper.isNull(windowManager)) {
                        windowManager?.removeView(remindView)
                        remindView = null
                    }
                }

            }
        })
    }

    /**
     * 顶部提示悬浮窗
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun addRemindView() {
        // A missing or malformed stored message throws here; it is logged, the reminder is stopped
        // and the view is dropped, so the banner is not added.
        try {
            RemindNotifier.start(this)
            windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val params = WindowManager.LayoutParams()
            params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            params.format = PixelFormat.RGBA_8888
            params.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            // The banner is 80 px narrower than the display, e.g. 1080 gives 1000. It is 250 px
            // tall, centred and 40 px below the top.
            params.width = windowManager.defaultDisplay.width - 80
            params.height = 250
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            params.y = 40

            remindView = LayoutInflater.from(this).inflate(R.layout.activity_suspend_remind_item, null)
            val tvTitle = remindView?.findViewById<TextView>(R.id.tvTitle)
            val storedMessage =PrefsStore.getString("vr_take_look_message")

            val json = JSONObject(storedMessage)
            tvTitle?.text = json.getString("name") + "邀请VR带看" + " 请火速应答"
            // Closing stops the reminder and posts false. The showRefresh observer then removes
            // the banner on the main thread.
            remindView?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
                RemindNotifier.stop()
                UiStateHolder.showRefresh.postValue(false)
            }
            remindView?.setOnTouchListener(FloatViewTouchListener(params, windowManager))
            // The banner is dismissed before the message is checked again. If the message is
            // empty, the click only dismisses the banner.
            remindView?.setOnClickListener {
                RemindNotifier.stop()
                UiStateHolder.showRefresh.postValue(false)
                val storedMessage = PrefsStore.getString("vr_take_look_message")
                if (storedMessage.isNullOrEmpty()) return@setOnClickListener

                if (EallApplication.getInstance().isBackgrounded) {
                    val intent = Intent().apply {
                        setPackage(packageName)
                        addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                        )
                        setClass(this@SuspendWindowService, MessageListActivity::class.java)

                    }
                    // While the app is in the background, MessageListActivity is launched through
                    // a PendingIntent. Otherwise the helper below starts it directly.
                    PendingIntent.getActivity(this, 0, intent, 0).send()

                } else {
                    ZqVrHelper.startMessageList(this)
                }
            }

            windowManager.addView(remindView, params)

        } catch (e: Exception) {
            RemindNotifier.stop()
            remindView = null
            e.printStackTrace()
        }
    }
}

/** Opens the message list, where the pushed VR showing waits to be answered. */
private fun ZqVrHelper.Companion.startMessageList(context: android.content.Context) {
    // FLAG_ACTIVITY_NEW_TASK is required because the context here is a Service, not an Activity.
    context.startActivity(Intent(context, MessageListActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
