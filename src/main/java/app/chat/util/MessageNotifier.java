/*
 * Turns incoming IM messages into system notifications. The static listener makes a fresh notifier
 * for each message and calls handleMessage. handleMessage takes the title and text from the
 * message's offline push info, or derives them from the message itself, and builds a ChatInfo
 * (type 1 for one-to-one, 2 for group). Group messages first fetch the group name asynchronously
 * and post from the callback. postNotification makes sure the channel exists on Android O and
 * later, posts under a fixed ID, may raise an extra alert based on a stored preference, and
 * refreshes the badge.
 */
package app.chat.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.suspend_window.SuspendNotifyManager;
import com.tencent.qcloud.tim.uikit.utils.TUIKitUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import app.dialog.PrefsStore;
import app.im.TimInitializer;

import java.util.ArrayList;
import java.util.List;
import com.taizou.yfsaas.R;

public class MessageNotifier {

    /**
     * Shared by createChannel and both builders; on O and later a notification is shown only if
     * its channel ID matches a created channel.
     */
    public static final String CHANNEL_ID = "110616";
    public static final String CHANNEL_NAME = "即时消息";

    private NotificationManager notificationManager;
    /**
     * The application context is taken at construction, so a notifier can be built and used
     * without any Activity.
     */
    private Context context;

    public MessageNotifier() {
        context = TimInitializer.getApplication();
    }

    /**
     * Forwards to postNotification on the given instance; the group-info callbacks in
     * handleMessage post through it.
     */
    public static void postNotificationFor(MessageNotifier notifier, String title, String content, ChatInfo chatInfo) {
        notifier.postNotification(title, content, chatInfo);
    }

    private void postNotification(String title, String content, ChatInfo chatInfo) {
        // createChannel runs on every post, which is harmless because registering an existing
        // channel ID does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            Notification notification = buildNotificationBuilder(title, content, chatInfo).build();
            // The ID is always 1, so each new message replaces the notification currently shown
            // rather than stacking.
            getNotificationManager().notify(1, notification);
        } else {
            Notification notification = buildCompatBuilder(title, content, chatInfo).build();
            getNotificationManager().notify(1, notification);
        }
        // The extra alert fires only when the "force_remind" preference is true, and only after
        // the notification has been posted.
        if (PrefsStore.getBoolean("force_remind")) {
            RemindKt.alertRemind(context, chatInfo);
        }
        BadgeManager.refresh();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        // IMPORTANCE_HIGH lets the notification appear as a heads-up banner.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * 构造一条通知
     */

    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification.Builder buildNotificationBuilder(String title, String content, ChatInfo chatInfo) {
        Intent intent = new Intent();
        // The tap target is an activity named by a string, so renaming that activity will not be
        // caught at compile time.
        intent.setClassName(context, "com.dalmevio.mse.activity.MessageActivity");
        // FLAG_IMMUTABLE is required when targeting Android 12 and later; with request code 0
        // every post reuses one PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true);
    }

    /**
     * Lazily fetched and cached; because the listener builds a new notifier per message, the cache
     * lasts for one message.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) TimInitializer.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Used below Android O, where NotificationCompat ignores the channel ID.
     */
    private NotificationCompat.Builder buildCompatBuilder(String title, String content, ChatInfo chatInfo) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.dalmevio.mse.activity.MessageActivity");
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true);
    }

    /**
     * 根据消息构造一条通知并显示
     */

    public void handleMessage(V2TIMMessage message) {
        // Ignored messages return here, so no notification, remind or badge refresh follows.
        if (TUIKitUtils.ignoreNotification(message)) {
            return;
        }
        String title = null;
        String content = null;
        V2TIMOfflinePushInfo info = message.getOfflinePushInfo();
        if (info != null) {
            title = info.getTitle();
            content = info.getDesc();
        }
        //在线消息收到的通知可能没有内容，需要根据消息类型组装
        if (TextUtils.isEmpty(title)) {
            // Fallback title for one-to-one chats: remark, then nickname, then user ID. Group
            // messages use the group ID for now.
            if (TextUtils.isEmpty(message.getGroupID())) {
                //如果有备注显示备注，没有显示昵称，再没有显示id
                if (!TextUtils.isEmpty(message.getFriendRemark())) {
                    title = message.getFriendRemark();
                } else if (!TextUtils.isEmpty(message.getNickName())) {
                    title = message.getNickName();
                } else {
                    title = message.getUserID();
                }
            } else {
                title = message.getGroupID();
            }
        }
        if (TextUtils.isEmpty(content)) {
            // Content fallback is the display text that MessageInfoUtil derives from the message,
            // taken through getExtra().toString().
            content = MessageInfoUtil.createMessageInfo(message).getExtra().toString();
        }
        ChatInfo chatInfo = new ChatInfo();
        // Group chats are keyed by group ID with type 2, one-to-one chats by the sender's user ID
        // with type 1.
        if (!TextUtils.isEmpty(message.getGroupID())) {
            chatInfo.setId(message.getGroupID());
            chatInfo.setType(2);
        } else {
            chatInfo.setId(message.getUserID());
            chatInfo.setType(1);
        }
        // Stored now so the onError path can reuse this provisional title.
        chatInfo.setChatName(title);
        if (TextUtils.isEmpty(message.getGroupID())) {
            postNotification(title, content, chatInfo);
        } else {
            List<String> ids = new ArrayList<>();
            ids.add(message.getGroupID());
            // An effectively final copy, needed so the anonymous callback can capture it.
            String finalContent = content;
            // Asynchronous: handleMessage returns before the group notification is posted.
            V2TIMManager.getGroupManager().getGroupsInfo(ids, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                    // Only one ID was requested, so the first result is the group asked for.
                    String title = v2TIMGroupInfoResults.get(0).getGroupInfo().getGroupName();
                    chatInfo.setChatName(title);
                    postNotificationFor(MessageNotifier.this, title, finalContent, chatInfo);
                }

                @Override
                public void onError(int code, String desc) {
                    // On failure this posts with the earlier title: the push title if there was
                    // one, otherwise the group ID.
                    postNotificationFor(MessageNotifier.this, chatInfo.getChatName(), finalContent, chatInfo);

                }
            });
        }
    }

    /**
     * A listener to register for new-message events. Each event gets its own notifier instance.
     */
    public static IMEventListener newMessageListener = new IMEventListener() {
        @Override
        public void onNewMessage(V2TIMMessage msg) {
            new MessageNotifier().handleMessage(msg);
            SuspendNotifyManager.Companion.suspendIconOrder(1);
        }
    };

}
