// Stand-in for the Alibaba (Aliyun) push SDK's CloudPushService (com.alibaba.sdk.android.push): registers
// the device (after PushServiceFactory.init), keeps the account bound to it and answers the callbacks;
// an account binds only on a registered device. No push server is reached; what the server would
// push to the bound account is handed in through deliverMessage / deliverNotification, which pass
// it on to the app's push service (the service the manifest declares for
// AliyunMessageIntentService.ACTION_RECEIVE) the way the SDK does, through intents.
package com.alibaba.sdk.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudPushService {
    private static final String TAG = "CloudPushService";
    private static final String CHANNEL_ID = "push";
    private String account;
    private String deviceId;
    private int notificationId;

    /** Registers this device for pushes; answers its device id, or fails before PushServiceFactory.init. */
    public void register(Context context, CommonCallback callback) {
        if (!PushServiceFactory.isInitialized()) {
            callback.onFailed("NOT_INITIALIZED", "PushServiceFactory.init was not called");
            return;
        }
        deviceId = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
        callback.onSuccess(deviceId);
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("NOT_REGISTERED", "the device is not registered");
            return;
        }
        if (account == null || account.isEmpty()) {
            callback.onFailed("ACCOUNT_EMPTY", "account is empty");
            return;
        }
        this.account = account;
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        String old = account;
        account = null;
        callback.onSuccess(old);
    }

    /** Reports a click on a message's notification (to the log, as no push server is reached). */
    public void clickMessage(CPushMessage message) {
        if (message != null) Log.i(TAG, "clicked " + message.getMessageId());
    }

    /** Reports a dismissed notification (to the log, as no push server is reached). */
    public void dismissMessage(CPushMessage message) {
        if (message != null) Log.i(TAG, "dismissed " + message.getMessageId());
    }

    /**
     * A pass-through message pushed to {@code toAccount}: started on the app's push service, which
     * hands it to onMessage. False when that account is not bound here or no service takes it.
     */
    public boolean deliverMessage(Context context, String toAccount, CPushMessage message) {
        Intent intent = receiveIntent(context, toAccount);
        if (intent == null) return false;
        intent.putExtra(AliyunMessageIntentService.EXTRA_KIND, AliyunMessageIntentService.KIND_MESSAGE)
                .putExtra(AliyunMessageIntentService.EXTRA_ID, message.getMessageId())
                .putExtra(AliyunMessageIntentService.EXTRA_TITLE, message.getTitle())
                .putExtra(AliyunMessageIntentService.EXTRA_CONTENT, message.getContent());
        context.startService(intent);
        return true;
    }

    /**
     * A notification pushed to {@code toAccount}: shown in the status bar (opening or removing it
     * reaches the app's push service) and reported to onNotification. False as in deliverMessage.
     */
    public boolean deliverNotification(Context context, String toAccount, String title, String summary,
                                       Map<String, String> extras) {
        Intent intent = receiveIntent(context, toAccount);
        if (intent == null) return false;
        Bundle extraBundle = new Bundle();
        for (Map.Entry<String, String> e : extras.entrySet()) extraBundle.putString(e.getKey(), e.getValue());
        String id = String.valueOf(++notificationId);
        intent.putExtra(AliyunMessageIntentService.EXTRA_KIND, AliyunMessageIntentService.KIND_NOTIFICATION)
                .putExtra(AliyunMessageIntentService.EXTRA_ID, id)
                .putExtra(AliyunMessageIntentService.EXTRA_TITLE, title)
                .putExtra(AliyunMessageIntentService.EXTRA_CONTENT, summary)
                .putExtra(AliyunMessageIntentService.EXTRA_EXTRAS, extraBundle);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        Intent opened = new Intent(intent).setAction(AliyunMessageIntentService.ACTION_NOTIFICATION_OPENED);
        Intent removed = new Intent(intent).setAction(AliyunMessageIntentService.ACTION_NOTIFICATION_REMOVED);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(summary).setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, 2 * notificationId, opened, flags))
                .setDeleteIntent(PendingIntent.getService(context, 2 * notificationId + 1, removed, flags));
        manager.notify(notificationId, builder.build());
        context.startService(intent);
        return true;
    }

    /** The receive intent aimed at the app's push service, or null when it can't be delivered. */
    private Intent receiveIntent(Context context, String toAccount) {
        if (account == null || !account.equals(toAccount)) return null;
        Intent intent = new Intent(AliyunMessageIntentService.ACTION_RECEIVE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) return null;
        return intent.setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
    }
}
