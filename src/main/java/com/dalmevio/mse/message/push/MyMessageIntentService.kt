/*
 * Handles push payloads delivered by the Aliyun push SDK. onMessage parses the content JSON into a
 * MessagePushVO and drops types that fail isMessageType. It then builds a Message entity, stores
 * most types through NotifyManager, and branches on type to play sounds, post EventBus events,
 * reorder the floating icon, or open follow-up screens from ActivityRouter's top activity. The
 * notification callbacks mostly log, but onNotification and onNotificationOpened save type 13
 * take-look payloads in PrefsStore, and onNotificationOpened routes to the message list or detail
 * screen. Navigation is skipped while a login, verify, face or welcome screen is on top or
 * Global.isShowFace is set.
 */
package com.dalmevio.mse.message.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.core.app.NotificationCompat
import com.alibaba.sdk.android.push.AliyunMessageIntentService
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.dalmevio.mse.activity.LoginActivity
import com.dalmevio.mse.activity.VerifyActivity
import com.dalmevio.mse.activity.qj.WelcomeV2Activity
import com.dalmevio.mse.activity.qj.face.FaceV4Activity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import com.dalmevio.mse.api.UrlConfig
import com.dalmevio.mse.api.getMisToken
import com.dalmevio.mse.constant.isMessageType
import com.dalmevio.mse.database.entity.Message
import com.dalmevio.mse.entity.base.ResultVO
import com.dalmevio.mse.entity.vo.push.MessagePushVO
import com.dalmevio.mse.message.MessageDetailActivity
import com.dalmevio.mse.message.MessageListActivity
import com.dalmevio.mse.module.Global
import com.tencent.qcloud.tim.uikit.modules.suspend_window.SuspendNotifyManager
import com.taizou.yfsaas.R
import app.dialog.ActivityRouter
import app.dialog.PrefsStore
import app.dialog.formatDateTime
import app.dialog.showTwoButtonDialog
import app.model.EventMessage
import app.model.WebViewData
import com.common.media.sound.ChatNoticeHelper
import app.file.EventBusUtils
import app.file.JsonUtils
import app.config.NotifyManager
import app.ui.floating.UiStateHolder
import app.util2.PermissionHelper
import java.util.Date
import org.json.JSONObject

/**
 * The SDK invokes the overridden callbacks below, so their parameter lists have to match the base
 * class exactly.
 */
class MyMessageIntentService : AliyunMessageIntentService() {

    companion object {
        /**
         * Serves both as the notification channel id, as the string "2", in showNotification.
         */
        const val CHANNEL_ID = 2
        private const val TAG = "MyMessageIntentService"
    }

    /**
     * Filled lazily by showNotification on first use, so later notifications reuse the same system
     * service.
     */
    var notificationManager: NotificationManager? = null

    /**
     * Handles pass-through messages: content must be MessagePushVO JSON, and the title doubles as
     * the key for choosing sounds in the type 1, 2 and 7 branches.
     */
    override fun onMessage(
        context: Context,
        cPushMessage: CPushMessage
    ) {
        Log.i(TAG, "收到一条推送消息 ： " + cPushMessage.title + ", content:" + cPushMessage.content + "消息id： " + cPushMessage.messageId);
        // The parsed VO supplies type, body, action value, data and voice for every later step.
        val messagePushVO = JsonUtils.fromJson(cPushMessage.content, MessagePushVO::class.java)
        // Types rejected by isMessageType stop here, before anything is stored, played or posted.
        if(!messagePushVO.type.isMessageType()){
            return
        }
        // One formatted timestamp fills both time fields, so a new entity's created and updated
        // times are equal.
        val createTime = Date().formatDateTime()
        // The sender id is taken from stored preferences rather than from the push payload.
        val fromId = PrefsStore.getString("fromId")
        // Id 0 and the false flag build a new unread record; a String actionValue is kept as-is
        // and any other value is serialized to JSON, so the JSONObject parse below sees the same
        // text, and data is serialized the same way.
        val messageEntity = Message(
            0,
            fromId,
            cPushMessage.title,
            messagePushVO.body,
            messagePushVO.iconUrl,
            messagePushVO.style,
            createTime,
            createTime,
            false,
            messagePushVO.type!!,
            messagePushVO.actionName,
            if (messagePushVO.actionValue is String) {
                messagePushVO.actionValue.toString()
            } else {
                messagePushVO.actionValue?.let { JsonUtils.toJson(it) }
            },
            messagePushVO.data?.let { JsonUtils.toJson(it) }
        )
        // Only types other than 0, 12 and 13 are stored; for a stored type, an open
        // MessageDetailActivity already showing that type also gets the entity appended so its
        // list updates live.
        if (messagePushVO.type == null || messagePushVO.type != 0) {
            if (messagePushVO.type == null || messagePushVO.type != 12) {
                if (messagePushVO.type == null || messagePushVO.type != 13) {
                    NotifyManager.addMessage(messageEntity)
                    val topActivity = ActivityRouter.getInstance().topActivity
                    if (topActivity is MessageDetailActivity) {
                        if ((messageEntity.messageTypeId == topActivity.messageType)) {
                            topActivity.addMessage(messageEntity)
                        }
                    }
                }
            }
        }
        // When actionValue is not a JSON object string, an empty object is used instead.
        // The parsed object is shared by the branches below.
        val jsonObject = try { JSONObject(messageEntity.actionValue) } catch (e: Exception) { JSONObject() }
        // Type 12 saves the whole entity as JSON under phone_callback_message and sets icon order
        // 3; any other type whose action value has actionParam 6001 sets icon order 2.
        if (messageEntity.messageTypeId == 12) {
            PrefsStore.putString("phone_callback_message", JsonUtils.toJson(messageEntity))
            SuspendNotifyManager.suspendIconOrder(3)
        }else if (jsonObject.has("actionParam")) {
            if(jsonObject.getInt("actionParam") ==6001){
                SuspendNotifyManager.suspendIconOrder(2)
            }

        }

        // Type 0 with actionParam 1 opens FollowActivity from the top activity, using resouseId
        // and resouseType from the action value; a missing key or a null top activity throws
        // inside this try and is only logged.
        if(messagePushVO.type == 0){
            try {
                val topActivity = ActivityRouter.getInstance().topActivity
                // Screens shown before or during sign-in and face checks are left undisturbed;
                // this return leaves onMessage itself, so the voice playback at the end is skipped
                // as well.
                if(topActivity is LoginActivity|| topActivity is VerifyActivity|| topActivity is FaceV4Activity|| topActivity is WelcomeV2Activity || Global.isShowFace){ return }
                if(jsonObject.getInt("actionParam") ==1){
                    FollowActivity.start(topActivity!!,jsonObject.getString("resouseId"),jsonObject.getString("resouseType"),"1")
                }
            } catch (e: Exception) {
                Log.d("ddddddddddddddddd", e.message.toString())
            }
        }else if(messagePushVO.type == 1){
            // Titles must match exactly; a title with no entry plays no type-specific sound, and
            // the dialog logic below still runs.
            when(messageEntity.title){
                "外勤即将开始"-> ChatNoticeHelper.outdoorStarting()
                "外勤即将超时"-> ChatNoticeHelper.outdoorTimingOut()
                "微信客户动态"-> ChatNoticeHelper.wechatCustomerUpdate()
                "外勤已开始"-> ChatNoticeHelper.outdoorStarted()
                "外勤已超时"-> ChatNoticeHelper.outdoorTimedOut()
                "完善外勤信息"-> ChatNoticeHelper.completeOutdoorInfo()
                "逾期未开始"-> ChatNoticeHelper.overdueNotStarted()
                "外勤完成"-> ChatNoticeHelper.outdoorFinished()

                "外勤新增"-> ChatNoticeHelper.outdoorAdded()
                "即将到达目的地"-> ChatNoticeHelper.arrivingAtDestination()
                "外勤取消"-> ChatNoticeHelper.outdoorCancelled()
            }
            // The dialog has to be shown on the main thread, so only the guard runs here and the
            // dialog work is posted to the main looper; code inside the posted block runs later,
            // outside this try.
            try {
                val topActivity = ActivityRouter.getInstance().topActivity
                // Same guard and same early exit from onMessage as in the type 0 branch.
                if(topActivity is LoginActivity|| topActivity is VerifyActivity|| topActivity is FaceV4Activity|| topActivity is WelcomeV2Activity || Global.isShowFace){ return }
                Handler(Looper.getMainLooper()).post {
                    // 客户跟进提醒：弹窗询问是否查看
                    if (topActivity != null && jsonObject.has("actionParam") && jsonObject.getInt("actionParam") == 2024) {
                        // Confirming marks the message read and fetches a token; the callback
                        // opens WebViewActivity with a titled page at filingManagementUrl followed
                        // by the id and token, so id 57 and token abc append "57&token=abc".
                        // Cancel passes a null listener.
                        showTwoButtonDialog(topActivity!!, "您有新的客户跟进消息请查看!", "去查看", "取消", View.OnClickListener {
                            NotifyManager.readMessage(messageEntity)
                            val id = jsonObject.getInt("id")
                            this@MyMessageIntentService.getMisToken({
                                try {
                                    // ResultVOTypeToken keeps the generic ResultVO<String> type
                                    // for the JSON parser.
                                    val resultVO: ResultVO<String> = JsonUtils.fromJson(it, ResultVOTypeToken())
                                    val token = resultVO.result
                                    val url = UrlConfig.filingManagementUrl + id + "&token=" + token
                                    val intent = Intent(this@MyMessageIntentService, WebViewActivity::class.java)
                                    val webViewData = WebViewData()
                                    webViewData.url = url
                                    webViewData.isTitle = true
                                    intent.putExtra("webViewData", webViewData)
                                    // Started from the activity captured before posting, so the
                                    // web page opens inside that activity's task.
                                    topActivity!!.startActivity(intent)
                                } catch (e: Exception) {
                                    // 解析或跳转失败时记录日志
                                    Log.e(TAG, "open follow page failed", e)
                                }
                            })
                        }, null)
                    }
                }
            } catch (e: Exception) {
                Log.d("ddddddddddddddddd", e.message.toString())
            }
        }else if(messagePushVO.type == 2){
            when(messageEntity.title){
                "预约看房"->ChatNoticeHelper.bookJalroTix()
                "看房催单"->ChatNoticeHelper.urgeJalroTix()
                "取消看房"->ChatNoticeHelper.cancelJalroTix()
                "看房完成"-> ChatNoticeHelper.finishJalroTix()
            }
            // Subscribers tell the two list updates apart by the event code: 1 for type 2 here, 2
            // for type 6 below.
            EventBusUtils.post(EventMessage(1, messageEntity))
        }else if(messagePushVO.type == 6){
            EventBusUtils.post(EventMessage(2, messageEntity))
        }else if(messagePushVO.type == 7 && messageEntity.title == "待办提醒"){
           ChatNoticeHelper.todoReminder()
        }
        // Runs after the type branches for any message that reached this point; a null or empty
        // voice plays nothing.
        if(!messagePushVO.voice.isNullOrEmpty()){
            ChatNoticeHelper.playVoice(messagePushVO.voice)
        }
    }

    /**
     * Reports the click to the push service while the intent is being built, not when the user
     * taps. The result opens MessageListActivity on the given type with jump set; request code 0
     * is shared by all three builders, so FLAG_UPDATE_CURRENT makes the newest extras replace
     * earlier ones in the one pending intent.
     */
    private fun createClickIntent(
        context: Context,
        pushMessage: CPushMessage?,
        messageType: Int
    ): PendingIntent {
        PushServiceFactory.getCloudPushService().clickMessage(pushMessage)

        val intent = Intent(context, MessageListActivity::class.java) // 跳转的目标页面
        intent.putExtra("message_type", messageType)
        // 用FLAG_UPDATE_CURRENT让每次创建的新intent都会替换旧有intent
        intent.putExtra("jump", true)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Reports a dismissal and then a click while building; the extras, target and request code
     * equal those of createClickIntent, so both calls return the same pending intent.
     */
    private fun createDismissIntent(
        context: Context,
        pushMessage: CPushMessage?,
        messageType: Int
    ): PendingIntent {
        PushServiceFactory.getCloudPushService().dismissMessage(pushMessage)
        val intent = Intent(context, MessageListActivity::class.java) // 跳转的目标页面
        intent.putExtra("message_type", messageType)
        intent.putExtra("jump", true)
        PushServiceFactory.getCloudPushService().clickMessage(pushMessage)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Builds a high-priority, auto-cancelling notification showing message under the push title.
     * messageType serves as both the type extra and the notification id, so a later message of the
     * same type replaces the earlier notification.
     */
    private fun showNotification(
        context: Context,
        pushMessage: CPushMessage,
        message: String,
        messageType: Int
    ) {
        if (notificationManager == null) {
            notificationManager =
                context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        }

        val intent = Intent(context, MessageListActivity::class.java) // 跳转的目标页面
        // 用FLAG_UPDATE_CURRENT让每次创建的新intent都会替换旧有intent
        intent.putExtra("message_type", messageType)
        intent.putExtra("jump", true)
        val pendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)


        val builder =
            NotificationCompat.Builder(context, CHANNEL_ID.toString() + "")
                .setContentTitle(pushMessage.title)
                .setContentText(message)
                .setContentIntent(pendingIntent) // 设置点击之后的意图
                .setPriority(
                    NotificationCompat.PRIORITY_HIGH
                ) // 设置高优先级
                .setAutoCancel(true) // 设置为true，表示点击之后就自动取消该通知了
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.icon_logo)
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.icon_logo))

        // On Android O and later the notification is passed to startForeground with messageType as
        // its id, making this service a foreground service; older versions post it through the
        // cached NotificationManager. In both branches the builder's content intent is replaced by
        // the click and delete intents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 在 NotificationCompat.Builder 上指定 channelId
            builder.setChannelId(CHANNEL_ID.toString() + "")

            val notification = builder.build() // 使用Builder模式构建通知
            notification.contentIntent = createClickIntent(context, pushMessage, messageType)
            notification.deleteIntent = createDismissIntent(context, pushMessage, messageType)

            startForeground(messageType, notification)
        } else {
            val notification = builder.build() // 使用Builder模式构建通知
            notification.contentIntent = createClickIntent(context, pushMessage, messageType)
            notification.deleteIntent = createDismissIntent(context, pushMessage, messageType)

            notificationManager?.notify(messageType, notification)
        }
    }

    /**
     * Acts only on type 13: when PermissionHelper reports the permission, actionValue is saved
     * under vr_take_look_message and vrTakeLookEvent is posted true for observers. A missing type
     * key gives null, and the null-safe equals returns false, so such notifications are only
     * logged.
     */
    override fun onNotification(
        context: Context,
        title: String,
        summary: String,
        extraMap: Map<String, String>
    ) {
        Log.i(TAG, "收到一条推送通知 ： " + title + ", summary:" + summary)
        if (extraMap.get("type").equals("13")) {
            if (PermissionHelper.hasPermission(this)) {
                val actionValue = extraMap.get("actionValue")
                if (actionValue != null) {
                    PrefsStore.putString("vr_take_look_message", actionValue)
                    UiStateHolder.vrTakeLookEvent.post(true)
                }
            }
        }
    }

    /**
     * 收到应用内通知
     *
     * @param title    通知标题
     * @param summary  通知内容
     * @param extraMap 通知附加字段
     */
    override fun onNotificationReceivedInApp(
        context: Context,
        title: String,
        summary: String,
        extraMap: Map<String, String>, openType: Int, openActivity: String, openUrl: String
    ) {
        // Only logs; in-app notifications are not stored or routed here.
        Log.i(
            TAG,
            "onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl
        )
    }


    /**
     * extraMap arrives here as a JSON string and is parsed with the same VO as onMessage. A type
     * 13 action value is saved before the screen guard, so it is kept even when navigation is
     * skipped.
     */
    override fun onNotificationOpened(
        context: Context,
        title: String,
        summary: String,
        extraMap: String
    ) {
        Log.i(TAG, "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap)
        val messagePushVO = JsonUtils.fromJson(extraMap, MessagePushVO::class.java)
        if(messagePushVO != null){
            if (messagePushVO.type != null && messagePushVO.type == 13) {
                PrefsStore.putString("vr_take_look_message", messagePushVO.actionValue.toString())
            }
        }
        val topActivity = ActivityRouter.getInstance().topActivity
        if(topActivity is LoginActivity|| topActivity is VerifyActivity|| topActivity is FaceV4Activity || topActivity is WelcomeV2Activity|| Global.isShowFace){ return }
        if(messagePushVO == null){
            return
        }
        val top = ActivityRouter.getInstance().topActivity
        // A detail screen showing another type starts a detail screen for the pushed type, and an
        // open message list is left as is; in any other case the message list opens on the pushed
        // type, with jump set for every non-null type except 13.
        if (top is MessageDetailActivity) {
            if ((messagePushVO.type != null && top.messageType !=messagePushVO.type)) {
                MessageDetailActivity.start(top, messagePushVO.type!!)
            }
        }else if(top is MessageListActivity){

        }else{
            val intent = Intent(context, MessageListActivity::class.java)
            intent.putExtra("message_type", messagePushVO.type)
            if (messagePushVO.type != null && messagePushVO.type != 13) {
                intent.putExtra("jump", true)
            }
            // The new-task flag allows startActivity from the context this callback receives,
            // which need not be an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * 处理通知删除事件
     *
     * @param messageId 删除的通知ID
     */
    override fun onNotificationRemoved(context: Context, messageId: String) {
        Log.i(TAG, "onNotificationRemoved ： " + messageId)
    }

    /**
     * Only logs, so a click with no configured action triggers no navigation.
     */
    override fun onNotificationClickedWithNoAction(
        context: Context,
        title: String,
        summary: String,
        extraMap: String
    ) {
        Log.i(TAG,"onNotificationClickedWithNoAction ： "+" : "+title+" : "+summary+" : "+extraMap)
    }

}
